package com.jaltalio.apps1.Tequieromama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

  private Activity gallery;

  @Before
  public void launch() throws Exception {
    gallery = GalleryTest.launch();
  }

  /** Long-presses a cell of the grid and returns the context menu that shows. */
  private AlertDialog longPress(int cell) throws InterruptedException {
    GalleryTest.awaitThumbnails(gallery).getChildAt(cell).performLongClick();
    shadowOf(Looper.getMainLooper()).idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void choose(int cell, int item) throws InterruptedException {
    longPress(cell).getListView().performItemClick(null, item, item);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void shareSendsProviderUriServingThePhotoBytes() throws Exception {
    choose(2, 1);
    final Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
    final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());

    final String asset = "Gallery131638/gallery_0/photo_blue.jpg";
    final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content://com.jaltalio.apps1.Tequieromama.provider.FileAssetProvider/" + asset, uri.toString());
    final ContentResolver resolver = gallery.getContentResolver();
    assertEquals("image/jpeg", resolver.getType(uri));
    try (InputStream shared = resolver.openInputStream(uri); InputStream original = gallery.getAssets().open(asset)) {
      assertArrayEquals(original.readAllBytes(), shared.readAllBytes());
    }
  }
}
