package com.jaltalio.apps1.Tequieromama;

/**
 * Told when a photo of the grid is tapped.
 */
public interface OnPhotoClickListener {

  void onPhotoClicked(int position);
}
