/*
 * Holds a snapshot of remote-connection API results (integer state codes, connect flags, two
 * TVINFO records, a float version and a device UUID) and carries it between components as a
 * Parcelable. Each setter compares the incoming value with the stored one and clears the public
 * unChanged flag only on a real difference. A caller can therefore set every field and then check
 * unChanged to see whether anything moved. readFromParcel and writeToParcel must visit the fields
 * in exactly the same order and with the same types.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.debug.WLog;

public class ApiStateData implements Parcelable{
	/**
	 * Change marker that the setters clear on an actual difference. Nothing in this class sets it
	 * back to true, and it is not written to the parcel, so a new or unparcelled object starts
	 * with false.
	 */
	public boolean unChanged;
	
	private int        connectDevState;
	private int        connectInteractiveDevState;
	private boolean    isInteractiveConnectState;
	private boolean    isConnectState;
	private int        closeInteractiveConnectionState;
	private int        sendKeyInputEndState;
	private int        getDeviceStatusState;
	private int        closeConnectionState;
	private int        sendDataState;
	/**
	 * Both TVINFO fields start as empty instances, so the null check in their setters only matters
	 * after null was assigned or read from a parcel.
	 */
	private TVINFO     getSavedServerInfo = new TVINFO();
	private TVINFO     getServerInfo = new TVINFO();
	private boolean    is2ndTVSupport;
	private int        onPowerSuspendModeChange;
	private int        requestDeviceStatus;
	
	private float		getCoreLibVersion;
	private String		deviceUUID;
	
	public ApiStateData(){
		
	};
	
	public ApiStateData(Parcel in){
		readFromParcel(in);
	};
	
	private void readFromParcel(Parcel in){
		connectDevState                 = in.readInt();
		connectInteractiveDevState      = in.readInt();
		
		// One-element scratch array reused for every boolean, because booleans travel as arrays;
		// readBooleanArray expects the destination length to match the written length, which is 1
		// on the write side.
		boolean [] bval = new boolean [1];
		in.readBooleanArray(bval);
		isInteractiveConnectState = bval[0];
		in.readBooleanArray(bval);
		isConnectState = bval[0];
		
		closeInteractiveConnectionState = in.readInt();
		sendKeyInputEndState            = in.readInt();
		getDeviceStatusState            = in.readInt();
		closeConnectionState            = in.readInt();
		sendDataState                   = in.readInt();
		// CommonClassLoader resolves the class name that writeParcelable stored ahead of each
		// TVINFO; a null written there comes back as null.
		getSavedServerInfo              = in.readParcelable(new CommonClassLoader());
		getServerInfo                   = in.readParcelable(new CommonClassLoader());
		in.readBooleanArray(bval);
		is2ndTVSupport                  = bval[0];
		onPowerSuspendModeChange        = in.readInt();
		requestDeviceStatus             = in.readInt();
		getCoreLibVersion               =in.readFloat();
		deviceUUID						=in.readString();
		
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are among the fields, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format and must mirror readFromParcel field for field; an extra
		// int written here without its matching read would shift every later value.
		dest.writeInt(connectDevState);
		dest.writeInt(connectInteractiveDevState);
		boolean [] bval = new boolean[1];
		bval[0] = isInteractiveConnectState;
		dest.writeBooleanArray(bval);

		bval[0] = isConnectState;
		dest.writeBooleanArray(bval);
		 
		dest.writeInt(closeInteractiveConnectionState);
		dest.writeInt(sendKeyInputEndState);
		dest.writeInt(getDeviceStatusState);
		dest.writeInt(closeConnectionState);
		dest.writeInt(sendDataState);
		// writeParcelable records the TVINFO class name before its contents, which is what the
		// reader looks up through CommonClassLoader.
		dest.writeParcelable(getSavedServerInfo, 0);
		dest.writeParcelable(getServerInfo, 0);
		
		bval[0] = is2ndTVSupport;
		dest.writeBooleanArray(bval);

		dest.writeInt(onPowerSuspendModeChange);
		dest.writeInt(requestDeviceStatus);
		dest.writeFloat(getCoreLibVersion);
		dest.writeString(deviceUUID);

	}
	
	/**
	 * Parcel uses this creator to rebuild instances and arrays; createFromParcel goes through the
	 * Parcel constructor and so through readFromParcel.
	 */
	public static final Parcelable.Creator<ApiStateData> CREATOR = new Parcelable.Creator<ApiStateData>() {
		@Override
		public ApiStateData createFromParcel(Parcel in) {
			return new ApiStateData(in);
		}

		@Override
		public ApiStateData[] newArray(int size) {
			return new ApiStateData[size];
		}
	};
	
	public int getConnectDevState() {
		return connectDevState;
	}
	
	public void setConnectDevState(int connectDevState) {
		// Same pattern in each primitive setter: an equal value leaves both the field and
		// unChanged untouched, e.g. setting 3 when 3 is stored keeps unChanged true if it was
		// true.
		if (this.connectDevState != connectDevState) {
			this.connectDevState = connectDevState;
			unChanged = false;
		}
	}
	public int getConnectInteractiveDevState() {
		return connectInteractiveDevState;
	}
	public void setConnectInteractiveDevState(int connectInteractiveDevState) {
		if (this.connectInteractiveDevState != connectInteractiveDevState) {
			this.connectInteractiveDevState = connectInteractiveDevState;
			unChanged = false;
		}
	}
	public int getCloseInteractiveConnectionState() {
		return closeInteractiveConnectionState;
	}
	public void setCloseInteractiveConnectionState(int closeInteractiveConnectionState) {
		if (this.closeInteractiveConnectionState != closeInteractiveConnectionState) {
			this.closeInteractiveConnectionState = closeInteractiveConnectionState;
			unChanged = false;
		}
	}
	public int getSendKeyInputEndState() {
		return sendKeyInputEndState;
	}
	public void setSendKeyInputEndState(int sendKeyInputEndState) {
		if (this.sendKeyInputEndState != sendKeyInputEndState) {
			this.sendKeyInputEndState = sendKeyInputEndState;
			unChanged = false;
		}
	}
	public int getGetDeviceStatusState() {
		return getDeviceStatusState;
	}
	public void setGetDeviceStatusState(int getDeviceStatusState) {
		if (this.getDeviceStatusState != getDeviceStatusState) {
			this.getDeviceStatusState = getDeviceStatusState;
			unChanged = false;
		}
	}
	public int getCloseConnectionState() {
		return closeConnectionState;
	}
	public void setCloseConnectionState(int closeConnectionState) {
		if (this.closeConnectionState != closeConnectionState) {
			this.closeConnectionState = closeConnectionState;
			unChanged = false;
		}
	}
	public int getSendDataState() {
		return sendDataState;
	}
	public void setSendDataState(int sendDataState) {
		if (this.sendDataState != sendDataState) {
			this.sendDataState = sendDataState;
			unChanged = false;
		}
	}
	public boolean isInteractiveConnectState() {
		return isInteractiveConnectState;
	}
	public void setInteractiveConnectState(boolean isInteractiveConnectState) {
		if (this.isInteractiveConnectState != isInteractiveConnectState) {
			this.isInteractiveConnectState = isInteractiveConnectState;
			unChanged = false;
		}
	}
	public boolean isConnectState() {
		return isConnectState;
	}
	public void setConnectState(boolean isConnectState) {
		if (this.isConnectState != isConnectState) {
			this.isConnectState = isConnectState;
			unChanged = false;
		}
	}
	
	public boolean isIs2ndTVSupport() {
		return is2ndTVSupport;
	}
	
	public void setIs2ndTVSupport(boolean is2ndTVSupport) {
		if (this.is2ndTVSupport != is2ndTVSupport) {
			this.is2ndTVSupport = is2ndTVSupport;
			unChanged = false;
		}
	}
	
	public TVINFO getGetSavedServerInfo() {
		return getSavedServerInfo;
	}
	public void setGetSavedServerInfo(TVINFO getSavedServerInfo) {
		// Replaces when the stored value is null or totallyEqual reports a difference, and keeps
		// the passed reference itself. While the stored value is null, every call counts as a
		// change, even one passing null.
		if ((this.getSavedServerInfo == null) || !this.getSavedServerInfo.totallyEqual(getSavedServerInfo)) {
			this.getSavedServerInfo = getSavedServerInfo;
			unChanged = false;
			WLog.d("API_STATE", "setGetSavedServerInfo changed");
		}
	}
	public TVINFO getGetServerInfo() {
		return getServerInfo;
	}
	public void setGetServerInfo(TVINFO getServerInfo) {
		// Same comparison as the saved-info setter, applied to the current server info.
		if ((this.getServerInfo == null) || !this.getServerInfo.totallyEqual(getServerInfo)) {
			this.getServerInfo = getServerInfo;
			unChanged = false;
			WLog.d("API_STATE", "setGetServerInfo changed");
		}
	}
	public void setOnPowerSuspendModeChange(int val) {
		if (this.onPowerSuspendModeChange != val) {
			this.onPowerSuspendModeChange = val;
			unChanged = false;
			WLog.d("API_STATE", "onPowerSuspendModeChange changed");
		}
	}
	public int getOnPowerSuspendModeChange() {
		return this.onPowerSuspendModeChange;
	}
	
	public void setRequestDeviceStatus(int requestDeviceStatus) {
		if (this.requestDeviceStatus != requestDeviceStatus) {
			this.requestDeviceStatus = requestDeviceStatus;
			unChanged = false;
			WLog.d("API_STATE", "requestDeviceStatus changed");
		}
	}
	public void setDeviceUUID(String deviceUUID){
		// the stored UUID is null until first set or when unparcelled as null
		if(deviceUUID != null ? !deviceUUID.equals(this.deviceUUID) : this.deviceUUID != null){
			this.deviceUUID=deviceUUID;
			unChanged = false;
			WLog.d("API_STATE", "requestDeviceUUID changed : "+this.deviceUUID+"");
		}
	}
	public String getDeviceUUID(){
		return deviceUUID;
	}
	public int getRequestDeviceStatus() {
		return this.requestDeviceStatus;
	}
	
	public float getCoreLibVersion() {
		return getCoreLibVersion;
	}

	public void setCoreLibVersion(float getCoreLibVersion) {
		// Stores unconditionally and leaves unChanged as it is, unlike the other setters.
		this.getCoreLibVersion = getCoreLibVersion;
	}
	
}
