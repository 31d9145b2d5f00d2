package com.jaltalio.apps1.Tequieromama;

/**
 * Features switched on or off for this build.
 */
public final class BuildFlags {

  private BuildFlags() {
  }

  /**
   * @return False: this app offers its photos as wallpapers.
   */
  public static boolean isWallpaperDisabled() {
    return false;
  }
}
