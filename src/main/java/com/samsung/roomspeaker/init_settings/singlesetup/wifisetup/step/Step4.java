/*
 * Sends the phone onto the home access point chosen on the Step3 pages and waits for the speaker
 * to appear there. nextPressed checks the page controller's input and saves the speaker MAC. One
 * second later it removes the temporary speaker network and then either enables a saved
 * configuration for the chosen SSID or adds a WPA-PSK or open one. It also shows a progress view,
 * listens to SpeakerStatusController and arms a 90-second failure timeout. onSpeakerDataChanged
 * ends the wait by opening the main activity.
 */
package com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.step;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.init_settings.controller.SoftApWifiPageController;
import com.samsung.roomspeaker.init_settings.singlesetup.wifisetup.WifiSetupFragment;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;

import java.util.List;

public class Step4 extends SuperStep implements SpeakerStatusListener {

  
    /**
     * Created on first use in nextPressed; it only carries mAction.
     */
    private Handler mTimeOutHandler = null;
    private static final int TIME_OUT = 90;

    public Step4(WifiSetupFragment wifiSetupFragment) {
        super(wifiSetupFragment);
        
        
    }

    @Override
    public void start() {
    }

    @Override
    public void prevPressed() {
    	if (mTimeOutHandler != null) {
    		mTimeOutHandler.removeCallbacks(mAction);
    	}
        onDestroy();
    }

    @Override
    public void nextPressed() {

    	int retVal = wifiSetupFragment.getPageController().allowNextStepSwitch();
    	if (retVal == SoftApWifiPageController.CHECK_SUCCESS) {
    		// write its MAC address
    		MultiRoomUtil.getSharedPreference().writeString(AppSharedPreference.LAST_SPEAKER_MAC,wifiSetupFragment.getTiggerMacAddress());
    		// The join runs 1000 ms later on this thread's looper.
    		new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					WifiManager wifiManager = (WifiManager)wifiSetupFragment.getActivity().getSystemService(Context.WIFI_SERVICE);
					int networkId = wifiSetupFragment.getNetworkID();
			        // Removes the speaker network that Step3 joined; -1 means no id was recorded.
			        if (networkId != -1) {
			            boolean result = wifiManager.removeNetwork(networkId);
			            WLog.d("SoftAP", "removeNetwork : id = "+networkId+", result = " + result);
			        }
					String networkName = getSelectedApName();
			    	String networkPass = getSelectedApPass();
			    	
			    	// String.concat throws on null, so a missing name or password becomes an empty
			    	// string; a null name therefore gives an SSID of just two quotes.
			    	if(networkName == null)
			    		networkName = "";
			    	if(networkPass == null)
			    		networkPass = "";
			    	
			        // A saved configuration for the chosen SSID is enabled and reused, and the
			        // return skips adding a duplicate.
			        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
					if (list != null) {
						for (WifiConfiguration temp : list) {
							String LastSSID = "\"" + networkName + "\"";
							if (LastSSID.equals(temp.SSID)) {
								networkId = temp.networkId;
								WLog.d("SoftAP", "addNetwork : " + networkId);
								if (networkId != -1) {
									boolean result = wifiManager.enableNetwork(networkId, true);
				                    WLog.d("SoftAP", "enableNetwork : "+result);
									return;
								}
							}
						}
					}
					WifiConfiguration wfc = new WifiConfiguration();
					wfc.SSID = "\"".concat(networkName).concat("\"");
					wfc.status = WifiConfiguration.Status.DISABLED;
					wfc.priority = 40;
					// Hidden networks must be probed by name, so hiddenSSID is set when the page
					// controller marks the AP as hidden.
					if (wifiSetupFragment.getPageController().getIsHiddenAP()) {
						wfc.hiddenSSID = true;
					}
					// A locked AP gets a WPA/WPA2 personal profile with the typed password as a
					// quoted passphrase.
					if (wifiSetupFragment.getPageController().getIsAPLocked()) {
						WLog.d("SoftAP", "isAPLocked() : true");
						wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
						wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
						wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
						wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
						wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
						wfc.preSharedKey = "\"".concat(networkPass)
								.concat("\"");
					} else {
						/* open network should not have password set */
						WLog.d("SoftAP", "isAPLocked() : false");
						wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
						wfc.allowedAuthAlgorithms.clear();
						wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
						wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
						wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					}
					// Saves the chosen SSID under the speaker-connect key.
					MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.SOFTAP_SPEAKER_CONNECT_SSID",networkName);
					WLog.d("SoftAP", "getSelectedApName() = "+networkName);
					// If this returns -1, nothing is enabled and the 90-second timeout eventually
					// shows the failure dialog.
					networkId = wifiManager.addNetwork(wfc);

					if (networkId != -1) {
						wifiManager.enableNetwork(networkId, true);

					}
				}
			}, 1000);
    	}
    	wifiSetupFragment.getPageController().hideKeyboard();
    	
		showLoading();
		
    	// listen for the speaker appearing on the selected network
    	SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
    	
    	if (mTimeOutHandler == null) {
    		mTimeOutHandler = new Handler();
    	}
		// Every call posts another mAction; a single removeCallbacks clears all pending posts of
		// it.
		mTimeOutHandler.postDelayed(mAction, 90000);
	
    	
    }
    
	private boolean isSamsungSpeakerSSID(String ssid) {
		if ((ssid.startsWith("\"[Samsung]") || ssid.contains("[Samsung]")
				|| ssid.contains("Samsung_") || ssid.contains("Samsung Wireless Audio"))
				&& !ssid.startsWith("DIRECT")) {
			return true;
		}

		return false;
	}
	
    
	/**
	 * Does nothing once the fragment is detached; otherwise it hides the progress view and shows
	 * the failure dialog.
	 */
	private Runnable mAction = new Runnable() {
        public void run() {
        	if (wifiSetupFragment.getActivity() != null) {
	        	hideLoading();
	        	WLog.e("SoftAP", "Time out occured");
	        	wifiSetupFailed(wifiSetupFragment);
        	}
        }
    };
    
   
    
    @Override
    public void onDestroy() {
    	SingleSetupActivity a = (SingleSetupActivity) wifiSetupFragment.getActivity();
    	a.setBackListener(null);
    	wifiSetupFragment.setSpeakerIp(null);
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
  	
    	
    }

	/**
	 * Switches the page controller back to the Wi-Fi list page.
	 */
	public void centerPressed() {
        wifiSetupFragment.getPageController().switchPage(SoftApWifiPageController.STEP_4_1_WIFI_LIST);
    }

    /**
     * Reads the page controller's current input; nextPressed treats a null name or password as an
     * empty string.
     */
    public String getSelectedApName() {
        return wifiSetupFragment.getPageController().getApName();
    }

    public String getSelectedApPass() {
        return wifiSetupFragment.getPageController().getApPass();
    }

    public void resetAddWifi(){
        wifiSetupFragment.getPageController().resetAddWifi();
    }

	/**
	 * Expects an attached activity, unlike hideLoading, which checks for null.
	 */
	private void showLoading() {
		WLog.d("SoftAP", "showLoading <<<< ");
    	wifiSetupFragment.getActivity().findViewById(
                R.id.main_settings_progress).setVisibility(View.VISIBLE);
	}
	
	private void hideLoading() {
		WLog.d("SoftAP", "hideLoading <<<< ");
		if (wifiSetupFragment.getActivity() != null) {
			wifiSetupFragment.getActivity().findViewById(
					R.id.main_settings_progress).setVisibility(View.GONE);
		}
	}
    
	///////////// connection complete handling
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        // Only list additions count. Setup finishes for a speaker with an IP but no MAC, or for
        // one whose MAC equals sSpeakerToGo from Step3's MainInfo reply. Finishing removes the
        // listener, shows a toast with the network name, starts the main activity and cancels the
        // timeout.
        switch (dataType) {
        case CHANGE_SPEAKER_LIST_ADD:
        	WLog.e("SoftAP", "CHANGE_SPEAKER_LIST_ADD :"+ speaker.getMacAddress());
        	WLog.e("SoftAP", "MultiRoomUtil.sSpeakerToGo :"+ MultiRoomUtil.sSpeakerToGo);
        	// This branch and the next never both run, because equals against a null MAC is false.
        	if ((speaker.getMacAddress()==null)&&(speaker.getIp()!=null)) {
        		WLog.d("SoftAP", "This spk may be old version speaker");
                BTConnectManager btConnectManager = BTConnectManager.getInstance(wifiSetupFragment.getActivity());
                
                // Bluetooth is turned off only for this MAC-less case.
                btConnectManager.setBTDisable();
				
    			SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
    			Toast.makeText(wifiSetupFragment.getActivity(),
    					wifiSetupFragment.getActivity().getString(R.string.connection_complete)+"\n"+getSelectedApName() , Toast.LENGTH_SHORT).show();
    			IntentSender.getInstance(wifiSetupFragment.getActivity()).startMainActivity();
    			mTimeOutHandler.removeCallbacks(mAction);
        	}
        	if ((MultiRoomUtil.sSpeakerToGo!=null)&&(MultiRoomUtil.sSpeakerToGo).equals(speaker.getMacAddress())) {
        		WLog.d("SoftAP", "go to sSpeakerToGo");
    			SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
    			Toast.makeText(wifiSetupFragment.getActivity(),
    					wifiSetupFragment.getActivity().getString(R.string.connection_complete)+"\n"+getSelectedApName() , Toast.LENGTH_SHORT).show();
    			IntentSender.getInstance(wifiSetupFragment.getActivity()).startMainActivity();
    			mTimeOutHandler.removeCallbacks(mAction);
    		}
        	
        	

        	break;

        default:
        	break;
        }

	}
    
    
}
