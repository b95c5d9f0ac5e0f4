/*
 * Gives every item in a RecyclerView an equal inset on all sides, so the gap between neighbours is
 * twice the inset.
 */
package com.mivorio.dev660523.app835816;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a grid's items: half the spacing on each side of an item, so neighbours are the whole
 * spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  public GridSpacingDecoration(Context context, float dp) {
    // Converts dp to pixels with the display density, then halves and truncates. 4dp at density 2
    // is 8px, so 4px per side. 3dp at density 1.5 is 4.5px, giving 2px per side and a 4px gap.
    halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics()) / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Grid edges get the half spacing too, because the inset is the same for every item and every
    // side.
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
