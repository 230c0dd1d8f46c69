/*
 * Builds the wire form of a request. Subclasses supply the information part, and getBytes puts an
 * 8-byte header before it. The header's type is fixed at construction, its op code is REQUEST and
 * its result is OK.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication.command;

import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubHeader;
import com.samsung.roomspeaker.common.remote.bhub.communication.MessageType;
import com.samsung.roomspeaker.common.remote.bhub.communication.OpCode;
import com.samsung.roomspeaker.common.remote.bhub.communication.Result;

/**
 * Base class for all bhub commands.
 */
public abstract class BaseBhubCommand implements BhubCommand {

    private BhubHeader bhubHeader;

    public BaseBhubCommand(MessageType messageType) {
        bhubHeader = new BhubHeader();
        bhubHeader.setMessageType(messageType);
        bhubHeader.setResult(Result.OK);
        bhubHeader.setOpCode(OpCode.REQUEST);
    }

    @Override
    public byte[] getBytes() {
        // The length is set on the held header before encoding, so each call rewrites it from the
        // current information part; the sequence number stays at its default 0.
        byte[] messageBytes = getMessageBytes();
        int messageLength = messageBytes.length;

        bhubHeader.setMessageLength(messageLength);
        byte[] headerBytes = BhubCommunicationUtils.transformHeaderToBytes(bhubHeader);

        // For an empty information part, as in SingleBhubCommand, the result is just the 8 header
        // bytes.
        byte[] bytes = new byte[BhubCommunicationUtils.HEADER_SIZE + messageLength];
        System.arraycopy(headerBytes, 0, bytes, 0, BhubCommunicationUtils.HEADER_SIZE);
        System.arraycopy(messageBytes, 0, bytes, BhubCommunicationUtils.HEADER_SIZE, messageLength);

        return bytes;
    }

    /**
     * Information part of the current communication.
     */
    protected abstract byte[] getMessageBytes();
}
