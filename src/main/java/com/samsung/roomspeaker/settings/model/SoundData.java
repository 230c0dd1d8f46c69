/*
 * Holds an alarm sound's index and name as strings and carries them through a Parcel.
 * writeToParcel and the private Parcel constructor keep the same order, index and then name.
 */
package com.samsung.roomspeaker.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alarm sound as the alarm screens pass it between them: the speaker's sound index ("-1" for
 * none) and its name.
 */
public class SoundData implements Parcelable {

	private String index;
	private String name;

	public SoundData(String index, String name) {
		this.index = index;
		this.name = name;
	}

	/**
	 * Reads the strings in the order writeToParcel wrote them; swapping the order on either side
	 * would put the name into index.
	 */
	private SoundData(Parcel in) {
		index = in.readString();
		name = in.readString();
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(index);
		dest.writeString(name);
	}

	/**
	 * CREATOR is the static field Android looks up by that name to rebuild a SoundData, or an
	 * array of them, from a Parcel.
	 */
	public static final Parcelable.Creator<SoundData> CREATOR = new Parcelable.Creator<SoundData>() {

		public SoundData createFromParcel(Parcel in) {
			return new SoundData(in);
		}

		public SoundData[] newArray(int size) {
			return new SoundData[size];
		}

	};
}
