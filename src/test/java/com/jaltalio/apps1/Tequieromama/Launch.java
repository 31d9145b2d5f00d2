package com.jaltalio.apps1.Tequieromama;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app: launches the manifest's launcher activity in Robolectric and
 * draws its window to target/screenshots/start.png. Run by `mvn -q test -Dtest=Launch` only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test
  public void start() throws Exception {
    final Activity activity = GalleryTest.launch();
    GalleryTest.awaitThumbnails(activity);
    final View window = activity.getWindow().getDecorView();
    final Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(screen));
    final File png = new File("target/screenshots/start.png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + png.getAbsolutePath());
  }
}
