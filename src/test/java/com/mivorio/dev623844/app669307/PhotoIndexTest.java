/*
 * Robolectric tests for the photo index screen and the asset content provider behind its sharing.
 * They cover the thumbnail grid's geometry and loading, and the reused-view check in
 * ImageLoadCallback. They also cover opening the viewer on a tapped photo, the long-press menu and
 * its share, a missing asset, and a context item with id -1. read drains a stream completely and
 * then closes it.
 */
package com.mivorio.dev623844.app669307;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	@Before
	public void startFresh() throws ReflectiveOperationException {
		Screens.freshImageLoading();
	}

	/**
	 * A provider URI is this authority followed by the asset path, as with FIRST.
	 */
	private static final String PROVIDER = "content://com.mivorio.dev623844.app669307.provider.FileAssetProvider/";
	private static final String FIRST = "Gallery103749/gallery_0/stone_01.jpg";

	@Test
	public void showsOneSquareThumbnailPerPhotoInItsCell() throws Exception {
		final Gallery103749 index = Screens.photoIndex();
		final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		assertEquals(3, recycler.getAdapter().getItemCount());
		// The default 320 x 470 display: a third of 320 is 106, which fits 3.02 times, so 4 columns of 80.
		assertEquals(4, ((android.support.v7.widget.GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		final Rect offsets = new Rect();
		// Offsets of 2 on every side add up to a 4 px gap between neighbouring cells.
		recycler.getItemDecorationAt(0).getItemOffsets(offsets, recycler.getChildAt(0), recycler, null);
		assertEquals(new Rect(2, 2, 2, 2), offsets);

		// Cell i shows files[i] from this string array, found under the Gallery103749/gallery_0/
		// folder.
		final String[] files = index.getResources().getStringArray(R.array.Gallery103749_photo_index_files);
		for (int i = 0; i < files.length; i++) {
			final ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(80, thumbnail.getLayoutParams().width);
			assertEquals(80, thumbnail.getLayoutParams().height);
			Screens.idleUntil(() -> thumbnail.getDrawable() != null);
			assertNotNull(thumbnail.getDrawable());
			// A second request for the same path hits the cache and returns the very drawable
			// object shown in the cell.
			assertSame(ImageLoader.getInstance(index).getDrawable("Gallery103749/gallery_0/" + files[i], null),
					thumbnail.getDrawable());
			// A null tag shows the cell is no longer waiting for a load.
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void aLoadForAReusedViewLeavesItAlone() {
		final Context context = RuntimeEnvironment.getApplication();
		final ImageView view = new ImageView(context);
		final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		// A tag naming another path marks a reused view, so the load for FIRST is dropped and the
		// view keeps no drawable.
		view.setTag("other.jpg");
		new ImageLoadCallback(view, FIRST).onImageLoaded(drawable);
		assertNull(view.getDrawable());
		// Once the tag matches, the drawable is set and the tag is cleared.
		view.setTag(FIRST);
		new ImageLoadCallback(view, FIRST).onImageLoaded(drawable);
		assertSame(drawable, view.getDrawable());
		assertNull(view.getTag());
	}

	@Test
	public void tappingAThumbnailOpensTheViewerOnThatPhoto() {
		final Gallery103749 index = Screens.photoIndex();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
		final Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery103749_Content.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("index_position", -1));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/**
	 * Builds the context menu a long press would show, by having the view fill a fresh
	 * ContextMenuBuilder.
	 */
	static ContextMenuBuilder contextMenu(View view) {
		final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		view.createContextMenu(menu);
		return menu;
	}

	@Test
	public void longPressSharesThePhotoThroughTheAssetProvider() throws Exception {
		final Gallery103749 index = Screens.photoIndex();
		final ContextMenuBuilder menu = contextMenu(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0));
		// A long press on the first cell offers two items under the title "Photo": set as
		// wallpaper first, then share.
		assertEquals("Photo", menu.getHeaderTitle().toString());
		assertEquals(2, menu.size());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		final MenuItem share = menu.getItem(1);
		assertEquals("Share", share.getTitle().toString());

		// Selecting Share returns true and starts a chooser whose send intent streams the first
		// photo through the provider.
		assertTrue(index.onContextItemSelected(share));
		final Intent chooser = shadowOf(index).getNextStartedActivity();
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.parse(PROVIDER + FIRST), stream);

		final ContentResolver resolver = index.getContentResolver();
		final byte[] asset = read(index.getAssets().open(FIRST));
		// The provider must return the asset's exact bytes, the type image/jpeg, and a cursor row
		// with the file name, byte size and MIME type.
		assertArrayEquals(asset, read(resolver.openInputStream(stream)));
		assertEquals("image/jpeg", resolver.getType(stream));
		final Cursor cursor = resolver.query(stream, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("stone_01.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
	}

	@Test
	public void aMissingAssetIsNotFoundAndHasNoSize() throws Exception {
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final Uri missing = Uri.parse(PROVIDER + "Gallery103749/gallery_0/missing.jpg");
		// Opening a missing asset, as a stream or as a typed descriptor, fails with
		// FileNotFoundException naming the URI.
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open file: " + missing, e.getMessage());
		}
		try {
			resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open file: " + missing, e.getMessage());
		}
		// A query still answers for a missing asset, with the file name taken from the path but no
		// SIZE column.
		final Cursor cursor = resolver.query(missing, null, null, null, null);
		assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
		assertTrue(cursor.moveToFirst());
		assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
	}

	@Test
	public void aMenuItemWithoutAPositionGoesToTheBaseClass() {
		final Gallery103749 index = Screens.photoIndex();
		final ContextMenuBuilder menu = new ContextMenuBuilder(index);
		// The screen does not handle an item added with id -1: it returns false and starts
		// nothing.
		assertFalse(index.onContextItemSelected(menu.add(3, -1, 0, "Share")));
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	static byte[] read(InputStream in) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
