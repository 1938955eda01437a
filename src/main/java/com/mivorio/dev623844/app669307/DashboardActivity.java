/*
 * Abstract base for dashboard screens. On create it either hides the action bar or finds this
 * activity's position among the names from getActivityClasses. It then shows a content ad if the
 * subclass asks and loads ads. The options menu gets an always-visible share action. Selections go
 * first to share, then to OptionsMenuHelper, then to the default handling.
 */
package com.mivorio.dev623844.app669307;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	private ImageView backgroundImage;
	/**
	 * Index into getActivityClasses for this activity, or -1 when it is not listed or the action
	 * bar is hidden.
	 */
	int menuIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldHideActionBar()) {
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else {
			if (menuIndex == -1) {
				final String[] menuOptions = getActivityClasses();
				final String activityClassName = this.getClass().getName();
				// Entries are class names relative to the package, e.g. "Foo" is matched against
				// the package name followed by ".Foo".
				final String packageName = getPackageName() + '.';
				int i = 0;
				for (; i < menuOptions.length; i++) {
					if (activityClassName.equals(packageName + menuOptions[i])) {
						break;
					}
				}
				// Reaching the end of the loop means no entry matched.
				menuIndex = (i == menuOptions.length) ? -1 : i;
			}
		}

		if (shouldShowContentAd()) {
			AdLoader.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
		}
		AdLoader.loadAds();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// Added in code after the menu resource is inflated, so it appears in every dashboard
		// menu.
		MenuItem shareMenuItem =
				menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (shareMenuItem != null) {
			shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setAsAction(shareMenuItem);
		}
		return super.onCreateOptionsMenu(menu);
	}

	private static void setAsAction(MenuItem item) {
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			startActivity(DeviceChecks.createShareIntent(this));
			return true;
		}
		// The helper returns true when it consumed the item; otherwise the framework default runs.
		if (OptionsMenuHelper.handleItem(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowContentAd();
}
