/*
 * Maps each op code to the 4-bit value in the high nibble of header byte 5; fromValue returns
 * NOT_DEFINED for unmatched values.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

/**
 * Code of the command being transmitted to bhub
 */
public enum OpCode {

    NOT_DEFINED(0),
    REQUEST(1),
    RESPONSE(2);

    private int value;

    private OpCode(int value) {
        this.value = value;
    }

    public static OpCode fromValue(int value) {
        for (OpCode opCode : OpCode.values()) {
            if (opCode.value == value) {
                return opCode;
            }
        }

        return NOT_DEFINED;
    }

    public int getValue() {
        return value;
    }
}
