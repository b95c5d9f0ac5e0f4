/*
 * Robolectric tests of the launcher dashboard, each on a freshly set-up Dashboard000. They cover
 * the title, the missing up arrow and the single tile that starts Gallery162597, and the share
 * item with other items passing through. They also cover ColumnGridLayoutManager's span tracking
 * its recycler's width, AspectRatioImageView's measuring in each aspect mode with and without a
 * cap from a named ancestor, and the recycler dropping its adapter when detached.
 */
package com.mivorio.dev660523.app835816;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

  private Dashboard000 dashboard;

  @Before
  public void start() {
    // setup runs the activity through create, start, resume and visible, so the grid is laid out
    // and its tiles exist before each test.
    dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
  }

  private RecyclerView grid() {
    return (RecyclerView) dashboard.findViewById(R.id.recycler);
  }

  @Test
  public void startsOnTheDashboardWithATileThatOpensEachScreen() {
    assertEquals("Photo Gallery", dashboard.getTitle().toString());
    // Zero after masking with DISPLAY_HOME_AS_UP means the up arrow is off, as on the root screen.
    assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    // The dashboard lists a single screen, so exactly one tile is bound.
    assertEquals(1, grid().getChildCount());
    final View tile = grid().getChildAt(0);
    assertEquals("Photos", ((TextView) tile.findViewById(R.id.label)).getText().toString());

    tile.performClick();
    // The tap starts an explicit intent whose class is Gallery162597's full name.
    assertEquals(Gallery162597.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void shareOffersTheAppAndOtherItemsFallThrough() {
    // True means the activity handled the share item, which starts the chooser read below.
    assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
    final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the actual send intent in EXTRA_INTENT.
    final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    // The text is the app name, a colon, and the store link built from the package name.
    assertEquals("Photo Gallery: https://play.google.com/store/apps/details?id=com.mivorio.dev660523.app835816",
        send.getStringExtra(Intent.EXTRA_TEXT));

    // The dashboard does not handle the captions item: it returns false, does not finish as the up
    // arrow would make it, and starts nothing.
    assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
    assertFalse(dashboard.isFinishing());
    assertNull(shadowOf(dashboard).getNextStartedActivity());
  }

  @Test
  public void columnGridSpanFollowsTheGridWidth() {
    // The dashboard's grid is as wide as the screen: the configured two columns
    assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());

    // Three screens wide, with columns a third of that: six columns, once the grid has a width
    final RecyclerView wide = new RecyclerView(dashboard);
    final int screen = DisplayHelper.getScreenWidth(dashboard);
    ((ViewGroup) dashboard.findViewById(android.R.id.content)).addView(wide, new FrameLayout.LayoutParams(3 * screen, 100));
    final ColumnGridLayoutManager beforeLayout = new ColumnGridLayoutManager(dashboard, 2);
    wide.setLayoutManager(beforeLayout);
    // Before layout the recycler has no width, so the manager keeps the span it was built with.
    assertEquals(2, beforeLayout.getSpanCount());
    // Running the main looper's queued work lets the layout pass happen, after which the span
    // follows the width.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(6, beforeLayout.getSpanCount());

    final ColumnGridLayoutManager afterLayout = new ColumnGridLayoutManager(dashboard, 2);
    wide.setLayoutManager(afterLayout);
    // A manager set on a recycler that already has a width takes its span at once, without waiting
    // for another layout.
    assertEquals(6, afterLayout.getSpanCount());
  }

  /**
   * Builds an AspectRatioImageView with aspectMode set, plus extra attributes given as alternating
   * pairs of attribute id and value. With withDrawable it holds a 200 by 100 shape, a 2:1 ratio,
   * which every expected size below is worked from.
   */
  private AspectRatioImageView image(String mode, boolean withDrawable, String... more) {
    final org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.aspectMode, mode);
    for (int i = 0; i < more.length; i += 2) {
      // Pairs are read two at a time, and the attribute id is parsed back from its decimal string.
      attrs.addAttribute(Integer.parseInt(more[i]), more[i + 1]);
    }
    final AspectRatioImageView view = new AspectRatioImageView(dashboard, attrs.build());
    if (withDrawable) {
      final ShapeDrawable drawable = new ShapeDrawable();
      drawable.setIntrinsicWidth(200);
      drawable.setIntrinsicHeight(100);
      view.setImageDrawable(drawable);
    }
    return view;
  }

  private static void assertMeasures(View view, int widthSpec, int heightSpec, int width, int height) {
    view.measure(widthSpec, heightSpec);
    assertEquals(width, view.getMeasuredWidth());
    assertEquals(height, view.getMeasuredHeight());
  }

  @Test
  public void aspectRatioImageViewSizesFromItsDrawable() {
    // A tile's square icon fills the tile's width
    final View icon = grid().getChildAt(0).findViewById(R.id.icon);
    assertTrue(icon.getWidth() > 48);
    // Width equals height, so the square icon keeps a 1:1 shape at the tile's width.
    assertEquals(icon.getWidth(), icon.getHeight());

    final int exactly300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
    final int atMost1000 = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
    // An exact width of 300 with a 2:1 drawable gives a height of 300 / 2 = 150, well inside the
    // 1000 bound.
    assertMeasures(image("width", true), exactly300, atMost1000, 300, 150);
    // An exact height of 300 gives a width of 300 × 2 = 600, inside the at-most 1000 bound.
    assertMeasures(image("height", true), atMost1000, exactly300, 600, 300);
    // With both sides exact, this mode still measures 300 by 150, the same result as width mode.
    assertMeasures(image("width|height", true), exactly300, exactly300, 300, 150);
    // With no drawable there is no ratio, so the free side measures 0.
    assertMeasures(image("width", false), exactly300, atMost1000, 300, 0);

    // Capped by half the side of a 400 by 400 ancestor, less a padding of 20: 180 by 90 inside,
    // and in one-side modes the capped side keeps to the cap as well
    assertMeasures(capped("width|height", R.attr.widthRatio), exactly300, exactly300, 200, 110);
    // In width mode the exact 300 is still pulled down to the 200 cap, giving the same 200 by 110.
    assertMeasures(capped("width", R.attr.widthRatio), exactly300, atMost1000, 200, 110);
    // A height cap of 200 leaves 180 inside, so the inner width is 360 and the measured width is
    // 360 + 20 = 380.
    assertMeasures(capped("height", R.attr.heightRatio), atMost1000, exactly300, 380, 200);
  }

  /**
   * The capped view names its ancestor by R.id.recycler and takes 0.5 of that ancestor's side. The
   * test ancestor is given that id and a 400 by 400 size, and padding of 10 on each side makes 20
   * per axis.
   */
  private AspectRatioImageView capped(String mode, int ratio) {
    final AspectRatioImageView capped = image(mode, true,
        String.valueOf(R.attr.parentId), "@id/recycler", String.valueOf(ratio), "0.5");
    // Padding of 10 on every side adds 20 on each axis, as the capped cases above count.
    capped.setPadding(10, 10, 10, 10);
    final FrameLayout ancestor = new FrameLayout(dashboard);
    ancestor.setId(R.id.recycler);
    ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
    ancestor.addView(capped);
    return capped;
  }

  @Test
  public void detachingRecyclerViewDropsItsAdapter() {
    final RecyclerView grid = grid();
    ((ViewGroup) grid.getParent()).removeView(grid);

    // Detaching the recycler is expected to clear its adapter and leave it with no children.
    assertNull(grid.getAdapter());
    assertEquals(0, grid.getChildCount());
  }
}
