package com.jaltalio.apps1.Tequieromama;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The app's cache of decoded images, keyed by asset path.
 */
public final class ImageCache {

  private static ImageCache instance;

  private final LruCache<String, BitmapDrawable> cache;

  private ImageCache() {
    // A quarter of the memory this process may use, counted in KB.
    cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
      @Override
      protected int sizeOf(String path, BitmapDrawable drawable) {
        return drawable.getBitmap().getByteCount() / 1024;
      }
    };
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null)
      instance = new ImageCache();
    return instance;
  }

  /**
   * Gets a cached image.
   *
   * @param path
   *          The image's asset path.
   * @param task
   *          The task that loads the image when it is not cached.
   * @return The cached image, or null after the task has been started.
   */
  public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
    final BitmapDrawable drawable = cache.get(path);
    if (drawable == null)
      task.execute();
    return drawable;
  }

  void put(String path, BitmapDrawable drawable) {
    cache.put(path, drawable);
  }
}
