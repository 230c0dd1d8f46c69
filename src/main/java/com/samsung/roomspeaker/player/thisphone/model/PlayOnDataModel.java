/*
 * Holds one speaker's identity for play-on: the constructor takes IP address, MAC address, name,
 * device name and zone type, and each value is then read through its own getter, since there are
 * no setters.
 */
package com.samsung.roomspeaker.player.thisphone.model;

public class PlayOnDataModel {
	private String ipAddress;
	private String macAddress;
	private String name;
	private String deviceName;
	private String zoneType;
	
	/**
	 * Stores each argument as given, with no checks, so a null argument comes back as null from
	 * its getter.
	 */
	public PlayOnDataModel(String pIpAddress, String pMacAddress, String pName,
	                       String pDeviceName, String pZoneType) {
		this.ipAddress = pIpAddress;
		this.macAddress = pMacAddress;
		this.name = pName;
		this.deviceName = pDeviceName;
		this.zoneType = pZoneType;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public String getZoneType() {
		return zoneType;
	}
}
