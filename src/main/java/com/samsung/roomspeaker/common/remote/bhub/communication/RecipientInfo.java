/*
 * Collects the bhub devices that a request goes to, in a HashSet so duplicates count once.
 * getRecipients returns a new set each time, so callers cannot change the held one.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds info regarding request recipients.
 */
public class RecipientInfo {

    /** All hubs are addressed */
    public static final RecipientInfo ALL = new RecipientInfo();

    private Set<Device> hubs = new HashSet<Device>();

    public void addAll(Collection<Device> hubs) {
        if (hubs != null) {
            for (Device hub : hubs) {
                add(hub);
            }
        }
    }

    public void add(Device hub) {
        // Devices that are null or not of type BHUB are dropped without notice.
        if (hub != null && hub.getDeviceType() == DeviceType.BHUB) {
            hubs.add(hub);
        }
    }

    public void add(String hubMac) {
        // Looks the hub up by MAC through the hub detector; an unknown MAC adds nothing.
        Device hub = MultiRoomUtil.getHubDetector().getHubByMac(hubMac);
        if (hub != null) {
            hubs.add(hub);
        }
    }

    public Set<Device> getRecipients() {
        return new HashSet<Device>(hubs);
    }
}
