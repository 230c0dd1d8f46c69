/*
 * Encodes a set-wireless-band request under a SET_WBAND_INFO header; its information part is the
 * single low byte of the band type's value.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication.command;

import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.bhub.communication.MessageType;
import com.samsung.roomspeaker.common.remote.bhub.data.WirelessBandType;

/**
 * Command for setting wireless band.
 */
public class SetWirelessBandInfo extends BaseBhubCommand {

    private WirelessBandType wirelessBandType;

    public SetWirelessBandInfo(WirelessBandType wirelessBandType) {
        super(MessageType.SET_WBAND_INFO);

        this.wirelessBandType = wirelessBandType;
    }

    @Override
    protected byte[] getMessageBytes() {
        // A value above 255 keeps only its low 8 bits, so 0x101 would go out as 0x01.
        byte[] bytes = { BhubCommunicationUtils.intToByte(wirelessBandType.getValue()) };

        return bytes;
    }
}
