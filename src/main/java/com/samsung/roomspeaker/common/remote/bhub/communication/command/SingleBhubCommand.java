package com.samsung.roomspeaker.common.remote.bhub.communication.command;

import com.samsung.roomspeaker.common.remote.bhub.communication.MessageType;

/**
 * Command that has only bhub header and does not have any information part.
 */
public class SingleBhubCommand {

    /**
     * Requests info about the hub itself.
     */
    public static final BhubCommand GET_BHUB_INFO = new SingleBhubCommandImpl(
            MessageType.GET_BHUB_INFO);

    /**
     * Requests info about speakers.
     */
    public static final BhubCommand GET_SPEAKER_INFO = new SingleBhubCommandImpl(
            MessageType.GET_SPEAKER_INFO);

    /**
     * Requests info about pairing.
     */
    public static final BhubCommand GET_PAIRING_INFO = new SingleBhubCommandImpl(
            MessageType.GET_PAIRING_INFO);

    /**
     * Header-only request for wireless band settings.
     */
    public static final BhubCommand GET_WIRELESS_BAND_INFO = new SingleBhubCommandImpl(
            MessageType.GET_WBAND_INFO);

    /**
     * Instances are shared constants, so every getBytes call yields the same 8 bytes.
     */
    private static class SingleBhubCommandImpl extends BaseBhubCommand {

        public SingleBhubCommandImpl(MessageType messageType) {
            super(messageType);
        }

        @Override
        protected byte[] getMessageBytes() {
            // For example, GET_SPEAKER_INFO encodes as 00 00 00 04 00 10 00 00.
            return new byte[0]; // no info part for such messages
        }
    }
}
