package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.device.Device;

/**
 * Reactions on device changes
 */
public interface DeviceObserver {

    /**
     * Called when device is added
     *
     * @param device device that has been added
     */
    void onDeviceAdd(final Device device);

    /**
     * Called when device is removed
     *
     * @param device device that has been removed
     */
    void onDeviceRemove(final Device device);

    /**
     * Called when all devices have been removed
     */
    void onDevicesClear();

}
