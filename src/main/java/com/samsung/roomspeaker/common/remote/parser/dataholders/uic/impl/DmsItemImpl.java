/*
 * Holds one DMS entry and lets Android pass it between components as a Parcelable. Setters store
 * raw strings, and getters return each field through Utils.getStringValue. writeToParcel, by
 * contrast, writes the raw fields. The parcel constructor reads the five strings back in the same
 * order writeToParcel writes them, and CREATOR calls that constructor.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;

public class DmsItemImpl implements DmsItem, Parcelable {

	private String deviceId;
	private String dmsId;
	private String dmsName;
	private String deviceType;
	private String thumbnail;

	public DmsItemImpl() {
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDmsId(String dmsId) {
		this.dmsId = dmsId;
	}

	public void setDmsName(String dmsName) {
		this.dmsName = dmsName;
	}

	@Override
    public String getDeviceId() {
		return Utils.getStringValue(deviceId);
	}

	@Override
    public String getDmsId() {
		return Utils.getStringValue(dmsId);
	}

	@Override
    public String getDmsName() {
		return Utils.getStringValue(dmsName);
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	@Override
    public String getDeviceType() {
		return Utils.getStringValue(deviceType);
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
    public String getThumbnail() {
		return Utils.getStringValue(thumbnail);
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is a contract with DmsItemImpl(Parcel): adding, removing or reordering
	 * a field must be done in both places, or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceId);
		dest.writeString(dmsId);
		dest.writeString(dmsName);
		dest.writeString(deviceType);
		dest.writeString(thumbnail);
	}

	public DmsItemImpl(Parcel source) {
		deviceId = source.readString();
		dmsId = source.readString();
		dmsName = source.readString();
		deviceType = source.readString();
		thumbnail = source.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild single instances and arrays from a
	 * parcel.
	 */
	public static final Parcelable.Creator<DmsItemImpl> CREATOR = new Parcelable.Creator<DmsItemImpl>() {
		@Override
        public DmsItemImpl[] newArray(int size) {
			return new DmsItemImpl[size];
		}

		@Override
        public DmsItemImpl createFromParcel(Parcel source) {
			return new DmsItemImpl(source);
		}
	};
}
