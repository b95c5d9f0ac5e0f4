/*
 * A full-screen photo viewer that pages through image assets listed in string-array resources,
 * with a caption toggle, sharing, and set-as-wallpaper actions. PhotoPagerAdapter builds one
 * PhotoViewerFragment per index from parallel file, title and caption arrays, and keeps weak
 * references so the caption toggle can reach live pages. captionState is the shared caption flag:
 * it is saved across recreation, passed to new fragments, and pushed to visible ones on scroll and
 * selection. Sharing copies the asset into internal storage and exposes it through a file
 * provider. Wallpaper first needs the storage permission, then copies the asset into public
 * Pictures, registers it with MediaStore and offers an attach-data chooser, with direct
 * WallpaperManager fallbacks.
 */
package com.mivorio.dev660523.app835816;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so scrolling and selection can keep caption
 * visibility in sync across pages.
 */
public class Gallery162597_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    
    /**
     * Both adapter and pager are assigned in onCreate; every menu, scroll and wallpaper handler
     * below dereferences them and assumes onCreate has run.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;

    int lastPosition = -1;

    // INITIAL FEATURE CONFIG
    private boolean useIntentIndex = true;
    /**
     * Read once at construction; it hides the wallpaper menu and context items and gates
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * One shared cache obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ThumbnailCache imageCache = null;
    /**
     * The same receiver instance is registered in onCreate and unregistered in onDestroy, so both
     * calls refer to one object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and reset on IOException, so the
     * receiver's toast only appears for wallpaper changes started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility for all pages; it starts at captionsEnabled and is restored from
     * the "CaptionState" bundle key.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Set to 2 in setAsWallpaper, while onRequestPermissionsResult compares against the literal 2,
     * so the two values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static AdHelper adHelper = new AdHelper();

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery162597_activity_title);
    }

    @Override
    protected final int getThemeStyle() {
        // Unpinned detail themes are swapped for their pinned counterparts, and any other style
        // passes through unchanged.
        int result = super.getThemeStyle();


        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        
        return result;
    }

    @Override
    protected final void setupContentView() {

        setContentView(R.layout.photo_main);
    }

    /**
     * Required by OnPageChangeListener; scroll state changes need no handling here.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final boolean checkAds() {
        // Ad eligibility is delegated to the shared helper under the key "none".
        return adHelper.check(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base-class setup runs before any view lookup or pager creation below.
        setupActivity();

        // retrieve any previously set key/value pairs for persisted variables
        if (savedInstanceState != null) {
            // A bundle without the key yields true (captions shown), whereas a fresh start uses
            // captionsEnabled.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        // image cache
        imageCache = ThumbnailCache.getInstance(this);

        // wallpaper receiver
        final IntentFilter wallpaperFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // This must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // pager
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The 16dp gap between pages is converted to pixels and truncated by the cast; at density
        // 2.0 this gives 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // if we're passed an index, pick it
            Bundle params = getIntent().getExtras();
            int index = -1;
            if (params != null) {
                // A missing extra or a missing key leaves the sentinel -1, and the pager then
                // stays on its first page.
                index = params.getInt("index_position", index);
            }

            if (index != -1) {
                // false jumps straight to the page with no smooth-scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        // show ad banner if enabled for this activity
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // The same banner call is repeated in refreshAds.
        AdBanner.show(this, layout, AdSettings.Placement.CONTENT);
    }

    // Wallpaper broadcast receiver for notifications
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes from other sources also arrive while registered, but they are
            // ignored unless this activity started one.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        // show ad banner if enabled for this activity
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, layout, AdSettings.Placement.CONTENT);
    }

    /**
     * Pages come from the length of the photo_files array. Each created fragment is remembered by
     * position through a weak reference, so the caption toggle can reach pages still alive without
     * keeping them from being freed.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; destroyItem clears the reference but leaves the entry in place,
         * so lookups can return an emptied reference.
         */
        Map<Integer, WeakReference<Fragment>> fragments =
                new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public final Fragment getItem(int i) {
            // test for string resources
            Resources res = getResources();
            PhotoViewerFragment fragment = null;
            if (res != null) {
                // The three arrays are read in parallel by the same position, so titles and
                // captions need at least as many entries as files, or higher positions throw
                // ArrayIndexOutOfBoundsException.
                String[] files = res.getStringArray(R.array.Gallery162597_photo_files);
                String[] captions = res.getStringArray(R.array.Gallery162597_photo_captions);
                String[] titles = res.getStringArray(R.array.Gallery162597_photo_titles);
                if (files != null && captions != null && titles != null) {
                    // This asset prefix must stay identical to the one in getPhotoPath, which
                    // share and wallpaper use for the same page.
                    final String location = "Gallery162597/gallery_835816_660523_162597/" + files[i];

                    // The current captionState is passed in, so a newly created page matches the
                    // toggle as it is now.
                    fragment = PhotoViewerFragment.newInstance(location, titles[i],
							                captions[i], captionState, imageCache);
                }
            }
            return fragment;
		}

        @Override
        public final int getCount() {
            // The array is re-read on each call, and its length defines the page range that
            // updateFragment checks.
            return getResources().getStringArray(R.array.Gallery162597_photo_files).length;
        }

        /**
         * Called when a fragment is destroyed.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // clean up reference to the fragment
            WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already held by the FragmentManager or creates
            // one through getItem; the cast assumes getItem produced a PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

				// Any earlier reference for this position is cleared before it is replaced, so at
				// most one live entry exists per position.
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}

				fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }
    
    /**
     * Assets live inside the package rather than as files, so the photo is first copied into
     * getFilesDir() to give the file provider a real File. Returns null when sharing is disabled,
     * the index has no path, or the copy fails.
     */
    private Intent buildShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            // create the send intent
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            // add the image to the intent
            String path = getPhotoPath(index);
            if (path != "") {
                // strip out extension and create a temporary copy with a time stamp in the name
                String extension = path.substring(path.lastIndexOf("."));
                // A millisecond timestamp as the base name makes repeated shares write distinct
                // files.
                String tempFileName = System.currentTimeMillis() + extension;
                File tempFile = new File(getFilesDir(), tempFileName);

                // try-with-resources closes both streams whether the copy succeeds or throws.
                try (InputStream inputStream = getAssets().open(path);
                        OutputStream outputStream = new FileOutputStream(tempFile)) {
                    // Transfer bytes from input file to output file
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                        outputStream.write(buf, 0, len);
                    }

                    // The authority is the package name plus ".provider"; it must match the
                    // authority of the provider declared for this app.
                    Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),
		                    this.getPackageName() + ".provider", tempFile);

                    //temporarily turn on read permissions
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);

                } catch (Exception e) {
                    // unable to read selected file
                    intent = null;
                }
            } else {
                // no image path found for requested index
                intent = null;
            }
        }
        // Any exception in the copy or URI step leaves null, so callers just skip launching.
        return intent;
    }

    /**
     * Callers check for null, which covers sharing being disabled and buildShareIntent failing,
     * before calling startActivity.
     */
    private Intent createShareChooser(int index) {
        Intent shareChooserIntent = null;

        if (shareEnabled) {
            Intent send = buildShareIntent(index);
            if (send != null) {
                // wrap the intent in a chooser
                shareChooserIntent = Intent.createChooser(send,
                        getString(R.string.share_using));
            }
        }

        // return
        return shareChooserIntent;
    }

    /**
     * Returns "" for a negative index, an index at or past the array length, or an empty entry.
     * With three files, index 2 gives the prefix plus files[2], and index 3 gives "".
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Gallery162597_photo_files);

        if (index >= 0 && index <files.length) {
            if (files[index] != "") {
                path = "Gallery162597/gallery_835816_660523_162597/" + files[index];
            }
        }

        return path;
    }

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
     * instantiateItem returns the existing fragment for the position, or creates one.
     */
    private void updateFragment(int position, boolean captionVisible, boolean animate) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment)
					adapter.instantiateItem(pager, position);
            
			if (viewerFragment != null) {
                viewerFragment.setCaptionVisible(captionVisible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a swipe, both the page leaving and the page entering get the current caption
        // state without animation.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }
    
    @Override
    public final void onPageSelected(int position) {
        pager.pageState = null;
        updateFragment(position, captionState, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

            // remove caption option if disabled
            if (!captionsEnabled) {
                // Items from the XML menu are removed when their feature flag is off.
                menu.removeItem(R.id.captions);
            }

            // remove wallpaper option if disabled
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the XML menu, and is pinned to the
            // action bar with a share icon.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped first; the visible page then animates to the new state, and
                // other live pages switch without animation.
                captionState = !captionState;
                final int i = pager.getCurrentItem();
                updateFragment(i, captionState, true);
                
                // Only positions whose weak reference still holds a fragment are updated; pages
                // created later pick up captionState in getItem.
                for (int index = 0; index < adapter.getCount(); index++) {
                    Fragment stored = null;
                    WeakReference<Fragment> ref = adapter.fragments.get(index);
                    if (ref != null) {
                        stored = ref.get();
                    }
					PhotoViewerFragment fragment = (PhotoViewerFragment) stored;
                    if (index != i && fragment!=null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                result = true;
                break;

            case R.id.set_as_wallpaper:
                // Permission checking happens inside setAsWallpaper before anything is copied.
                setAsWallpaper();
                result = true;
                break;
            
            case R.id.share:
                // The page currently shown is the one that is shared.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        
        return result;
    }

    /**
     * With the storage permission already granted, the wallpaper is applied at once. Otherwise a
     * rationale dialog or a direct request follows, and the result returns through
     * onRequestPermissionsResult with request code 2.
     */
    private void setAsWallpaper() {
	    permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // This is true when the user has denied the permission before without choosing not to
            // be asked again, so an explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show dialog explaining why the storage permission is needed
                String message = getString(R.string.file_save_permission_request);

                // define handler for when the dialog buttons are clicked
                DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel shares this handler but does nothing, so the request is dropped.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery162597_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };

                // create a dialog to show
                AlertDialog alertDialog = new AlertDialog
                        .Builder(Gallery162597_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickHandler)
                        .setNegativeButton(android.R.string.cancel, clickHandler)
                        .create();

                alertDialog.show();

            } else {
                // request the storage permission - result will be processed in the
                // onRequestPermissionsResult callback
                ActivityCompat.requestPermissions(this,
		                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                permissionRequestCode);
            }

        }  else {
		    // The permission is already held, so the current page is applied directly.
		    applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code to call based on the result of the request

        if (requestCode == 2) {
            // grantResults is empty when the request is interrupted; a denial or an empty result
            // silently does nothing.
            if (grantResults.length>0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                // Permission was granted - set the wallpaper
	            applyWallpaper(pager.getCurrentItem());
            }
        } else {
            // Let parent activity handle
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
        ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Items are told apart by group ID (1 for wallpaper, 3 for share); every item ID is 0,
            // so onContextItemSelected switches on the group.
            menu.add(1, // GroupID
                    0, // ItemID
                    0, // Order
                    R.string.photo_context_menu_wallpaper // Title
            );
        }

        if (shareEnabled) {
            menu.add(3, // GroupID
                    0, // ItemID
                    0, // Order
                    R.string.photo_context_menu_share // Title
            );
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int i = pager.getCurrentItem();
        
        if (i != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setAsWallpaper();
                    }
                    break;

                // Group 2 is consumed with no action.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(i);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            // Any recognised group reports the event as handled.
            if (result == false) {
                result = true;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        
        return result;
    }

    /**
     * Below Gingerbread, unless WallpaperUtils flags an alternate device, the asset stream goes
     * straight to WallpaperManager. Otherwise the image is copied to public storage, found in or
     * added to MediaStore, and offered to an ATTACH_DATA chooser, with a fallback when no activity
     * can handle it.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.isAlternateDevice()) {
                // older Android versions - just set the wallpaper directly
                String path = getPhotoPath(index);

                if (path != "") {
                    try {
                        // The flag is raised before setStream, so the wallpaper-changed broadcast
                        // that follows triggers the success toast.
                        wallpaperPending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(path)) {
                            WallpaperManager
                                    .getInstance(Gallery162597_Content.this)
                                    .setStream(wallpaperStream);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery162597_Content.this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                // else do a copy to pictures and spawn an intent to do it
                if (wallpaperEnabled) {

                    String path = getPhotoPath(index);

                    if (path != "") {

                        // make sure we have a copy on the sdcard of the file
                        Uri uri = copyToPictures(index, wallpaperEnabled);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File f = new File(uri.getPath());

                        Uri currentResUri = null;

                        String absolutePath = f.getAbsolutePath();

                        // This looks for an existing MediaStore row whose DATA column equals that
                        // exact path.
                        Cursor cursor = getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                                        new String[]{absolutePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cursor.getInt(idIndex);
                            // The content URI is built as EXTERNAL_CONTENT_URI plus the row ID; ID
                            // 42 gives .../images/media/42.
                            currentResUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (f.exists()) {
                            // add image to the media store
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            currentResUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed after both branches, including when moveToFirst
                        // found no row.
                        if (cursor != null) {
                            cursor.close();
                        }
                        // launch intent
                        if (currentResUri != null) {
                            // ATTACH_DATA with an image type lets the user pick an app to use the
                            // picture, for example as wallpaper.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(currentResUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            intent.addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent,
                                    this.getString(R.string.set_as_chooser_title));
                            // Adds FLAG_ACTIVITY_NEW_TASK to the chooser, so the picked app starts
                            // in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {

                                startActivity(chooser);

                            }  catch (ActivityNotFoundException e) {

                                // fall back to setting the wallpaper directly
                                if (WallpaperUtils.hasFallback()) {
                                    // When WallpaperUtils offers a fallback it takes over;
                                    // otherwise the asset stream is set directly, as in the
                                    // older-version branch.
                                    WallpaperUtils.launchFallback(Gallery162597_Content.this);
                                } else {

                                    try {
                                        if (path != "") {
                                            try {
                                                wallpaperPending = true;
                                                try (InputStream wallpaperStream = getResources().getAssets().open(path)) {
                                                    WallpaperManager
                                                            .getInstance(Gallery162597_Content.this)
                                                            .setStream(wallpaperStream);
                                                }
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery162597_Content.this,
                                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                        // if we've got a null pointer we've
                                        // failed to set the wallpaper
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
    }

    private Uri copyToPictures(final int assetIndex, boolean useWallpaperPrefix) {
        String path = getPhotoPath(assetIndex);
        if (path != "") {
            Uri currentUri = Uri.parse(path);
            if (currentUri != null) {
                // The last path segment is the asset's file name, such as "beach.jpg".
                String fileName = currentUri.getLastPathSegment();

                String extension = fileName.substring(fileName
                        .lastIndexOf("."));

                // With the prefix, "beach.jpg" becomes base "wallpaper" with extension ".jpg"; an
                // empty name falls back to ".jpg".
                if (useWallpaperPrefix) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName
                                .lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        // do nothing
                    } else {
                        extension = ".jpg";
                        fileName = "image";
                    }
                }

                File file = null;
                Uri uri = null;
                
                // Froyo and later use the public Pictures API; older builds build the same folder
                // from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                } else {
                    file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures");
                }

                // create the directory if it doesn't exist
                File appFolder = new File(file, File.separator
                        + "Jesus Wallpaper KZL");

                // The app subfolder is created on first use.
                if (!appFolder.exists()) {
                    appFolder.mkdirs();
                }

                String savePath = appFolder.getAbsolutePath();

                if (savePath != null) {
                    savePath = getUniqueFileUri(savePath, fileName, extension);
                }

                if (savePath != null) {
                    uri = Uri.parse(savePath);
                    if (uri != null) {
                        // The string is parsed back so that file points at the exact destination
                        // path.
                        file = new File(uri.getPath());

                    }
                } else {
                    file = null;
                    uri = null;
                }

                if (file != null) {
                    try {

                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which the catch below handles.
                        copyStream(
                                getResources()
                                        .getAssets().openFd(path), file);

                        // The scan request lets gallery apps and MediaStore index the new file.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is deleted and null is returned, so callers report
                        // failure.
                        file.delete();
                        uri = null;
                    }
                }

                return uri;	
            }
        }
        return null;
    }

    // appends a counter to the base name until no file with that name exists
    private static String getUniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Performs a buffered 8 KB copy from the asset descriptor's stream into the file. Errors are
     * printed and rethrown; an error while closing is also rethrown, and it replaces any exception
     * already in flight.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // read returns -1 only at end of stream; shorter reads write just the bytes received.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // SAVE INSTANCE STATE
        super.onSaveInstanceState(savedInstanceState);

        // Stored under the same key that onCreate and onRestoreInstanceState read back.
        if (savedInstanceState != null) {
            // save instance details to bundle
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // restore any saved settings
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * This and the lifecycle overrides below only delegate to the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
