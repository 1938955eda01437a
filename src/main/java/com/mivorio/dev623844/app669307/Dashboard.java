/*
 * Configures the launcher screen for its base class: a title from resources, the list of screens
 * from a string-array resource, the dashboard layout, a visible action bar, and both ad switches
 * turned off.
 */
package com.mivorio.dev623844.app669307;

/**
 * The launcher screen: lists the app's screens.
 */
public class Dashboard extends DashboardActivity {
	private static final MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

	@Override
	protected String getActivityTitle() {
		return getString(R.string.dashboard_activity_title);
	}

	@Override
	protected String getScreenTitle() {
		return "Dashboard";
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void applyLayout() {
		setContentView(R.layout.dashboard_main);
	}

	@Override
	protected boolean shouldHideActionBar() {
		return false;
	}

	@Override
	protected boolean shouldShowContentAd() {
		// Always false, because the helper turns an ad off for the setting "none".
		return helper.shouldShow(this, "none");
	}

	@Override
	protected boolean shouldShowAds() {
		return false;
	}
}
