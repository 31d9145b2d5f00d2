/*
 * Robolectric tests of the long-press menu on gallery cells; each test launches the gallery
 * afresh. longPress waits for thumbnails, long-presses a cell and returns the list of the dialog
 * that appears, and choose clicks the entry whose text matches. Share must send a
 * FileAssetProvider content URI that serves the asset's exact bytes. With write permission,
 * wallpaper must copy the photo to a numbered file under Pictures and offer its media-store URI in
 * a set-as chooser. It falls back to WallpaperManager when no app can take that chooser. Without
 * the permission it asks first, with or without a rationale dialog.
 */
package com.jaltalio.apps1.Tequieromama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

  private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /**
   * Asset folder of the gallery's photos; asset() reads from it, and share URIs end in it plus the
   * file name.
   */
  private static final String PHOTOS = "Gallery131638/gallery_0/";

  private Activity gallery;

  @Before
  public void launch() throws Exception {
    gallery = GalleryTest.launch();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Long-presses a cell of the grid and returns the context menu's list. */
  private ListView longPress(int cell) throws InterruptedException {
    // Waiting for thumbnails first makes sure the cell's child view exists before it is pressed.
    GalleryTest.awaitThumbnails(gallery).getChildAt(cell).performLongClick();
    idle();
    // The context menu shows up as the latest AlertDialog; its title is checked before its list is
    // returned.
    final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
    return menu.getListView();
  }

  private void choose(int cell, String item) throws InterruptedException {
    final ListView menu = longPress(cell);
    // Clicks each entry whose string form equals item; with no match, nothing is clicked.
    for (int i = 0; i < menu.getCount(); i++)
      if (menu.getItemAtPosition(i).toString().equals(item))
        menu.performItemClick(null, i, i);
    // Idling runs the work the click posted before the caller checks any results.
    idle();
  }

  private void chooseWallpaper(int cell) throws InterruptedException {
    choose(cell, gallery.getString(R.string.photo_context_menu_wallpaper));
  }

  private byte[] asset(String name) throws Exception {
    try (InputStream in = gallery.getAssets().open(PHOTOS + name)) {
      return in.readAllBytes();
    }
  }

  private static File savedCopy(String name) {
    // Folder under the public Pictures directory where wallpaper copies must land.
    return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "\u00a1Te quiero mam\u00e1!"), name);
  }

  /** The intent inside the chooser that the gallery started last, after checking its title. */
  private Intent chosen(int titleId) {
    // Each call consumes the next recorded started activity, which must be a chooser with the
    // given title; the intent it wraps is returned.
    final Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(gallery.getString(titleId), chooser.getStringExtra(Intent.EXTRA_TITLE));
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  @Test
  public void contextMenuOffersWallpaperAndShareForThePressedCell() throws Exception {
    final ListView menu = longPress(2);
    // Exactly two entries, wallpaper first; the group and item ids below pin the menu's ids as
    // well.
    assertEquals(2, menu.getCount());
    final MenuItem wallpaper = (MenuItem) menu.getItemAtPosition(0);
    final MenuItem share = (MenuItem) menu.getItemAtPosition(1);
    assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
    assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());
    assertEquals(1, wallpaper.getGroupId());
    assertEquals(3, share.getGroupId());
    assertEquals(2, wallpaper.getItemId());
    assertEquals(2, share.getItemId());
  }

  @Test
  public void shareSendsProviderUriServingThePhotoBytes() throws Exception {
    // Cell 2 shows photo_blue.jpg, as the URI checked below requires.
    choose(2, gallery.getString(R.string.photo_context_menu_share));
    final Intent send = chosen(R.string.share_using);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());

    final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The provider's authority followed by the asset path, which FileAssetProvider turns back into
    // the asset by dropping the leading slash.
    assertEquals("content://com.jaltalio.apps1.Tequieromama.provider.FileAssetProvider/" + PHOTOS + "photo_blue.jpg",
        uri.toString());
    final ContentResolver resolver = gallery.getContentResolver();
    // Both checks go through the resolver, so they cover the provider's getType and openAssetFile
    // and not only the intent's contents.
    assertEquals("image/jpeg", resolver.getType(uri));
    try (InputStream shared = resolver.openInputStream(uri)) {
      assertArrayEquals(asset("photo_blue.jpg"), shared.readAllBytes());
    }
  }

  @Test
  public void wallpaperWithPermissionSavesNumberedCopiesAndOffersTheirMediaUri() throws Exception {
    // Granted up front, so no request or rationale comes before the copy.
    shadowOf(gallery).grantPermissions(WRITE);
    chooseWallpaper(0);
    // The first copy is wallpaper.jpg with the red photo's bytes; the second choice below must
    // write wallpaper1.jpg rather than overwrite it.
    assertArrayEquals(asset("photo_red.jpg"), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
    Intent attach = chosen(R.string.set_as_chooser_title);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    // Both grant flags must be set on the set-as intent.
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
        attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    // not in the media store yet: inserted
    assertEquals(savedCopy("wallpaper.jpg").getAbsolutePath(), shadowOf(gallery.getContentResolver())
        .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    // With no matching media row, the copy is inserted and the data is the new row's URI: the
    // external images URI plus a numeric id, stripped here before comparing.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString()
        .replaceFirst("/\\d+$", ""));

    // already in the media store: its row's URI
    final RoboCursor row = new RoboCursor();
    row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
    row.setResults(new Object[][] { { 7 } });
    // The resolver now answers queries of the external images URI with one row whose _id is 7, so
    // the data must be that URI with 7 appended and no insert is needed.
    shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    chooseWallpaper(1);
    assertArrayEquals(asset("photo_green.jpg"), Files.readAllBytes(savedCopy("wallpaper1.jpg").toPath()));
    attach = chosen(R.string.set_as_chooser_title);
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
  }

  @Test
  public void withoutSetAsAppWallpaperManagerSetsPhotoAndOnlyThatChangeIsToasted() throws Exception {
    shadowOf(gallery).grantPermissions(WRITE);
    // Makes Robolectric throw ActivityNotFoundException for intents no app handles, so the set-as
    // route fails and the WallpaperManager fallback runs.
    shadowOf(gallery.getApplication()).checkActivities(true);
    final Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
    gallery.sendBroadcast(changed);
    idle();
    // A wallpaper-changed broadcast before any choice must not show a toast.
    assertEquals(0, ShadowToast.shownToastCount());

    chooseWallpaper(3);
    // photo_orange.jpg is 240 px wide; its thumbnail is 96
    assertEquals(240, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    gallery.sendBroadcast(changed);
    idle();
    // The first broadcast after setting the wallpaper shows the success toast.
    assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    gallery.sendBroadcast(changed);
    idle();
    // A further broadcast adds no toast, so exactly one toast was ever shown.
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void rationaleDialogRequestsPermissionOnlyFromItsPositiveButton() throws Exception {
    // With a rationale due, choosing wallpaper shows a dialog instead of requesting permission
    // straight away.
    shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
    chooseWallpaper(0);
    android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    // The negative button must not lead to any permission request.
    assertNull(shadowOf(gallery).getLastRequestedPermission());

    chooseWallpaper(0);
    dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    final PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    // The positive button requests the write permission with request code 2.
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
  }

  @Test
  public void permissionRequestedAtOnceSetsPendingPhotoOnlyWhenGranted() throws Exception {
    // Without permission and with no rationale due, the request goes out at once and cell 1's
    // green photo waits as pending.
    chooseWallpaper(1);
    final PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
    // Clearing earlier started activities means the null check below sees only what the results
    // cause.
    shadowOf(gallery).clearNextStartedActivities();

    gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] { PackageManager.PERMISSION_DENIED });
    // A denial, and an empty result as from a cancelled request, must neither save a copy nor
    // start anything.
    gallery.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
    assertNull(shadowOf(gallery).getNextStartedActivity());
    assertFalse(savedCopy("wallpaper.jpg").exists());

    shadowOf(gallery).grantPermissions(WRITE);
    // Once granted, both in the shadow and in the result, the pending photo is saved as the first
    // copy and the set-as chooser starts.
    gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] { PackageManager.PERMISSION_GRANTED });
    assertArrayEquals(asset("photo_green.jpg"), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
    assertEquals(Intent.ACTION_ATTACH_DATA, chosen(R.string.set_as_chooser_title).getAction());
  }
}
