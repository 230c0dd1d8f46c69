/*
 * Tracks devices of type BHUB reported through the DeviceObserver callbacks in a set and tells one
 * AppearanceListener when hubs appear or all disappear. Each newly added hub reports true, while
 * the last removal, or a clear while hubs exist, reports false. The query methods work on a copy
 * of the set.
 */
package com.samsung.roomspeaker.common.event;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;

import java.util.HashSet;
import java.util.Set;

public class HubDetector implements DeviceObserver {
    public static final String TAG = HubDetector.class.getSimpleName();

    public interface AppearanceListener {
        void onHubAppearanceChange(boolean isAppearance);
    }

    private final Set<Device> hubs;
    private final AppearanceListener listener;

    /**
     * True from the first hub added until the set empties or is cleared; onDevicesClear uses it to
     * notify only when hubs were present.
     */
    private boolean bhubMode;

    public HubDetector(AppearanceListener listener) {
        this.listener = listener;

        hubs = new HashSet<Device>();
    }

    @Override
    public void onDeviceAdd(Device device) {
        if (device.getDeviceType() != DeviceType.SPEAKER) {
            if (isBhubDevice(device)) {
                // Set.add returns false for a device already held (by equals and hashCode), so
                // repeated reports of the same hub do not notify again.
                if (hubs.add(device)) {
                    WLog.d(TAG, "new Bhub is detected: " + WLog.getDeviceInfo(device));
                    bhubMode = true;
                    notifyAppearanceListener();
                }
            }
        }
    }

    @Override
    public void onDeviceRemove(Device device) {
        if (isBhubDevice(device) && hubs.remove(device)) {
            WLog.d(TAG, "bhub is removed: " + WLog.getDeviceInfo(device));
            // The hub is reported lost only when no other hub remains.
            if (hubs.isEmpty()) {
                bhubMode = false;
                notifyAppearanceListener();
            }
        }
    }

    @Override
    public void onDevicesClear() {
        if (bhubMode) {
            WLog.d(TAG, "devices cleared");
            bhubMode = false;
            hubs.clear();
            notifyAppearanceListener();
        }
    }

    private boolean isBhubDevice(Device device) {
        return device.getDeviceType() == DeviceType.BHUB;
    }

    private void notifyAppearanceListener() {
        listener.onHubAppearanceChange(bhubMode);
    }

    public boolean areHubsAvailable() {
        return !hubs.isEmpty();
    }

    public Set<Device> getHubs() {
        return new HashSet<Device>(hubs);
    }

    public Device getHubByMac(String mac) {
        // Iterates the copy from getHubs, so the result comes from a snapshot; mac must be
        // non-null, since mac.equals is called on it.
        for (Device hub : getHubs()) {
            if (mac.equals(hub.getMac()) || mac.equals(hub.getMac())) {
                return hub;
            }
        }

        return null;
    }

    public boolean containsHub(String mac) {
        return getHubByMac(mac) != null;
    }
}
