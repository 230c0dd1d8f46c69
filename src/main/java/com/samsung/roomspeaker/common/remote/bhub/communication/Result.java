/*
 * Maps each result code to the low nibble of header byte 5; fromValue treats any unmatched value
 * as FAIL.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

/**
 * Response result code from bhub.
 */
public enum Result {

    OK(0x00),
    UPGRADE(0x01),
    FAIL(0x02);

    private int value;

    private Result(int value) {
        this.value = value;
    }

    public static Result fromValue(int value) {
        for (Result result : Result.values()) {
            if (result.value == value) {
                return result;
            }
        }

        return FAIL;
    }

    public int getValue() {
        return value;
    }
}
