/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: it never has an ad, so
 * showAdThen runs the pending action at once.
 */
package com.mivorio.dev623844.app669307;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

	@Override
	protected void cleanUp() {
	}

	@Override
	protected int getAdState() {
		return AdState.AFTER_SHOW;
	}

	@Override
	protected boolean canShowAd() {
		return false;
	}

	@Override
	protected boolean isAdCached() {
		return false;
	}

	@Override
	protected boolean isAdLoaded() {
		return false;
	}

	@Override
	protected boolean showAd(Activity context) {
		return false;
	}
}
