package com.jaltalio.apps1.Tequieromama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image asset off the main thread, caches it and shows it in a view that still waits
 * for it (the view's tag is the asset path).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

  private final ImageView view;

  private final String path;

  private final Context context;

  public ImageLoadTask(ImageView view, String path) {
    this.view = view;
    this.path = path;
    this.context = view.getContext().getApplicationContext();
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params) {
    Bitmap bitmap = null;
    try {
      final InputStream in = context.getAssets().open(path);
      try {
        bitmap = BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (bitmap == null)
      return null;
    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    ImageCache.getInstance(context).put(path, drawable);
    return drawable;
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    // The view may have been recycled for another path meanwhile.
    if (drawable != null && path.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      view.setTag(null);
    }
  }
}
