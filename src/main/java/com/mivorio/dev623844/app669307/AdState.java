package com.mivorio.dev623844.app669307;

/**
 * When an interstitial's pending action runs, relative to the ad being shown.
 */
public final class AdState {
	public static final int BEFORE_SHOW = 0;
	public static final int ON_SHOWN = 1;
	public static final int ON_FINISHED = 2;
	public static final int AFTER_SHOW = 3;

	private AdState() {
	}
}
