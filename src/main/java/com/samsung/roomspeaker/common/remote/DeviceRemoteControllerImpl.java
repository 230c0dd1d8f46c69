/*
 * Bridges the remocon library and the device manager to the rest of the app, forwarding library
 * lifecycle calls and bhub commands and relaying device add, remove and clear events to registered
 * observers. init supplies the wrapper and manager after construction; until then, each forwarding
 * method quietly does nothing. Device events arrive through onDeviceEvent and are dispatched by
 * event type to a snapshot of the observer list.
 */
package com.samsung.roomspeaker.common.remote;

import android.content.Context;
import android.os.Build;

import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.BhubResponseHandler;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEvent;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;
import com.samsung.roomspeaker.common.remote.wrapper.RemoconWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * @see DeviceRemoteController
 */
public class DeviceRemoteControllerImpl implements DeviceRemoteController, DeviceManager.DeviceEventListener {

    private final String areaInfo;
    private final String dataDirectory;
    private final List<DeviceObserver> deviceObservers;

    private RemoconWrapper remoconWrapper;
    private DeviceManager deviceManager;

    public DeviceRemoteControllerImpl(final Context context) {
        // Area code is fixed and passed unchanged to initLibrary.
        areaInfo = "AREA_US";
        dataDirectory = context.getApplicationInfo().dataDir;
        deviceObservers = new ArrayList<DeviceObserver>();
    }

    @Override
    public void initLibrary() {
        if (remoconWrapper != null) {
            // The device model and app data directory go to the library together with the area;
            // this does nothing if init has not supplied a wrapper.
            remoconWrapper.initLibrary(Build.MODEL, dataDirectory, areaInfo);
        }
    }

    @Override
    public void destroyLibrary() {
        if (remoconWrapper != null) {
            remoconWrapper.destroyLibrary();
        }
    }

    @Override
    public void refreshDiscovery() {
        if (remoconWrapper != null) {
            remoconWrapper.refreshDiscovery();
        }
    }

    @Override
    public void sendCommandToBhub(RecipientInfo recipientInfo, BhubCommand bhubCommand) {
        // A null handler is passed on to the device manager when the caller wants no response
        // callback.
        sendCommandToBhub(recipientInfo, bhubCommand, null);
    }

    @Override
    public void sendCommandToBhub(RecipientInfo recipientInfo, BhubCommand bhubCommand, BhubResponseHandler bhubResponseHandler) {
        // Checked before the manager check, so a null command throws even before init.
        if (bhubCommand == null) {
            throw new NullPointerException("bhubCommand == null");
        }
        if (deviceManager != null) {
            deviceManager.sendCommandToBhub(recipientInfo, bhubCommand, bhubResponseHandler);
        }
    }


    @Override
    public void addDeviceObserver(final DeviceObserver deviceObserver) {
        if (deviceObserver == null) {
            throw new NullPointerException("deviceObserver can't be null");
        }
        // Duplicates are not filtered, so an observer added twice is notified twice per event.
        deviceObservers.add(deviceObserver);
    }

    @Override
    public void removeDeviceObserver(final DeviceObserver deviceObserver) {
        // Removes only the first occurrence; removing an unregistered observer is a no-op.
        deviceObservers.remove(deviceObserver);
    }

    @Override
    public void notifyDeviceObservers(final DeviceEvent deviceEvent, final Device device) {
        // A null event throws from the enum switch; constants other than these three are ignored.
        switch (deviceEvent) {
            case ADD:
                notifyDeviceAdd(device);
                break;
            case REMOVE:
                notifyDeviceRemove(device);
                break;
            case CLEAR:
                notifyDevicesClear();
        }
    }

    @Override
    public void onDeviceEvent(DeviceEvent deviceEvent, Device device) {
        notifyDeviceObservers(deviceEvent, device);
    }

    private void notifyDeviceAdd(final Device device) {
        // Iterating over a copy lets an observer add or remove observers inside its callback
        // without a ConcurrentModificationException.
        final List<DeviceObserver> tmp = new ArrayList<DeviceObserver>(deviceObservers);
        for (final DeviceObserver deviceObserver : tmp) {
            deviceObserver.onDeviceAdd(device);
        }
    }

    private void notifyDeviceRemove(final Device device) {
        final List<DeviceObserver> tmp = new ArrayList<DeviceObserver>(deviceObservers);
        for (final DeviceObserver deviceObserver : tmp) {
            deviceObserver.onDeviceRemove(device);
        }
    }

    private void notifyDevicesClear() {
        final List<DeviceObserver> tmp = new ArrayList<DeviceObserver>(deviceObservers);
        for (final DeviceObserver deviceObserver : tmp) {
            deviceObserver.onDevicesClear();
        }
    }

    /**
     * Initializes remote controller with devices encapsulation and device manager
     *
     * @param remoconWrapper remocon library encapsulation
     * @param deviceManager  manages devices
     */
    public void init(final RemoconWrapper remoconWrapper, DeviceManager deviceManager) {
        // Neither argument is null-checked; the forwarding methods test for null themselves, so
        // init should run before initLibrary for the library to start.
        this.remoconWrapper = remoconWrapper;
        this.deviceManager = deviceManager;
    }

}
