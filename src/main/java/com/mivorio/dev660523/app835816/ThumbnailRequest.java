/*
 * Loads one thumbnail for an ImageView and stores it in ThumbnailCache. load asks Glide for the
 * asset as a bitmap sized to the view's layout params, wraps it in a BitmapDrawable and puts it in
 * the cache under the asset path. The view only gets the drawable if its tag still equals that
 * path, and the tag is then cleared.
 */
package com.mivorio.dev660523.app835816;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset scaled to its view's size off the main thread, caches it, and shows it while
 * the view's tag still names that asset.
 */
public final class ThumbnailRequest {

  private final ImageView imageView;
  private final String assetPath;

  public ThumbnailRequest(ImageView imageView, String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
  }

  void load(final ThumbnailCache cache) {
    // The decode size comes from the layout params, not from the measured size, so the view must
    // already have layout params when load runs.
    final ViewGroup.LayoutParams size = imageView.getLayoutParams();

    Glide.with(imageView.getContext()).load("file:///android_asset/" + assetPath).asBitmap()
        .into(new SimpleTarget<Bitmap>(size.width, size.height) {
          @Override
          public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            final BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            // The thumbnail is cached even if the view has moved on, so the next bind of this path
            // is a cache hit.
            cache.put(assetPath, drawable);

            // The view may have been rebound to another photo meanwhile
            if (assetPath.equals(imageView.getTag())) {
              imageView.setImageDrawable(drawable);
              // Clearing the tag marks the view as filled, so a later callback for the same path
              // leaves it alone.
              imageView.setTag(null);
            }
          }
        });
  }
}
