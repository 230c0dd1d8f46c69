/*
 * Holds one device's thumbnail, UDN, type and name in static fields that the whole process shares,
 * with setters that overwrite them. Each getter returns an empty string instead of null, so
 * callers can compare or display the values without null checks.
 */
package com.samsung.roomspeaker._genmodel;

public class DeviceDataHolder {
    public static final String RSPK = "rspk";
    public static final String USB_UDN = "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a";

    private static String deviceThumbnail;
    public static void setDeviceThumbnail(String deviceThumbnail) {
        DeviceDataHolder.deviceThumbnail = deviceThumbnail;
    }

    public static String getDeviceThumbnail() {
        return deviceThumbnail != null ? deviceThumbnail : "";
    }

    private static String deviceUdn;
    public static void setDeviceUdn(String udn) {
        deviceUdn = udn;
    }

    public static String getDeviceUdn() {
        return deviceUdn != null ? deviceUdn : "";
    }

    private static String deviceType;
    public static void setDeviceType(String type) {
        deviceType = type;
    }

    public static String getDeviceType() {
        return deviceType != null ? deviceType : "";
    }

    private static String deviceName;
    public static void setDeviceName(String name) {
        deviceName = name;
    }

    public static String getDeviceName() {
        return deviceName != null ? deviceName : "";
    }

    /**
     * Compares the held UDN with USB_UDN; an unset UDN reads as an empty string, so the result is
     * false.
     */
    public static boolean isUSB() {
        return USB_UDN.equals(getDeviceUdn());
    }

}
