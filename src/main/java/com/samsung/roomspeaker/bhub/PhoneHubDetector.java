/*
 * Tracks a single hub among the devices reported through the DeviceObserver callbacks and tells
 * one registered listener when it appears or goes away. The first hub added records its IP and
 * sets isAddedBhub. Further hubs are ignored until that one is removed or the device list is
 * cleared. A listener registered after discovery is told about the known hub at once.
 */
package com.samsung.roomspeaker.bhub;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.event.HubDetector;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;

public class PhoneHubDetector extends HubDetector implements DeviceObserver {

	public interface HubDetectorListener {
		
		public void onHubDiscovered(String ip);
		
		public void onHubLost(String ip);
	};
	
	private static volatile PhoneHubDetector hubDetector;
	
	private HubDetectorListener bhubDetectorListener;
	
	private String bhubIp;
	private boolean isAddedBhub;
	
	public boolean isExistBhub() {
		return isAddedBhub;
	}
	
	/**
	 * Double-checked locking on the volatile field creates one shared detector, built with no
	 * appearance listener.
	 */
	public static PhoneHubDetector getPhoneHubDetector() {
		
		if(hubDetector == null) {
			synchronized (PhoneHubDetector.class) {
				if(hubDetector == null) {
					hubDetector = new PhoneHubDetector(null);
				}
			}
		}
		
		return hubDetector;
	}
	
	private PhoneHubDetector(AppearanceListener appearanceListener) {
		
		super(appearanceListener);
	}
	
	/**
	 * Replaying onHubDiscovered here covers the case where the hub was added before any listener
	 * existed.
	 */
	public void setHubDetectorListener(HubDetectorListener bhubDetectorListener) {
		this.bhubDetectorListener = bhubDetectorListener;
		
		WLog.d(BHubUpgradeManager.TAG, "###setHubDetectorListener() ::: isAddedBhub : "+isAddedBhub+
				" :: bhubIp : "+bhubIp+" :: bhubDetectorListener : "+bhubDetectorListener);
		
		if(isAddedBhub && bhubDetectorListener != null) {
			bhubDetectorListener.onHubDiscovered(bhubIp);
		}
	}
	
	@Override
	public void onDeviceAdd(Device device) {
		
		if(device.getDeviceType() == DeviceType.BHUB && isAddedBhub == false) {
			bhubIp = device.getIp();
			
			if(bhubDetectorListener != null) {
				bhubDetectorListener.onHubDiscovered(bhubIp);
			}
			
			isAddedBhub = true;
		}
	}

	@Override
	public void onDeviceRemove(Device device) {
		
		// Only a removal whose IP matches the stored one, with null matching null, counts as
		// losing the tracked hub.
		if(device.getDeviceType() == DeviceType.BHUB && isAddedBhub
				&& (bhubIp == null ? device.getIp() == null : bhubIp.equals(device.getIp()))) {

			if(bhubDetectorListener != null) {
				bhubDetectorListener.onHubLost(bhubIp);
			}
			
			isAddedBhub = false;
		}
	}

	/**
	 * Reports the hub as lost when one was tracked, and always clears the flag; bhubIp keeps its
	 * old value.
	 */
	@Override
	public void onDevicesClear() {
		
		if(isAddedBhub && bhubDetectorListener != null) {
			bhubDetectorListener.onHubLost(bhubIp);
		}
		
		isAddedBhub = false;
	}
}
