/*
 * Value object for one Bluetooth failure: which step failed, the exception message and the remote
 * device's name, set once in the constructor with no setters. Inside this package the simple name
 * Error refers to this class, not java.lang.Error.
 */
package com.samsung.roomspeaker.common.bt;

public class Error {
    private Type type;
    private String description;
    private String deviceName;

    public Error(Type type, String description, String deviceName) {
        this.type = type;
        this.description = description;
        this.deviceName = deviceName;
    }

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * One constant per failing step in the connector and the communicator; for example,
     * RECEIVE_DATA_ERROR when the read loop ends with an IOException.
     */
    public enum Type {
        CONFIGURE_SOCKET_ERROR,
        CONFIGURE_STEAMS_ERROR,
        CONNECT_SOCKET_ERROR,
        CLOSE_SOCKET_ERROR,
        RECEIVE_DATA_ERROR,
        SEND_DATA_ERROR;
    }

    @Override
    public String toString() {
        // Quotes description and device name, for example Error{type=SEND_DATA_ERROR,
        // description='x', deviceName='y'}.
        return "Error{"
                + "type=" + type
                + ", description='" + description + '\''
                + ", deviceName='" + deviceName + '\''
                + '}';
    }
}
