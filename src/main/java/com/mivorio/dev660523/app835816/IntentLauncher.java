/*
 * Screens start activities through this single point, which hands the intent to the activity
 * unchanged.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
