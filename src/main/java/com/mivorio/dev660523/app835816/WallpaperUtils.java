/*
 * Reports which wallpaper intents resolve on the device and launches the system wallpaper picker.
 * Each check builds an intent and asks the application's PackageManager, reached through
 * MivorioApplication.getInstance, so no check may run before the application's onCreate. The
 * paired names are plain aliases: isAlternateDevice calls isAttachDataSupported,
 * hasAlternativeHandler calls hasFallback, and openAlternativeHandler calls launchFallback.
 */
package com.mivorio.dev660523.app835816;

import android.app.Activity;
import android.content.Intent;

/**
 * Which wallpaper handlers the device has, asked of the app's PackageManager.
 */
public final class WallpaperUtils {

  /**
   * Whether an app handles ACTION_ATTACH_DATA for images.
   */
  public static boolean isAttachDataSupported() {
    return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
  }

  public static boolean isAlternateDevice() {
    return isAttachDataSupported();
  }

  /**
   * Whether the system wallpaper picker resolves.
   */
  public static boolean hasFallback() {
    return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  public static boolean hasAlternativeHandler() {
    return hasFallback();
  }

  public static void launchFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  public static void openAlternativeHandler(Activity activity) {
    launchFallback(activity);
  }

  private static boolean resolves(Intent intent) {
    // Flags 0 leaves the match unrestricted; a non-null result means some activity would take the
    // intent.
    return MivorioApplication.getInstance().getPackageManager().resolveActivity(intent, 0) != null;
  }
}
