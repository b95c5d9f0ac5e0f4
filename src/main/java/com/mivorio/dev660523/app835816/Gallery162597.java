/*
 * Shows bundled photo assets, listed in a string array resource, as a grid of square thumbnails,
 * and lets the user open one, share it or set it as wallpaper. onCreate sizes the columns from the
 * display and builds the layout manager and PhotoAdapter, whose view holders report taps to
 * onPhotoClicked and build a context menu whose item id carries the adapter position.
 * onContextItemSelected sends group 1 to setAsWallpaper, after a storage-permission check that may
 * defer the call to onRequestPermissionsResult through selectedPosition, and sends group 3 to a
 * share chooser. setAsWallpaper either streams the asset to WallpaperManager or exports a copy to
 * public Pictures storage, finds or inserts its media store row and offers an attach-data chooser.
 * The receiver registered in onCreate and unregistered in onDestroy shows a toast for wallpaper
 * changes that wallpaperPending marks as started here.
 */
package com.mivorio.dev660523.app835816;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery162597 extends MivorioActivity implements ItemClickListener {

	/**
	 * Both flags are static so the nested view holder can read them; together they decide whether
	 * a long press opens a context menu and which entries it holds.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Shared by every instance of this screen; isNoneMode asks it whether the "none" mode is
	 * active.
	 */
	private static MivorioActivity.ModeChecker adState = new MivorioActivity.ModeChecker();

	/**
	 * A value of -1 means not yet resolved; onCreate asks CategoryResolver for the index only
	 * while it is still -1.
	 */
	int categoryIndex = -1;
	private int lastIndex = -1;

	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
	 * or once the receiver has shown its success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	/**
	 * Both values are worked out in onCreate; columnWidth ends up as the edge length of each
	 * square thumbnail, and spanCount as the number of grid columns.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	
	/**
	 * A value of 1 selects the grid with spacing decoration; any other value falls through to a
	 * single-column list.
	 */
	private int layoutMode = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Binds each entry of the index file array to a square thumbnail that is loaded through the
	 * shared ThumbnailCache.
	 */
	static public final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * Forwards taps to the ItemClickListener and builds the long-press menu for its own
		 * adapter position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			private ItemClickListener listener;

			public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
				super(itemView);

				this.listener = clickListener;

				itemView.setOnClickListener(this);
				// When both actions are disabled no menu listener is attached, so a long press
				// shows nothing.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Width and height are both thumbSize, so every cell is a square one column
					// wide.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder
					// has no valid position, and that value is passed on unchanged.
					int position = getAdapterPosition(); 
					listener.onPhotoClicked(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

				// The item id holds the adapter position and the group id picks the action (1 for
				// wallpaper, 3 for share); onContextItemSelected decodes both.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private ThumbnailCache imageCache = null;
		/**
		 * Thumbnails come from this array, while getPhotoPath reads
		 * R.array.Gallery162597_photo_files at the same position, so the two arrays are indexed in
		 * step.
		 */
		int arrayResId = R.array.Gallery162597_photo_index_files;
		Resources resources;
		String[] photoFiles;

		private final LayoutInflater inflater;
		private int thumbSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			imageCache = ThumbnailCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);

			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    	LayoutInflater inflater = LayoutInflater.from(parent.getContext());

	    	View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(view, thumbSize, clickListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

			PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				// The path is relative to the APK assets root; the same path is used as the cache
				// key and as the ImageView tag.
				String assetPath = "Gallery162597/gallery_835816_660523_162597/" + photoFiles[position];

				ThumbnailRequest req = new ThumbnailRequest(photoViewHolder.thumbnail, assetPath);

				// tag the ImageView with the file name of the requested thumbnail
				photoViewHolder.thumbnail.setTag(assetPath);

				// check the imageCache for the requested thumbnail
				BitmapDrawable drawable = imageCache.getThumbnail(assetPath, req);
				// When the cache has no bitmap yet, the tag stays set to the asset path and the
				// ImageView is left as it is.
				if (drawable != null) {
					// Bitmap exists: set it to the ImageView
					photoViewHolder.thumbnail.setImageDrawable(drawable);

					// clear the tag
					photoViewHolder.thumbnail.setTag(null);
				}
			}

		}
	}

	@Override
	protected final boolean isNoneMode() {
		// Delegates to the shared ModeChecker with the literal mode name "none".
		return adState.isMode(this, "none");
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery162597_activity_title);
	}

	@Override
	protected final boolean isRootActivity() {
		return false;
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final void setupContentView() {
		setContentView(R.layout.photo_index_main);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity; onDestroy unregisters it, and the two
		// calls must stay paired.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Keeps an index that was set before onCreate instead of resolving it again.
		if (categoryIndex == -1) {
			categoryIndex = CategoryResolver.resolveIndex(this);
		}

		setupNavigation();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
        	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	// Takes a third of the shorter screen side as the target width, then fits whole
        	// columns to the width: on a 1080x1920 screen, min(360, 640) = 360 and 1080 / 360 = 3
        	// columns.
        	columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	spanCount = display.getWidth() / columnWidth;
        	// Rounds the column count up when the width is not an exact multiple: on 1920x1080,
        	// min(640, 360) = 360, 1920 / 360 = 5 but 5.33 > 5, so there are 6 columns.
        	if (spanCount < ((double)display.getWidth() / columnWidth)) {
        		spanCount++;
        	}
        	// Shrinks the width so the columns exactly fill the screen; in the 6-column case, 1920
        	// / 6 = 320 pixels.
        	columnWidth = (display.getWidth() / spanCount);
        	
            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the layout mode
            switch (layoutMode) {
            	case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
            	// The default label sits before case 0, so any unknown mode gets the linear
            	// layout.
            	default:
            	case 0: layoutManager = new LinearLayoutManager(this); break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, columnWidth, this);
    		// Spacing is only added in grid mode, the same condition that chose the
    		// GridLayoutManager above.
    		if (layoutMode == 1) {
    			recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
    		}
            recyclerView.setAdapter(adapter);
        }

		// refreshAds reloads the banner into this same container.
		AdBanner.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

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

	@Override
	public final void refreshAds() {
		super.refreshAds();

		AdBanner.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The item id is the adapter position stored in onCreateContextMenu; -1 means the holder
		// had no position, and the item goes to the superclass.
		int position = item.getItemId();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Both values are stored in fields so that the rationale dialog and
					// onRequestPermissionsResult can resume with the same photo after the
					// permission prompt.
					permissionRequestCode = 2;
					selectedPosition = position;
                	// When the permission is already granted, the wallpaper is set at once without
                	// any prompt.
                	if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery162597.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	                    // Permission is missing and must be requested
	                    if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery162597.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                    	// show explanation dialog before requesting permission
	                    	String rationale = getString(R.string.file_save_permission_request);
	                    	// The OK button asks for the permission with the stored request code,
	                    	// which onRequestPermissionsResult then handles as case 2.
	                    	Dialog dlg = new android.support.v7.app.AlertDialog.Builder(Gallery162597.this).setMessage(rationale)
	                    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                    				@Override
	                    				public void onClick(DialogInterface dialog, int which) {
	                    					if (which == DialogInterface.BUTTON_POSITIVE) {
		                    					ActivityCompat.requestPermissions(Gallery162597.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                    					}
	                    				}
									})
	                    			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                    				@Override
	                    				public void onClick(DialogInterface dialog, int which) {
	                    					if (which == DialogInterface.BUTTON_POSITIVE) {
		                    					ActivityCompat.requestPermissions(Gallery162597.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                    					}
	                    				}
									})
	                    			.create();
	                    	dlg.show();
	                    } else {
	                        // request the permission.
	                        ActivityCompat.requestPermissions(Gallery162597.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
	                    }
	                } else {
	                    // write permission is already granted
                    	setAsWallpaper(selectedPosition);
	                }
				}
				break;
			case 2: // unused
				break;
			// Sharing goes through a content URI built by appending the asset path to the app's
			// FileAssetProvider authority, and is wrapped in a chooser.
			case 3:
				if (shareEnabled) {
					Intent sendIntent = null;
					if (shareEnabled) {
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String photoPath = getPhotoPath(position);
						if (photoPath != "") {
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app835816.provider.FileAssetProvider/" + photoPath));
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						} else {
							sendIntent = null;
						}
					}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			// Groups 1, 2 and 3 count as handled even when their feature flag is off.
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private int permissionRequestCode;
	private int selectedPosition;

	// This callback is called by the Android framework when the requested permissions are responded to by the user.
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// Only one permission is requested, so only the first result is checked; a denial
			// leaves the wallpaper unchanged without any message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	setAsWallpaper(selectedPosition);
			}
			break;
		default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Re-reads the string array on every call; position must be inside the array, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private String getPhotoPath(int position) {
		// reference to resource string array
		final int fileArrayResId = R.array.Gallery162597_photo_files;
		Resources resources = getResources();
		// load the string array
		String[] photoFiles = resources.getStringArray(fileArrayResId);
		
		String filePath = "";
		if (photoFiles[position] != "") {
			filePath = "Gallery162597/gallery_835816_660523_162597/" + photoFiles[position];
		}
		
		return filePath;
	}
	
	@SuppressLint("NewApi")
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}

		// The direct route is used only below Gingerbread, and only when WallpaperUtils reports
		// that attach-data is not supported.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.isAttachDataSupported()) {
			// directly set the wallpaper through the system APIs
			String filePath = getPhotoPath(position);
			if (filePath != "") {
				try {
					// The flag is raised before setStream so that the wallpaper-changed broadcast
					// finds it set and shows the success toast.
					wallpaperPending = true;
					// try-with-resources closes the asset stream whether or not setStream
					// succeeds.
					try (InputStream imageStream = getResources().getAssets().open(filePath)) {
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(imageStream);
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;
		}

		if (wallpaperEnabled) {
			String filePath = getPhotoPath(position);
			if (filePath != "") {
				// get the image file
				Uri fileUri = exportPhotoToPictures(position, wallpaperEnabled);
				if (fileUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				File file = new File(fileUri.getPath());

				// get the absolute path of the file as a string
				String absolutePath = file.getAbsolutePath();

				// check if an entry already exists for this file in the media content provider
				Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.ImageColumns._ID}, Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
				// if some entries are found, return the first one as a content: Uri
				Uri uri = null;
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(Images.ImageColumns._ID));
					// For example, an id of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
					uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else {
					// if no records are found in the media store, create a new entry
					if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(Images.Media.DATA, absolutePath);
						uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				// The cursor is closed on both the found and not-found paths, before the intent is
				// started.
				if (cursor != null) {
					cursor.close();
				}
				if (uri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(uri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					// These flags let the chosen app read the media store URI.
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
				              Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chooser in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Send the user to a chooser to handle this.
					try {
						startActivity(chooser);
						return;
					} catch (ActivityNotFoundException e) {
						// If no app handles the chooser, an alternative handler is tried first,
						// and then a direct WallpaperManager call on the asset.
						if (WallpaperUtils.hasAlternativeHandler()) {
							WallpaperUtils.openAlternativeHandler(this);
							return;
						}
						// Attempt to directly set the wallpaper through the system APIs
						try {
							if (filePath != "") {
								try {
									wallpaperPending = true;
									try (InputStream imageStream = getResources().getAssets().open(filePath)) {
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(imageStream);
									}
								} catch (IOException ioe) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npe) {
							return;
						}
					}
				}
			}
		}
	}

	// A utility function for exporting photos to external storage
	private Uri exportPhotoToPictures(int position, boolean useWallpaperPrefix) {
		
		String filePath = getPhotoPath(position);
		File file = null;
		String filenamePrefix = "image";
		Uri fileUri = null;
		String filenamePostfix = ".jpg";
		if (filePath != "") {
			fileUri = Uri.parse(filePath); 
			if (fileUri != null) {
				StringBuffer buffer = new StringBuffer(100);
				buffer.append(fileUri.getLastPathSegment());
				String defaultPrefix = filenamePrefix;
				String defaultPostfix = filenamePostfix;
				String srcFilename = buffer.toString();
				int lastIndexOf = srcFilename.lastIndexOf(".");
				// The postfix keeps the dot, so "beach.png" gives ".png"; asset names need a dot,
				// because lastIndexOf returns -1 and substring(-1) throws.
				filenamePostfix = srcFilename.substring(lastIndexOf);
				// With the wallpaper prefix, "beach.png" is saved as "wallpaper.png"; otherwise
				// the whole source name, extension included, becomes the prefix.
				if (useWallpaperPrefix) {
					if (srcFilename == null || "".equals(srcFilename)) {
						filenamePrefix = "wallpaper";
						filenamePostfix = defaultPostfix;
					} else {
						lastIndexOf = srcFilename.lastIndexOf(".");
						filenamePostfix = srcFilename.substring(lastIndexOf);
						filenamePrefix = "wallpaper";
					}
				} else {
					if (srcFilename == null || "".equals(srcFilename)) {
						filenamePrefix = defaultPrefix;
						filenamePostfix = defaultPostfix;
					} else {
						lastIndexOf = srcFilename.lastIndexOf(".");
						filenamePostfix = srcFilename.substring(lastIndexOf);
						filenamePrefix = srcFilename;
					}
				}

				File dir = null;
				// From Froyo on, the platform's public Pictures directory is used, and earlier
				// versions build the same path under the external storage root; the subfolder is
				// the same in both cases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jesus Wallpaper KZL");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jesus Wallpaper KZL");
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String dirPath = dir.getAbsolutePath();

				String saveMediaUrl = null;
				if (dirPath != null) {
					// Picks the first free name in dirPath, so earlier exports are never
					// overwritten.
					saveMediaUrl = uniqueFileUri(dirPath, filenamePrefix, filenamePostfix);
				}
				// Cleared here so that the method returns null unless a destination was found and
				// the copy succeeded.
				fileUri = null;
				if (saveMediaUrl != null) {
					fileUri = Uri.parse(saveMediaUrl);
					if (fileUri != null) {
						file = new File(fileUri.getPath());
					}
				}

				if (file != null) {
					try {
						// openFd only works for assets stored uncompressed in the APK. Otherwise
						// it throws an IOException, which is caught below: no media scan is sent,
						// and no Uri is returned.
						copyAssetToFile(getResources().getAssets().openFd(filePath), file);

						// Asks the media scanner to index the new file so that gallery apps can
						// see it.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes any partly written file, and the null URI tells setAsWallpaper
						// that the export failed.
						file.delete();
						fileUri = null;
					}

				}

			}
		}
		
		return fileUri;
	}

	private static String uniqueFileUri(String dirPath, String prefix, String filenamePostfix) {
		StringBuffer buffer = new StringBuffer(100);
		buffer.append(prefix).append(filenamePostfix);
		int counter = 0;
		File file = new File(dirPath, buffer.toString());
		while (file.exists()) {
			counter++;
			buffer = new StringBuffer(100);
			buffer.append(prefix).append(counter).append(filenamePostfix);
			// now check for this filename
			file = new File(dirPath, buffer.toString());
		}

		return "file://" + dirPath + File.separator + buffer.toString();
	}

	/**
	 * Streams the asset into destFile in 8 KB chunks, logging and rethrowing any IOException after
	 * closing the streams in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcFd, File destFile) throws IOException {
	
		InputStream is = null;
		OutputStream os = null;
		
		try {
			byte[] buffer = new byte[8192];
			int count = 0;
			is = new BufferedInputStream(srcFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			// read returns -1 at end of stream, and only count bytes are written, so the last,
			// partly filled buffer is not padded.
			while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
            try {
            	if (is != null) {
            		is.close();
            	}
            	if (os != null) {
            		os.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
		}
	}

	@Override
	public final void onPhotoClicked(int photoIndex) {
		// Looks up the detail activity by class name; if the class cannot be found, the tap is
		// ignored without any message.
		Class<?> cls = null;
		try {
			cls = Class.forName("com.mivorio.dev660523.app835816.Gallery162597_Content");
		} catch (ClassNotFoundException e) {
		}

		if (cls != null) {
			Intent intent = new Intent(this, cls);
			// CLEAR_TOP brings an existing detail activity forward in place of stacking another
			// one, and "index_position" tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", photoIndex);

			IntentLauncher.start(this, intent);
		}
	}

	/**
	 * Gets ACTION_WALLPAPER_CHANGED for any wallpaper change, but only shows the toast while
	 * wallpaperPending is set, and then clears it.
	 */
	private final class WallpaperResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Notify the user once a wallpaper change requested from here has gone through
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}

}
