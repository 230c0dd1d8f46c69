/*
 * Callbacks for a device info result: an Ok call with network flags and addresses, or an Ng call
 * with an error.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnDeviceInfoListener {
public void onDeviceInfoOk(boolean airplay, String wifiMac, String bluetoothMac, boolean wlan,
        boolean wireless);

public void onDeviceInfoNg(int errorCode, String message, boolean showDialog);
}
