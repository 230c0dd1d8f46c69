/*
 * Holds one radio station's title, description, thumbnail and stream url, filled from four
 * strings, from a CpmItem or from a Parcel. writeToParcel and the private Parcel constructor must
 * keep the same four-string order, because CREATOR rebuilds each instance by reading back exactly
 * what was written.
 */
package com.samsung.roomspeaker.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

/**
 * A radio station chosen as an alarm source: title, description, thumbnail and the stream url the
 * speaker plays.
 */
public class StationData implements Parcelable {

	private String title;
	private String description;
	private String thumbnail;
	private String stationUrl;

	public StationData(String title, String description, String thumbnail, String stationUrl) {
		this.title = title;
		this.description = description;
		this.thumbnail = thumbnail;
		this.stationUrl = stationUrl;
	}

	/**
	 * Takes the station from the speaker's StationData reply.
	 */
	public StationData(CpmItem cpmItem) {
		this(cpmItem.getTitle(), cpmItem.getDescription(), cpmItem.getThumbnail(), cpmItem.getStationUrl());
	}

	/**
	 * Reads the strings in the order writeToParcel writes them. If either side is reordered, the
	 * fields come back swapped after crossing a Parcel.
	 */
	private StationData(Parcel in) {
		title = in.readString();
		description = in.readString();
		thumbnail = in.readString();
		stationUrl = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getStationUrl() {
		return stationUrl;
	}

	@Override
	public int describeContents() {
		// 0 because every field is a string, and none is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(thumbnail);
		dest.writeString(stationUrl);
	}

	public static final Parcelable.Creator<StationData> CREATOR = new Parcelable.Creator<StationData>() {

		public StationData createFromParcel(Parcel in) {
			return new StationData(in);
		}

		public StationData[] newArray(int size) {
			return new StationData[size];
		}

	};
}
