/*
 * Callback that receives the position of a tapped photo.
 */
package com.mivorio.dev623844.app669307;

public interface PhotoClickListener {
	void openPhotoContent(int position);
}
