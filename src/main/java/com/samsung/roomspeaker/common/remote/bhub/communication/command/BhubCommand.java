package com.samsung.roomspeaker.common.remote.bhub.communication.command;

/**
 * Defines a command being sent to bhub.
 */
public interface BhubCommand {

    /**
     * Bytes of command to be sent.
     * 
     * @return data to be sent
     */
    byte[] getBytes();
}
