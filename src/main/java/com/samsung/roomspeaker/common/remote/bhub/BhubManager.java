/*
 * Tracks known bhub devices and sends commands to them, giving each device its own single-thread
 * executor. Device events add, remove or clear entries. Each send wraps the command in a
 * BhubCommandRunnable queued on the recipient's executor, so commands to one hub run one at a time
 * in submission order while different hubs are served in parallel.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.BhubResponseHandler;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BhubManager {
    private static final String TAG = BhubManager.class.getName();
    public static final int BHUB_COMMAND_PORT = 60000;
    private final BasicThreadFactory threadFactory;
    /**
     * Holds one executor per device; a device absent from this map is treated as unknown and gets
     * no commands.
     */
    private final Map<Device, ExecutorService> hubMap;
    
    public BhubManager() {
        threadFactory = new BasicThreadFactory.Builder()
                .namingPattern("BhubCommandPoolThread-%d").build();
        hubMap = new HashMap<Device, ExecutorService>();
    }

    public void processBhubDeviceEvent(DeviceEvent event, Device bhub) {
        switch(event) {
            case ADD:
                addHub(bhub);
                break;
            case REMOVE:
                removeHub(bhub);
                break;
            case CLEAR:
                clearHub();
                break;
        }
    }

    public void sendBhubCommand(final RecipientInfo recipientInfo, final BhubCommand command, 
            final BhubResponseHandler handler) {
        // For RecipientInfo.ALL this is every device currently known; otherwise it is the given
        // recipients, each of which must be in the map to receive anything.
        Set<Device> recipients = obtainRecipients(recipientInfo);
        for(Device recipient : recipients) {
            sendCommand(recipient, command, handler);
        }
    }

    private void sendCommand(Device recipient, BhubCommand command, BhubResponseHandler responseHandler) {
        Executor bhubCommandSender = hubMap.get(recipient);
        if(bhubCommandSender != null) {
            BhubCommandRunnable sendCommandThread = new BhubCommandRunnable(recipient.getIp(), BHUB_COMMAND_PORT, command);
            sendCommandThread.setResponseHandler(responseHandler);
            bhubCommandSender.execute(sendCommandThread);
        } else {
            WLog.e(TAG, "Can't send command to bhub" + WLog.getDeviceInfo(recipient) 
                    + ":unknown device");
        }
    }
    
    private Set<Device> obtainRecipients(RecipientInfo recipientInfo) {
        return recipientInfo == RecipientInfo.ALL ? hubMap.keySet() : recipientInfo.getRecipients();
    }
    
    private void addHub(Device bhub) {
        // A repeated ADD keeps the existing executor and its queued commands.
        if(!hubMap.containsKey(bhub)) {
            hubMap.put(bhub, Executors.newSingleThreadExecutor(threadFactory));
        }
    }
    
    private void removeHub(Device bhub) {
        ExecutorService bhubCommandSender = hubMap.remove(bhub);
        if(bhubCommandSender != null) {
            // shutdownNow attempts to interrupt the running command and discards those still
            // queued for this hub.
            bhubCommandSender.shutdownNow();
        }
    }
    
    /**
     * Shuts down every executor first, since clearing the map alone would leave their threads with
     * no reference here to stop them.
     */
    private void clearHub() {
        for(ExecutorService bhubCommandSender : hubMap.values()) {
            bhubCommandSender.shutdownNow();
        }
        hubMap.clear();
    }
}
