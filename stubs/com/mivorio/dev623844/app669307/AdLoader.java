/*
 * Stand-in for the ad network's loader, which is not rebuilt here: it takes every call the app
 * makes, shows no ad and leaves the ad layouts empty.
 */
package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

	private AdLoader() {
	}

	public static void showContentAd(Activity activity, LinearLayout contentAdLayout) {
	}

	public static void loadAds() {
	}

	public static void loadAds(Activity activity, LinearLayout contentAdLayout) {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
	}

	public static void onInterstitialDone() {
	}
}
