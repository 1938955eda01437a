/*
 * Shows the bundled gallery images as a grid of square thumbnails and lets the user open one,
 * share it, or set it as wallpaper. onCreate sizes the thumbnails from the display and hands them
 * to PhotoAdapter, whose holders report taps through openPhotoContent and build a context menu in
 * which the group id names the action and the item id carries the photo position.
 * onContextItemSelected sends wallpaper requests through the storage-permission check.
 * setAsWallpaper then either copies the asset into the public Pictures folder and offers it
 * through a set-as chooser, or streams it straight into WallpaperManager. The wallpaperPending
 * flag, shared with the receiver registered in onCreate, turns the next wallpaper-changed
 * broadcast into a success toast.
 */
package com.mivorio.dev623844.app669307;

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
import android.content.res.AssetManager;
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

public class Gallery103749 extends MivorioActivity implements
    PhotoClickListener {

	/**
	 * Fixed once, when the class loads; when false, the wallpaper menu entry is never added and
	 * every wallpaper path returns without doing anything.
	 */
	private static final boolean wallpaperFeatureEnabled = !DeviceChecks.isRestricted();
	private static final boolean shareFeatureEnabled = true;

	// Recycler View variables
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Set to 2 (wallpaperModeId + 1) before a permission request, and matched against the request
	 * code in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Holds the photo position across the asynchronous permission request, so the result callback
	 * knows which photo to use.
	 */
	private int selectedIndex;

	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
	/**
	 * -1 marks "not loaded yet", so onCreate reads the saved order only once per instance.
	 */
	int sortOrder = -1;
	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery103749_activity_title);
	}

	@Override
	protected final String getScreenTitle() {
		return "Photo Index";
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final void applyLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final boolean shouldShowContentAd() {
	    return helper.shouldShow(this, "none");
	}

	@Override
	protected final boolean shouldShowAds() {
		return false;
	}

	@Override
	public final void initAdLayout() {
		super.initAdLayout();
		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAds(this, contentAdLayout);
	}

	private int lastIndex = -1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or after the receiver
	 * shows its toast, so only wallpaper changes started here produce a success message.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Maps an entry of the photo-files array to its asset path, Gallery103749/gallery_0/<name>. An
	 * empty entry yields "", which every caller checks before using the path.
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery103749_photo_files);
		String photoFileName = "";
		if (!"".equals(photoFiles[position])) {
			photoFileName = photoFiles[position];
			return "Gallery103749" + "/" + "gallery_0" + "/" + photoFileName;
		}
		return "";
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int photoIndex) {

		// From API 9 on, or when the helper asks for it, the user picks the target app through a
		// chooser; only older devices write the asset stream directly.
		if (wallpaperFeatureEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.preferChooser()) {
				launchSetAsIntent(photoIndex);
			} else {
				final String photoPath = getPhotoPath(photoIndex);

				if (!"".equals(photoPath)) {
					try {
						wallpaperPending = true;

						InputStream wallpaperStream = getResources().getAssets().open(photoPath);

						WallpaperManager.getInstance(this).setStream(wallpaperStream);
						wallpaperStream.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	private static String uniqueFileUrl(String dir, String baseName, String extension) {
		String fileName = baseName + extension;

		File file = new File(dir, fileName);
		int count = 0;
		while (file.exists()) {
			count++;
			fileName = baseName + count + extension;
			file = new File(dir, fileName);
		}

		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
	 * and any IOException is printed and rethrown so the caller's catch sees it.
	 */
	private static void copyAssetFile(AssetFileDescriptor afd, File destFile) throws IOException {
		OutputStream myOutput = null;
		InputStream myInput = null;
		try {
			byte[] buf = new byte[8192];
			myInput = new BufferedInputStream(afd.createInputStream());
			myOutput = new BufferedOutputStream(new FileOutputStream(destFile));

			int len;

			while ((len = myInput.read(buf)) != -1) {
				myOutput.write(buf, 0, len);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (myInput != null) {
					myInput.close();
				}

				if (myOutput != null) {
					myOutput.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	private Uri copyAssetToStorage(int photoIndex, boolean isWallpaper) {
		final String photoPath = getPhotoPath(photoIndex);

		Uri nativeUri = null;
		Uri assetUri = null;
		File outFile = null;

		if (!"".equals(photoPath)) {
			assetUri = Uri.parse(photoPath);

			if (assetUri != null) {
				String photoFileName = assetUri.getLastPathSegment();

				String fileName = "image";
				String extension = photoFileName.substring(photoFileName.lastIndexOf("."));

				// Wallpaper copies are always named "wallpaper" plus the asset's extension, so
				// repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
				if (isWallpaper) {
					fileName = "wallpaper";

					if (photoFileName != null && !"".equals(photoFileName)) {
						extension = photoFileName.substring(photoFileName.lastIndexOf("."));
					} else {
						extension = ".jpg";
					}
				} else {
					if (photoFileName != null && !"".equals(photoFileName)) {
						extension = photoFileName.substring(photoFileName.lastIndexOf("."));
						fileName = photoFileName;
					} else {
						fileName = "image";
						extension = ".jpg";
					}
				}

				File mediaStorageDir;
				// DIRECTORY_PICTURES needs API 8; older devices build the same Pictures path by
				// hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Stone Wallpaper");
				} else {
					mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Stone Wallpaper");
				}

				// Create the storage directory if it does not exist
				if (!mediaStorageDir.exists()) {
					mediaStorageDir.mkdirs();
				}

				String mediaPath = mediaStorageDir.getAbsolutePath();
				if (mediaPath != null) {
					mediaPath = uniqueFileUrl(mediaPath, fileName, extension);
				}

				if (mediaPath != null) {
					nativeUri = Uri.parse(mediaPath);
					if (nativeUri != null) {
						outFile = new File(nativeUri.getPath());
					}
				}

				if (outFile != null) {
					try {
						AssetManager am = getResources().getAssets();
						AssetFileDescriptor afd = am.openFd(photoPath);
						copyAssetFile(afd, outFile);

						// Asks the media scanner to index the new file, so it appears in the
						// device gallery and in MediaStore queries.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, nativeUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return nativeUri;
	}

	/**
	 * Looks the file up in MediaStore by its DATA path and returns EXTERNAL_CONTENT_URI/<id> when
	 * a row exists. Otherwise it inserts a row for the file if the file is on disk, and returns
	 * null if it is not.
	 */
	private static Uri getMediaUri(Context c, File file) {
		String path = file.getAbsolutePath();

		Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { path }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				return c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Other apps get a content URI rather than the asset: the photo is copied to shared storage,
	 * resolved to a MediaStore URI, and offered through ACTION_ATTACH_DATA with read and write
	 * grants.
	 */
	private void launchSetAsIntent(int photoIndex) {

		if (wallpaperFeatureEnabled) {

			final String photoPath = getPhotoPath(photoIndex);

			Uri mediaUri = null;

			if (!"".equals(photoPath)) {
				// wallpaperFeatureEnabled is always true inside this branch, so the copy always
				// takes the "wallpaper" file name.
				Uri localMediaUri = copyAssetToStorage(photoIndex, wallpaperFeatureEnabled);
				File imageFile = new File(localMediaUri.getPath());
				mediaUri = getMediaUri(this, imageFile);

				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// The chooser is started in a new task, so the target app runs outside this
					// activity's stack.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						// When no app can handle the set-as intent, the helper's fallback is shown
						// if it has one; otherwise the asset is written directly, as on older
						// devices.
						boolean showFallback = WallpaperHelper.hasFallback();

						if (showFallback) {
							WallpaperHelper.runFallback(this);
						} else {
							try {
								if (!"".equals(photoPath)) {
									try {
										wallpaperPending = true;

										InputStream wallpaperStream = getResources().getAssets().open(photoPath);

										WallpaperManager.getInstance(this).setStream(wallpaperStream);
										wallpaperStream.close();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {

							}
						}
					}
				}
			}
		}
	}

	// Menu group of the wallpaper entry; the permission request code is one above it
	private static final int wallpaperModeId = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu, and
		// the group id selects the action: 1 sets the wallpaper, 3 shares.
		final int photoIndex = item.getItemId();
		final int menuGroupId = item.getGroupId();

	    // getAdapterPosition gives -1 when the holder no longer maps to an item, so such menu
	    // items go to the base class.
	    if (photoIndex == -1) return super.onContextItemSelected(item);

		switch (menuGroupId) {
			case wallpaperModeId:
				if (wallpaperFeatureEnabled) {
					this.permissionRequestCode = (wallpaperModeId + 1);
					this.selectedIndex = photoIndex;
					// Check if we have permission to write to external storage
					if (ContextCompat.checkSelfPermission(this, EXTERNAL_STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, EXTERNAL_STORAGE_PERMISSION)) {

							String msg = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The same listener is used for both dialog buttons, and only
									// BUTTON_POSITIVE goes on to request the permission.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery103749.this, new String[] { EXTERNAL_STORAGE_PERMISSION }, permissionRequestCode);
									}
								}
							};

							new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, clickHandler).setNegativeButton(android.R.string.cancel, clickHandler).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] { EXTERNAL_STORAGE_PERMISSION }, wallpaperModeId + 1);
						}
					} else {
						setAsWallpaper(selectedIndex);
					}
				}
				return true;

			// The context menu never adds group 2; the item is consumed here without doing
			// anything.
			case 2:

				return true;

			case 3:

				if (shareFeatureEnabled) {
					Intent chooserIntent = null;
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");

					String photoPath = getPhotoPath(photoIndex);
					if (!"".equals(photoPath)) {
						// Shares through the app's asset-provider authority with the asset
						// path appended, so no copy to storage is needed. If the path is
						// empty, no chooser is started.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app669307.provider.FileAssetProvider/" + photoPath));
						chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}
					if (chooserIntent != null) {
						startActivity(chooserIntent);
					}
				}

				return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	private int thumbnailSize = 0;
	private int spanCount = 0;

	// 0 = list, 1 = grid
	private int layoutMode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (this.sortOrder == -1) {
			this.sortOrder = OptionsMenuHelper.getSortOrder(this);
		}
		setUpActivity();
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();

			// Start from a third of the shorter screen side as the thumbnail size
			int thumbWidth = display.getWidth() / 3;
			int thumbHeight = display.getHeight() / 3;
			thumbnailSize = Math.min(thumbWidth, thumbHeight);
			spanCount = (display.getWidth() / thumbnailSize);
			// If the columns don't fill the width exactly, add one more
			// column and shrink the thumbnails to fit.
			if (spanCount < ((double) display.getWidth() / (double) thumbnailSize)) {
				spanCount++;
			}
			thumbnailSize = (display.getWidth() / spanCount);

			recyclerView.setHasFixedSize(true);
			// layoutMode is fixed at 1, so the grid manager is used; both other cases fall back to
			// a single-column list.
			switch (layoutMode) {
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutMode == 1) {
				float spacing = 4.0F;
				// Spacing is only added in grid mode, because it is laid out between grid cells.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAds(this, contentAdLayout);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case wallpaperModeId + 1:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					setAsWallpaper(selectedIndex);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Supplies one square thumbnail per entry of the photo-index array. Images come from the
	 * shared ImageLoader instance, and taps and context menus go back to the
	 * PhotoClickListener.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		int fileArrayResId = R.array.Gallery103749_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbSize;
		private PhotoClickListener clickListener;

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
				super(itemView);

				this.listener = listener;

				itemView.setOnClickListener(this);
				// shareFeatureEnabled is always true, so every item gets a context menu.
				if (Gallery103749.wallpaperFeatureEnabled || Gallery103749.shareFeatureEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// Forces each thumbnail into a thumbSize square, so the grid cells match the
					// width computed in onCreate.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v) {
				if (this.listener != null) {
					int elementIndex = getAdapterPosition();
					listener.openPhotoContent(elementIndex);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int elementIndex = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Both entries use item order 0 and carry the position as the item id, which
				// onContextItemSelected reads back.
				if (wallpaperFeatureEnabled) menu.add(wallpaperModeId, elementIndex, 0, R.string.photo_context_menu_wallpaper);

				if (shareFeatureEnabled) menu.add(3, elementIndex, 0, R.string.photo_context_menu_share);

			}

		}

		public PhotoAdapter(final Context context, int thumbSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayResId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

			if (thumbHolder != null && thumbHolder.thumbnail != null) {
				// Builds the same asset path as getPhotoPath, under the gallery_0 folder.
				final String photoFileName = "Gallery103749" + "/" + "gallery_0" + "/" + photoFiles[position];

				final ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, photoFileName);

				// The tag holds the asset path while a load is pending; if the drawable comes back
				// at once, it is shown and the tag is cleared.
				thumbHolder.thumbnail.setTag(photoFileName);
				BitmapDrawable thumbnail = imageLoader.getDrawable(photoFileName, callback);
				if (thumbnail != null) {
					thumbHolder.thumbnail.setImageDrawable(thumbnail);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, clickListener);
		}
	}

	@Override
	public final void openPhotoContent(int position) {
		try {
			// The content screen is found by name at runtime; if the class is missing the
			// exception is ignored, and the tap does nothing.
			Class<?> activityClass = Class.forName("com.mivorio.dev623844.app669307.Gallery103749_Content");

			Intent intent = new Intent(this, activityClass);
			// CLEAR_TOP reuses an existing content screen in the task instead of stacking another
			// one, and index_position tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			AdLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {}
	}

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Every wallpaper change fires this broadcast; the toast appears only when this
			// activity set the wallpaper, and the flag is then cleared so it shows once.
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
