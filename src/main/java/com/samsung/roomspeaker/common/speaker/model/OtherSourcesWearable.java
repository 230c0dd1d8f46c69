/*
 * Pairs a device name with a connection status string, set directly through the public fields or
 * through the two setters.
 */
package com.samsung.roomspeaker.common.speaker.model;

public class OtherSourcesWearable {

	public String deviceName;
	public String connectionStatus;
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
}
