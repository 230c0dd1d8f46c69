/*
 * Keeps the sets of known speakers and hubs, updated by ADD, REMOVE and CLEAR events, and tells a
 * DeviceEventListener about each actual change. Events published from a thread other than the one
 * that built the manager are packed into a Message and replayed through a Handler, so set updates
 * and listener callbacks run on that construction thread. Hub additions and removals also go to a
 * BhubManager, which carries commands sent through sendCommandToBhub. Devices whose type is
 * neither speaker nor hub are ignored.
 */
package com.samsung.roomspeaker.common.remote.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.bhub.BhubManager;
import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.BhubResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceManager {
	
	private static final String LOG_TAG = DeviceManager.class.getSimpleName();
	
	private final DeviceEventListener deviceEventListener;
    
    /**
     * Known speakers, deduplicated by Device equality, which compares IP addresses.
     */
    private final Set<Device> devices;
    
    /**
     * Known hubs, kept apart from speakers so that only hub changes reach BhubManager.
     */
    private final Set<Device> hubs;
    
    /**
     * Thread that built the manager; publishDeviceEvent compares the caller against it to decide
     * whether to redirect.
     */
    private final Thread uiThread;
    
    private final BhubManager bhubManager;
    
    /**
     * Builds log text for each step, formatting devices through WLog.getDeviceInfo.
     */
    private static class MsgLogs {
    	static final String REDIRECT_PUBLISH_DEVICE_EVENT = "publishDeviceEvent(redirect to UI Thread) [%s, %s]";
    	static final String PUBLISH_DEVICE_EVENT = "publishDeviceEvent(UI Thread) [%s, %s]";
    	static final String DEVICE_ALREADY_ADDED = "%s ignored, because it already has been added";
    	static final String DEVICE_ALREADY_REMOVED = "%s ignored, because it already has been removed";
    	static final String LIBRARY_DOES_NOT_SEE_SPEAKER = "%s from bhub is ignored because library doesn't see it";
    	static final String DEVICE_ADDED = "%s has been added";
    	static final String DEVICE_REMOVED = "%s has been removed";
    	static final String NOTIFY_DEVICE_EVENT_LISTENER = "notify DeviceEventListener: [%s, %s]";
    	static final String SEND_COMMAND_TO_BHUB = "send command to bhub [command=%s, responseHandler=%s]";
    	
    	static String getRedirectPublishDeviceEvent(DeviceEvent deviceEvent, Device device) {
    		return WLog.format(REDIRECT_PUBLISH_DEVICE_EVENT, deviceEvent, WLog.getDeviceInfo(device));
    	}
    	
    	static String getPublishDeviceEvent(DeviceEvent deviceEvent, Device device) {
    		return WLog.format(PUBLISH_DEVICE_EVENT, deviceEvent, WLog.getDeviceInfo(device));
    	}
    	
    	static String getDeviceAlreadyAdded(Device device) {
    		return WLog.format(DEVICE_ALREADY_ADDED, WLog.getDeviceInfo(device));
    	}
    	
    	static String getDeviceAlreadyRemoved(Device device) {
    		return WLog.format(DEVICE_ALREADY_REMOVED, WLog.getDeviceInfo(device));
    	}
    	
    	static String getLibraryDoesNotSeeSpeaker(Device device) {
    		return WLog.format(LIBRARY_DOES_NOT_SEE_SPEAKER, WLog.getDeviceInfo(device));
    	}
    	
    	static String getDeviceAdded(Device device) {
    		return WLog.format(DEVICE_ADDED, WLog.getDeviceInfo(device));
    	}
    	
    	static String getDeviceRemoved(Device device) {
    		return WLog.format(DEVICE_REMOVED, WLog.getDeviceInfo(device));
    	}
    	
    	static String getSendCommandToBhub(BhubCommand command, BhubResponseHandler responseHandler) {
    		return WLog.format(SEND_COMMAND_TO_BHUB, command, responseHandler);
    	}
    	
    	static String getNotifyDeviceEventListener(DeviceEvent deviceEvent, Device device) {
    		return WLog.format(NOTIFY_DEVICE_EVENT_LISTENER, deviceEvent, WLog.getDeviceInfo(device));
    	}
    }

	/**
	 * Must be called on the thread that should handle events and that has a Looper, because both
	 * uiThread and the Handler field bind to the calling thread.
	 */
	public DeviceManager(DeviceEventListener deviceEventListener) {
		this.deviceEventListener = deviceEventListener;
		this.devices = Collections.synchronizedSet(new HashSet<Device>());
		this.hubs = Collections.synchronizedSet(new HashSet<Device>()); 
		this.bhubManager = new BhubManager();
		this.uiThread = Thread.currentThread();
	}
	
	/**
	 * From any other thread the event and device are put into a Bundle and handled later by the
	 * Handler in posting order; on the construction thread they are applied at once.
	 */
	public synchronized void publishDeviceEvent(DeviceEvent deviceEvent, Device device) {
		if (Thread.currentThread() != uiThread) {
			WLog.v(LOG_TAG, MsgLogs.getRedirectPublishDeviceEvent(deviceEvent, device));
			Message msg = MessageHelper.getPublishDeviceEventMessage(deviceEvent, device);
			handler.sendMessage(msg);
		} else {
			publishDeviceEventUiThread(deviceEvent, device);
		}
	}
	
	private void publishDeviceEventUiThread(DeviceEvent deviceEvent, Device device) {
		WLog.i(LOG_TAG, MsgLogs.getPublishDeviceEvent(deviceEvent, device));
	
		// A device of UNKNOWN type matches neither branch of ADD or REMOVE, so only the log line
		// records it.
		switch (deviceEvent) {
			case ADD:
				if (isSpeakerDevice(device)) {
					addSpeakerDevice(device);
				} else if (isBhubDevice(device)) {
					addBhubDevice(device);
				}
				break;
					
			case REMOVE:
				if (isSpeakerDevice(device)) {
					deleteSpeakerDevice(device);
				} else if (isBhubDevice(device)) {
					deleteBhubDevice(device);
				}
				break;
				
			case CLEAR:
				clear();
				break;
					
		}
	}
	
	private void addSpeakerDevice(Device device) {
		// Set.add returns false when a device with the same IP is already present, so a repeated
		// ADD only logs and notifies nobody.
		if (devices.add(device)) {
			notifyDeviceEventListener(DeviceEvent.ADD, device);
			WLog.d(LOG_TAG, MsgLogs.getDeviceAdded(device));
		}
		else {
			WLog.d(LOG_TAG, MsgLogs.getDeviceAlreadyAdded(device));
		}
	}
	
	private void addBhubDevice(Device device) {

		// BhubManager is told before the listener, so the hub side knows of the new hub when the
		// listener runs.
		if (hubs.add(device)) {
			notifyBHubController(DeviceEvent.ADD, device);
			notifyDeviceEventListener(DeviceEvent.ADD, device);
			WLog.d(LOG_TAG, MsgLogs.getDeviceAdded(device));
		}
		else {
			WLog.d(LOG_TAG, MsgLogs.getDeviceAlreadyAdded(device));
		}
	}
	
	
	private void deleteSpeakerDevice(Device device) {
		// Removal matches by IP, so a different Device object with the same address removes the
		// tracked one.
		if (devices.remove(device)) {
			notifyDeviceEventListener(DeviceEvent.REMOVE, device);
			WLog.d(LOG_TAG, MsgLogs.getDeviceRemoved(device));
		}
		else {
			WLog.d(LOG_TAG, MsgLogs.getDeviceAlreadyRemoved(device));
		}
	}
	
	private void deleteBhubDevice(Device device) {

		if (hubs.remove(device)) {
			notifyBHubController(DeviceEvent.REMOVE, device);
			notifyDeviceEventListener(DeviceEvent.REMOVE, device);
			WLog.d(LOG_TAG, MsgLogs.getDeviceRemoved(device));
		}
		else {
			WLog.d(LOG_TAG, MsgLogs.getDeviceAlreadyRemoved(device));
		}

	} 
	
	private void clear() {
		// The listener hears CLEAR with a null device before the sets are emptied, so the old
		// devices are still in them during the callback; BhubManager gets no event for hubs
		// dropped this way.
		notifyDeviceEventListener(DeviceEvent.CLEAR, null);
		clearDevices();
		clearHubs();
	}
	
	private void clearDevices() {
		devices.clear();
	}
	
	private void clearHubs() {
		hubs.clear();
	}

	private boolean isSpeakerDevice(Device device) {
		return device.getDeviceType() == DeviceType.SPEAKER;
	}
	
	private boolean isBhubDevice(Device device) {
		return device.getDeviceType() == DeviceType.BHUB;
	}

	private boolean isDeviceFromLibrary(Device device) {
		return device.getDeviceSource() == DeviceSource.LIBRARY; 
	}
	
	private void notifyDeviceEventListener(DeviceEvent deviceEvent, Device device) {
		WLog.d(LOG_TAG, MsgLogs.getNotifyDeviceEventListener(deviceEvent, device));
		deviceEventListener.onDeviceEvent(deviceEvent, device);
	}
	
	private void notifyBHubController(DeviceEvent deviceEvent, Device device) {
		bhubManager.processBhubDeviceEvent(deviceEvent, device);
	}
	
	/**
	 * Logs and forwards straight to BhubManager on the calling thread, without the thread
	 * redirection used for device events.
	 */
	public void sendCommandToBhub(RecipientInfo recipientInfo, BhubCommand command, BhubResponseHandler responseHandler) {
		WLog.d(LOG_TAG, MsgLogs.getSendCommandToBhub(command, responseHandler));
		bhubManager.sendBhubCommand(recipientInfo, command, responseHandler);
	}
	
	public interface DeviceEventListener {
		void onDeviceEvent(DeviceEvent deviceEvent, Device device);
	}
	
	private static class MessageHelper {
		
		/**
		 * Message.what value the Handler acts on; any other what value is ignored.
		 */
		private static final int ACTION_PUBLISH_DEVICE_EVENT = 71371;
		
		private static final String KEY_DEVICE_EVENT = "com.samsung.roomspeaker.common.remote.device.manager.KEY_DEVICE_EVENT";
		
		private static final String KEY_DEVICE = "com.samsung.roomspeaker.common.remote.device.manager.KEY_DEVICE";
		
		/**
		 * Message.obtain takes a pooled Message; the event is stored as Serializable, which every
		 * enum is, and the device as Parcelable.
		 */
		private static Message getPublishDeviceEventMessage(DeviceEvent deviceEvent, Device device) {
			Message message = Message.obtain();
			message.what = ACTION_PUBLISH_DEVICE_EVENT;
			
			Bundle data = new Bundle();
			data.putSerializable(KEY_DEVICE_EVENT, deviceEvent);
			data.putParcelable(KEY_DEVICE, device);
			
			message.setData(data);
			return message;
		}
		
		private static Device readDevice(Message message) {
			return message.getData().getParcelable(KEY_DEVICE);
		}
		
		private static DeviceEvent readDeviceEvent(Message message) {
			return (DeviceEvent) message.getData().getSerializable(KEY_DEVICE_EVENT);
			
		}
	}
	
	/**
	 * Created while the manager is constructed, so it delivers on the constructing thread's
	 * Looper, the same thread stored in uiThread.
	 */
	private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case MessageHelper.ACTION_PUBLISH_DEVICE_EVENT:
            		DeviceEvent deviceEvent = MessageHelper.readDeviceEvent(msg);
            		Device device = MessageHelper.readDevice(msg);
            		
            		publishDeviceEventUiThread(deviceEvent, device);
            		
            		break;
            }
        }
    };
}
