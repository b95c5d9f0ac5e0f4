// Stand-in for the ad network's banner: no network and no ads. It leaves a layout holding one
// plain placeholder bar with the word "Ad", so the screens' ad slots show and can be checked.
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {

  public static void attach(Activity activity, LinearLayout layout) {
    show(activity, layout, AdSettings.Placement.CONTENT);
  }

  public static void loadAd(Activity activity, LinearLayout layout) {
    show(activity, layout, AdSettings.Placement.CONTENT);
  }

  /**
   * Replaces whatever banner the layout held with a new one.
   */
  public static void show(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    final TextView banner = new TextView(activity);
    banner.setText("Ad");
    banner.setGravity(Gravity.CENTER);
    banner.setTextColor(Color.WHITE);
    banner.setBackgroundColor(Color.DKGRAY);

    final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
        activity.getResources().getDisplayMetrics());
    layout.removeAllViews();
    layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
  }

  /**
   * The network's per-screen hook; the stand-in has nothing to do there.
   */
  public static void onScreenCreated() {
  }
}
