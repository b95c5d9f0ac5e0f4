/*
 * Robolectric tests of what every screen shares: one "Ad" banner in the ad slot that comes back
 * after the screen returns or is refreshed, each screen's place in the category list, and the up
 * arrow that finishes the grid. It also round-trips an AudioItem through a Parcel.
 */
package com.mivorio.dev660523.app835816;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What the screens share: the ad banner, their place in the screen list, the up arrow; and the
 * parts that stand alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  @Test
  public void eachScreenShowsOneBannerRefreshedOnReturn() {
    for (Class<? extends Activity> screen : java.util.Arrays.asList(Dashboard000.class, Gallery162597.class, Gallery162597_Content.class)) {
      final ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
      final LinearLayout ads = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
      assertEquals(View.VISIBLE, ads.getVisibility());
      assertEquals(1, ads.getChildCount());
      assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());

      // The return and refresh checks skip the dashboard and run only on the two gallery screens.
      if (screen != Dashboard000.class) {
        ads.removeAllViews();
        // The banner was removed by hand just above, so a child count of one here shows the
        // restart-and-resume path put a banner back.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ads.getChildCount());
        ((MivorioActivity) controller.get()).refreshAds();
        assertEquals(1, ads.getChildCount());
      }
    }
  }

  @Test
  public void theGridKnowsItsPlaceAndGoesUp() {
    final Gallery162597 grid = Robolectric.buildActivity(Gallery162597.class).setup().get();
    // The grid resolves to index 0, and the viewer is not in the list, so it gives -1.
    assertEquals(0, CategoryResolver.resolveIndex(grid));
    assertEquals(-1, CategoryResolver.resolveIndex(Robolectric.buildActivity(Gallery162597_Content.class).setup().get()));

    assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // Clicking android.R.id.home is the up arrow; it must be handled and must finish the grid.
    assertTrue(shadowOf(grid).clickMenuItem(android.R.id.home));
    assertTrue(grid.isFinishing());
  }

  @Test
  public void audioItemParcels() {
    final Parcel parcel = Parcel.obtain();
    // Nothing has been written yet, so the item is built from an empty parcel; it is then written
    // and read back from position 0.
    parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
    parcel.setDataPosition(0);

    assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
    parcel.recycle();
  }
}
