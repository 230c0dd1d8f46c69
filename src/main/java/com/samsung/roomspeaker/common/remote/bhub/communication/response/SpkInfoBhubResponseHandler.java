/*
 * Turns a speaker-info reply from the B-Hub into device-add events. The reader first passes the
 * header bytes to handleHeader, which parses and stores the header and returns the body length, or
 * 0 when the result is not OK. The body then goes to handleMessage, which relies on that stored
 * header, so the two calls must come in that order. Bodies of the speaker-info type are parsed
 * into devices, and each device that passes the optional IP filter is published to the
 * DeviceManager as an ADD event.
 */
package com.samsung.roomspeaker.common.remote.bhub.communication.response;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubCommunicationUtils;
import com.samsung.roomspeaker.common.remote.bhub.communication.BhubHeader;
import com.samsung.roomspeaker.common.remote.bhub.communication.MessageType;
import com.samsung.roomspeaker.common.remote.bhub.communication.Result;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEvent;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;

import java.util.List;

/**
 * Implementation of the BhubResponseHandler that can handles speaker info
 * response.
 */
public class SpkInfoBhubResponseHandler implements BhubResponseHandler {
    public static final String LOG_TAG = SpkInfoBhubResponseHandler.class.getSimpleName();

    /**
     * Set by handleHeader and read by the next handleMessage call; each new header replaces the
     * previous one.
     */
    private BhubHeader header;
    private final DeviceManager deviceManager;
    /**
     * When null or empty, every device is published; otherwise only a device whose IP equals this
     * string exactly is published.
     */
    private String filterIp;

    public SpkInfoBhubResponseHandler(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    public void setFilterIp(String filterIp) {
        this.filterIp = filterIp;
    }

    @Override
    public int handleHeader(byte[] bytes) {
        header = BhubCommunicationUtils.parseHeader(bytes);
        WLog.v(LOG_TAG, "Parsed header: " + header);
        if (header.getResult() != Result.OK) {
            WLog.e(LOG_TAG, "Result is ng!");
            return 0;
        } else {
            return header.getMessageLength();
        }
    }

    @Override
    public void handleMessage(byte[] bytes) {
        if (header.getMessageType() == MessageType.GET_SPEAKER_INFO) {
            final List<Device> devices = BhubCommunicationUtils.parseSpeakerInfoPacket(bytes);
            processSpkInfoResponse(devices);
        }
    }

    private void processSpkInfoResponse(List<Device> devices) {
        for (final Device device : devices) {
            // Stops publishing the remaining devices once the running thread is interrupted;
            // devices already sent stay sent.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            if (!TextUtils.isEmpty(filterIp) && !filterIp.equals(device.getIp())) {
                WLog.v(LOG_TAG, WLog.getDeviceInfo(device) + "is ignored (filter = " + filterIp + ")");
                continue;
            }
            WLog.d(LOG_TAG, "send device" + WLog.getDeviceInfo(device) + "to DeviceManager");
            deviceManager.publishDeviceEvent(DeviceEvent.ADD, device);
        }
    }

    @Override
    public String toString() {
        return "SpkInfoBhubResponseHandler[" + "filterIp='" + filterIp + "'" + ']';
    }
}
