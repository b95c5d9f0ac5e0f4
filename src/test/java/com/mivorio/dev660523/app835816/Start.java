/*
 * Launches the app as a launcher would and prints what its first screen shows. It asks the package
 * manager which activity in this package answers MAIN/LAUNCHER and builds that class with the same
 * intent. It then prints the title and the label of each tile the recycler has laid out.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would, and prints what the first screen
 * shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    // setPackage limits resolution to this app, so other installed launchers can't be matched.
    final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // Takes the first match; if the manifest has no launcher activity, get(0) throws.
    final ResolveInfo launcher =
        RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
    final Class<? extends Activity> screen =
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
    final Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

    System.out.println("Screen: " + activity.getTitle());
    final RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler);
    // getChildCount counts only the tile views already laid out, not every adapter item, so tiles
    // off screen are not printed.
    for (int i = 0; i < tiles.getChildCount(); i++) {
      System.out.println("Tile: " + ((TextView) tiles.getChildAt(i).findViewById(R.id.label)).getText());
    }
  }
}
