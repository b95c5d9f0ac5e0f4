/*
 * Static helpers for MivorioActivity screens. One finds where a screen sits in its own list of
 * screen classes. The other handles the toolbar's up arrow by closing the screen.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.view.MenuItem;

public final class CategoryResolver {

  /**
   * The index of the activity's own class in its getActivityClasses(), or -1. Listed names are
   * relative to the app package.
   */
  public static int resolveIndex(MivorioActivity activity) {
    final String[] activityClasses = activity.getActivityClasses();
    final String className = activity.getClass().getName();
    final String packagePrefix = activity.getPackageName() + ".";

    for (int i = 0; i < activityClasses.length; i++) {
      // Full names are compared, so a listed "Gallery162597" in package p matches only
      // p.Gallery162597. A class in a subpackage must be listed with its subpackage, as in
      // "sub.Name".
      if (className.equals(packagePrefix + activityClasses[i])) {
        return i;
      }
    }

    return -1;
  }

  /**
   * The up arrow returns to the screen before. Other items are left to the caller.
   */
  public static boolean handleMenuItem(Activity activity, MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      activity.finish();
      return true;
    }

    // Returning false lets MivorioActivity.onOptionsItemSelected pass the item on to the
    // superclass.
    return false;
  }
}
