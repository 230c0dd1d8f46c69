package com.samsung.roomspeaker.settings.easyconnection;

public class ECUtils {

    /**
     * These are matched as name prefixes. Entries ending in a space need that space in the device
     * name, so a bare "[Samsung] Soundbar" does not match.
     */
    public static final String[] AUDIO_DOC_STATION_TYPES = {
            "Samsung Wireless Audio", "[Samsung] AllConnect ", "[Samsung] Ambient ",
            "[Samsung] Soundbar ",
    };

    /**
     * Standard Bluetooth Serial Port Profile UUID.
     */
    public static final String AUDIO_DOC_STATION_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public static final String LOG_TAG = "EasyConnection";

    /**
     * Method that checks if device name is a name of easy connection device
     * 
     * @param deviceName name of the Bluetooth device, may be null
     * @return true if the name starts with one of the known device types
     */
    public static boolean isEasyConnectionDeviceName(final String deviceName) {
        boolean isECDevice = false;
        for (final String deviceType : AUDIO_DOC_STATION_TYPES) {
            // A null name returns false. The exact name "[Samsung] Soundbar J-Series" is rejected
            // even though it matches a prefix.
            if ((deviceName != null) && deviceName.startsWith(deviceType)
                    && !deviceName.equals("[Samsung] Soundbar J-Series")) {
                isECDevice = true;
                break;
            }
        }
        return isECDevice;
    }

}
