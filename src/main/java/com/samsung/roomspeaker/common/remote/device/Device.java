/*
 * Wraps a TVINFO record of a discovered network device and adds zone data, a function char, the
 * DeviceSource it came from and a DeviceType taken from the model name prefix at construction.
 * Instances are Parcelable so they can travel in a Bundle, and writeToParcel and the private
 * Parcel constructor must keep the same field order. Equality and hashing use only the IP address
 * in TVINFO, so two records with the same IP count as one device in hash sets.
 */
package com.samsung.roomspeaker.common.remote.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.app.qwertyremocon.rccore.TVINFO;

public class Device implements Parcelable {
	
	/**
	 * Parcelable contract hook; createFromParcel delegates to the private Parcel constructor.
	 */
	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
    
    /**
     * Model name prefixes checked by recognizeDeviceType: this one and the next two mark a
     * speaker, HUB_MODEL_PREFIX marks a hub.
     */
    public static final String SPK_MODEL_PREFIX = "SPK-";
    
    public static final String SPK_MODEL_PREFIX2 = "HW-";
    
    public static final String SPK_MODEL_PREFIX3 = "WAM270";

    public static final String HUB_MODEL_PREFIX = "WAM250";
    
	private final TVINFO tvinfo;
	
	private int zoneIndex;
	
	/**
	 * Stays 'N' until setZone or setZoneType assigns a value.
	 */
	private char zoneType = 'N';
	
	private String zoneName;

	/**
	 * Starts as a space; getFunc returns it as its int character code.
	 */
	private char func = ' ';
	
	/**
	 * No constructor sets this, so it stays null until setDeviceSource is called.
	 */
	private DeviceSource deviceSource;
	
	private DeviceType deviceType;
	
	public Device(String szName, String szModelName, String szIP, String szMAC, int nPort, int nType, boolean bTTX,
			boolean bMHP, int nSupportFunction, int nModelYear, int nDeviceType, String szBluetoothMAC) {
		tvinfo = new TVINFO(szName, szModelName, szIP, szMAC, nPort, nType,
				bTTX, bMHP, nSupportFunction, nModelYear, nDeviceType, szBluetoothMAC);
		recognizeDeviceType(szModelName);
	}

	public Device(TVINFO tvinfo) {
		// Copies each field of the given record into a new TVINFO through the main constructor,
		// which also runs the model-name classification.
		this(tvinfo.m_szName, tvinfo.m_szModelName, tvinfo.m_szIP, tvinfo.m_szMAC, tvinfo.m_nPort, tvinfo.m_nType,
				tvinfo.m_bTTX, tvinfo.m_bMHP, tvinfo.m_nSupportFunction, tvinfo.m_nModelYear, tvinfo.m_nDeviceType,
				tvinfo.m_szBluetoothMAC);
	}

	public String getName() {
		return tvinfo.m_szName;
	}

	public String getModelName() {
		return tvinfo.m_szModelName;
	}

	public String getIp() {
		return tvinfo.m_szIP;
	}
	
	public void setIp(String ip) {
		tvinfo.m_szIP = ip;
	}

	public TVINFO getTvInfo() {
		return tvinfo;
	}

	public String getMac() {
		return tvinfo.m_szMAC;
	}
	
	public void setZone(int zoneIndex, char zoneType, String zoneName) {
		this.zoneIndex = zoneIndex;
		this.zoneType = zoneType;
		this.zoneName = zoneName;
	}
	
	public void setZoneIndex(int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}
	
	public int getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneType(char zoneType) {
		this.zoneType = zoneType;
	}

	public char getZoneType() {
		return zoneType;
	}
	
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	
	public String getZoneName() {
		return zoneName;
	}
	
	public void setDeviceSource(DeviceSource deviceSource) {
		this.deviceSource = deviceSource;
	}
	
	public DeviceSource getDeviceSource() {
		return deviceSource;
	}
	
	public void setFunc(char func) {
		this.func = func;
	}

	public int getFunc() {
		return func;
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. An enum ordinal outside the
	 * current range leaves deviceSource or deviceType null instead of throwing.
	 */
	private Device(Parcel parcel) {
		tvinfo = parcel.readParcelable(TVINFO.class.getClassLoader());
		zoneIndex = parcel.readInt();
		zoneType = (char)parcel.readInt();
		zoneName = parcel.readString();
		func = (char)parcel.readInt();
		
		int deviceSourceTemp = parcel.readInt();
		if ((deviceSourceTemp >= 0) && (deviceSourceTemp < DeviceSource.values().length)) {
			deviceSource = DeviceSource.values()[deviceSourceTemp];
		}
		
		int deviceTypeTemp = parcel.readInt();
		if ((deviceTypeTemp >= 0) && (deviceTypeTemp < DeviceType.values().length)) {
			deviceType = DeviceType.values()[deviceTypeTemp];
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(tvinfo, flags);
		parcel.writeInt(zoneIndex);
		// The char fields go out as ints and are cast back to char when read.
		parcel.writeInt(zoneType);
		parcel.writeString(zoneName);
		parcel.writeInt(func);
		// Both enums must be non-null here because their ordinals are written; reading maps
		// ordinals back by index, so reordering DeviceSource or DeviceType constants changes what
		// stored parcels mean.
		parcel.writeInt(deviceSource.ordinal());
		parcel.writeInt(deviceType.ordinal());
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Device)) {
			return false;
		}
		
		Device device = (Device)o;
		if (tvinfo != null) {
			if (tvinfo.m_szIP == null) {
				if (device.tvinfo.m_szIP != null) {
					return false;
				}
			} else {
				return tvinfo.m_szIP.equals(device.tvinfo.m_szIP);
			}
		} else if (device.tvinfo != null) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals: hashes the IP string, or 0 when there is no IP.
		return ((tvinfo != null) && (tvinfo.m_szIP != null)) ? tvinfo.m_szIP.hashCode() : 0;
	}
	
	/**
	 * Starts from UNKNOWN and checks speaker prefixes before the hub prefix. A model name
	 * beginning with "HW-" becomes SPEAKER, one beginning with "WAM250" becomes BHUB, and null or
	 * any other name stays UNKNOWN.
	 */
	private void recognizeDeviceType(String szModelName) {
		deviceType = DeviceType.UNKNOWN;
		if (szModelName != null) {
			if (szModelName.startsWith(SPK_MODEL_PREFIX) || szModelName.startsWith(SPK_MODEL_PREFIX2) || szModelName.startsWith(SPK_MODEL_PREFIX3)) {
				deviceType = DeviceType.SPEAKER;
			} else if (szModelName.startsWith(HUB_MODEL_PREFIX)) {
				deviceType = DeviceType.BHUB;
			}
		}
	}
}
