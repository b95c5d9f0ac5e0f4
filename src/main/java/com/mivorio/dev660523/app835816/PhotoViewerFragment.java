/*
 * Builds one page of the viewer from its arguments. newInstance packs the asset location, title,
 * caption and caption visibility into a Bundle, and hands the shared thumbnail cache over
 * directly. onCreateView fills the texts, shows or hides the caption panel, registers the photo
 * for the context menu, and loads the full asset with Glide, using the cached thumbnail as the
 * placeholder. setCaptionVisible updates the arguments and, once a view exists, the panel.
 */
package com.mivorio.dev660523.app835816;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo filling the page, under a panel with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

  private static final String LOCATION = "location";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTION_VISIBLE = "captionVisible";

  /**
   * The cache is not in the arguments, so a recreated fragment starts with it as null.
   */
  private ThumbnailCache cache;
  /**
   * Null until onCreateView runs; setCaptionVisible checks it before touching the panel.
   */
  private View captionPanel;

  public static PhotoViewerFragment newInstance(String location, String title, String caption,
      boolean captionVisible, ThumbnailCache cache) {
    final Bundle args = new Bundle();
    args.putString(LOCATION, location);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTION_VISIBLE, captionVisible);

    final PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // Set on the object after setArguments, because the cache object does not travel through the
    // Bundle.
    fragment.cache = cache;

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Bundle args = getArguments();
    final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);

    ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    captionPanel = view.findViewById(R.id.caption_panel);
    // The stored flag decides the panel's starting state, so a page rebuilt later keeps the last
    // caption choice.
    captionPanel.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

    final ImageView photo = view.findViewById(R.id.photo);
    registerForContextMenu(photo);

    // A page restored by the pager adapter was made without the cache; there is one per app.
    if (cache == null) {
      cache = ThumbnailCache.getInstance(getActivity());
    }

    final String location = args.getString(LOCATION);
    // The grid's thumbnail, if cached, shows while the photo loads
    Glide.with(this).load("file:///android_asset/" + location)
        .placeholder(cache.getThumbnail(location, null)).into(photo);

    return view;
  }

  /**
   * Kept in the arguments too, so a view made later starts in this state.
   */
  public void setCaptionVisible(boolean visible, boolean animate) {
    // Written first, so the choice is kept even when no view exists yet and the method returns
    // early.
    getArguments().putBoolean(CAPTION_VISIBLE, visible);

    if (captionPanel == null) {
      return;
    }

    if (animate) {
      // Fades from 0 to 1 when showing and from 1 to 0 when hiding. The visibility below is set
      // straight away, without waiting for the 300 ms fade to end.
      final AlphaAnimation fade = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
      fade.setDuration(300);
      captionPanel.startAnimation(fade);
    }

    captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
