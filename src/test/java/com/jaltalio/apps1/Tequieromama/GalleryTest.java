/*
 * Robolectric tests of the gallery flow. launch starts the manifest's launcher activity, and
 * awaitThumbnails idles the main looper until every laid-out grid cell has a drawable, since
 * images decode on a background thread. The tests check the grid's cell count and that a tap opens
 * a photo screen showing the full photo. They also check column and cell sizing on a fixed
 * display, the reuse of cached thumbnails on a second launch, and Up and back behaviour. Launch
 * and PhotoMenuTest reuse launch and awaitThumbnails.
 */
package com.jaltalio.apps1.Tequieromama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  /** The image cache is the app's singleton: each test starts with none. */
  @Before
  public void dropImageCache() {
    // Cleared by reflection because ImageCache has no reset; the next getInstance then builds an
    // empty cache.
    ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
  }

  /** Starts the manifest's launcher activity as the launcher does. */
  static Activity launch() throws Exception {
    final Context app = RuntimeEnvironment.getApplication();
    // The launch intent names the launcher's component, and its class is loaded so that
    // buildActivity gets the concrete activity type.
    final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    final Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
        .asSubclass(Activity.class);
    // setup() drives the activity through create, start, resume and visible; idling the looper
    // then runs work it posted, such as layout.
    final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Idles the main looper until done, for 5 s at most: images load on a background thread. */
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // Sleeping 10 ms between passes gives background decodes time to finish; after 5 s the loop
    // just returns, leaving the caller's assertions to report the failure.
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean())
        return;
    }
  }

  static ImageView thumbnail(RecyclerView grid, int cell) {
    // The index counts the RecyclerView's current child views, not adapter positions.
    return grid.getChildAt(cell).findViewById(R.id.thumbnail);
  }

  static RecyclerView awaitThumbnails(Activity activity) throws InterruptedException {
    final RecyclerView grid = activity.findViewById(R.id.recycler);
    // Requiring at least one child stops an empty grid, before its first layout, from counting as
    // done.
    idleUntil(() -> grid.getChildCount() > 0
        && IntStream.range(0, grid.getChildCount()).allMatch(i -> thumbnail(grid, i).getDrawable() != null));
    return grid;
  }

  @Test
  public void launcherShowsGalleryGridWithAThumbnailPerIndexFile() throws Exception {
    final Activity activity = launch();
    assertEquals(Gallery131638.class, activity.getClass());
    assertEquals(activity.getString(R.string.Gallery131638_activity_title), activity.getTitle().toString());

    final RecyclerView grid = awaitThumbnails(activity);
    final int files = activity.getResources().getStringArray(R.array.Gallery131638_photo_index_files).length;
    // Every index file gets a cell, and all cells are laid out at once, so the whole grid fits the
    // default display.
    assertEquals(files, grid.getAdapter().getItemCount());
    assertEquals(files, grid.getChildCount());
    for (int i = 0; i < files; i++)
      assertNotNull("thumbnail " + i, thumbnail(grid, i).getDrawable());
  }

  /**
   * Native graphics makes Robolectric decode real pixels, so the width and colour checked below
   * come from the asset itself.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void tapOpensPhotoScreenShowingThatPhoto() throws Exception {
    final Activity gallery = launch();
    // Child 1 is the second cell, so the started intent must carry index_position 1.
    awaitThumbnails(gallery).getChildAt(1).performClick();
    final Intent intent = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery131638_Content.class.getName(), intent.getComponent().getClassName());
    assertEquals(1, intent.getIntExtra("index_position", -1));

    // Robolectric only records the next started activity, so the photo screen is built here from
    // the captured intent.
    final Activity content = Robolectric.buildActivity(Gallery131638_Content.class, intent).setup().get();
    final ImageView photo = content.findViewById(R.id.photo);
    idleUntil(() -> photo.getDrawable() != null);
    final Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
    // photo_green.jpg, 240 px wide; its thumbnail is 96
    assertEquals(240, bitmap.getWidth());
    // A pixel in the photo's middle column: green must exceed twice red and twice blue, and the
    // failure message shows the pixel in hex.
    final int pixel = bitmap.getPixel(120, 180);
    assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 2 * Color.red(pixel) && Color.green(pixel) > 2 * Color.blue(pixel));
  }

  @Test
  @Config(qualifiers = "w1000dp-h1500dp-mdpi")
  public void gridColumnsRoundUpToFillTheDisplayWidthWithSpacedSquareCells() throws Exception {
    // 1000x1500: min(333, 500) = 333 px; 1000 / 333 rounds up to 4 columns of 250 px
    final RecyclerView grid = awaitThumbnails(launch());
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // Cells are square, so width and height both equal the column width.
    assertEquals(250, thumbnail(grid, 0).getLayoutParams().width);
    assertEquals(250, thumbnail(grid, 0).getLayoutParams().height);
    // 4 dp between neighbouring cells
    assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
  }

  @Test
  public void cachedThumbnailShowsAtOnceOnTheNextStart() throws Exception {
    // The first launch puts thumbnail 0 in the cache. The second launch must show that same object
    // without any idling, with the tag cleared as on a cache hit.
    final Drawable loaded = thumbnail(awaitThumbnails(launch()), 0).getDrawable();
    final RecyclerView grid = launch().findViewById(R.id.recycler);
    assertSame(loaded, thumbnail(grid, 0).getDrawable());
    assertNull(thumbnail(grid, 0).getTag());
  }

  @Test
  public void galleryIsTopLevelAndPhotoScreenGoesUpToIt() throws Exception {
    final AppCompatActivity gallery = (AppCompatActivity) launch();
    // The gallery shows no Up arrow, and back finishes it.
    assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    gallery.onBackPressed();
    assertTrue(gallery.isFinishing());

    // A bare intent with index 0 is enough to build the photo screen on its own.
    final AppCompatActivity content = Robolectric.buildActivity(Gallery131638_Content.class,
        new Intent().putExtra("index_position", 0)).setup().get();
    assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    // Up goes through AndromoActivity.onOptionsItemSelected, which finishes the screen.
    shadowOf(content).clickMenuItem(android.R.id.home);
    assertTrue(content.isFinishing());
  }
}
