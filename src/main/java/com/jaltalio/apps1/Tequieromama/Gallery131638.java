package com.jaltalio.apps1.Tequieromama;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery131638 extends AndromoActivity implements OnPhotoClickListener {

  /**
   * Whether wallpaper functionality is enabled on this application.
   */
  private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();

  /**
   * Whether share functionality is enabled on this application.
   */
  private static boolean shareEnabled = true;

  /**
   * Wallpaper receiver.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  /**
   * Request code used when asking for the storage permission.
   */
  private int permissionRequestCode;

  /**
   * Index of the photo waiting for the storage permission.
   */
  private int pendingItemId;

  protected RecyclerView.LayoutManager layoutManager;

  ThumbnailAdapter adapter;

  /**
   * Width and height of a thumbnail in pixels.
   */
  private int thumbnailSize = 0;

  private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();

  /**
   * Set while a wallpaper is being applied.
   */
  private boolean wallpaperPending = false;

  /**
   * A {@link android.content.BroadcastReceiver} that receives wallpaper change broadcasts.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The flag limits the success toast to changes this screen started. Wallpaper changes made
      // by other apps arrive here too and are ignored.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Layout mode: 0 is a list, 1 is a grid.
   */
  private int layoutType = 1;

  protected RecyclerView recyclerView;

  int themeColor = -1;

  private int selectedIndex = -1;

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // listen for wallpaper changes
    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, since
    // unregistering a receiver that was never registered throws.
    registerReceiver(wallpaperReceiver, filter);

    // -1 means no color has been chosen yet, so the theme color is used.
    if (themeColor == -1)
      themeColor = ThemeHelper.getThemeColor(this);
    
    setToolbarTitle(R.string.Gallery131638_activity_title);

    // mode for displaying the images
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      // Thumbnails are about a third of the shorter display side, then resized so whole columns
      // fill the width. For example, on a 1000x1500 display, min(333, 500) = 333. 1000 / 333 = 3,
      // which is below 3.003, so the count rounds up to 4 columns and each thumbnail is 1000 / 4 =
      // 250 px.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      int columnCount = display.getWidth() / thumbnailSize;
      // Rounds the column count up whenever the division left a remainder. On a 1080x1920 display
      // it divides exactly, so it stays at 3 columns of 360 px. On 1920x1080 it becomes 6 columns
      // of 320 px.
      if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
        columnCount++;
      }

      thumbnailSize = display.getWidth() / columnCount;
      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
      case 0:
        layoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
      // Any unknown layout type falls back to a list.
      default:
        layoutManager = new LinearLayoutManager(this);
        break;
      }

      recyclerView.setLayoutManager(layoutManager);
      adapter = new ThumbnailAdapter(this, thumbnailSize, this);

      // The spacing decoration is added only for the grid layout.
      if (layoutType == 1)
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

      recyclerView.setAdapter(adapter);
    }
    // ads
    final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(Gallery131638.this, adLayout);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregister wallpaper receiver.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
  }

  /**
   * Gets the title of this activity used for analytics.
   *
   * @return The title of this activity used for analytics.
   */
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery131638_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // get the selected index as item Id
    final int itemId = item.getItemId();
    // Menu item ids carry the adapter position. With no position there is no photo to act on.
    if (itemId == RecyclerView.NO_POSITION)
      return super.onContextItemSelected(item);

    // These group ids must match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is
    // share.
    switch (item.getGroupId()) {
    case 1: // wallpaper
      if (wallpaperEnabled) {
        permissionRequestCode = 2;
        // The index is kept in a field because the permission result arrives later in a separate
        // callback, which only knows the request code.
        pendingItemId = itemId;

        // Check if we have write permission
        final int permission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If don't have permission so prompt the user.
        if (permission != PackageManager.PERMISSION_GRANTED) {

          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Show an explanation before requesting the permission.
            final String message = getString(R.string.file_save_permission_request);
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Both dialog buttons share this listener. Only the positive button goes on to
                // request the permission, and any other choice drops the pending action.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  ActivityCompat.requestPermissions(Gallery131638.this,
                      new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                }
              }
            };

            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create();
            dialog.show();
          } else {
            // No explanation needed, we can request the
            // permission.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
          }
        } else {

          // We have permission so set the wallpaper.
          setAsWallpaper(pendingItemId);
        }
      }
      break;
      
    case 3: // share
      
      if (shareEnabled) {
        Intent shareIntent = null;

        if (shareEnabled) {

          shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("image/jpeg");
          String photoAssetPath = getPhotoAssetPath(itemId);
          if (photoAssetPath != "") {
            // The share stream points at the content provider with the asset path appended, so
            // receiving apps read the asset without a copy on storage.
            photoAssetPath = "content://com.jaltalio.apps1.Tequieromama.provider.FileAssetProvider/" + photoAssetPath;
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoAssetPath));
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
          } else {
            shareIntent = null;
          }
        }

        if (shareIntent != null) {
          startActivity(shareIntent);
        }
      }
      break;

    case 2:
      break;

    default:
      return super.onContextItemSelected(item);
    }

    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return activityHelper.isParentReachable(this, "material");
  }

  /**
   * Gets an array of parent class names.
   *
   * @return An array of parent class names.
   */
  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  public void onPhotoClicked(int position) {
    try {
      // The content activity is looked up by name. If the class is not found, the click does
      // nothing.
      final Intent intent = new Intent(Gallery131638.this, Class.forName("com.jaltalio.apps1.Tequieromama.Gallery131638_Content"));

      // clear any existing instances of activity content on return event
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // "index_position" is the extra key the content activity is opened with.
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
    case 2: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        setAsWallpaper(pendingItemId);
      }
      break;
    }
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // ads
    final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    // Ads are loaded again here for the delayed ad load, into the same layout used in onCreate.
    AdLoader.loadAd(Gallery131638.this, adLayout);
  }

  /**
   * Gets the asset path of a photo.
   *
   * @param index
   *          Index of the photo.
   * @return The asset path, or an empty string.
   */
  private String getPhotoAssetPath(final int index) {
    // This asset folder prefix must match the one the adapter builds for thumbnails.
    final String path = "Gallery131638/gallery_0/";
    final String[] photoFiles = getResources().getStringArray(R.array.Gallery131638_photo_files);

    // The index comes from an adapter position over the photo index files array but is used here
    // on the photo files array. Both arrays must have the same length and order, or the wrong
    // photo is used or the lookup goes out of bounds.
    if (photoFiles[index] != "") {
      return path + photoFiles[index];
    }

    return "";
  }

  /**
   * Sets a photo as wallpaper.
   * 
   * @param index
   *          Index of the photo.
   */
  @SuppressWarnings("deprecation")
  private void setAsWallpaper(final int index) {
    if (wallpaperEnabled) {
      // Only below Gingerbread, and only when no chooser is preferred, is the asset streamed
      // straight to WallpaperManager. Every other case saves a copy and offers it through a "set
      // as" chooser.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
          && !WallpaperHelper.prefersChooser()) {

        final String photoAssetPath = getPhotoAssetPath(index);
        if (photoAssetPath != "") {
          try {
            // The flag is raised before the stream is applied so the change broadcast finds it
            // set. It is cleared again on failure so a later unrelated change shows no toast.
            wallpaperPending = true;
            final InputStream is = getResources().getAssets().open(photoAssetPath);
            try {
              WallpaperManager.getInstance(this).setStream(is);
            } finally {
              is.close();
            }
            getActivityTitleForAnalytics();
          } catch (final IOException e) {
            // If an error occurs while setting
            // wallpaper, notify the user.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return;
      }

      attachPhotoOrWallpaper(index);
    }
  }

  /**
   * Saves the photo and offers it to other apps with a "set as" chooser; if no app can handle it, the
   * {@link android.app.WallpaperManager} sets the image directly.
   *
   * @param index
   *          Index of the wallpaper displayed in this activity.
   */
  private void attachPhotoOrWallpaper(final int index) {
    if (wallpaperEnabled) {

      // Load the file into memory.
      final String photoAssetPath = getPhotoAssetPath(index);
      if (photoAssetPath != "") {
        final Uri resultUri = saveWallpaperImage(index, wallpaperEnabled);
        if (resultUri == null) {
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
        final File file = new File(resultUri.getPath());
        final Uri contentUri = findOrInsertMediaUri(this, file);
        if (contentUri != null) {

          Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          wallpaperIntent.setDataAndType(contentUri, "image/*");
          wallpaperIntent.putExtra("mimeType", "image/*");
          // Receiving apps need these grants to open the content URI passed in the data.
          wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          // Create intent chooser for app
          // selection.
          wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
          // Needed so the chooser can start as a new task.
          wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          getActivityTitleForAnalytics();

          // Start the activity.
          try {
            startActivity(wallpaperIntent);
          } catch (ActivityNotFoundException e) {

            // The ActivityNotFoundException fallback runs only when no app handles ATTACH_DATA.
            // The helper gets first chance; otherwise the wallpaper is set directly from the
            // asset.
            if (WallpaperHelper.canHandleMissingChooser())
              WallpaperHelper.handleMissingChooser(this);
            else {
              // Try to set the wallpaper using
              // WallpaperManager.

              try {

                if (photoAssetPath != "") {
                  try {
                    wallpaperPending = true;
                    final InputStream is = getResources().getAssets().open(
                        photoAssetPath);
                    try {
                      WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                      is.close();
                    }
                    getActivityTitleForAnalytics();
                  } catch (final IOException err) {
                    // If an error occurs while setting wallpaper, notify the user.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }

              } catch (final NullPointerException err) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * Finds the media store URI of an image file, inserting the file into the media store if needed.
   *
   * @param context
   *          The context.
   * @param imageFile
   *          The image file.
   * @return The content URI, or null if the file does not exist.
   */
  private static Uri findOrInsertMediaUri(Context context, File imageFile) {
    // Looks the file up in the media store by absolute path and returns the first matching row's
    // URI. If there is no row and the file exists, it inserts one. It returns null only when the
    // file is missing.
    String selection = MediaStore.Images.Media.DATA + "=? ";
    String path = imageFile.getAbsolutePath();
    final Cursor cursor= context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID}, selection, new String[]{path}, null);
    if (cursor != null&&cursor.moveToFirst()){
        int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,String.valueOf(id));
    } else {
            
            if (cursor != null)
                cursor.close();
            if(imageFile.exists()){
                ContentValues values=new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            } else {
                return null;
            }
        }
    }

  /**
   * Copies a photo asset to the public pictures directory.
   *
   * @param index
   *          Index of the photo.
   * @param isWallpaper
   *          Whether the copy is named as a wallpaper.
   * @return The file URI of the copy, or null.
   */
  private Uri saveWallpaperImage(final int index, boolean isWallpaper) {
    Uri result = null;
    final String photoAssetPath = getPhotoAssetPath(index);
    if (photoAssetPath != "") {

      final Uri photoAssetUri = Uri.parse(photoAssetPath);
      if (photoAssetUri != null) {

        File imageStorageDir = null;
        String baseFileName;
        String fileExtension;

        // Get the file name and file extension.
        final String fileName = photoAssetUri.getLastPathSegment();
        // Every photo asset name must contain a dot. With no dot, lastIndexOf returns -1 and
        // substring throws.
        fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // The only caller passes true, so saved copies are always named "wallpaper" plus the
        // asset's own extension.
        if (isWallpaper) {
          // default wallpaper filename and extension.
          baseFileName = "wallpaper";
          fileExtension = ".jpg";

          // wallpaper specific filename and extension.
          if (fileName != null && !"".equals(fileName)) {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            baseFileName = "wallpaper";
          }
        } else {
          // default image name and extension.
          baseFileName = "image";
          fileExtension = ".jpg";

          // keep the original file name.
          if (fileName != null && !"".equals(fileName)) {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            baseFileName = fileName;
          }
        }

        // Create file storage directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          imageStorageDir = new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "\u00a1Te quiero mam\u00e1!");
        } else { // Pre FROYO method
          imageStorageDir = new File(Environment.getExternalStorageDirectory()
              + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "\u00A1Te quiero mam\u00E1!");
        }

        // Create a storage directory if it doesn't exist.
        if (!imageStorageDir.exists())
          imageStorageDir.mkdirs();

        // Get the path and a unique url for the file.
        final String directoryPath = imageStorageDir.getAbsolutePath();
        String uniqueUrl = null;
        File file = null;
        // For example, "wallpaper.jpg" is used if free, then "wallpaper1.jpg", "wallpaper2.jpg"
        // and so on.
        if (directoryPath != null)
          uniqueUrl = uniqueFileUrl(directoryPath, baseFileName, fileExtension);

        // Parse the unique file name if it is valid.
        if (uniqueUrl != null) {
          result = Uri.parse(uniqueUrl);
          if (result != null)
            file = new File(result.getPath());
        }

        // Copy image asset to file storage.
        if (file != null) {
          try {
            // AssetManager.openFd works only for assets stored uncompressed in the APK. Otherwise
            // it throws an IOException, which is caught below and makes the result null.
            copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);

            // Send broadcast indicating that a new image has been created.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
          } catch (final IOException e) {
            e.printStackTrace();
            result = null;
          }
        }

      }
    }
    return result;
  }

  /**
   * Creates a unique file url from the given directory string, file name, and extension.
   *
   * @param directoryPath
   *          The file directory.
   * @param fileName
   *          The file name.
   * @param fileExtension
   *          The file extension.
   * @return A unique file url.
   */
  private static String uniqueFileUrl(String directoryPath, String fileName, String fileExtension) {
    String uniqueFileUrl = null;
    int duplicateNumber = 0;

    // Find a unique file name (eg: "image.png", "image1.png", "image2.png"
    // etc...).
    do {
      // Build a file name string.
      final StringBuilder fileNameBuilder = new StringBuilder();
      // The loop ends only when a name not yet on disk is found. The counter is appended only from
      // the second try on, so the first candidate has no number.
      fileNameBuilder.append(fileName);
      if (duplicateNumber > 0)
        fileNameBuilder.append(duplicateNumber);
      fileNameBuilder.append(fileExtension);

      final String fileNameString = fileNameBuilder.toString();
      final File file = new File(directoryPath, fileNameString);

      //  If a valid file name is found then return.
      if (!file.exists())
        uniqueFileUrl = "file://" + directoryPath + File.separator + fileNameString;

      // Increase the number by one.
      duplicateNumber++;
    } while (uniqueFileUrl == null);

    // Return the unique file url.
    return uniqueFileUrl;
  }

  /**
   * Copy the file from the asset file descriptor to the outgoing file stream.
   *
   * @param assetFd
   *          The asset file descriptor.
   * @param outgoingFile
   *          The outgoing file stream.
   */
  private static void copyAssetToFile(final AssetFileDescriptor assetFd, final File outgoingFile) throws IOException {

    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      // The 8 KB buffer is copied in chunks. Only the bytes actually read are written on each
      // pass.
      final byte[] buffer = new byte[8192];
      int bytesRead;
      inputStream = new BufferedInputStream(assetFd.createInputStream());
      outputStream =  new BufferedOutputStream(new FileOutputStream(outgoingFile));

      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }

    } catch(IOException e){
      e.printStackTrace();
      throw e;
    }finally {
      // The input is closed before the output. An IOException while closing is rethrown to the
      // caller after being printed.
      try {
        if(inputStream!=null) {
          inputStream.close();
        }
        if (outputStream!=null) {
          outputStream.close();
        }
      } catch(IOException e){
        e.printStackTrace();
        throw e;
      }
    }

  }

  public static final class ThumbnailAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    String[] fileNames;

    Resources resources;

    private int thumbnailSize;

    private ImageCache imageCache = null;

    private OnPhotoClickListener clickListener;

    public ThumbnailAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);

      // initialize the thumbnail cache.
      imageCache = ImageCache.getInstance(context);

      // retrieve resources.
      resources = context.getResources();

      // get the photos array.
      fileNames = resources.getStringArray(photoArrayResId);

      // set the thumbnail size.
      this.thumbnailSize = thumbnailSize;

      // set the click listener.
      this.clickListener = clickListener;
    }

    /**
     * Instance field initializers run before the constructor body, so this id is already set when
     * the constructor reads it, even though it is declared below.
     */
    int photoArrayResId = R.array.Gallery131638_photo_index_files;

    @Override
    public int getItemCount() {
      return fileNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
      if (thumbnailHolder == null)
        return;

      if (thumbnailHolder.thumbnail != null) {
        final StringBuilder builder = new StringBuilder();
        builder.append("Gallery131638/gallery_0/");
        builder.append(fileNames[position]);
        final String path = builder.toString();
        final ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, path);
        // The tag records which path this view is waiting for. It is cleared when the cache
        // returns a drawable at once, so no pending load is expected.
        thumbnailHolder.thumbnail.setTag(path);
        // If the image is not cached yet, the task passed here is what fills the view later.
        final BitmapDrawable drawable = imageCache.getDrawable(path, task);
        if (drawable != null) {
          thumbnailHolder.thumbnail.setImageDrawable(drawable);
          thumbnailHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(view, thumbnailSize, clickListener);
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener {


      private OnPhotoClickListener clickListener;

      ImageView thumbnail = null;

      public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        // Register 'on create context menu' listener.
        if (wallpaperEnabled || shareEnabled)
          itemView.setOnCreateContextMenuListener(this);

        // populate the thumbnail.
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // These params take effect only if the thumbnail's parent is a LinearLayout. They make
          // each cell a square of the computed size.
          final LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(
              thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(thumbnailParams);
        }
      }

      @Override
      public void onClick(View view) {
        if (null != clickListener) {
          // Get the position of the item that was clicked.
          final int position = getAdapterPosition();
          clickListener.onPhotoClicked(position);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Get the selected image index.
        final int selectedIndex = getAdapterPosition();

        // Set header.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // If wallpaper manager is enabled, add wallpaper button (group 1).
        if (wallpaperEnabled)
          menu.add(1, selectedIndex, 0,
              R.string.photo_context_menu_wallpaper);

        // If share manager is enabled, add share button (group 3).
        if (shareEnabled)
          menu.add(3, selectedIndex, 0,
              R.string.photo_context_menu_share);
      }
    }
  }
}
