/*
 * Mutable holder for the header fields; BhubCommunicationUtils fills it when parsing and reads it
 * when encoding, and BaseBhubCommand keeps one per command. Setters make no range checks: on
 * encoding, the sequence number is cut to 8 bits and the length to 16.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

/**
 * Header of bhub communication packets which consist of header part and information part. By
 * header part, one can easily know data type that will come next.
 */
public class BhubHeader {

    private MessageType messageType;
    private int seqNumber;
    private OpCode opCode;
    private Result result;
    private int messageLength;

    /**
     * Starts as a request with NULL type, sequence 0 and OK result, so a header encoded with no
     * further setup reads back with those values.
     */
    public BhubHeader() {
        messageType = MessageType.NULL;
        seqNumber = 0;
        opCode = OpCode.REQUEST;
        result = Result.OK;
        messageLength = 0; // means absence of information part
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setSeqNumber(int seqNumber) {
        this.seqNumber = seqNumber;
    }

    public void setOpCode(OpCode opCode) {
        this.opCode = opCode;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public OpCode getOpCode() {
        return opCode;
    }

    public Result getResult() {
        return result;
    }

    public int getMessageLength() {
        return messageLength;
    }

    @Override
    public String toString() {
        // The text is labelled BhubResponseHeader whether the header was parsed from a reply or
        // built for a request.
        return new StringBuilder("BhubResponseHeader[")
                .append("messageType=").append(messageType)
                .append("; num=").append(seqNumber)
                .append("; opCode=").append(opCode)
                .append("; result=").append(result)
                .append("; messageLength=").append(messageLength)
                .append(']')
                .toString();
    }
}
