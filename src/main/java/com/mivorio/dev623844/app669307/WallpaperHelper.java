package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.content.Intent;

/**
 * The system wallpaper picker, used where no app takes the set-as chooser.
 */
public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	public static boolean preferChooser() {
		return false;
	}

	public static boolean hasFallback() {
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
	}

	public static void runFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
