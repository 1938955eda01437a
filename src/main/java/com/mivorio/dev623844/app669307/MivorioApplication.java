/*
 * Stores the application context in a static field when the process starts, and registers the
 * interstitial helper's audio receiver through the local broadcast manager.
 */
package com.mivorio.dev623844.app669307;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MivorioApplication extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getAppContext returns null until this line has run; DeviceChecks and WallpaperHelper
		// both read it.
		appContext = getApplicationContext();

		// Listens for the audio player's state broadcasts, so a pause can be recorded.
		InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
		InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver,
				new IntentFilter(""));
	}
}
