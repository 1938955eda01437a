package com.mivorio.dev623844.app669307;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the screen's style before the window is made, and lays the screen
 * out with its title and, where it wants them, its ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(getStyleResource());
		super.onCreate(savedInstanceState);
	}

	protected void setUpActivity() {
		applyLayout();
		setTitle(getActivityTitle());
		if (shouldShowAds()) {
			initAdLayout();
		}
	}

	protected int getStyleResource() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Hook for screens that fill their ad layout; called from setUpActivity when shouldShowAds.
	 */
	public void initAdLayout() {
	}

	protected abstract String getActivityTitle();

	protected abstract String getScreenTitle();

	public abstract String[] getActivityClasses();

	protected abstract void applyLayout();

	protected abstract boolean shouldShowContentAd();

	protected abstract boolean shouldShowAds();

	public static class ActivityHelper {
		/**
		 * An ad setting of "none" turns the ad off; any other setting shows it.
		 */
		public boolean shouldShow(Activity activity, String adSetting) {
			return !"none".equals(adSetting);
		}
	}
}
