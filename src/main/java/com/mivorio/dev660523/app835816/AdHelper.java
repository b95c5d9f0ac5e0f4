/*
 * Tells whether the app's configured ad mode equals a given mode by asking
 * MivorioActivity.ModeChecker.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;

public class AdHelper {

  /**
   * Whether the configured ad mode equals the given one.
   */
  public boolean check(Activity activity, String mode) {
    return new MivorioActivity.ModeChecker().isMode(activity, mode);
  }
}
