package com.samsung.roomspeaker.common.remote.bhub.communication.response;

/**
 * This interface should be implemented in order to parse response from B-Hub.
 */
public interface BhubResponseHandler {
    /**
     * Parse message header and return length of the message body.
     *
     * @param header
     *            - header to parse.
     * @return length of the message body if header is OK, otherwise 0.
     */
    int handleHeader(byte[] header);

    /**
     * Parse message body.
     *
     * @param bytes
     *            - body to parse.
     */
    void handleMessage(byte[] bytes);
}
