/*
 * Encodes a pairing-mode request whose information part is three bytes: the mode value, then the
 * timeout as a 16-bit big-endian number.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication.command;

import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.bhub.communication.MessageType;
import com.samsung.roomspeaker.common.remote.bhub.data.PairingModeType;

/**
 * Communication packet for entering pairing mode.
 */
public class SetPairingModeCommand extends BaseBhubCommand {

    private static final int DEFAULT_TIMEOUT = 120;

    private PairingModeType pairingModeType;
    private int pairingTimeout;

    public SetPairingModeCommand(PairingModeType pairingModeType) {
        this(pairingModeType, DEFAULT_TIMEOUT);
    }

    public SetPairingModeCommand(PairingModeType pairingModeType, int pairingTimeout) {
        super(MessageType.SET_PAIRING_MODE);

        this.pairingModeType = pairingModeType;
        // Negative timeouts become 0; values over 65535 keep only their low 16 bits when encoded.
        this.pairingTimeout = (pairingTimeout >= 0) ? pairingTimeout : 0;
    }

    @Override
    protected byte[] getMessageBytes() {
        // The mode value is cut to its low byte; the default timeout 120 encodes as 0x00, 0x78.
        byte[] bytes = {
                BhubCommunicationUtils.intToByte(pairingModeType.getValue()),
                BhubCommunicationUtils.obtainByteValueByOctetIndex(pairingTimeout, 1),
                BhubCommunicationUtils.obtainByteValueByOctetIndex(pairingTimeout, 0)
        };

        return bytes;
    }
}
