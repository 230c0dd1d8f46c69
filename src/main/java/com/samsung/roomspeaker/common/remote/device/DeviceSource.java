/*
 * Where a device was discovered; Device starts with none, and the ordinal is written into parcels.
 */
package com.samsung.roomspeaker.common.remote.device;

public enum DeviceSource {

	LIBRARY,
	BHUB
	
}
