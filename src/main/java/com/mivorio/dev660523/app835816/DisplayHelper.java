/*
 * Reads display facts from resources: the screen width in pixels and the R.bool.adaptive_grid
 * switch. Both are read again on every call, with no caching.
 */
package com.mivorio.dev660523.app835816;

import android.content.Context;

public final class DisplayHelper {

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static boolean isAdaptiveGrid(Context context) {
    return context.getResources().getBoolean(R.bool.adaptive_grid);
  }
}
