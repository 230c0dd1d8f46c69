/*
 * Maps each bhub message type to the integer carried in header bytes 0-3.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

/**
 * Different message types that can occur in communication with bhub.
 */
public enum MessageType {

    /**
     * Integer.MIN_VALUE lies outside the listed codes, and fromValue returns NULL for any unknown
     * value.
     */
    NULL(Integer.MIN_VALUE),
    GET_BHUB_INFO(0x03),
    GET_SPEAKER_INFO(0x04),
    GET_PAIRING_INFO(0x05),
    SET_PAIRING_MODE(0x06),
    GET_WBAND_INFO(0x07),
    SET_WBAND_INFO(0x08);

    private int value;

    private MessageType(int value) {
        this.value = value;
    }

    public static MessageType fromValue(int value) {
        for (MessageType type : MessageType.values()) {
            if (type.value == value) {
                return type;
            }
        }

        return NULL;
    }

    public int getValue() {
        return value;
    }
}
