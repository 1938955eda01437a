/*
 * Robolectric tests for the dashboard. They cover its title, action bar, share item and single
 * listed screen, and opening that entry. They check ColumnGridLayoutManager's column count at
 * several widths, with column adjustment on and off and before the first layout. They also cover
 * menuIndex for a screen that lists itself, and the options menu's share and home handling.
 */
package com.mivorio.dev623844.app669307;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void startFresh() throws ReflectiveOperationException {
		Screens.freshImageLoading();
	}

	@Test
	public void startsOnDashboardWithShareAndOneEntryPerScreen() {
		final Dashboard dashboard = Screens.launch();
		assertEquals("Stone Wallpaper", dashboard.getTitle().toString());
		assertTrue(dashboard.getSupportActionBar().isShowing());
		assertNotNull(dashboard.findViewById(R.id.share));
		final RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		assertEquals(1, recycler.getAdapter().getItemCount());
		final TextView entry = (TextView) recycler.getChildAt(0).findViewById(android.R.id.text1);
		assertEquals("Photo Index", entry.getText().toString());
		// The only entry is the photo index, not Dashboard, and menuIndex is -1. Compare Listed
		// below, where the screen names itself second in its list and gets 1.
		assertEquals(-1, dashboard.menuIndex);
	}

	@Test
	public void tappingAnEntryOpensItsScreen() {
		assertNotNull(Screens.tap(Screens.launch(), 0, Gallery103749.class));
	}

	@Test
	@Config(qualifiers = "w1000dp-h600dp")
	public void columnCountFollowsTheWidthAfterTheFirstLayout() {
		final RecyclerView recycler = (RecyclerView) Screens.launch().findViewById(R.id.recycler);
		assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		final ViewGroup parent = (ViewGroup) recycler.getParent();
		parent.removeView(recycler);
		parent.addView(recycler);
		assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
	}

	@Test
	public void spanCountRules() {
		final Context context = RuntimeEnvironment.getApplication();
		// With the default resources, 320 px keeps the two requested columns and 1080 px gives
		// six.
		assertEquals(2, spanCount(context, 320));
		assertEquals(6, spanCount(context, 1080));
		final Resources resources = context.getResources();
		// Wraps the context so that R.bool.column_adjust_enabled reads false while every other
		// boolean keeps its value. With adjustment off, 1080 px stays at two columns.
		final Context adjustOff = new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public boolean getBoolean(int id) {
						return id != R.bool.column_adjust_enabled && super.getBoolean(id);
					}
				};
			}
		};
		assertEquals(2, spanCount(adjustOff, 1080));
	}

	/**
	 * Lays out a bare recycler at the given width and points the manager's reference at it
	 * directly, so calculateSpanCount can run without attaching the manager.
	 */
	private static int spanCount(Context context, int width) {
		final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
		final RecyclerView recycler = new RecyclerView(context);
		recycler.layout(0, 0, width, 100);
		manager.recyclerViewRef = new WeakReference<RecyclerView>(recycler);
		return manager.calculateSpanCount(2);
	}

	@Test
	public void zeroWidthWaitsForTheLayout() {
		final Context context = RuntimeEnvironment.getApplication();
		final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
		final RecyclerView recycler = new RecyclerView(context);
		recycler.setLayoutManager(manager);
		manager.recyclerViewRef = new WeakReference<RecyclerView>(recycler);
		// The recycler has not been laid out yet, so its width is 0 and the manager keeps the two
		// columns it was given.
		assertEquals(2, manager.calculateSpanCount(2));
		recycler.layout(0, 0, 1080, 100);
		// After layout at 1080 px, the global layout event lets the manager apply the new width,
		// which gives six.
		recycler.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(6, manager.getSpanCount());
	}

	/**
	 * Names itself second in its list, relative to the package, so its menuIndex is 1.
	 */
	public static class Listed extends Dashboard {
		@Override
		public String[] getActivityClasses() {
			return new String[] {"Gallery103749", "DashboardTest$Listed"};
		}
	}

	@Test
	public void menuIndexOfAListedScreen() {
		assertEquals(1, Robolectric.buildActivity(Listed.class).setup().get().menuIndex);
	}

	@Test
	public void shareSharesTheAppAndOtherItemsFallThrough() {
		final Dashboard dashboard = Screens.launch();
		// Share starts a chooser wrapping a text/plain send of the app name and a store link
		// ending in this package's id.
		shadowOf(dashboard).clickMenuItem(R.id.share);
		final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Stone Wallpaper "));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.mivorio.dev623844.app669307"));

		// An unknown id is not handled and does not finish the screen; home is handled by
		// finishing it.
		assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(12345)));
		assertFalse(dashboard.isFinishing());
		assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(dashboard.isFinishing());
	}
}
