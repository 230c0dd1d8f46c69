package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEvent;

/**
 * Observable for observing changes happened between devices
 */
public interface DeviceObservable {

    /**
     * Adds observer to the list
     *
     * @param deviceObserver
     */
    void addDeviceObserver(final DeviceObserver deviceObserver);

    /**
     * Removes observer from list
     *
     * @param deviceObserver
     */
    void removeDeviceObserver(final DeviceObserver deviceObserver);

    /**
     * Notifies observers about device changes in it's event
     *
     * @param deviceEvent
     * @param device      changes in this device
     */
    void notifyDeviceObservers(final DeviceEvent deviceEvent, final Device device);

}
