/*
 * A base class for interstitial ad helpers. showAdThen stores a single pending Runnable and runs
 * it at most once, at the point in the ad lifecycle that the subclass's getAdState selects: before
 * the ad is shown, once it is shown, once it is finished, or after show; it is also run when no ad
 * can be shown. Each run is followed by AdLoader.onInterstitialDone. The class also holds static
 * state shared with an audio broadcast receiver that records paused audio.
 */
package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    private Runnable pendingAction;
    boolean adEnabled = true;

    /**
     * The action is nulled after it runs, so a later lifecycle trigger runs nothing again.
     */
    private void runPendingAction() {
        if (pendingAction!= null) {
            pendingAction.run();
            pendingAction = null;
        }
    }


    /**
     * Parses the playback state from the intent; only a Paused state, and only while
     * audioWasPaused is set, stores the intent's parcelable extra in pausedAudio and clears the
     * flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context,
            final Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(
                            intent.getStringExtra(""));
                    switch (state) {
                        case Paused:
                            if (audioWasPaused) {
                                pausedAudio = intent.getParcelableExtra("");
                                audioWasPaused = false;
                            }
                            break;
                        default:
                            break; // Don't do anything
                    }
                }
            }
        }
    }

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }

    protected abstract void cleanUp();

    protected abstract int getAdState();

    protected abstract boolean canShowAd();

    protected abstract boolean isAdCached();

    protected abstract boolean isAdLoaded();

    /**
     * Called when the ad closes; it runs the pending action only when the subclass chose to run it
     * on finish.
     */
    protected final void onAdDismissed() {
        if (getAdState() == AdState.ON_FINISHED) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected final void onAdShown() {
        if (getAdState() == AdState.ON_SHOWN) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected abstract boolean showAd(final Activity context);

    public final boolean showAdThen(final Runnable runnable) {
        // This replaces any action from an earlier call that has not run yet.
        pendingAction = runnable;
        if (getAdState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        final boolean showingAd = canShowAd();
        // Covers both the case where no ad can be shown and the case where the subclass runs the
        // action right after the show call.
        if (!showingAd || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        return showingAd;
    }

    static Context appContext;
    static boolean audioWasPaused;
    static AudioItem pausedAudio;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
}
