/*
 * Finds the speaker's own Wi-Fi network, joins it, waits for the speaker to show up in device
 * discovery, asks it for the access points it can see, and then opens the next page. start()
 * either refreshes discovery right away, because the phone is already on a speaker network, or
 * saves the current SSID and starts a scan. The broadcast receiver then drives getWIFIScanResult
 * until a match is joined. The first onDeviceAdd after joining runs sendGetApList. onUicResponse
 * and two Handler runnables then decide when nextPressed hands the list to the page controller.
 * onDestroy undoes every registration and timer.
 */
package com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.DeviceRemoteController;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ApItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.init_settings.controller.SoftApWifiPageController;
import com.samsung.roomspeaker.init_settings.model.ActionListener;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.WifiSetupFragment;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;
import com.samsung.roomspeaker.resource.Constants;

import java.util.List;

/**
 * Gets discovery callbacks as a DeviceObserver and command replies as a UicResponseObserver;
 * onDestroy removes both.
 */
public class Step3 extends SuperStep implements DeviceObserver, UicResponseObserver {

    /**
     * Time of the first scan; getWIFIScanResult keeps rescanning only while less than 60000 ms
     * have passed since this time.
     */
    private long startScanTime;
    private boolean isScanning;

    private WifiManager wifiManager;
	
    //Mobile: need this handler to handle timeout when no response when getapList
    List<ApItem> mApList;
    /**
     * Created on first use in sendGetApList, on the calling thread's looper; it carries both the
     * 60-second no-reply timeout and the 10-second wait for a second list.
     */
    private Handler mTimeOutHandler = null;
    /**
     * Tells onUicResponse whether an ApList reply is the first one since sendGetApList, which sets
     * this back to true.
     */
    private boolean mIsFirstResponse = true;
    
    /**
     * True once the phone has joined, or was already on, a speaker network; until then
     * handleAddDeivce ignores discovered devices.
     */
    private boolean speakerConnected;
    /**
     * Makes sure that only the first device found after joining triggers the AP list request; it
     * is cleared when that device is removed or when the device list is cleared.
     */
    private boolean speakerReceived;
    private String speakerIp;
    private String speakerName;

    private DeviceRemoteController deviceRemoteController;
    /**
     * Registered only while scanning. Scan results feed the retry and join logic, and network
     * state changes are sent on as an app-level broadcast.
     */
    private BroadcastReceiver wifiScanReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                getWIFIScanResult();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                context.sendBroadcast(new Intent("wifi.ON_NETWORK_STATE_CHANGED"));
            }
        }

    };
    /**
     * Tracks registration so the receiver is unregistered only once, either on a scan match or in
     * onDestroy; Android throws IllegalArgumentException when a receiver that is not registered is
     * unregistered.
     */
    boolean isRecieverRegist = false;
    public Step3(WifiSetupFragment wifiSetupFragment) {
        super(wifiSetupFragment);
    }

    @Override
    public void start() {
    	// Any exception in this setup is printed and swallowed, so the step stays on its
    	// connecting view.
    	try{
	        deviceRemoteController = MultiRoomUtil.getDeviceRemoteController();
	        deviceRemoteController.addDeviceObserver(this);
	        speakerReceived = false;
	        changeConnectionState();
	        wifiManager = (WifiManager) wifiSetupFragment.getActivity().getSystemService(
	                Context.WIFI_SERVICE);
			WifiInfo wifiInfo=wifiManager.getConnectionInfo();
	        // getSSID wraps UTF-8 names in double quotes, so the quotes are stripped before
	        // matching; for example "\"Home\"" becomes Home.
	        String currentWifiSSID = wifiInfo.getSSID().replace("\"", "");
	        if (isSamsungSpeakerSSID(currentWifiSSID)) {
	            WLog.d("SoftAP",
	                    "already connected " + currentWifiSSID);
	            // The phone is already on the speaker network, so no scan is needed; refreshing
	            // discovery lets onDeviceAdd fire for the speaker.
	            deviceRemoteController.refreshDiscovery();
	            speakerConnected = true;
	        }else{
	            WLog.d("SoftAP",
	                    "previous AP name : " + currentWifiSSID);
	            // Saves the phone's current network before it leaves that network for the
	            // speaker's.
	            MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.SOFTAP_CONNECT_SSID",currentWifiSSID);
	        	initWIFIScan();
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public void prevPressed() {
        ((SingleSetupActivity) wifiSetupFragment.getActivity()).startInitialsetupGuideActivity();
        onDestroy();
    }

    @Override
    public void nextPressed() {
        if (!TextUtils.isEmpty(speakerIp)) {
        	// step3 -> step4 flipper
            wifiSetupFragment.setSpeakerIp(speakerIp);
            wifiSetupFragment.setButtonsVisibility(false);
            wifiSetupFragment.showFlipperPage(1);
            onDestroy();
        }
    }
    
  
    
	private void initWIFIScan() {

		IntentFilter filter = new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiSetupFragment.getActivity().registerReceiver(wifiScanReceive, filter);
		isRecieverRegist = true;
		startScanTime = System.currentTimeMillis();
		isScanning = true;
		speakerConnected = false;
		wifiManager.startScan();
		WLog.d("SoftAP", "start scan");
	}

	/**
	 * Takes the first scan result whose SSID matches the speaker pattern. If none matches, it
	 * rescans while isScanning holds and less than 60 s have passed since initWIFIScan, and
	 * otherwise shows the failure dialog; for example, a result at 45000 ms triggers a rescan and
	 * one at 61000 ms fails.
	 */
	private void getWIFIScanResult() {
		List<ScanResult> results = wifiManager.getScanResults();
		ScanResult speakerResult = null;
		if (results != null) {
			for (ScanResult res : results) {
				String ssid = res.SSID;
				int rssi = res.level;
				WLog.d("SoftAP", "ssid = "  + ssid  + "  rssi = "
						+ rssi);
				if (isSamsungSpeakerSSID(ssid)) {
					speakerResult = res;
					WLog.d("SoftAP", "connection");
					break;
				}
			}
		}

		if (speakerResult == null) {
			long currentTime = System.currentTimeMillis();
			if (isScanning && (currentTime - startScanTime) < 60000) {
				wifiManager.startScan();
			} else {
				WLog.d("SoftAP", "fail network scan");
				wifiSetupFailed(wifiSetupFragment);
			}
		} else {
			// Stops listening for scans before joining, so later scan broadcasts do not run this
			// method again.
			wifiSetupFragment.getActivity().unregisterReceiver(wifiScanReceive);
			isRecieverRegist = false;
			WifiConfiguration wfc = new WifiConfiguration();
			// WifiConfiguration expects an ASCII SSID wrapped in double quotes.
			wfc.SSID = "\"".concat(speakerResult.SSID).concat("\"");
            speakerName = speakerResult.SSID;
			wfc.status = WifiConfiguration.Status.DISABLED;
			wfc.priority = 40;
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wfc.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wfc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			wfc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			wfc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			wfc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			// Fixed WPA2-PSK passphrase for the speaker network, also quoted as the framework
			// requires for ASCII keys.
			wfc.preSharedKey = "\"".concat("1234567890").concat("\"");

			// addNetwork returns -1 on failure; in that case a saved configuration with the same
			// quoted SSID is looked up and enabled instead.
			int networkId = wifiManager.addNetwork(wfc);

			if (networkId != -1) {
				WLog.d("SoftAP", "success network scan, networkID = "
						+ networkId);
				// Passing true to enableNetwork disables the other networks so the device moves to
				// the speaker's network; the id is stored in the fragment, and Step4 removes it
				// later.
				wifiManager.enableNetwork(networkId, true);
				speakerConnected = true;
				wifiSetupFragment.setNetworkID(networkId);
			} else {
				List<WifiConfiguration> list = wifiManager
						.getConfiguredNetworks();
				WLog.d("SoftAP", "speakerResult.SSID = "
						+ speakerResult.SSID);
				if (list != null) {
					for (WifiConfiguration temp : list) {
						WLog.d("SoftAP", "temp.SSID = " + temp.SSID);
						if (temp.SSID.equals(wfc.SSID)) {
							wifiManager.enableNetwork(temp.networkId, true);
							speakerConnected = true;
							WLog.d("SoftAP",
									"success network enable, networkID = "
											+ temp.networkId);
							// Returns early, so the failure dialog below is shown only when no
							// saved configuration matches.
							return;
						}
					}
				}
				WLog.d("SoftAP", "fail network scan");
				wifiSetupFailed(wifiSetupFragment);
			}
		}

	}
 
    
	/**
	 * Accepts an SSID that contains any one of the speaker tags or the audio product phrase,
	 * unless it starts with DIRECT. For example, a name with the bracketed tag is accepted, while
	 * a DIRECT- name with the same tag is rejected.
	 */
	private boolean isSamsungSpeakerSSID(String ssid) {
       
		
		if ((ssid.startsWith("\"[Samsung]") || ssid.contains("[Samsung]")
				|| ssid.contains("Samsung_")|| ssid.contains("Samsung Wireless Audio"))
				&& !ssid.startsWith("DIRECT")) {
			return true;
		}

        return false;
    }

    @Override
    public void onDeviceAdd(Device device) {
        WLog.d("SoftAP", "onDeviceAdd() device ip = " + device.getIp()+", device name = "+device.getName());
        handleAddDeivce(device.getIp(),device.getName());
        wifiSetupFragment.setTiggerMacAddress(device.getMac().substring(device.getMac().lastIndexOf("-")+1));
    }

    @Override
    public void onDeviceRemove(Device device) {
        if (speakerReceived && Utils.isEquals(speakerIp, device.getIp())) {
            speakerReceived = false;
            deviceRemoteController.refreshDiscovery();
        }
    }

    @Override
    public void onDevicesClear() {
        speakerReceived = false;
        speakerIp = null;
    }

    private void changeConnectionState() {
    	// device type 0 is a phone
    	wifiSetupFragment.set3stepView(
                (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ?
                        R.string.wifi_setup_step_3_connecting : R.string.wifi_setup_step_3_connecting_tablet,
                        R.anim.initialsetup_single_05_animation);
    }

    @Override
    public void onDestroy() {
        if (isRecieverRegist == true) {
            wifiSetupFragment.getActivity().unregisterReceiver(wifiScanReceive);
            isRecieverRegist = false;
        }
        if (deviceRemoteController != null) {
            deviceRemoteController.removeDeviceObserver(this);
            deviceRemoteController = null;
        }
        
        if (MultiRoomUtil.getCommandRemoteController()!=null) {
        	MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        }
        if (mTimeOutHandler != null) {
        	mTimeOutHandler.removeCallbacks(mAction);
        	mTimeOutHandler.removeCallbacks(mGoNextPage);
        }
    	
    }


    /**
     * Acts only for the first device reported after the speaker network is joined and stores that
     * device's IP as the speaker address.
     */
    private void handleAddDeivce(String ip, String name) {
        if (speakerConnected && !speakerReceived) {
            speakerReceived = true;
            this.speakerIp = ip;
            WLog.d("SoftAP", "handleAddDeivce() ip = " + this.speakerIp);
            sendGetApList();
        }
    }
    
    @Override
	public void onUicResponse(UicItem uicItem) {
    	// ApList
    	if(Method.match(uicItem, "ApList")) {
	    	mApList =  uicItem.getApItemList();
	    	
	    	if (mIsFirstResponse) {
	    		WLog.d("SoftAP", "first getAPList :"+ mApList.size());
	    		mIsFirstResponse = false;
	    		
	    		mTimeOutHandler.removeCallbacks(mAction);
	    		
	    		// wait for a second AP list before going to the next page
	    		mTimeOutHandler.postDelayed(mGoNextPage, 10000);
	    	} else {
	    		WLog.d("SoftAP", "second getAPList : "+ mApList.size());
	    		mTimeOutHandler.removeCallbacks(mGoNextPage);
	    		wifiSetupFragment.set3stepProgressVisibility(View.GONE);
	        	// nextPressed opens the next page and calls onDestroy, which removes this observer
	        	// and both pending runnables; the page controller then gets the list.
	        	nextPressed();
	        	wifiSetupFragment.getPageController().setApList(mApList);
	        	MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
	    	}
	    	
	    	
    	// MainInfo
    	} else if(Method.match(uicItem, "MainInfo")) {
    		MultiRoomUtil.sSpeakerAddedByEasySetup = false;
    		// Keeps the speaker's MAC in a static field so that Step4 can recognise the same
    		// speaker when it appears again on the home network.
    		MultiRoomUtil.sSpeakerToGo = uicItem.getSpkMacAddr();
    		WLog.d("SoftAP", "softAP:MultiRoomUtil.sSpeakerToGo = "+ uicItem.getSpkMacAddr());
		}
    	
    }

    
    
    /**
     * Installs a new page controller tied to this speaker's IP and SSID. The observer is added
     * before the command is sent, so an early reply is not lost. Any earlier timers are cleared,
     * so a repeated request starts a fresh 60-second window.
     */
    private void sendGetApList() {
	      
    	wifiSetupFragment.set3stepProgressVisibility(View.VISIBLE);
    	
    	SoftApWifiPageController pageController;
		pageController = new SoftApWifiPageController(wifiSetupFragment, speakerIp,speakerName,
				cancelClickListener, nextActivityListener);
    	wifiSetupFragment.setPageController(pageController);
    
    	// add Uic Observer for getApList
    	MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
    	CommandUtil.sendCommandToSpeaker(speakerIp,
				"UIC?cmd=<name>GetApList</name>");
    	
    	mIsFirstResponse =true;
    	if (mTimeOutHandler == null) {
    		mTimeOutHandler = new Handler();
    	}
		mTimeOutHandler.removeCallbacks(mAction);
		mTimeOutHandler.removeCallbacks(mGoNextPage);
		mTimeOutHandler.postDelayed(mAction, 60000);
		
	}
    
	/**
	 * Runs when no ApList arrives within 60 s of the request and shows the failure dialog.
	 */
	private Runnable mAction = new Runnable() {
        public void run() {
        	WLog.e("SoftAP", "Time out occured");
        	wifiSetupFailed(wifiSetupFragment);
        }
    };
    
    // goes to the next page when no second AP list arrives in time
    private Runnable mGoNextPage = new Runnable() {
        public void run() {
        	WLog.e("SoftAP", "Time out occured");
        	wifiSetupFragment.set3stepProgressVisibility(View.GONE);
        	nextPressed();
        	// Uses whatever list came with the first reply.
        	wifiSetupFragment.getPageController().setApList(mApList);
        	MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(Step3.this);
        	
        }
    };

    /**
     * Given to the page controller, which can run it to start the fragment's next-button handling.
     */
    private final ActionListener nextActivityListener = new ActionListener() {
        public void execute() {
        	wifiSetupFragment.nextButtonPressed();
        }
    };
    /**
     * Given to the page controller as its cancel action; it shows the buttons that nextPressed hid
     * and runs the fragment's back handling.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			wifiSetupFragment.setButtonsVisibility(true);
			wifiSetupFragment.prevButtonPressed();
		}
	};
}
