/*
 * Keeps a process-wide LruCache of thumbnails, keyed by asset path and sized in bytes. getInstance
 * creates the single instance lazily. getThumbnail looks up a path and, on a miss with a request,
 * starts that request, which later stores its bitmap through put.
 */
package com.mivorio.dev660523.app835816;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's thumbnails by asset path, in an eighth of the heap.
 */
public final class ThumbnailCache {

  private static ThumbnailCache instance;

  private final LruCache<String, BitmapDrawable> cache =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
          return value.getBitmap().getByteCount();
        }
      };

  /**
   * Synchronized so that two first callers cannot create two caches. The context argument is not
   * used.
   */
  public static synchronized ThumbnailCache getInstance(Context context) {
    if (instance == null) {
      instance = new ThumbnailCache();
    }

    return instance;
  }

  /**
   * Returns the cached thumbnail, or null after setting the request (if any) going.
   */
  public BitmapDrawable getThumbnail(String assetPath, ThumbnailRequest request) {
    final BitmapDrawable drawable = cache.get(assetPath);

    // A miss returns null at once; the request fills the cache later and asynchronously.
    if (drawable == null && request != null) {
      request.load(this);
    }

    return drawable;
  }

  /**
   * Package-private; ThumbnailRequest stores finished thumbnails through it.
   */
  void put(String assetPath, BitmapDrawable drawable) {
    cache.put(assetPath, drawable);
  }
}
