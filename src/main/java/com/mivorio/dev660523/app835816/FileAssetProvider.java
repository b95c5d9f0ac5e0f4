/*
 * Content provider that exposes files from the app's assets, addressed by the URI path, and
 * reports every URI as image/jpeg. onCreate stores the AssetManager that query and both open
 * methods use. query answers with a one-row cursor describing the asset. The open methods return
 * the asset's file descriptor or throw FileNotFoundException with a localized message, and insert,
 * update and delete change nothing.
 */
package com.mivorio.dev660523.app835816;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  private AssetManager assets;

  @Override
  public boolean onCreate() {
    assets = getContext().getAssets();

    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Stays 0 when the URI has no path, the asset cannot be opened or it is empty; opening
    // failures are swallowed so query still returns a row.
    long fileSize = 0;

    String filename = getAssetName(uri);

    if (filename != null) {
      try {
        // openFd only works for assets stored uncompressed in the package; a compressed asset
        // throws and leaves the size unknown.
        final AssetFileDescriptor asset = assets.openFd(filename);

        if (asset != null) {
          // The descriptor is opened only to read its length and is closed right away.
          fileSize = asset.getLength();

          try {
            asset.close();
          }
          catch (IOException e) {
            // Not handled
          }
        }
      }
      catch (IOException e) {
        // Not handled
      }
    }

    final String[] columns;
    final MatrixCursor cursor;

    // Without a known size the SIZE column is left out instead of being reported as 0. Display
    // name and DATA both hold the last path segment, so "/pics/a.jpg" yields "a.jpg".
    if (fileSize == 0) {
      columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA};
      cursor = new MatrixCursor(columns);
      cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
    }
    else {
      columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA};
      cursor = new MatrixCursor(columns);
      cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
    }

    return cursor;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    String filename = getAssetName(uri);

    // Both open methods ignore mode, mimeType and opts and hand back the same asset descriptor.
    if (filename == null) {
      throw new FileNotFoundException(getErrorMessage(uri));
    }
    else {
      try {
        return assets.openFd(filename);
      }
      catch (IOException e) {
        throw new FileNotFoundException(getErrorMessage(uri));
      }
    }
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
    String filename = getAssetName(uri);

    if (filename == null) {
      throw new FileNotFoundException(getErrorMessage(uri));
    }
    else {
      try {
        return assets.openFd(filename);
      }
      catch (IOException e) {
        throw new FileNotFoundException(getErrorMessage(uri));
      }
    }
  }

  /**
   * The leading slash is dropped to form the asset name, so "/pics/a.jpg" opens "pics/a.jpg". A
   * bare authority, with no path, names no asset.
   */
  private static String getAssetName(Uri uri) {
    return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
  }

  private static String getErrorMessage(Uri uri) {
    // The string resource receives the URI as its format argument.
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
