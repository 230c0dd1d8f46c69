/*
 * Maps wireless band codes to enum constants and back; fromValue scans the constants in order, so
 * 0x02 gives BAND_2_DOT_4G, while an unmatched 9 falls back to NOT_DEFINED, the same result as
 * code 0x00.
 */
package com.samsung.roomspeaker.common.remote.bhub.data;

/**
 * This enum type contains all supported wireless bands.
 */
public enum WirelessBandType{
    NOT_DEFINED(0x00),
    AUTO(0x01),
    BAND_2_DOT_4G(0x02),
    BAND_5G(0x03);

    int value;

    WirelessBandType(int value) {
        this.value = value;
    }

    public static WirelessBandType fromValue(int value) {
        for (final WirelessBandType band : values()) {
            if (band.value == value) {
                return band;
            }
        }
        return NOT_DEFINED;
    }

    public int getValue() {
        return value;
    }
}
