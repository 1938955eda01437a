/*
 * Robolectric tests of the photo viewer, each starting from reset image loading, opening the photo
 * index through Screens, tapping a row and starting the viewer from the intent that tap produced.
 * The helpers reach into the viewer's pager adapter, whose fragmentCache maps a position to a
 * reference of the page's fragment, and read a page's title or caption as null when it is hidden.
 * The tests cover page content and image size, the texture limits recorded when the root layout
 * draws, caption toggling across recreation, sharing through a FileProvider, the viewer's style
 * and the measuring rules of AspectRatioImageView.
 */
package com.mivorio.dev623844.app669307;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/**
	 * Runs before every test, so no Glide instance, request manager, loader or recorded texture
	 * limit carries over from an earlier test.
	 */
	@Before
	public void startFresh() throws ReflectiveOperationException {
		Screens.freshImageLoading();
	}

	/**
	 * Clicks the laid-out child at that index rather than an adapter position, so position must be
	 * a row that is on screen; follow fails with an AssertionError if the tap started anything but
	 * the viewer.
	 */
	static Gallery103749_Content openPhoto(int position) {
		final Gallery103749 index = Screens.photoIndex();
		((android.support.v7.widget.RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
		return Screens.follow(index, Gallery103749_Content.class);
	}

	/**
	 * Assumes the pager has already created the page at that position and its fragment is still
	 * referenced; otherwise the cache lookup or the reference yields nothing and this fails.
	 */
	static View page(Gallery103749_Content viewer, int position) {
		final Fragment fragment = viewer.pagerAdapter.fragmentCache.get(position).get();
		return fragment.getView();
	}

	static String text(View page, int id) {
		final TextView view = (TextView) page.findViewById(id);
		// A hidden view reads as null rather than as the text it still holds, which lets the
		// caption tests tell shown from hidden with one equality check.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void pagesShowEachPhotoWithItsTitleAndCaption() throws Exception {
		final Gallery103749_Content viewer = openPhoto(1);
		assertTrue(viewer.findViewById(android.R.id.content) instanceof ViewGroup);
		assertTrue(((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0) instanceof MaxTextureSizeLinearLayout);
		assertEquals(1, viewer.viewPager.getCurrentItem());
		assertEquals(16, viewer.viewPager.getPageMargin());
		final View page = page(viewer, 1);
		assertEquals("Green Stone", text(page, R.id.title));
		assertEquals("A tall green stone.", text(page, R.id.caption));
		final AspectRatioImageView image = (AspectRatioImageView) page.findViewById(R.id.image);
		// Glide delivers the drawable off the main looper, so without idling the image would still
		// be empty when measured.
		Screens.idleUntil(() -> image.getDrawable() != null);
		image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
		// Under a 300 by 300 AT_MOST limit the tall photo must come out 200 wide and the full 300
		// high.
		assertEquals(200, image.getMeasuredWidth());
		assertEquals(300, image.getMeasuredHeight());

		// Without smooth scrolling the pager creates page 2 at once, so its fragment is in the
		// cache for the next line.
		viewer.viewPager.setCurrentItem(2, false);
		assertEquals("Blue Stone", text(page(viewer, 2), R.id.title));
	}

	@Test
	public void loadsStayWithinTheRecordedTextureLimits() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) View.inflate(context, R.layout.photo_main, null);
		// A canvas that claims hardware acceleration with a 100 by 100 bitmap limit; drawing the
		// root layout onto it is what records those limits in TextureLimits.
		root.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public boolean isHardwareAccelerated() {
				return true;
			}

			@Override
			public int getMaximumBitmapWidth() {
				return 100;
			}

			@Override
			public int getMaximumBitmapHeight() {
				return 100;
			}
		});
		assertEquals(100, TextureLimits.maxWidth);
		assertEquals(100, TextureLimits.maxHeight);

		// A one-element array lets the anonymous view below hand the loaded drawable back to the
		// test.
		final BitmapDrawable[] loaded = new BitmapDrawable[1];
		final android.widget.ImageView view = new android.widget.ImageView(context) {
			@Override
			public void setImageDrawable(Drawable drawable) {
				loaded[0] = (BitmapDrawable) drawable;
			}
		};
		final String path = "Gallery103749/gallery_0/stone_02.jpg";
		view.setTag(path);
		ImageLoader.getInstance(context).getDrawable(path, new ImageLoadCallback(view, path));
		Screens.idleUntil(() -> loaded[0] != null);
		// The loaded bitmap must fit the recorded limit of 100 on each side, whatever the asset's
		// own size.
		assertTrue(loaded[0].getBitmap().getWidth() <= 100);
		assertTrue(loaded[0].getBitmap().getHeight() <= 100);
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
		final Gallery103749 index = Screens.photoIndex();
		((android.support.v7.widget.RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
		// The activity is built here instead of through Screens.follow so the test keeps the
		// controller, which it needs for recreate.
		final ActivityController<Gallery103749_Content> controller =
				Robolectric.buildActivity(Gallery103749_Content.class, shadowOf(index).getNextStartedActivity()).setup();
		Gallery103749_Content viewer = controller.get();
		// With row 1 shown, pages 0, 1 and 2 are all live, and one click of the captions item must
		// hide title and caption on each of them.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		for (int i = 0; i < 3; i++) {
			assertEquals(null, text(page(viewer, i), R.id.title));
			assertEquals(null, text(page(viewer, i), R.id.caption));
		}
		// After recreation the hidden state must still hold; a second click of the menu item then
		// shows captions again on both pages that are checked.
		controller.recreate();
		viewer = controller.get();
		assertEquals(null, text(page(viewer, 1), R.id.caption));
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals("A tall green stone.", text(page(viewer, 1), R.id.caption));
		assertEquals("A wide blue stone.", text(page(viewer, 2), R.id.caption));

		// The last page has no neighbour to its right.
		viewer.onPageScrolled(2, 0f, 0);
		// Scrolling on page 2, the last, must not create a page at position 3.
		assertFalse(viewer.pagerAdapter.fragmentCache.containsKey(3));
	}

	@Test
	public void shareFromTheMenuAndTheImageGivesAFileProviderUri() throws Exception {
		final Gallery103749_Content viewer = openPhoto(0);
		final byte[] asset = PhotoIndexTest.read(viewer.getAssets().open("Gallery103749/gallery_0/stone_01.jpg"));
		// The same photo is shared twice, once from the options menu and once from item 1 of the
		// image's context menu, and both must yield the same stream.
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertSharesPhoto(viewer, asset);

		final ContextMenuBuilder menu = PhotoIndexTest.contextMenu(page(viewer, 0).findViewById(R.id.image));
		assertEquals("Share", menu.getItem(1).getTitle().toString());
		assertTrue(viewer.onContextItemSelected(menu.getItem(1)));
		assertSharesPhoto(viewer, asset);
	}

	private static void assertSharesPhoto(Gallery103749_Content viewer, byte[] asset) throws Exception {
		// The started activity is a chooser whose EXTRA_INTENT holds the send intent; its stream
		// URI must use the app's provider authority, carry the read grant, and resolve to bytes
		// equal to the asset.
		final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev623844.app669307.provider", stream.getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(asset, PhotoIndexTest.read(viewer.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void theViewerUsesThePinnedStyle() {
		assertEquals(R.style.DetailOverrides_PinnedNoImage, openPhoto(0).getStyleResource());
	}

	/**
	 * Builds the view with a mode, an ancestor id of pager and a width ratio of 0.5, optionally
	 * inside a 400 by 400 frame with that id, and measures it at exactly 300 by 300.
	 */
	private static AspectRatioImageView measure(String mode, Drawable drawable, boolean inCappedParent) {
		final Context context = RuntimeEnvironment.getApplication();
		final AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectMode, mode)
				.addAttribute(R.attr.aspectParentId, "@com.mivorio.dev623844.app669307:id/pager")
				.addAttribute(R.attr.aspectParentWidthRatio, "0.5").build();
		final AspectRatioImageView view = new AspectRatioImageView(context, attrs);
		view.setImageDrawable(drawable);
		if (inCappedParent) {
			final FrameLayout parent = new FrameLayout(context);
			parent.setId(R.id.pager);
			parent.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
			parent.addView(view);
		}
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		return view;
	}

	private static void assertSize(int width, int height, View view) {
		// Comparing one combined string reports both measured dimensions together when it fails.
		assertEquals(width + "x" + height, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
	}

	@Test
	public void aspectRatioImageViewMeasuringRules() {
		final Context context = RuntimeEnvironment.getApplication();
		// A 200 by 100 bitmap gives a 2:1 ratio for every case below.
		final Drawable wide = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		// Width 300 fixed, height 300 / 2 = 150.
		assertSize(300, 150, measure("heightFromWidth", wide, false));
		// Height 300 fixed, width 300 × 2 = 600.
		assertSize(600, 300, measure("widthFromHeight", wide, false));
		// With both modes the width rule wins here, so the result matches heightFromWidth alone.
		assertSize(300, 150, measure("heightFromWidth|widthFromHeight", wide, false));
		// The ancestor caps the width at 400 x 0.5.
		assertSize(200, 100, measure("heightFromWidth|widthFromHeight", wide, true));
		// A ColorDrawable has no intrinsic size, so no ratio applies and the exact 300 by 300 spec
		// stands.
		assertSize(300, 300, measure("heightFromWidth|widthFromHeight", new ColorDrawable(), false));
		// A null drawable must measure without throwing.
		assertNotNull(measure("heightFromWidth", null, false));
		// In a window with no ancestor of that id, the search stops at the root view.
		final AspectRatioImageView orphan = measure("heightFromWidth", wide, false);
		Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(orphan);
		final int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		orphan.measure(exactly300, exactly300);
		assertSize(300, 150, orphan);
	}
}
