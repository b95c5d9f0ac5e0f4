/*
 * Callback for a tap on a photo, reported by its position in the list.
 */
package com.mivorio.dev660523.app835816;

public interface ItemClickListener {

  void onPhotoClicked(int position);
}
