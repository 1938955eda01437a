/*
 * Robolectric tests of setting a photo as wallpaper from the index's context menu and from the
 * viewer's options and image menus. Each test registers a fake MediaStore provider first; after
 * the storage permission is granted under request code 2, the tests expect the photo under
 * Pictures/Stone Wallpaper, a media-scan broadcast for that file, and a chooser around an
 * ATTACH_DATA intent for the file's MediaStore row. Further tests cover denial, the rationale
 * dialog, the fallbacks to the system picker and to writing the wallpaper directly, the toast
 * shown once per screen, and a device where wallpapers may not be set.
 */
package com.mivorio.dev623844.app669307;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
	private static final String ACTION_REQUEST_PERMISSIONS = PackageManager.ACTION_REQUEST_PERMISSIONS;
	private final Application app = RuntimeEnvironment.getApplication();

	/** The MediaStore of a legacy-storage app (target 28), which takes _data paths: rows found by their path. */
	public static class MediaRows extends ContentProvider {
		/**
		 * A row's id is its index in this list plus one, so ids start at 1 and the list order
		 * fixes every id.
		 */
		final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			final MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
			if (paths.contains(args[0])) {
				cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MediaRows media;

	@Before
	public void useLegacyMediaStore() throws ReflectiveOperationException {
		Screens.freshImageLoading();
		// Registered under MediaStore's authority, so the app's MediaStore queries and inserts in
		// this test reach this provider.
		media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
	}

	/**
	 * Besides returning the newest start, it empties the queue so a later call sees only
	 * activities started after this one.
	 */
	private static Intent lastStarted(Activity activity) {
		// Robolectric hands the started intents back newest first.
		final Intent last = shadowOf(activity).getNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// Drops the older ones.
		}
		return last;
	}

	private static File saved(String name) {
		// The file the app is expected to write under the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stone Wallpaper/" + name);
	}

	private static MenuItem indexWallpaperItem(Gallery103749 index) {
		// Item 0 of the first row's context menu is the wallpaper item on the index.
		return PhotoIndexTest.contextMenu(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0)).getItem(0);
	}

	/** The set-as chooser that the grant started: an ATTACH_DATA of the saved file's MediaStore entry. */
	private void assertSetAsChooser(Activity activity, String fileName) {
		final File file = saved(fileName);
		assertTrue(file.exists());
		final List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The newest broadcast must be the media scan of exactly the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals(file.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
		final Intent attach = lastStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The expected id is the file's index in the provider's list plus one, the same id query
		// returns for it.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				media.paths.indexOf(file.getAbsolutePath()) + 1), attach.getData());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
				attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
	}

	@Test
	public void photoIndexSetsAsWallpaperAfterTheGrant() {
		final Gallery103749 index = Screens.photoIndex();
		index.onContextItemSelected(indexWallpaperItem(index));
		final ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
		// Before the grant arrives nothing is written.
		assertTrue(!saved("wallpaper.jpg").exists());

		index.onRequestPermissionsResult(2, request.requestedPermissions, GRANTED);
		assertSetAsChooser(index, "wallpaper.jpg");
		// With the permission held, the next one goes ahead at once, under a new name that the
		// media scanner has already indexed.
		shadowOf(app).grantPermissions(STORAGE);
		// Pre-adding a row for wallpaper1.jpg after an unrelated one makes its id depend on its
		// list position, so the chooser must carry the id the lookup finds.
		media.paths.add("scanned.jpg");
		media.paths.add(saved("wallpaper1.jpg").getAbsolutePath());
		// With the permission held no request is made; the wallpaper is saved straight away under
		// the next free name.
		index.onContextItemSelected(indexWallpaperItem(index));
		assertSetAsChooser(index, "wallpaper1.jpg");
	}

	@Test
	public void viewerSetsAsWallpaperFromTheMenuAndTheImage() {
		final Gallery103749_Content viewer = ViewerTest.openPhoto(0);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// The viewer answers the same request code as the index.
		viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, GRANTED);
		assertSetAsChooser(viewer, "wallpaper.jpg");

		shadowOf(app).grantPermissions(STORAGE);
		final ContextMenuBuilder menu = PhotoIndexTest.contextMenu(ViewerTest.page(viewer, 0).findViewById(R.id.image));
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		viewer.onContextItemSelected(menu.getItem(0));
		assertSetAsChooser(viewer, "wallpaper1.jpg");
	}

	@Test
	public void aDenialDoesNothingMore() {
		final Gallery103749_Content viewer = ViewerTest.openPhoto(0);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		// After a denial the newest start is still the permission request itself, so no chooser or
		// other screen followed, and no file was written.
		assertEquals(ACTION_REQUEST_PERMISSIONS, lastStarted(viewer).getAction());
		assertTrue(!saved("wallpaper.jpg").exists());
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs whatever the button click posted to the main looper before the test checks
		// for a request.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theRationaleComesFirstAndOnlyOkRequests() {
		// With a rationale due, the first step is a dialog: the index makes no request when
		// cancelled, and the viewer requests only after OK.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		final Gallery103749 index = Screens.photoIndex();
		index.onContextItemSelected(indexWallpaperItem(index));
		assertNull(shadowOf(index).getLastRequestedPermission());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(index).getLastRequestedPermission());

		final Gallery103749_Content viewer = ViewerTest.openPhoto(0);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutAHandlerTheSystemPickerIsTheFallback() {
		final ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "android";
		picker.activityInfo.name = "WallpaperPicker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		shadowOf(app).grantPermissions(STORAGE);
		// With activity checking on, starting an intent nothing resolves fails, so only the
		// ACTION_SET_WALLPAPER picker registered above can be started.
		shadowOf(app).checkActivities(true);
		final Gallery103749 index = Screens.photoIndex();
		index.onContextItemSelected(indexWallpaperItem(index));
		assertEquals(Intent.ACTION_SET_WALLPAPER, lastStarted(index).getAction());
	}

	@Test
	public void withoutAHandlerOrPickerTheAssetIsWrittenAndTheToastShownOnce() {
		shadowOf(app).grantPermissions(STORAGE);
		// Here no activity resolves, so both screens write the asset straight to the system
		// wallpaper.
		shadowOf(app).checkActivities(true);
		final Gallery103749 index = Screens.photoIndex();
		index.onContextItemSelected(indexWallpaperItem(index));
		final Gallery103749_Content viewer = ViewerTest.openPhoto(0);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// Each screen that wrote shows one toast on the first change broadcast, giving 2, and the
		// second broadcast adds none.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		// One toast from each screen that wrote the wallpaper; a later change shows none.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void aRestrictedDeviceOffersNoWallpaperItem() {
		// Disallowing wallpaper setting makes DeviceChecks report a restricted device, so the
		// viewer drops the wallpaper item from its options menu and leaves only Share in the
		// image's context menu.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		assertTrue(DeviceChecks.isRestricted());
		final Gallery103749_Content viewer = ViewerTest.openPhoto(0);
		final RoboMenu options = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(options);
		assertNull(options.findItem(R.id.set_as_wallpaper));
		assertNotNull(options.findItem(R.id.captions));
		final ContextMenuBuilder menu = PhotoIndexTest.contextMenu(ViewerTest.page(viewer, 0).findViewById(R.id.image));
		assertEquals(1, menu.size());
		assertEquals("Share", menu.getItem(0).getTitle().toString());
	}
}
