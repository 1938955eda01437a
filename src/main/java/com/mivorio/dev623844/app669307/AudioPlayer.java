/*
 * Names the audio player's playback states; only Paused is declared.
 */
package com.mivorio.dev623844.app669307;

public final class AudioPlayer {

	public enum PlaybackState {
		Paused
	}
}
