/*
 * Drives a firmware upgrade of a hub reached at an IP address over HTTP, and manages the dialog
 * that shows it. checkUgradeVersion stores the IP and listener, then on a new thread reads the
 * hub's login page, extracts its version and reports BHUB_UPGRADE_NEED or BHUB_UPGRADE_NEED_NOT. A
 * needed upgrade leaves status at STATUS_STARTED, so later checks fail with
 * BHUB_UPGRADE_ALREADY_UPGRADING. startUpgrade reuses the stored IP and listener: it logs in,
 * uploads the binary, polls the upgrade status page until it reads ok, then reports success and
 * asks the hub to reboot. Failure callbacks report one of the error codes through onFailedUpgrade
 * and set status back to STATUS_IDLE so a new check can start.
 */
package com.samsung.roomspeaker.bhub;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.bhub.network.HttpRequester;
import com.samsung.roomspeaker.bhub.network.HttpUploadListener;
import com.samsung.roomspeaker.bhub.network.HttpUploader;
import com.samsung.roomspeaker.bhub.network.NetworkManager;
import com.samsung.roomspeaker.bhub.network.TransactionListener;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.modes.dialogs.UpdateHubDialog;
import com.samsung.roomspeaker.update.UpgradeManager;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BHubUpgradeManager {
	public final static String TAG = "B-HUB";
	/**
	 * The upgrade decision and the completion check both compare against this value, and it also
	 * names the uploaded binary, for example SS_BHUB_v2.2.12.bin.
	 */
	public final static String BHUB_FIRMWARE_VERSION = "2.2.12";
	public final static String BHUB_FIRMWARE_BINARY	= "SS_BHUB_v"+BHUB_FIRMWARE_VERSION+".bin";
	
	public final static int STATUS_IDLE = 0;
	public final static int STATUS_STARTED = 1;
	
	/**
	 * Milliseconds to wait between polls of the upgrade status page.
	 */
	private static final int POLLING_INTERVAL = 3000;
	/**
	 * Selects in checkVersion whether the result answers the need-upgrade question or confirms
	 * that the hub now runs the bundled firmware.
	 */
	private static final int CHECK_UPLOAD_REQUIRED		= 0x01;
	private static final int CHECK_UPLOAD_COMPLETED		= 0x02;
	
	private static BHubUpgradeManager _instance = null;
	private Timer resetTimer = null;
	private NetworkManager networkManager = new NetworkManager();
	private BHubUpgradeListener listener;
	/**
	 * Holds STATUS_IDLE or STATUS_STARTED; it is written from network callbacks and read by
	 * checkUgradeVersion as a guard against overlapping upgrades.
	 */
	private int status;
	private String ip;
	private String version;
	private UpdateHubDialog bHubDialog;
	
	/**
	 * Lazily creates the single shared instance on the first call, so all callers see the same
	 * status, IP and listener.
	 */
	public static BHubUpgradeManager getInstance(){
		
		if(_instance == null){
			_instance = new BHubUpgradeManager();
		}
		
		return _instance;
	}	
	
	private BHubUpgradeManager(){
		status = STATUS_IDLE;
	}
	
	public int getStatus(){
		
		return status;
	}
	
	/**
	 * When status is not idle, the request is rejected through the given listener. Otherwise the
	 * stored IP and listener become the ones used by every later step, including startUpgrade.
	 */
	public void checkUgradeVersion(String ip, BHubUpgradeListener listener){
		if(status != STATUS_IDLE){
			listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_ALREADY_UPGRADING, "");
			
			return;
		}
		
		this.ip = ip;
		this.listener = listener;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				checkVersion(CHECK_UPLOAD_REQUIRED);
			}}).start();
	}
	
	/**
	 * Does not check status itself; it uses the IP and listener stored by the last accepted
	 * checkUgradeVersion call, so that call needs to come first.
	 */
	public void startUpgrade(){
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				login();
			}}
		).start();
	}
	
	/**
	 * Posts to the status page and branches on the parsed value. ok means the flash finished;
	 * digits mean it is still in progress and trigger another request after POLLING_INTERVAL.
	 * Anything else, including the empty string returned when the pattern is absent, ends with
	 * BHUB_UPGRADE_UPLOAD_ERROR carrying that text.
	 */
	private void getUpgradeStatus(){
		WLog.d(TAG, "##### getUpgradeStatus()");
		
		String  htmlUrl 	= "http://"+this.ip+"/upgradestatus.html";
		networkManager.doHttp(htmlUrl, HttpRequester.POST, "text/html", null, null, new TransactionListener() {
			
			@Override
			public void onSuccess(Map<String, List<String>> httpHeader, Object stream) {
				String htmlString	= NetworkManager.convertStreamToString((InputStream)stream);
				String strProgress	= parsingUpgradeStatusWithHtml(htmlString);
				
				WLog.d(TAG, "##### getUpgradeStatus() >> onSuccess() strProgress  = " + strProgress);
				
				listener.onProgress(strProgress);
				
				if("ok".equalsIgnoreCase(strProgress)){
					if(listener != null){
						status = STATUS_IDLE;
						listener.onSuccess(BHubUpgradeListener.BHUB_UPGRADE_FIRMWARE_SUCCESS);
					}
					
					// The reboot request is sent after the success callback, and its outcome is
					// not reported to anyone.
					restart();
				}else if(strProgress.matches("[0-9]+")){
					// keep polling while the hub reports progress
					try {
						Thread.sleep(POLLING_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					getUpgradeStatus();
				}else{
					status = STATUS_IDLE;
					if(listener != null){
						listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_UPLOAD_ERROR, strProgress);
					}
				}
			}
			
			@Override
			public void onError(String errorCode, String message) {
				if(listener != null){
					status = STATUS_IDLE;
					listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_UPLOAD_ERROR, message);
				}
			}});
	}
	
	/**
	 * For example, a page containing var upgrade_status = '45' yields 45. Only lowercase letters
	 * and digits are matched, and a page without the pattern yields an empty string.
	 */
	private String parsingUpgradeStatusWithHtml(String htmlString){
		String retVal = "";
		
        Pattern p = Pattern.compile("var upgrade_status = '([a-z0-9]+)'");
        Matcher matcher = p.matcher(htmlString);
        if (matcher.find())
        {
        	retVal = matcher.group().replace("var upgrade_status = ", "").trim().replace("'", "").trim();
        }
        
		return retVal;
	}
	
	/**
	 * Reads the hub's login page and stores the parsed version in the version field, which
	 * getVersion exposes. The boolean result is always true and says nothing about the request;
	 * the outcome arrives later through the callback.
	 */
	private boolean checkVersion(final int checkType){
		WLog.d(TAG, "##### checkVersion()");
		
		String  htmlUrl 	= "http://"+this.ip+"/login.html";
		networkManager.doHttp(htmlUrl, HttpRequester.GET, "text/html", null, null, new TransactionListener() {
			
			@Override
			public void onSuccess(Map<String, List<String>> httpHeader, Object stream) {
				String htmlString	= NetworkManager.convertStreamToString((InputStream)stream);
				version = parsingVersionWithHtml(htmlString);
				
				WLog.d(TAG, "##### checkVersion() ::: CHECK TYPE : "+checkType+
						" :: CURRNET SERVER VERSION : "+version+" :: FIRMWARE VERSION : "+BHUB_FIRMWARE_VERSION);
				
				switch (checkType) {
				case CHECK_UPLOAD_REQUIRED:
					if(listener != null){
						// Status is set idle first and raised to STATUS_STARTED only when an
						// upgrade is needed, which blocks further checks until the upgrade ends.
						status = STATUS_IDLE;
						
						int retCode = BHubUpgradeListener.BHUB_UPGRADE_NEED_NOT;
						if(checkUpgradeVersion(version)){
							status = STATUS_STARTED;
							retCode = BHubUpgradeListener.BHUB_UPGRADE_NEED;
						}
						
						listener.onSuccess(retCode);
					}
					break;

				case CHECK_UPLOAD_COMPLETED:
					// Completion requires an exact string match, so a hub reporting any other
					// version, or none, counts as an upload error.
					if(BHUB_FIRMWARE_VERSION.equals(version)){
						if(listener != null){
							status = STATUS_IDLE;
							listener.onSuccess(BHubUpgradeListener.BHUB_UPGRADE_FIRMWARE_SUCCESS);
						}
					}else{
						if(listener != null){
							status = STATUS_IDLE;
							listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_UPLOAD_ERROR, "");
						}
					}
					
					break;
				}				
			}
			
			@Override
			public void onError(String errorCode, String message) {
				// A failed page request is reported only for the completion check; for the
				// need-upgrade check no callback is made and status is left unchanged.
				if(checkType == CHECK_UPLOAD_COMPLETED){
					if(listener != null){
						status = STATUS_IDLE;
						listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_VERSION_ERROR, message);
					}
				}
			}});
		
		return true;
	}
	
	/**
	 * Compares the dotted numeric parts from left to right and returns true only when the bundled
	 * version is higher at the first part that differs. Against 2.2.9, the parts 2 and 2 are equal
	 * and 12 > 9, so the result is true. Against 2.3.0, 2 < 3 stops the loop with false. An empty
	 * version or a non-numeric part gives false.
	 */
	private boolean checkUpgradeVersion(String cVersion){
		boolean result = false;

		if(TextUtils.isEmpty(cVersion)){
			return result;
		}
		
		try{
			String[] uVerArray = BHUB_FIRMWARE_VERSION.split("\\.");
			String[] cVerArray = cVersion.trim().split("\\.");
			
			if(cVerArray.length == 3){
				String strVer = cVerArray[2];
				
				if(strVer.length() == 1){
				}
			}
			
			for(int i = 0; i < uVerArray.length; ++i){
				int uVer = Integer.parseInt(uVerArray[i]);
				int cVer = Integer.parseInt(cVerArray[i]);
				
				if(uVer > cVer){
					result = true;
					break;
				}else if(uVer < cVer){
					break;
				}
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns null when the marker is missing. Otherwise it takes six characters, the length of a
	 * version such as 2.2.12, and trims them.
	 */
	private String parsingVersionWithHtml(String htmlString){
		String version = null;
		int versionIdx	= htmlString.indexOf("SS_BHUB");
		
		if(versionIdx == -1) return version;
		
		// skip "SS_BHUB" and the following character, then take the version text
		version			= htmlString.substring(versionIdx+8, versionIdx+14);
		
		return version.trim();
	}
	
	/**
	 * A successful response is the only path to upload, which hands networkManager's cookie
	 * manager to the uploader. A failure reports BHUB_UPGRADE_LOGIN_ERROR instead. The returned
	 * false does not reflect the request's outcome.
	 */
	private boolean login(){
		WLog.d(TAG, "##### login()");
		
		String  htmlUrl 	= "http://"+this.ip+"/login.cgi";
		
		networkManager.doHttp(htmlUrl, HttpRequester.POST, "text/html", null, "redirect_page=index.html&loginid=admin&loginpwd=PASSWORD_PLACEHOLDER&mode=login", new TransactionListener() {
			
			@Override
			public void onSuccess(Map<String, List<String>> httpHeader, Object stream) {
				upload();
			}
			
			@Override
			public void onError(String errorCode, String message) {
				if(listener != null){
					status = STATUS_IDLE;
					listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_LOGIN_ERROR, message);
				}
			}});
		
		return false;
	}
	
	private boolean upload(){		
		WLog.d(TAG, "##### upload() start");
		
		String  htmlUrl 	= "http://"+this.ip+"/upgrade.cgi";
		HttpUploader uploader = new HttpUploader(htmlUrl, BHUB_FIRMWARE_BINARY, networkManager.getCookieManager());
		
		uploader.start(new HttpUploadListener() {
			
			@Override
			public void onSuccess() {
				if(listener != null){
					listener.onSuccess(BHubUpgradeListener.BHUB_UPGRADE_UPLOAD_SUCCESS);
				}
				WLog.d(TAG, "##### upload() onSuccess");
				
				getUpgradeStatus();
			}
			
			@Override
			public void onProgress(int percentage) {
				if(listener != null){
				}
			}

			@Override
			public void onFailedUpload(int errorCode, String message) {
				if(listener != null){
					status = STATUS_IDLE;
					listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_UPLOAD_ERROR, message);
				}
			}});
		
		return true;
	}
	
	private void restart(){
		WLog.d(TAG, "##### restart()");
		
		String  htmlUrl 	= "http://"+this.ip+"/apply.cgi";
	
		networkManager.doHttp(htmlUrl, HttpRequester.POST, "text/html", null, "cgi_action=reboot", new TransactionListener() {
			
			@Override
			public void onSuccess(Map<String, List<String>> httpHeader, Object stream) {

			}
			
			@Override
			public void onError(String errorCode, String message) {

			}});
	}
	
	/**
	 * Reports BHUB_UPGRADE_DEVICE_LOSTED and resets status only when an earlier check has stored a
	 * listener.
	 */
	public void didLostDevice(){
		if(listener != null){
			listener.onFailedUpgrade(BHubUpgradeListener.BHUB_UPGRADE_DEVICE_LOSTED, "");
			status = STATUS_IDLE;
		}
	}
	
	/**
	 * Cancels resetTimer when one is set; nothing else is released.
	 */
	public void onUnload(){
		if(resetTimer != null){
			WLog.d(TAG  , "cancel resetTimer");
			resetTimer.cancel();
		}
	}
	
	public String getVersion(){
		return version;
	}
	
	/**
	 * Does nothing while the app update dialog is visible. Otherwise it dismisses any hub dialog
	 * still showing, shows a new one and hides the device update popup, so only this dialog is on
	 * screen.
	 */
	public void showUpgradeNeedPopup(Context context,final UpdateHubDialog.ActionListener actionListener){
		if(!UpgradeManager.getInstance(context).isAppUpdatingDialogVisible()){
			hideBhubPopup();
			bHubDialog = new UpdateHubDialog(context, actionListener);
			bHubDialog.show();
			WLog.d("TEST_AUTOUPDATE", "show() occured");
			UpgradeManager.getInstance(context).hideDeviceUpdatePopup();
		}
		
	}
	
	/**
	 * This and the following dialog helpers do nothing until showUpgradeNeedPopup has created a
	 * dialog.
	 */
	public void showUpgradeSuccessPopup(){
		if(bHubDialog!=null){
			bHubDialog.switchStep(UpdateHubDialog.STEP_SUCCESS);
		}
		
	}
		
	public void hideBhubPopup(){
		if(bHubDialog!= null && bHubDialog.isShowing()){
			bHubDialog.dismiss();
		}
	}
	
	public void setUpdateProgress(int percent){
		if(bHubDialog != null){
			bHubDialog.setProgress(percent);
		}
	}
	
	/**
	 * Returns -1 when no dialog has been created yet.
	 */
	public int getUpdateStepId(){
		int stepId = -1;
		if(bHubDialog != null){
			stepId = bHubDialog.getStepId();
		}
		return stepId;
	}
	
	public boolean isDialogVisible(){
		return bHubDialog != null && bHubDialog.isShowing();
	}
}
