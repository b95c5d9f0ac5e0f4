/*
 * Tests the photo viewer opened from an intent: which page it starts on, titles and captions, the
 * captions toggle across pages and recreation, set-as-wallpaper with its permission request,
 * sharing through the file provider, and Glide's decoding. open builds the activity with an
 * optional start index. page, text and captions read views from the pager's live fragments. Each
 * step that changes pages idles the main looper before reading, so the new page exists. Expected
 * photos: 0 Red, 1 green.jpg, 2 Blue, 3 Amber.
 */
package com.mivorio.dev660523.app835816;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

  private final Application app = RuntimeEnvironment.getApplication();

  private static ActivityController<Gallery162597_Content> open(Integer index) {
    final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery162597_Content.class);
    // A null index sends no extra, which lets a test check the viewer's default start page.
    if (index != null) {
      intent.putExtra("index_position", index);
    }
    return Robolectric.buildActivity(Gallery162597_Content.class, intent).setup();
  }

  /** The view of the live page at that position. */
  private static View page(Gallery162597_Content viewer, int position) {
    // Takes the fragment stored for that position; the tests read only the current page and the
    // ones beside it, which the pager has already built.
    return viewer.adapter.fragments.get(position).get().getView();
  }

  private static String text(View page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  private static int captions(View page) {
    return page.findViewById(R.id.caption_panel).getVisibility();
  }

  @Test
  public void opensAtTheGivenPhotoAndPagesWithTitleAndCaption() {
    final Gallery162597_Content viewer = open(2).get();
    assertEquals(2, viewer.pager.getCurrentItem());
    assertEquals("Blue", text(page(viewer, 2), R.id.title));
    assertEquals("A blue placeholder photo", text(page(viewer, 2), R.id.caption));

    // setCurrentItem only queues the page change, so the looper is idled before page 3 is read.
    viewer.pager.setCurrentItem(3);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Amber", text(page(viewer, 3), R.id.title));
    assertEquals("An amber placeholder photo", text(page(viewer, 3), R.id.caption));

    // With no index extra, the viewer opens at position 0 on the Red photo.
    final Gallery162597_Content first = open(null).get();
    assertEquals(0, first.pager.getCurrentItem());
    assertEquals("Red", text(page(first, 0), R.id.title));
  }

  @Test
  public void captionsToggleOnEveryPageAndSurviveRecreation() {
    final ActivityController<Gallery162597_Content> controller = open(1);
    Gallery162597_Content viewer = controller.get();

    // A single toggle hides the caption panel on every built page, not just the current one.
    shadowOf(viewer).clickMenuItem(R.id.captions);
    assertEquals(View.GONE, captions(page(viewer, 1)));
    assertEquals(View.GONE, captions(page(viewer, 0)));
    assertEquals(View.GONE, captions(page(viewer, 2)));

    // A page made after the toggle starts hidden too
    viewer.pager.setCurrentItem(3);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, captions(page(viewer, 3)));

    // The hidden state must outlive recreate(); a fresh page 0 in the new activity still starts
    // hidden.
    viewer = controller.recreate().get();
    viewer.pager.setCurrentItem(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, captions(page(viewer, 0)));

    shadowOf(viewer).clickMenuItem(R.id.captions);
    assertEquals(View.VISIBLE, captions(page(viewer, 0)));
    assertEquals(View.VISIBLE, captions(page(viewer, 1)));
  }

  @Test
  public void setAsWallpaperFromTheMenuAndTheContextMenu() throws Exception {
    final Gallery162597_Content viewer = open(1).get();

    // Without the permission it is asked for, and the grant carries on
    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
    // Request code 2 is also the code handed back in onRequestPermissionsResult below.
    assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
    // The permission is granted before the result arrives, so the app's permission state agrees
    // with the GRANTED result passed in.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    // Page 1 is green.jpg; the first saved copy is wallpaper.jpg and must match the asset byte for
    // byte.
    assertArrayEquals(Screens.photo("green.jpg"), Files.readAllBytes(Screens.wallpaperCopy("wallpaper.jpg").toPath()));
    Screens.assertSetAsChooser(shadowOf(viewer).getNextStartedActivity(), Screens.wallpaperCopy("wallpaper.jpg"));

    Screens.pickFromContextMenu(page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
    // The second save goes to wallpaper1.jpg while wallpaper.jpg already exists.
    assertTrue(Screens.wallpaperCopy("wallpaper1.jpg").exists());
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());

    // Where no app takes the chooser, WallpaperManager does
    shadowOf(app).checkActivities(true);
    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
    assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
    // The wallpaper-changed broadcast is sent by hand; the success toast is expected only after it
    // is delivered.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareSendsAPrivateCopyThroughFileProviderWrapper() throws Exception {
    final Gallery162597_Content viewer = open(3).get();

    shadowOf(viewer).clickMenuItem(R.id.share);
    Screens.pickFromContextMenu(page(viewer, 3).findViewById(R.id.photo), R.string.photo_context_menu_share);

    // The menu item and the context menu each queued one chooser, so both are checked the same
    // way.
    for (int i = 0; i < 2; i++) {
      final Intent chooser = shadowOf(viewer).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("image/*", send.getType());
      assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("com.mivorio.dev660523.app835816.provider", stream.getAuthority());
      // Reading the stream through the resolver shows that the provider serves a copy of page 3's
      // amber.jpg.
      try (InputStream copy = app.getContentResolver().openInputStream(stream)) {
        assertArrayEquals(Screens.photo("amber.jpg"), copy.readAllBytes());
      }
    }

    // Where no copy can be written, nothing is sent and the viewer stays
    final File files = viewer.getFilesDir();
    for (File copy : files.listFiles()) {
      assertTrue(copy.delete());
    }
    // The files directory is emptied and replaced by a plain file of the same name, so no copy can
    // be written under it.
    assertTrue(files.delete() && files.createNewFile());
    shadowOf(viewer).clickMenuItem(R.id.share);
    assertNull(shadowOf(viewer).getNextStartedActivity());
    assertFalse(viewer.isFinishing());
  }

  @Test
  public void glideDecodesThePhotosAsArgb8888() throws Exception {
    final Gallery162597_Content viewer = open(0).get();
    final ImageView photo = (ImageView) page(viewer, 0).findViewById(R.id.photo);

    // Glide decodes off the main thread, so the test polls until its drawable replaces the
    // placeholder.
    Screens.waitFor(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
    assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
  }
}
