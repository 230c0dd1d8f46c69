/*
 * Maps pairing mode codes to enum constants and back; fromValue scans the constants in order, so
 * 0x01 gives AUTO and an unmatched 5 gives NORMAL.
 */
package com.samsung.roomspeaker.common.remote.bhub.data;

/**
 * Pairing modes; unknown values map to NORMAL.
 */
public enum PairingModeType {
    NORMAL(0x00),
    AUTO(0x01),
    MANUAL(0x02);

    int value;

    PairingModeType(int value) {
        this.value = value;
    }

    public static PairingModeType fromValue(int value) {
        for (final PairingModeType mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NORMAL;
    }

    public int getValue() {
        return value;
    }
}
