package com.samsung.roomspeaker.common.remote;

/**
 * Responsible for any communication with speakers regarding UIC/CPM commands
 */
public interface CommandRemoteController extends CpmResponseObservable, UicResponseObservable {

    /**
     * Checks whether a speaker with the given ip is known. Together with its parent interfaces,
     * this covers both sending commands and receiving parsed CPM and UIC replies.
     */
    boolean containsSpeaker(String ip);

    /**
     * Sends command to specific Ip
     *
     * @param ip      speaker ip
     * @param command command
     */
    void sendCommandToSpeaker(String ip, String command);

    /**
     * Returns ID of the current command request
     *
     * @return request id
     */
    String getRequestUuid();

    /**
     * Sends command to broadcast
     *
     * @param command command
     */
    void sendBroadcastCommandToSpeaker(String command);

    /**
     * Sends command to connected speaker
     *
     * @param command command
     */
    public void sendCommandToConnectedSpeaker(String command);
}
