/*
 * Shows one gallery photo at full size. onCreate reads the position extra, takes that file name
 * from the photo_files array and asks the shared ImageCache for the asset under that path. A
 * cached image is shown at once. Otherwise an ImageLoadTask decodes it and fills the view later,
 * but only if the view's tag still names that path. The base class's onCreate sets the content
 * view and the app bar, and it uses isParentReachable to decide on the Up button.
 */
package com.jaltalio.apps1.Tequieromama;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery, the one at the extra "index_position", full size.
 */
public class Gallery131638_Content extends AndromoActivity {

  /**
   * Shared by every instance; the helper holds no state, so one object serves them all.
   */
  private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must come first: the base class sets the content view here, so findViewById below can find
    // the photo view.
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery131638_activity_title);

    final int position = getIntent().getIntExtra("index_position", 0);
    // A missing extra gives 0, the first photo; a position past the array's end throws
    // ArrayIndexOutOfBoundsException here.
    final String path = "Gallery131638/gallery_0/"
        + getResources().getStringArray(R.array.Gallery131638_photo_files)[position];
    final ImageView photo = findViewById(R.id.photo);
    // As in the gallery's grid: the tag names the path the view waits for.
    photo.setTag(path);
    // On a hit the drawable comes back and no task starts; on a miss the task starts and null
    // comes back, leaving the tag set for the task's onPostExecute to match.
    final BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      // A cleared tag marks the view as filled, the same state ImageLoadTask leaves after showing
      // an image.
      photo.setTag(null);
    }
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery131638_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Content";
  }

  @Override
  protected boolean isParentReachable() {
    // True unless this class's name is listed in the array from getParentClassNamesArray.
    return activityHelper.isParentReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }
}
