package com.mivorio.dev623844.app669307;

/**
 * The largest bitmap the screen's canvas can draw, recorded by MaxTextureSizeLinearLayout; 0
 * until recorded.
 */
public final class TextureLimits {
	static int maxWidth;
	static int maxHeight;

	private TextureLimits() {
	}
}
