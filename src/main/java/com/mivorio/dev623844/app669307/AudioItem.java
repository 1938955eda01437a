/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR returns a new empty instance
 * without reading the parcel, so a round trip carries no data.
 */
package com.mivorio.dev623844.app669307;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		public final AudioItem createFromParcel(Parcel in) {
			return new AudioItem((byte) 0);
		}

		public final AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}

	AudioItem(byte unused) {
		this();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}

}
