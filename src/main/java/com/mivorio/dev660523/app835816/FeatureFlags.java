/*
 * Holds build-time switches and the app-share intent. It reports whether wallpaper is disabled and
 * builds a chooser that offers a plain-text message about the app.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.content.Intent;

public final class FeatureFlags {

  /**
   * Build setting: wallpaper is enabled in this build.
   */
  private static final boolean WALLPAPER_DISABLED = false;

  public static boolean isWallpaperDisabled() {
    return WALLPAPER_DISABLED;
  }

  /**
   * A chooser around a text that names the app and carries its store link.
   */
  public static Intent createShareIntent(Activity activity) {
    final Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    // share_app_text is formatted with the app name and the package name, and the message's store
    // link is built from the package name.
    send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
        activity.getString(R.string.app_name), activity.getPackageName()));

    return Intent.createChooser(send, activity.getString(R.string.share_using));
  }
}
