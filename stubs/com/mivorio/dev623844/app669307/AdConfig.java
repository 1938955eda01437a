/*
 * Stand-in for the ad network's configuration, which is not rebuilt here: only the placement that
 * the app names.
 */
package com.mivorio.dev623844.app669307;

public final class AdConfig {

	private AdConfig() {
	}

	public enum Placement {
		CONTENT
	}
}
