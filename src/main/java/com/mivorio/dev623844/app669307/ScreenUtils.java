package com.mivorio.dev623844.app669307;

import android.content.Context;

public final class ScreenUtils {

	private ScreenUtils() {
	}

	public static boolean isColumnAdjustEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.column_adjust_enabled);
	}

	/**
	 * The width, in pixels, that the configured column count is meant to fill.
	 */
	public static int getBaseWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.base_width);
	}
}
