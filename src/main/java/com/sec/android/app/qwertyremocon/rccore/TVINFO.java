/*
 * Carries one device's name, model, network addresses, port and capability numbers as public
 * fields, and moves them through a Parcel. writeToParcel and the private Parcel constructor walk
 * the fields in the same order and pack the two flags into one two-element boolean array. CREATOR
 * rebuilds an instance from that stream. totallyEqual compares all twelve fields, and the strings
 * go through the null-aware equal.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as the native link reports it on discovery and in the server info calls. The fields
 * are public and read directly; the 12-argument constructor takes them in the order declared.
 */
public class TVINFO implements Parcelable {
	public String	m_szName;
	public String	m_szModelName;
	public String	m_szIP;
	public String	m_szMAC;
	public int		m_nPort;
	public int		m_nType;
	public boolean	m_bTTX;
	public boolean	m_bMHP;
	public int		m_nSupportFunction;
	public int		m_nModelYear;
	public int		m_nDeviceType;
	public String	m_szBluetoothMAC;

	/**
	 * Leaves every field null, 0 or false for the caller to set directly.
	 */
	public TVINFO() {
	}

	public TVINFO(String szName, String szModelName, String szIP, String szMAC, int nPort, int nType,
			boolean bTTX, boolean bMHP, int nSupportFunction, int nModelYear, int nDeviceType,
			String szBluetoothMAC) {
		m_szName = szName;
		m_szModelName = szModelName;
		m_szIP = szIP;
		m_szMAC = szMAC;
		m_nPort = nPort;
		m_nType = nType;
		m_bTTX = bTTX;
		m_bMHP = bMHP;
		m_nSupportFunction = nSupportFunction;
		m_nModelYear = nModelYear;
		m_nDeviceType = nDeviceType;
		m_szBluetoothMAC = szBluetoothMAC;
	}

	private TVINFO(Parcel in) {
		m_szName = in.readString();
		m_szModelName = in.readString();
		m_szIP = in.readString();
		m_szMAC = in.readString();
		m_nPort = in.readInt();
		m_nType = in.readInt();
		// readBooleanArray fills the array it is given, so its length must match the two flags
		// that writeToParcel packs.
		boolean [] bval = new boolean [2];
		in.readBooleanArray(bval);
		m_bTTX = bval[0];
		m_bMHP = bval[1];
		m_nSupportFunction = in.readInt();
		m_nModelYear = in.readInt();
		m_nDeviceType = in.readInt();
		m_szBluetoothMAC = in.readString();
	}

	/**
	 * True when every field is the same; null is never equal.
	 */
	public boolean totallyEqual(TVINFO other) {
		// Strings are compared by content and the numbers and flags by value, so a field that is
		// null on one side matches only a null field on the other.
		return other != null
				&& equal(m_szName, other.m_szName)
				&& equal(m_szModelName, other.m_szModelName)
				&& equal(m_szIP, other.m_szIP)
				&& equal(m_szMAC, other.m_szMAC)
				&& m_nPort == other.m_nPort
				&& m_nType == other.m_nType
				&& m_bTTX == other.m_bTTX
				&& m_bMHP == other.m_bMHP
				&& m_nSupportFunction == other.m_nSupportFunction
				&& m_nModelYear == other.m_nModelYear
				&& m_nDeviceType == other.m_nDeviceType
				&& equal(m_szBluetoothMAC, other.m_szBluetoothMAC);
	}

	private static boolean equal(String a, String b) {
		// A null string equals only another null; otherwise String.equals decides.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_szName);
		dest.writeString(m_szModelName);
		dest.writeString(m_szIP);
		dest.writeString(m_szMAC);
		dest.writeInt(m_nPort);
		dest.writeInt(m_nType);
		// Both flags travel as one array, which the Parcel constructor reads back into m_bTTX
		// first and then m_bMHP.
		dest.writeBooleanArray(new boolean [] { m_bTTX, m_bMHP });
		dest.writeInt(m_nSupportFunction);
		dest.writeInt(m_nModelYear);
		dest.writeInt(m_nDeviceType);
		dest.writeString(m_szBluetoothMAC);
	}

	public static final Parcelable.Creator<TVINFO> CREATOR = new Parcelable.Creator<TVINFO>() {

		public TVINFO createFromParcel(Parcel in) {
			return new TVINFO(in);
		}

		public TVINFO[] newArray(int size) {
			return new TVINFO[size];
		}

	};
}
