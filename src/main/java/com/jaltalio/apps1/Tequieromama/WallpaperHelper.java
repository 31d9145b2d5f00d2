package com.jaltalio.apps1.Tequieromama;

import android.app.Activity;
import android.content.Intent;

/**
 * Device-specific ways of setting a wallpaper.
 */
public final class WallpaperHelper {

  private WallpaperHelper() {
  }

  /**
   * @return False: below Gingerbread the photo is streamed straight to WallpaperManager.
   */
  public static boolean prefersChooser() {
    return false;
  }

  /**
   * @return False: this app has no device-specific way round a missing "set as" app, so the photo is
   *         set through WallpaperManager instead.
   */
  public static boolean canHandleMissingChooser() {
    return false;
  }

  /**
   * Opens the system's wallpaper picker.
   */
  public static void handleMissingChooser(Activity activity) {
    activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
  }
}
