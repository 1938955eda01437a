package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial, which runs the start at once or around its ad.
 */
public final class AdLauncher {

	private AdLauncher() {
	}

	public static void launch(final Activity activity, final Intent intent) {
		new InterstitialHelper().showAdThen(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
