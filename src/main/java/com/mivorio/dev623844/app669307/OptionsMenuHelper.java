/*
 * Static helpers shared by screens. handleItem finishes the activity for the home item and reports
 * any other item as unhandled. getSortOrder reads an int from the default shared preferences, and
 * gives 0 when none has been stored.
 */
package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public final class OptionsMenuHelper {
	private static final String SORT_ORDER = "sort_order";

	private OptionsMenuHelper() {
	}

	/**
	 * Handles the options items common to every screen: home finishes the screen.
	 */
	public static boolean handleItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}

	public static int getSortOrder(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(SORT_ORDER, 0);
	}
}
