package com.mivorio.dev623844.app669307;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery103749_Content extends MivorioActivity implements
    ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares it; in the shown code only
     * shouldShowContentAd consults it.
     */
    private static ActivityHelper helper = new ActivityHelper();

    /* Handle the wallpaper changed broadcast event */
    private final BroadcastReceiver wallpaperReceiver =
        new WallpaperChangeReceiver();
    /**
     * Evaluated once when the activity is constructed; when false, the wallpaper menu entries are
     * removed and both wallpaper paths return without doing anything.
     */
    private boolean canSetWallpaper = !DeviceChecks.isRestricted(); 
    private boolean canShare = true;
    private boolean captionsDefault = true;
    /**
     * Set to true just before WallpaperManager.setStream so that the wallpaper-changed broadcast
     * can show a success toast; it is cleared by that receiver or when setStream's IOException is
     * caught.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsDefault, but onCreate and onRestoreInstanceState overwrite it from the
     * saved "CaptionState" key whenever a saved state exists.
     */
    private boolean captionsShown = captionsDefault; // Show captions by default
    /**
     * requestStoragePermission sets this to 2, and onRequestPermissionsResult matches the literal
     * 2, so the two values must stay equal.
     */
    private int permissionRequestCode;
    int pendingPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private ImageLoader imageLoader = null;
    /**
     * Nothing in this class changes it, so onCreate always honours the index_position extra.
     */
    private boolean restorePosition = true;

    /**
     * Export an asset image file to external storage.
     *
     * @param imageIndex Index of the image to export.
     * @param forWallpaper If true, export as "wallpaper", else keep the asset's name ("image" if it has none).
     * @return The Uri to the exported file, otherwise {@code null} if the asset is not found.
     */
    private Uri exportImage(final int imageIndex, final boolean forWallpaper) {
        // An empty result means the index was out of range or the array entry was blank; in that
        // case the method returns null without touching storage.
        String assetName = getPhotoAssetPath(imageIndex);

        if (!"".equals(assetName)) {
            Uri uri = Uri.parse(assetName);
            if (uri != null) {
                File outFile = null;
                String assetFileName = uri.getLastPathSegment();
                // The extension keeps its dot, so for the asset path
                // Gallery103749/gallery_0/beach.jpg the last segment is "beach.jpg" and the
                // extension is ".jpg".
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String fileName;

                /* Set the file name */
                if (forWallpaper) {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileName = "wallpaper";
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileName = assetFileName;
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                /* Get the "Pictures" directory */
                File exportDirectory;
                // getExternalStoragePublicDirectory exists from API 8 (Froyo); older devices get
                // the same Pictures subfolder built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Stone Wallpaper");
                } else {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator + "Stone Wallpaper");
                }

                /* Make sure the directory exists */
                if (!exportDirectory.exists()) {
                    // mkdirs also creates any missing parent directories, such as Pictures itself
                    // on older devices.
                    exportDirectory.mkdirs();
                }

                /* Generate a unique file name and output URL for the current image */
                String outFileUrl = exportDirectory.getAbsolutePath();
                if (outFileUrl != null) {
                    // Picks the first free name: for example, if wallpaper.jpg and wallpaper1.jpg
                    // already exist, the result ends in wallpaper2.jpg.
                    outFileUrl = uniqueFileUrl(outFileUrl, fileName, extension);
                }

                if (outFileUrl != null) {
                    uri = Uri.parse(outFileUrl);
                    if (uri != null) {
                        outFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (outFile != null) {
                    try {
                        /* Copy the file */
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetName);
                        copyDescriptorToFile(afd, outFile);

                        /* Scan for media */
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file, so no truncated image is left in the
                        // public Pictures folder.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The file Uri is returned even if the copy failed; the failed copy is deleted
                // then, so the MediaStore lookup finds no file.
                return uri;
            }
        }

        return null;
    }

    /**
     * Given a file, find the MediaStore Uri for that file. If a database entry is not found,
     * but the file exists, then attempt to insert it into the MediaStore, returning the Uri of
     * said insertion.
     *
     * @param context the context
     * @param imagePath the image file
     * @return the uri of the media store entry, or null if no entry was found and the file does not exist or the insertion failed.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File imagePath) {
        String imageFilePath = imagePath.getAbsolutePath();
        ContentValues values = null;
        ContentResolver resolver = context.getContentResolver();
        Uri providerUri = null;

        /* Check if the image exists in the MediaStore */
        final Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI,
                                             new String[]{Images.Media._ID},
                                             Images.Media.DATA + "=? ",
                                             new String[]{imageFilePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            /* Found the entry */
            final int pictureIndex = cursor.getColumnIndex(Images.Media._ID);
            final int imageId = cursor.getInt(pictureIndex);
            // For example, an _ID of 42 gives the Uri EXTERNAL_CONTENT_URI with /42 appended.
            providerUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            /* The file exists, but is not in the database yet, so insert it */
            if (imagePath.exists()) {
                values = new ContentValues();
                values.put(Images.Media.DATA, imageFilePath);
                // The insert registers only the path; any other columns are left to the provider.
                providerUri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                providerUri = null;
            }
        }
        // The cursor is closed on every path, including when the lookup found no row.
        if (cursor != null) {
            cursor.close();
        }

        return providerUri;
    }

    /**
     * Generate a new file Uri, using a unique filename that does not exist in the target
     * directory.
     *
     * @param dir The directory for the file.
     * @param baseName The base file name without the extension.
     * @param extension The file extension.
     * @return An unused, unique file Uri.
     */
    private static String uniqueFileUrl(final String dir, final String baseName, final String extension) {
        String outFileName = baseName + extension;
        int uniqueCount = 0;
        File uniqueFile= new File(dir, outFileName);
        // The counter starts at 1 for the first clash, so the names go baseName+extension, then
        // baseName1+extension, then baseName2+extension, and so on.
        while (uniqueFile.exists()) {
            uniqueCount++;
            outFileName = baseName + uniqueCount + extension;
            uniqueFile = new File(dir, outFileName);
        }

        return "file://" + dir + File.separator + outFileName;
    }

    private void updateFragmentCaptions(final int position, final boolean captionsShown,
        final boolean animateChanges) {
        // Both scroll callbacks pass position + 1, which can be past the last page; this bounds
        // check ignores such positions.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // instantiateItem returns the fragment that is already attached for this position, or
            // builds one through getItem, and in either case it refreshes fragmentCache.
            PhotoViewerFragment fragment =
                (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsShown, animateChanges);
            }
        }
    }

    /**
     * Copy the contents of an AssetFileDescriptor to a File object.
     *
     * @param afd the AssetFileDescriptor to read from.
     * @param dst the destination File to write too.
     * @throws IOException If there was an error opening/reading an input or output stream.
     */
    private static void copyDescriptorToFile(final AssetFileDescriptor afd, final File dst)
        throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies the data in 8 KB chunks; read returns -1 only at the end of the stream.
            final byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in the finally block so that they are released even when the
            // copy fails; a failure while closing is rethrown to the caller.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        // The same listener receives both buttons, so the listener itself must check which button
        // was pressed.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Build a share intent for a photo.
     *
     * @param photoIndex The index of the photo to share
     * @return A share intent, or null if the photo could not be prepared
     */
    private Intent buildShareIntent(final int photoIndex) {
        Intent intent = null;
        if (canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String photoUri = this.getPhotoAssetPath(photoIndex);
            if (!"".equals(photoUri)) {
                // Export file to files folder so FileProvider can access it.
                String extension = photoUri.substring(photoUri.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension; // Unique name
                // The copy goes into the app's private files directory, which the FileProvider
                // exposes; the file name is the current time in milliseconds.
                File exportedFile = new File(getFilesDir(), fileName);
                try {
                    // Open the asset
                    InputStream is = this.getAssets().open(photoUri);

                    byte[] buffer = new byte[1024];
                    int read = 0;

                    FileOutputStream fos = new FileOutputStream(exportedFile);
                    // The loop stops as soon as read returns a value that is not positive, that
                    // is, at end of stream.
                    while ((read = is.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    is.close();

                    // The authority used here is the package name followed by ".provider".
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", exportedFile);
                    // The read grant lets the app chosen from the chooser open the content Uri
                    // without needing storage permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } catch (Exception ex) {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }

        return intent;
    }


    /**
     * Create a chooser intent for sharing a photo.
     *
     * @param photoIndex The photo to share
     * @return A chooser intent that can be passed to startActivity()
     */
    private Intent createShareChooser(final int photoIndex) {
        Intent chooser = null;
        if (canShare) {
            // Returns null when sharing is off or the export failed; callers then start nothing.
            Intent intent = buildShareIntent(photoIndex);
            if (intent != null) {
                chooser = Intent.createChooser(intent,
                    getString(R.string.share_using));
            }
        }

        return chooser;
    }

    /**
     * Get the asset image file name at the the specified index.
     *
     * @param index Index of the desired asset in the list of asset file names. A valid index must be
     *              zero or greater and less than the number of photos in the gallery.
     * @return The asset file name.
     */
    private String getPhotoAssetPath(final int index) {
        final String[] photoFiles
                = this.getResources().getStringArray(R.array.Gallery103749_photo_files);

        // For example, index 0 with array entry "a.jpg" gives "Gallery103749/gallery_0/a.jpg"; an
        // index out of range or a blank entry gives "".
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            return "Gallery103749" + "/" + "gallery_0" + "/" + photoFiles[index];
        } else {
            return "";
        }
    }

    private void setWallpaperFromAsset(final int photoIndex) {
        if (canSetWallpaper) {
            // From API 9 (Gingerbread) onward, or whenever WallpaperHelper prefers the chooser,
            // the intent route is used; otherwise the asset is streamed directly to
            // WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
                WallpaperHelper.preferChooser()) {
                setWallpaperViaIntent(photoIndex);
            } else {
                String photoUri = this.getPhotoAssetPath(photoIndex);
                if (!"".equals(photoUri)) {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast caused by that call finds it set.
                        wallpaperPending = true;

                        // Open the asset
                        InputStream is = this.getResources().getAssets().open(photoUri);
                        // Set the wallpaper
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending flag directly. Any
     * wallpaper change that arrives while the flag is set is reported as success. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private void setWallpaperViaIntent(final int photoIndex) {
        if (canSetWallpaper) {
            String photoUri = this.getPhotoAssetPath(photoIndex);
            if (!"".equals(photoUri)) {
                // Export the file to external storage
                Uri uri = exportImage(photoIndex, this.canSetWallpaper);
                // The chooser receives a MediaStore content Uri for the exported file rather than
                // its raw path; a lookup that finds nothing and cannot insert ends the method
                // silently.
                Uri providerUri = findOrInsertMediaUri(this, new File(uri.getPath()));
                if (providerUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(providerUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Both grants apply to the MediaStore Uri for whichever app the user picks.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(wallpaperIntent,
                                getString(R.string.set_as_chooser_title));
                    // Needed when the chooser is started with a context that is not an activity;
                    // the flag is set here in any case.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            // Let the helper handle setting the wallpaper
                            WallpaperHelper.runFallback(this);
                        } else {
                            // Fall back to legacy method of setting wallpaper
                            try {
                                if (!"".equals(photoUri)) {
                                    try {
                                        wallpaperPending = true;

                                        // Open the asset
                                        InputStream is = this.getResources().getAssets().open(photoUri);
                                        // Set the wallpaper
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(is);
                                        is.close();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    private void requestStoragePermission() {
        // This code is passed through the rationale dialog's listener, and
        // onRequestPermissionsResult dispatches on the same value 2.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // When Android asks for a rationale, the explanation dialog is shown first, and the
            // permission is requested only if the user presses OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int whichCommand) {
                            if (whichCommand == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(Gallery103749_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        }
                    });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
             // Permission is already held, so the wallpaper is set at once for the page that is
             // showing; otherwise onRequestPermissionsResult continues this flow.
             setWallpaperFromAsset(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // During a swipe, the page that is coming into view gets the current caption state before
        // it settles.
        updateFragmentCaptions(position, captionsShown, false);
        updateFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageSelected(final int position) {
        viewPager.d = null;
        // Applies the caption state without animation once the page is settled.
        updateFragmentCaptions(position, captionsShown, false);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery103749_activity_title);
    }

    @Override
    protected String getScreenTitle() {
        return "Photo";
    }

    @Override
    protected boolean shouldShowContentAd() {
        return helper.shouldShow(this, "none");
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    protected void applyLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getStyleResource() {
        int styleResourceId = super.getStyleResource();
        // Each unpinned detail style is swapped for its pinned counterpart; any other style is
        // returned unchanged.
        if (styleResourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            styleResourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (styleResourceId == R.style.DetailOverrides_UnpinnedNoImage) {
            styleResourceId = R.style.DetailOverrides_PinnedNoImage;
        }
        return styleResourceId;
    }

    @Override
    public void initAdLayout() {
        super.initAdLayout();
        AdLoader.loadAd(this,
            findViewById(R.id.contentAdLayout),
            AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            // The group ids match those given in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without doing anything.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        requestStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3: // Share
                    if (canShare) {
                        Intent chooser = createShareChooser(position);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpActivity();

        /* Get the caption state */
        captionsShown = savedInstanceState != null ?  savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        imageLoader = ImageLoader.getInstance(this);

        // Register receiver for the wallpaper changed event
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Convert dip16 to pixels.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
            getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (restorePosition) {
            /* Start at the requested position */
            int position = -1;
            Bundle parameters = getIntent().getExtras();
            if (parameters != null) {
                // The caller passes the starting page in the index_position extra; -1, or no
                // extras at all, leaves the pager on page 0.
                position = parameters.getInt("index_position", -1);
            }

            if (position != -1) {
                // Passing false jumps straight to the page without the smooth-scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        }

        AdLoader.loadAd(this,
            findViewById(R.id.contentAdLayout),
            AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
            // The group id given here is what onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        // Share
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

            // The captions item is removed only when captions are off by default.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }

        MenuItem menuItem;

        if (canShare) {
            // Share
            menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.share:
                Intent chooser = createShareChooser(viewPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                handled = true;
                break;
            case R.id.captions:
                /* Swap the caption state */
                captionsShown = !captionsShown;
                int position = viewPager.getCurrentItem();
                // Only the visible page animates its change; every other page switches without
                // animation.
                updateFragmentCaptions(position, captionsShown, true);

                /* Update the other captions in memory */
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // The cache holds only weak references, so pages that were destroyed or
                    // garbage-collected are skipped; they pick up captionsShown through getItem
                    // when they are created again.
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (pagerAdapter.fragmentCache.get(i) != null ?
                        pagerAdapter.fragmentCache.get(i).get() : null);
                    if (i != position && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was cancelled, in which case
                // nothing happens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromAsset(viewPager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This key is read back both in onCreate and in onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page position to a weak reference to its fragment. instantiateItem fills it,
         * destroyItem clears the referent but keeps the entry, and the caption toggle reads it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null) {
                // clear() leaves the map entry in place with a null referent, so readers must
                // check the result of get().
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The count is read from the resource array on every call, so it always equals the
            // number of photo files.
            final Resources resources = getResources();
            final String[] photoFiles
                = resources.getStringArray(R.array.Gallery103749_photo_files);
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            Fragment fragment = null;

            if (resources != null) {
                final String[] photoFiles
                    = resources.getStringArray(R.array.Gallery103749_photo_files);
                final String[] photoTitles
                    = resources.getStringArray(R.array.Gallery103749_photo_titles);
                final String[] photoCaptions
                    = resources.getStringArray(R.array.Gallery103749_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The titles and captions arrays are indexed by the same position as the files
                    // array, so they must each be at least as long. The current captionsShown
                    // value is passed in so that a new page starts in the caption state in force
                    // at that moment.
                    fragment = PhotoViewerFragment.newInstance("Gallery103749" + "/" + "gallery_0" + "/" +
                        photoFiles[position],
                            photoTitles[position], photoCaptions[position],
                            captionsShown, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                if (fragment != null) {
                    // Clears any older reference for this position before storing the fragment
                    // that is live now.
                    WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
                    if (fragmentRef != null) {
                        fragmentRef.clear();
                    }
                    fragmentCache.put(position, new WeakReference<Fragment>(fragment));
                }
            }

            return obj;
        }
    }
}
