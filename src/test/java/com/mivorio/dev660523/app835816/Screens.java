/*
 * Helpers the Robolectric screen tests call to act as a user and then check what happened. waitFor
 * and pickFromContextMenu drive the shared main looper, so queued callbacks run before the caller
 * asserts. photo reads a bundled asset so a test can compare it byte for byte against
 * wallpaperCopy, the file the app wrote under the public Pictures folder. assertSetAsChooser
 * checks the chooser intent a test pulled from the activity, and matches it to the first insert
 * the content resolver recorded.
 */
package com.mivorio.dev660523.app835816;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the screen tests do as a user would: wait for the screen, long-press, read a photo, and
 * find the wallpaper copy and its "set as" chooser.
 */
final class Screens {

  /**
   * Asset folder that photo() joins to a file name, so "green.jpg" opens this folder plus
   * green.jpg.
   */
  static final String PHOTOS = "Gallery162597/gallery_835816_660523_162597/";

  /**
   * Runs the main looper, giving background loads (Glide's) time, until the condition holds.
   */
  static void waitFor(Callable<Boolean> condition) throws Exception {
    // At most 500 rounds with a 10 ms sleep each, so a condition gets roughly five seconds plus
    // idling time before the test fails.
    for (int i = 0; i < 500; i++) {
      // Runs every task queued on the main looper, so results that background work posted are
      // delivered before the condition is checked.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      Thread.sleep(10);
    }
    fail("the screen did not get there");
  }

  /**
   * Long-presses the view and picks the context menu item with the given title.
   */
  static void pickFromContextMenu(View view, int title) {
    view.performLongClick();
    // Assumes the long-press left an AlertDialog as the latest dialog; any other dialog type would
    // throw ClassCastException here.
    final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Titles are compared as strings resolved from the view's own context, so the resource must
      // give exactly the text the menu shows.
      if (((MenuItem) list.getAdapter().getItem(i)).getTitle().equals(view.getContext().getString(title))) {
        list.performItemClick(null, i, i);
        // Idles so the item's click handlers, such as starting an activity, have run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    fail("no context menu item " + view.getContext().getString(title));
  }

  static byte[] photo(String name) throws IOException {
    return RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name).readAllBytes();
  }

  static File wallpaperCopy(String name) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Jesus Wallpaper KZL/" + name);
  }

  /** The "set as" chooser around ACTION_ATTACH_DATA, for the MediaStore entry of the copy. */
  static void assertSetAsChooser(Intent chooser, File copy) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    // Reads only the first insert since the test began, so the first copy a test saves is the one
    // checked against the given file.
    assertEquals(copy.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
  }
}
