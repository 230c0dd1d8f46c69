/*
 * Classification Device derives from its model name prefix; DeviceManager ignores UNKNOWN devices.
 */
package com.samsung.roomspeaker.common.remote.device;

public enum DeviceType {
	
    SPEAKER,
    
    BHUB,
    
    UNKNOWN;

}
