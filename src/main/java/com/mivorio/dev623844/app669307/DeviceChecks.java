package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class DeviceChecks {

	private DeviceChecks() {
	}

	/**
	 * True where this device has no wallpaper or does not let this user set it.
	 */
	public static boolean isRestricted() {
		final WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
	}

	/**
	 * A chooser that shares the app's name and its store link.
	 */
	public static Intent createShareIntent(Activity activity) {
		final String appName = activity.getString(R.string.app_name);
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT,
				appName + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
