package com.jaltalio.apps1.Tequieromama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  /** Starts the manifest's launcher activity as the launcher does. */
  static Activity launch() throws Exception {
    final Context app = RuntimeEnvironment.getApplication();
    final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    final Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
        .asSubclass(Activity.class);
    final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Idles the main looper until every thumbnail of the grid shows its image (5 s at most). */
  static RecyclerView awaitThumbnails(Activity activity) throws InterruptedException {
    final RecyclerView grid = activity.findViewById(R.id.recycler);
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean drawn = grid.getChildCount() > 0;
      for (int i = 0; i < grid.getChildCount(); i++)
        drawn &= ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
      if (drawn)
        break;
    }
    return grid;
  }

  @Test
  public void launcherShowsGalleryGridWithAThumbnailPerIndexFile() throws Exception {
    final Activity activity = launch();
    assertEquals(Gallery131638.class, activity.getClass());
    assertEquals(activity.getString(R.string.Gallery131638_activity_title), activity.getTitle().toString());

    final RecyclerView grid = awaitThumbnails(activity);
    final int files = activity.getResources().getStringArray(R.array.Gallery131638_photo_index_files).length;
    assertEquals(files, grid.getAdapter().getItemCount());
    assertEquals(files, grid.getChildCount());
    for (int i = 0; i < files; i++) {
      final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      assertNotNull("thumbnail " + i, thumbnail.getDrawable());
    }
  }
}
