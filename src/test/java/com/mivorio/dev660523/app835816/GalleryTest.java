/*
 * Robolectric tests of the photo grid screen Gallery162597 and the parts it drives. They cover
 * thumbnail loading through ThumbnailCache and rebinding from it, the 4dp spacing, opening the
 * viewer at a tapped index, and the wallpaper and share context-menu items with storage-permission
 * handling and a rationale dialog. They also cover the fallbacks when no set-as handler exists,
 * and the FileAssetProvider's query and file descriptors. Each test starts from a freshly set-up
 * grid, and Screens supplies helpers for waiting, picking menu items, reading expected photo bytes
 * and locating wallpaper copies.
 */
package com.mivorio.dev660523.app835816;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  /**
   * The test application; its shadow grants permissions, and its package manager's shadow controls
   * which intents resolve.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private Gallery162597 grid;

  @Before
  public void openGrid() {
    // Also called again by tests that reset shared state, so the new grid sees the reset.
    grid = Robolectric.buildActivity(Gallery162597.class).setup().get();
  }

  private RecyclerView recycler() {
    return (RecyclerView) grid.findViewById(R.id.recycler);
  }

  private ImageView thumbnail(int position) {
    return (ImageView) recycler().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
  }

  @Test
  public void thumbnailsLoadThroughTheCacheAndRebindFromIt() throws Exception {
    // A fresh cache, whatever earlier tests in this process loaded
    final Field instance = ThumbnailCache.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // A static field takes null as its target object; setting it to null makes the next
    // getInstance build a new cache.
    instance.set(null, null);
    // The grid is reopened after the reset, so its tiles load into the new cache.
    openGrid();

    // All four listed photos are bound as tiles.
    assertEquals(4, recycler().getChildCount());
    // Neighbours stand 4dp apart
    assertEquals((int) (4 * grid.getResources().getDisplayMetrics().density),
        recycler().getChildAt(1).getLeft() - recycler().getChildAt(0).getRight());
    // Loads finish on other threads, so the test polls until every tile has a drawable.
    Screens.waitFor(() -> {
      for (int i = 0; i < 4; i++) {
        if (thumbnail(i).getDrawable() == null) return false;
      }
      return true;
    });
    final ThumbnailCache cache = ThumbnailCache.getInstance(grid);
    for (int i = 0; i < 4; i++) {
      // The tag is null once ThumbnailRequest has applied its drawable to the tile.
      assertNull(thumbnail(i).getTag());
      // Each tile shows the very object the cache holds under Screens.PHOTOS plus its listed file
      // name. Passing a null request keeps this lookup from starting a load.
      assertSame(cache.getThumbnail(Screens.PHOTOS + grid.getResources().getStringArray(R.array.Gallery162597_photo_index_files)[i], null),
          thumbnail(i).getDrawable());
    }

    final BitmapDrawable first = (BitmapDrawable) thumbnail(0).getDrawable();
    // Clearing the drawable and rebinding must bring back the same cached object rather than a
    // newly loaded one.
    thumbnail(0).setImageDrawable(null);
    recycler().getAdapter().notifyDataSetChanged();
    Screens.waitFor(() -> thumbnail(0) != null && thumbnail(0).getDrawable() != null);
    assertSame(first, thumbnail(0).getDrawable());
  }

  @Test
  public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
    // The third tile, at position 2.
    recycler().findViewHolderForAdapterPosition(2).itemView.performClick();

    final Intent opened = shadowOf(grid).getNextStartedActivity();
    assertEquals(Gallery162597_Content.class.getName(), opened.getComponent().getClassName());
    // The viewer receives the position as the index_position extra; the -1 default would mean the
    // extra is missing.
    assertEquals(2, opened.getIntExtra("index_position", -1));
  }

  @Test
  public void setAsWallpaperCopiesThePhotoToPicturesAndOffersSetAs() throws Exception {
    // Granted up front, so the wallpaper action runs without a permission request.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(1).itemView, R.string.photo_context_menu_wallpaper);

    // The copy in Pictures matches the photo at position 1, green.jpg, byte for byte.
    assertArrayEquals(Screens.photo("green.jpg"), Files.readAllBytes(Screens.wallpaperCopy("wallpaper.jpg").toPath()));
    // A set-as chooser is then started for that copy.
    Screens.assertSetAsChooser(shadowOf(grid).getNextStartedActivity(), Screens.wallpaperCopy("wallpaper.jpg"));

    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(1).itemView, R.string.photo_context_menu_wallpaper);
    // A second pick does not overwrite the first copy; the new one gets a numbered name,
    // wallpaper1.jpg.
    assertTrue(Screens.wallpaperCopy("wallpaper1.jpg").exists());
  }

  @Test
  public void setAsWallpaperAsksForTheStoragePermissionFirst() throws Exception {
    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(0).itemView, R.string.photo_context_menu_wallpaper);
    // The permission is not held, so a request goes out with code 2, the code the results below
    // reuse.
    assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    // The permission request is recorded as a started activity with this action.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());

    // A denial or an empty answer sets nothing
    grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    // Empty arrays are the answer when the request is interrupted, and they must set nothing
    // either.
    grid.onRequestPermissionsResult(2, new String[0], new int[0]);
    assertFalse(Screens.wallpaperCopy("wallpaper.jpg").exists());
    assertNull(shadowOf(grid).getNextStartedActivity());

    // Granting then runs the deferred action for the photo picked above, position 0, red.jpg.
    grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    assertArrayEquals(Screens.photo("red.jpg"), Files.readAllBytes(Screens.wallpaperCopy("wallpaper.jpg").toPath()));
    Screens.assertSetAsChooser(shadowOf(grid).getNextStartedActivity(), Screens.wallpaperCopy("wallpaper.jpg"));
  }

  @Test
  public void shareSendsThePhotosProviderUri() {
    // Position 3 is amber.jpg.
    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(3).itemView, R.string.photo_context_menu_share);

    final Intent chooser = shadowOf(grid).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    // The stream is a content URI of the app's FileAssetProvider followed by the asset path, not a
    // file URI.
    assertEquals(Uri.parse("content://com.mivorio.dev660523.app835816.provider.FileAssetProvider/" + Screens.PHOTOS + "amber.jpg"),
        send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void theRationaleDialogLeadsToThePermissionRequest() {
    // With a rationale due, no request is made at once; a dialog comes first.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(0).itemView, R.string.photo_context_menu_wallpaper);
    // Nothing has been requested yet while the dialog is up.
    assertNull(shadowOf(grid).getLastRequestedPermission());

    final android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    // The positive button leads to the request, which is recorded once the main looper has run.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withoutSetAsHandlerTheWallpaperPickerOrWallpaperManagerTakesOver() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // checkActivities makes starting an intent that nothing resolves fail, which forces the
    // fallback paths tested here.
    shadowOf(app).checkActivities(true);

    // The system wallpaper picker, where one resolves
    final ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.packageName = "android";
    picker.activityInfo.name = "WallpaperPicker";
    // Registering a picker under the package "android" makes ACTION_SET_WALLPAPER resolve.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(0).itemView, R.string.photo_context_menu_wallpaper);
    // With no set-as handler, the picker is started instead.
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());

    // Else the photo goes straight to WallpaperManager, and the change it brings is announced once
    shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "android");
    Screens.pickFromContextMenu(recycler().findViewHolderForAdapterPosition(2).itemView, R.string.photo_context_menu_wallpaper);
    assertNull(shadowOf(grid).getNextStartedActivity());
    // The photo's bitmap is set directly as the system wallpaper.
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Two change broadcasts but only one toast, so the change is announced once.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void fileAssetProviderServesThePhotosToOtherApps() throws Exception {
    final ContentResolver resolver = app.getContentResolver();
    final Uri red = Uri.parse("content://com.mivorio.dev660523.app835816.provider.FileAssetProvider/" + Screens.PHOTOS + "red.jpg");

    // The query returns one row with name, size and type columns for the photo.
    try (Cursor cursor = resolver.query(red, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
      assertEquals(Screens.photo("red.jpg").length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
      assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
    }
    // Opening in read mode returns the asset's exact bytes.
    try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(red, "r")) {
      assertArrayEquals(Screens.photo("red.jpg"), file.createInputStream().readAllBytes());
    }
    try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(red, "image/*", null)) {
      assertArrayEquals(Screens.photo("red.jpg"), file.createInputStream().readAllBytes());
    }

    // A missing photo: no size, and the app's message naming the URI
    final Uri missing = Uri.parse("content://com.mivorio.dev660523.app835816.provider.FileAssetProvider/" + Screens.PHOTOS + "none.jpg");
    try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
      // For a missing file the SIZE column is left out entirely, so its index is -1.
      assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
    }
    try {
      resolver.openAssetFileDescriptor(missing, "r");
      fail();
    }
    catch (FileNotFoundException e) {
      // The failure message is "Unable to open " followed by the full URI.
      assertEquals("Unable to open " + missing, e.getMessage());
    }
  }
}
