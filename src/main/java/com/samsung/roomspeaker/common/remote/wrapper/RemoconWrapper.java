package com.samsung.roomspeaker.common.remote.wrapper;

import com.samsung.roomspeaker.common.remote.device.Device;

/**
 * Interface for remote control provider
 */
public interface RemoconWrapper {

    /**
     * Set application data for Remote control provider
     * 
     * @param clientIdentifier
     *            Value of clientidentifier
     * @param appName
     *            Value of appName
     * @param applicationver
     *            Value of applicationver
     */
    void initLibrary(String clientIdentifier, String appName, String applicationver);

    /**
     * Method for destroying object
     */
    void destroyLibrary();

    /**
     * Returns whether the speaker with the given IP address was discovered
     * @param ipAddress The address to check for
     * @return Whether an object was found on the given address
     */
    boolean containsSpeaker(String ipAddress);

    /**
     * Refresh discovery
     * 
     * @return true if discovery is refreshing, otherwise false
     */
    boolean refreshDiscovery();

    /**
     * Send event(remote command)
     * 
     * @param macAddress
     *            Value of macAddress
     * @param event
     *            Value of event
     * @return result code
     */
    int sendCommand(String macAddress, String event);
    
    
    /**
     * Sends a broadcast command to all speakers
     * @param event The command string
     * @return error code
     */
    int sendBroadcastCommand(String event);

    /**
     * Check whether speaker information is of library speaker
     * 
     * @param deviceInfo    contains mac address of speaker
     * @return              true if library device, otherwise false
     */
    boolean isLibraryDevice(Device deviceInfo);

    /**
     * Get new request UUID
     * 
     * @return Generated request UUID
     */
    String getRequestUuid();
}
