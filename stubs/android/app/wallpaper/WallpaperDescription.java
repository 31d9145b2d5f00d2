/*
 * Stand-in for the host's missing class: an empty android.app.wallpaper.WallpaperDescription, a class
 * of Android SDK 36. Robolectric 4.18.1's WallpaperManager shadow names it in its method signatures,
 * so on SDK 35 WallpaperManager fails to load without it (robolectric issue 11520). Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
