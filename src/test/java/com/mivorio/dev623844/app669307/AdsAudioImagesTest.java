/*
 * Robolectric tests for four areas: the empty ad layouts on the photo screens, when
 * InterstitialHelperBase runs a pending action relative to an ad's shown and dismissed events, the
 * audio receiver that MivorioApplication registers, and Glide's module and bitmap format. Each
 * test first calls Screens.freshImageLoading.
 */
package com.mivorio.dev623844.app669307;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.module.ManifestParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsAudioImagesTest {

	@Before
	public void startFresh() throws ReflectiveOperationException {
		Screens.freshImageLoading();
	}

	@Test
	public void everyScreenOpensThroughTheInterstitialWithNoAdShown() {
		final Gallery103749 index = Screens.photoIndex();
		// A content ad layout with no child views means no ad was added to that screen.
		assertEquals(0, ((ViewGroup) index.findViewById(R.id.contentAdLayout)).getChildCount());
		final Gallery103749_Content viewer = ViewerTest.openPhoto(0);
		assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.contentAdLayout)).getChildCount());
		final MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
		assertFalse(helper.shouldShow(viewer, "none"));
		assertTrue(helper.shouldShow(viewer, "banner"));
	}

	/**
	 * Test double whose ad state and availability are set by hand. canShow answers every
	 * availability check and showAd, and runs counts how often the pending action has run.
	 */
	static final class Interstitial extends InterstitialHelperBase {
		int state;
		boolean canShow = true;
		int runs;

		final Runnable action = new Runnable() {
			@Override
			public void run() {
				runs++;
			}
		};

		Interstitial(int state) {
			this.state = state;
		}

		@Override
		protected void cleanUp() {
		}

		@Override
		protected int getAdState() {
			return state;
		}

		@Override
		protected boolean canShowAd() {
			return canShow;
		}

		@Override
		protected boolean isAdCached() {
			return canShow;
		}

		@Override
		protected boolean isAdLoaded() {
			return canShow;
		}

		@Override
		protected boolean showAd(Activity context) {
			return canShow;
		}
	}

	@Test
	public void thePendingActionRunsOnceWhenItsStateSays() {
		final Interstitial noAd = new Interstitial(AdState.ON_SHOWN);
		noAd.canShow = false;
		// With no ad available, showAdThen returns false and runs the action at once, even though
		// the state is ON_SHOWN.
		assertFalse(noAd.showAdThen(noAd.action));
		assertEquals(1, noAd.runs);

		// BEFORE_SHOW and AFTER_SHOW both run the action inside showAdThen. The shown and
		// dismissed events that follow must not run it a second time.
		for (int atOnce : new int[] {AdState.BEFORE_SHOW, AdState.AFTER_SHOW}) {
			final Interstitial ad = new Interstitial(atOnce);
			assertTrue(ad.showAdThen(ad.action));
			ad.onAdShown();
			ad.onAdDismissed();
			assertEquals(1, ad.runs);
		}

		final Interstitial onShown = new Interstitial(AdState.ON_SHOWN);
		onShown.showAdThen(onShown.action);
		// For ON_SHOWN, a dismissal alone runs nothing. The first shown event runs the action, and
		// a repeated one does not.
		onShown.onAdDismissed();
		assertEquals(0, onShown.runs);
		onShown.onAdShown();
		onShown.onAdShown();
		assertEquals(1, onShown.runs);

		final Interstitial onFinished = new Interstitial(AdState.ON_FINISHED);
		// ON_FINISHED waits for the dismissal and, like ON_SHOWN, runs only once when the event
		// repeats.
		onFinished.showAdThen(onFinished.action);
		onFinished.onAdShown();
		assertEquals(0, onFinished.runs);
		onFinished.onAdDismissed();
		onFinished.onAdDismissed();
		assertEquals(1, onFinished.runs);
	}

	@Test
	public void theAudioReceiverRecordsAnArmedPause() {
		// The receiver's action and extra names are kept hidden in the code, so the state and the
		// item share one name here: the item read back from a state broadcast is null.
		final Intent paused = new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name());
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		// Seeds pausedAudio with a known value, so the test can tell whether the receiver replaced
		// it.
		final AudioItem earlier = new AudioItem((byte) 0);
		InterstitialHelperBase.pausedAudio = earlier;
		InterstitialHelperBase.audioWasPaused = false;
		// sendBroadcastSync delivers on this thread before it returns, so the fields can be
		// checked right after.
		manager.sendBroadcastSync(paused);
		assertEquals(earlier, InterstitialHelperBase.pausedAudio);

		InterstitialHelperBase.audioWasPaused = true;
		manager.sendBroadcastSync(paused);
		// With the flag set, the receiver consumes the flag and replaces pausedAudio.
		assertFalse(InterstitialHelperBase.audioWasPaused);
		assertNull(InterstitialHelperBase.pausedAudio);
	}

	@Test
	public void glideFindsTheModuleAndDecodesAtArgb8888() throws Exception {
		// ManifestParser reads the Glide modules declared in the manifest; the first one must be
		// the app's GlideConfiguration.
		assertTrue(new ManifestParser(RuntimeEnvironment.getApplication()).parse().get(0) instanceof GlideConfiguration);
		final RecyclerView recycler = (RecyclerView) Screens.photoIndex().findViewById(R.id.recycler);
		// Child 2 is the third thumbnail. Its load goes through Glide, so the test idles until a
		// drawable arrives before it checks the bitmap config.
		final ImageView thumbnail = (ImageView) recycler.getChildAt(2).findViewById(R.id.thumbnail);
		Screens.idleUntil(() -> thumbnail.getDrawable() != null);
		assertNotNull(thumbnail.getDrawable());
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
	}
}
