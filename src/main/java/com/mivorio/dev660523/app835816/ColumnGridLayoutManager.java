/*
 * Grid layout manager that, once attached, swaps the span count for one fitted to the
 * RecyclerView's width. The RecyclerView is held weakly between attach and detach. columnCount
 * follows every setSpanCount call, so after attach it holds the computed span, which later
 * computations start from. While the width is still 0, a one-shot global layout listener
 * recomputes the span after layout.
 */
package com.mivorio.dev660523.app835816;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

  /**
   * Weak so the manager keeps no view alive; empty while detached, and then computeSpanCount
   * returns its argument unchanged.
   */
  protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
  protected int columnCount;


  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);

    columnCount = spanCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);

    recyclerView = new WeakReference<>(view);

    setSpanCount(computeSpanCount(columnCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);

    recyclerView = new WeakReference<>(null);
  }

  protected final int computeSpanCount(int columnCount) {
    final RecyclerView recyclerView = this.recyclerView.get();

    if (recyclerView == null) {
      return columnCount;
    }

    final int rvWidth = recyclerView.getWidth();

    if (rvWidth == 0) {
      // Not laid out yet, recompute once the width is known
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
      return columnCount;
    }

    final Context context = recyclerView.getContext();

    // Example: screen width 1080 and columnCount 3 give a target of 360; with an 1800-wide
    // RecyclerView the candidates 3, 4, 5, 6 give deltas 240, 90, 0, 60, so the search stops at 6
    // and returns 5.
    if (DisplayHelper.isAdaptiveGrid(context)) {
      // Pick the span whose column width is closest to the target column width
      // Target width of a single column
      final int targetColumnWidth = DisplayHelper.getScreenWidth(context) / columnCount;

      int candidate;
      int previousDelta = Integer.MAX_VALUE;
      int delta = Integer.MAX_VALUE;
      int deltaNext;

      int span = columnCount;

      // At most nine candidates, from columnCount up to columnCount + 8; a tie keeps the smaller
      // span.
      for (int i = 0; i < 9; i++) {
        candidate = columnCount + i;
        deltaNext = Math.abs((rvWidth / candidate) - targetColumnWidth);

        if (deltaNext < delta) {
          delta = deltaNext;
          span = candidate;
        }
        else if (deltaNext > previousDelta) {
          // Loss starting to increase so break out of it
          break;
        }

        previousDelta = deltaNext;
      }

      return span;
    }

    return columnCount;
  }

  protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView recycler;

    public SpanCountUpdater(RecyclerView recycler) {
      this.recycler = recycler;
    }

    @Override
    public final void onGlobalLayout() {
      // Removing itself first makes the listener run once per registration.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
      else {
        recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }

      final GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();

      layoutManager.setSpanCount(computeSpanCount(columnCount));
    }
  }
}
