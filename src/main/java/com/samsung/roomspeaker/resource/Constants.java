/*
 * Holds the device-type codes and a mutable current type, which starts as PHONE.
 */
package com.samsung.roomspeaker.resource;

public class Constants {
    
    public interface AppDeviceType {
        
        static final public int PHONE  = 0;
        static final public int TABLET = 1;
    }

    public static int isAppDeviceType = AppDeviceType.PHONE;
    
    /**
     * Returns false whatever isAppDeviceType holds.
     */
    public static boolean getIsTabletDevice() {
        return false;
    }
    
}
