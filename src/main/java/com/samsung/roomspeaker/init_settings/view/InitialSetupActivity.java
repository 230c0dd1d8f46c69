/*
 * Runs the first step of adding a speaker. On resume it picks one of two paths. With no hub known,
 * it looks for an easy-connection Bluetooth device and the Wi-Fi access point the phone is on, and
 * asks listed speakers for an AP password. With a hub, it puts the hub into pairing mode after a
 * delay and waits for the check controller. Once both the Bluetooth device and the current Wi-Fi
 * are known, whichever arrives second hands off to the easy-connection activity. Check results
 * drive a progress bar and pick the next screen, and volume keys are routed to the connected
 * speaker.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.DeviceRemoteController;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.SetPairingModeCommand;
import com.samsung.roomspeaker.common.remote.bhub.data.PairingModeType;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.InitialsetupDialog;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.settings.easyconnection.ECUtils;
import com.samsung.roomspeaker.speaker.widget.SpeakerCell;
import com.samsung.roomspeaker.speaker.widget.dialog.GPSNoticeDialog;

import java.util.List;
import java.util.Set;

/**
 * Registered for Wi-Fi scan results in init and for UIC responses in onResume; both are removed in
 * onDestroy, and the UIC observer is also removed after the first password reply.
 */
public class InitialSetupActivity extends Activity implements WifiHelper.ScanResultListener, UicResponseObserver {

	private static final String TAG = InitialSetupActivity.class.getSimpleName();
	public static final String KEY_FROM_GUIDE = "key_from_guide";
	public static final String KEY_IS_FIRST = "key_is_first";
	public static final String KEY_IS_MULTIHOP ="key_is_multihop";
	/**
	 * Read from the intent; when false the title becomes "add speaker", and when true backing out
	 * opens the welcome screen.
	 */
	private boolean mIsFromGuide = false;
    /**
     * Defaults to true, and the intent can override it; onFail clears it before moving to the
     * add-speaker screen.
     */
    private boolean mIsFirst = true;
    /**
     * Set only by mAction after the hub pairing command, so that the check callback treats its
     * next success or failure as the result of hub pairing.
     */
    private boolean mIsWaitNewSpk = false;
    /**
     * Becomes true once a speaker answers with an AP password, which makes
     * startEasyConnectionActivity ask the user before handing off.
     */
    private boolean mIsExistSpeaker = false;
    /**
     * Time in milliseconds of the last accepted volume press; it starts at 0, so the first press
     * always passes the 200 ms gap.
     */
    long lastVolumeSend;
	/**
	 * Both this device and mCurrentWifi must be set before the easy-connection hand-off can start.
	 */
	private BluetoothDevice mEasySetupDevice;
	private ScanResult mCurrentWifi;
	private WifiHelper mWifiHelper;
	private RelativeLayout mProgressHolder;
	private ProgressBar mProgressBar;
	private CheckController mCheckController;
	private GPSNoticeDialog gpsDialog;
	private LocationManager locationManager;
	/**
	 * Created in each onResume and set back to null in onPause, so every postDelayed caller checks
	 * it for null first.
	 */
	Handler mHandler=null;
	

	/**
	 * Password from an ApPasswordInfo reply; it is passed on only from the dialog's second-button
	 * path.
	 */
	private String password;

	/**
	 * Posted 5 s after resume when a hub exists; it clears the target speaker, sends the pairing
	 * command and then waits for a new speaker.
	 */
	protected Runnable mAction = new Runnable() {
		public void run() {
			MultiRoomUtil.sSpeakerToGo = null;
			setPairingModeForBhub();
			mIsWaitNewSpk = true;

		}
	};

	BaseDialog baseDialog = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		MultiRoomUtil.setContext(getApplicationContext(),Constants.isAppDeviceType);

		mWifiHelper = MultiRoomUtil.getWifiHelper();

		// Chooses the theme before super.onCreate and setContentView, so that it applies to the
		// window being built.
		setTheme();

		super.onCreate(savedInstanceState);
		
		setWindowFeature();  /* must be before setContentView(...)*/

		// Phones and other devices get different layouts; onScreenChanged expects the tablet
		// layout's welcome-message view.
		setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.layout_initial_setup : R.layout.tablet_layout_initial_setup);

		init();

		// A null configuration makes onScreenChanged read the current orientation from the
		// resources.
		onScreenChanged(null);
	}

	/**
	 * init view and fields
	 */
	private void init() {

		mEasySetupDevice = null;
		mCurrentWifi = null;

		mProgressHolder = (RelativeLayout) findViewById(R.id.rl_progress_holder);
		mProgressBar = (ProgressBar) findViewById(R.id.init_progress_bar);

		mIsFromGuide = getIntent().getBooleanExtra(KEY_FROM_GUIDE, false);
		mIsFirst = getIntent().getBooleanExtra(KEY_IS_FIRST, true);

		if(!mIsFromGuide){
			((TextView)findViewById(R.id.tv_initialsetup_title)).setText(R.string.add_speaker);
		}

		if (mIsFirst) {
			// A first run resets the stored speaker type for setup to -1.
			MultiRoomUtil.getSharedPreference().writeInt("selected_spk_type_for_setup", -1);
		}

		// The callback below handles progress and routing; the controller is started in onResume,
		// stopped in onPause and cleaned in onDestroy.
		mCheckController = new CheckController(mCheckCallback, SetupType.SETUP);
		
		mWifiHelper.addScanResultListener(this);


	}

	/**
	 * Calls the inherited setTheme(int). On non-phone devices every setup type except INTRO gets
	 * the no-title fullscreen theme, while INTRO keeps its theme and gets window flags in
	 * setWindowFeature instead.
	 */
	private void setTheme() {
        if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE){
            SetupType setupType = SetupUtils.recognizeSetupType();
            switch (setupType) {
                case INTRO:
                    break;
                default:
                    setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
                    break;
            }
        }
	}

    /*
       IMPORTANT : setWindowFeature() must be called before setContentView(...)
    */
    private void setWindowFeature() {
        // Acts only for INTRO on non-phone devices; the switch has no default, so other setup
        // types change nothing.
        if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE){
            SetupType setupType = SetupUtils.recognizeSetupType();
            switch (setupType) {
                case INTRO :
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }


	@Override
	protected void onResume() {
		super.onResume();
		WLog.d(TAG, "onResume");
		// Restarts the checks on every resume, because onPause stops them.
		mCheckController.start();
		// A new handler each time, since onPause drops the old one and all its pending posts.
		mHandler = new Handler();
		if (!isHaveHub()) {
			MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
			// The listener's onFinishedDiscovery reschedules this scan, so discovery keeps cycling
			// until a device is found or the activity pauses.
			BTConnectManager.getInstance(this).startScan(BTConnectManager.Mode.EasySetup_mode, BTConnectManager.SCAN_TIME, EasySetupDeviceFoundListener());
			mWifiHelper.startScan();

			List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();
			for (Speaker spk : speakers) {
				int multihopCount=spk.getMultihopCount();
				// Only speakers with a multihop count of 0 or 1 are asked for the AP password;
				// replies come in through onUicResponse.
				if (multihopCount == 0 || multihopCount == 1) {
					CommandUtil.sendCommandToSpeaker(spk.getIp(), "UIC?cmd=<name>GetApPasswordInfo</name>");
				}
			}
		} else {
			// 5 * 1000 = 5000 ms before the hub is put into pairing mode; any button click in
			// onClick cancels this.
			mHandler.postDelayed(mAction, 5 * 1000);
		}
		SetupType setupType = SetupUtils.recognizeSetupType();
		if(setupType == SetupType.INTRO && Constants.isAppDeviceType == Constants.AppDeviceType.TABLET){
			overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
		}

	}
	

	@Override
	public void finish() {
		super.finish();
		SetupType setupType = SetupUtils.recognizeSetupType();
		// Uses the same enter and exit animation pair for closing that onResume uses for opening
		// when the app is in INTRO on a tablet.
		switch(setupType){
			case INTRO:
				if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET){
					overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
				}
				break;
		}
	}

	/**
	 * Builds a new listener on each call; the same factory supplies the listener for every
	 * restarted scan.
	 */
	private BTConnectManager.DeviceFoundListener EasySetupDeviceFoundListener() {
		return new BTConnectManager.DeviceFoundListener() {
			@Override
			public void onFoundDevice(final BluetoothDevice device) {
				if (ECUtils.isEasyConnectionDeviceName(device.getName())) {
					WLog.d("EasySetup", "Found Device for Easy Connection : " + device.getAddress());
					mEasySetupDevice = device;
					if (BTConnectManager.getInstance(InitialSetupActivity.this) != null) {
						WLog.d("EasySetup", "BTConnectManager != null");
						BTConnectManager.getInstance(InitialSetupActivity.this).stopScan();
						// If the Wi-Fi scan has not yet matched the connected AP, the hand-off
						// waits until onApScanResultAvailable finds it.
						if (mCurrentWifi != null) {
							WLog.d("EasySetup", "BTConnectManager != null");
							startEasyConnectionActivity(mEasySetupDevice);
						}

					}
				}
			}

			@Override
			public void onFinishedDiscovery() {
				WLog.d("EasySetup", "onFinishedDiscovery. restart scan");
				// A null handler means the activity is paused, so discovery is not restarted.
				if (mHandler == null) {
					return;
				}
				// Restarts the scan after 1000 ms with a new listener from the same factory.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						BTConnectManager.getInstance(InitialSetupActivity.this).startScan(BTConnectManager.Mode.EasySetup_mode, BTConnectManager.SCAN_TIME, EasySetupDeviceFoundListener());
					}
				}, 1000);

			}
		};
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WLog.d(TAG, "onRestart");
		// Shows the progress area again when the user comes back to this screen.
		mProgressHolder.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mCheckController.stop();
		if (mIsFromGuide) {
			IntentSender.getInstance(getApplicationContext()).startWelcomeActivity();
		}
		// Cancelling setup turns Bluetooth off through the connect manager.
		BTConnectManager.getInstance(this).setBTDisable();
	}

	@Override
	protected void onPause() {
		WLog.d(TAG, "onPause");
		super.onPause();
		mCheckController.stop();
		if (BTConnectManager.getInstance(this) != null) {
			BTConnectManager.getInstance(this).stopScan();
		}
		if (mHandler != null) {
			// Passing null removes every pending post, including mAction and any queued Bluetooth
			// rescan.
			mHandler.removeCallbacksAndMessages(null);
			// With the handler set to null, onFinishedDiscovery stops scheduling rescans while
			// paused.
			mHandler = null;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		mCheckController.clean();
		// Set only after a Wi-Fi scan comes back empty and GPS updates were requested.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
		mWifiHelper.removeScanResultListener(this);
	}

	private final CheckController.Callback mCheckCallback = new CheckController.Callback() {

		@Override
		public void onSuccess() {
			WLog.d(TAG, "onSuccess");
			// Success matters only while waiting for hub pairing; at any other time it is ignored.
			if (mIsWaitNewSpk) {
				WLog.d(TAG, "New Speaker Found through Hub");
				mIsWaitNewSpk = false;
				BTConnectManager.getInstance(InitialSetupActivity.this).setBTDisable();
				Speaker item = SpeakerList.getInstance().getConnectedSpeaker();
				// Main opens only if a speaker is connected, but this screen closes in either
				// case.
				if (item != null) {
					IntentSender.getInstance(InitialSetupActivity.this).startMainActivity();
				}
				finish();
			}

		}

		@Override
		public void onFail() {

			WLog.d(TAG, "onFail");
			BTConnectManager.getInstance(InitialSetupActivity.this).stopScan();

			MultiRoomUtil.sSpeakerToGo = null;
			// The failure routes to one of three screens. If waiting on the hub, it goes to main.
			// If this is the first run, it goes to add-speaker after clearing mIsFirst. Otherwise
			// it goes to the setup guide with mIsFirst, which is false.
			if (mIsWaitNewSpk) {
				mIsWaitNewSpk = false;
				BTConnectManager.getInstance(InitialSetupActivity.this).setBTDisable();
				IntentSender.getInstance(getApplicationContext()).startMainActivity();
				finish();
			} else if (mIsFirst) {
				mIsFirst = false;
				IntentSender.getInstance(getApplicationContext()).startAddSpeakerActivity(mIsFromGuide);
				finish();
			} else {
				IntentSender.getInstance(getApplicationContext()).startInitialsetupGuideActivity(mIsFirst);
				finish();
			}

		}

		@Override
		public void onProgressUpdated(int progress) {
			WLog.d(TAG, "onProgressUpdated" + progress);
			mProgressBar.setProgress(progress);
			// A progress value of 99 counts as a failure and calls onFail directly.
			if (progress == 99) {
				onFail();
			}

		}

		@Override
		public void onStop() {
			finish();
		}
	};

	/**
	 * Stops the checks first. Callers call this only after mCurrentWifi is set, because its
	 * capabilities are read here. If a speaker already gave a password, the user chooses: the
	 * second button passes that password on, and the first does not.
	 */
	private void startEasyConnectionActivity(final BluetoothDevice device) {
		mCheckController.stop();
		if (mIsExistSpeaker) {

			BaseDialog dialog = DialogFactory.InitialsetupDialog(this, getString(R.string.notice), getString(R.string.setup_new_speaker_using_exist_speaker) + " " + getString(R.string.setup_new_speaker_using_exist_speaker_2), R.string.no,
					R.string.yes, new InitialsetupDialog.ActionListener() {

						@Override
						public void onSecondButtonClick() {

							IntentSender.getInstance(getApplicationContext()).startEasyConnectionActivity(false, device, mIsFromGuide, mCurrentWifi, mCurrentWifi.capabilities, password);
							MultiRoomUtil.sSpeakerToGo = null;
							finish();
						}

						@Override
						public void onFirstButtonClick() {
							IntentSender.getInstance(getApplicationContext()).startEasyConnectionActivity(false, device, mIsFromGuide, mCurrentWifi, mCurrentWifi.capabilities);
							MultiRoomUtil.sSpeakerToGo = null;
							finish();
						}

					});
			dialog.setCancelable(false);
			dialog.show();
		} else {
			IntentSender.getInstance(getApplicationContext()).startEasyConnectionActivity(false, device, mIsFromGuide, mCurrentWifi, mCurrentWifi.capabilities);
			MultiRoomUtil.sSpeakerToGo = null;
			finish();

		}

	}

	/**
	 * Any click cancels the pending hub-pairing action. Cancel goes through onBackPressed, and the
	 * manual button stops scanning and opens the add-speaker screen.
	 */
	public void onClick(View v) {

		int id = v.getId();

		if(mHandler != null){
			mHandler.removeCallbacks(mAction);	
		}

		if (id == R.id.initial_setup_cancel_btn) {
			SetupUtils.recognizeSetupType();
			InitialSetupActivity.this.onBackPressed();
		} else if (id == R.id.initial_setup_manual_btn) {
			if (BTConnectManager.getInstance(this) != null) {
				BTConnectManager.getInstance(this).stopScan();
			}
			mCheckController.stop();
			MultiRoomUtil.sSpeakerToGo = null;
			IntentSender.getInstance(getApplicationContext()).startAddSpeakerActivity(mIsFromGuide);
			finish();
		}
	}

	/**
	 * Throttles volume key presses to one every 200 ms.
	 */
	private boolean isCanSendVolumeKeyEvent(int keyCode, int action) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (action == KeyEvent.ACTION_DOWN) {
				long currentTime = System.currentTimeMillis();

				if (currentTime - lastVolumeSend > 200) {
                    lastVolumeSend = System.currentTimeMillis();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			SpeakerList mSpkList = SpeakerList.getInstance();
			Speaker connectedSpeaker = mSpkList.getConnectedSpeaker();
			if (connectedSpeaker != null) {
				float newVolume = 0;
				SpeakerType type = connectedSpeaker.getSpeakerType();

				// A LINK_MATE with fixed output, or a SOUND_BAR that is not in normal status,
				// swallows the key without changing the volume.
				if (type == SpeakerType.LINK_MATE) {
					if (!connectedSpeaker.isOutputVariable()) {
						return true;
					}
				} else if (type == SpeakerType.SOUND_BAR) {
					if (!connectedSpeaker.isStatusNormal()) {
						return true;
					}
				}
			// After this check only accepted ACTION_DOWN presses continue, because key-up events
			// fail the throttle.
			if (!isCanSendVolumeKeyEvent(keyCode, event.getAction())) {
					return true;
				}
				int maxVolume = connectedSpeaker.getMaxVolume();
				float currVolume = connectedSpeaker.getVolume();

				SpeakerUnit connectedUnit = mSpkList.getSpeakerUnitByMacAddress(connectedSpeaker.getMacAddress());
				Speaker masterSpk = null;
				if (connectedUnit != null) {
					masterSpk = connectedUnit.getMasterSpeaker();
				}

				// For these unit cases the step starts from the unit's volume instead of the
				// speaker's own.
				if ((connectedUnit != null) && !connectedUnit.isSingleUnit() && "aasync".equals(connectedSpeaker.getAcmMode())) {
					currVolume = connectedUnit.getUnitVolume();
				}
				if ((connectedUnit != null) && SpeakerCell.isSupport4CHDemo(connectedUnit)) {
					currVolume = connectedUnit.getUnitVolume();
				}

				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {

						newVolume = currVolume + 1;
						// A unit with more than one speaker whose master is in avsync mode is set
						// at unit level.
						if ((connectedUnit != null) && (masterSpk != null) && "avsync".equals(masterSpk.getAcmMode()) && (connectedUnit.getSpeakerCount() > 1)) {


							if (SpeakerCell.isSupport4CHDemo(connectedUnit)) {

								// Clamped to the maximum; with a maximum of 30 and a current value
								// of 30, the new value 31 becomes 30.
								int intMaxVol = (int) ((newVolume > maxVolume) ? maxVolume : newVolume);

								SpeakerDataSetter.getInstance().setUnitVolume(connectedUnit, intMaxVol);
							} else {
								// Passes the unclamped step, cast to int.
								SpeakerDataSetter.getInstance().setMCVolume(connectedUnit, (int) newVolume);
							}

						} else {

							if ((connectedUnit != null) && !connectedUnit.isSingleUnit() && "aasync".equals(connectedSpeaker.getAcmMode())) {
								// The group volume is stepped; true means up.
								SpeakerDataSetter.getInstance().setSelectedGroupVolume(connectedUnit, true);
							} else {
								// Clamped to the maximum. With a maximum of 30 and a current value
								// of 30, the speaker is set to 30, and because 31 > 30, mute OFF
								// is also sent.
								SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, (newVolume > maxVolume) ? maxVolume : newVolume, true);

								if (newVolume > maxVolume) {
									SpeakerDataSetter.getInstance().setSpeakerMute(connectedSpeaker, MuteStatus.OFF, true);
								}
							}

						}

						// Listeners are told that a hardware volume key was pressed for the
						// connected speaker.
						SpeakerStatusController.getInstance().notifyDataChanged(connectedSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);

					}
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {

						newVolume = currVolume - 1;

						if ((connectedUnit != null) && (masterSpk != null) && "avsync".equals(masterSpk.getAcmMode()) && (connectedUnit.getSpeakerCount() > 1)) {


							if (SpeakerCell.isSupport4CHDemo(connectedUnit)) {

								// Clamped at 0, so a current value of 0 gives -1, which becomes 0.
								int intMinVol = (int) ((newVolume < 0) ? 0 : newVolume);

								SpeakerDataSetter.getInstance().setUnitVolume(connectedUnit, intMinVol);
							} else {
								SpeakerDataSetter.getInstance().setMCVolume(connectedUnit, (int) newVolume);
							}

						} else {
							if ((connectedUnit != null) && !connectedUnit.isSingleUnit() && "aasync".equals(connectedSpeaker.getAcmMode())) {
								SpeakerDataSetter.getInstance().setSelectedGroupVolume(connectedUnit, false);
							} else {
								// A current value of 0 gives -1, which is sent as 0; because -1 <=
								// -1, mute OFF is sent as well.
								SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, (newVolume < 0) ? 0 : newVolume, true);

								if (newVolume <= -1) {
									SpeakerDataSetter.getInstance().setSpeakerMute(connectedSpeaker, MuteStatus.OFF, true);
								}
							}
						}
						SpeakerStatusController.getInstance().notifyDataChanged(connectedSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
					}
				}

			} else {

				// With no connected speaker, volume keys only notify the phone player, and only
				// when it is the current player.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE) {
						if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
							ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null ,  ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_UP_SPEAKER_LIST);
						} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { 
							ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null ,  ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_DOWN_SPEAKER_LIST);
						}
					}
				}
			}
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onScreenChanged(newConfig);
	}

	/*
		Adjusts the tablet layout margins and window size to the orientation.
	*/
	private void onScreenChanged(Configuration newConfig){

		if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {

			// Uses the passed configuration if there is one; otherwise it uses the current
			// resources.
			boolean isPortrait = newConfig == null ? (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) : (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

			TextView tvWelcomeMessage = (TextView) findViewById(R.id.tv_welcome_message);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvWelcomeMessage.getLayoutParams();

			if (isPortrait) {
				layoutParams.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_355dp);
				layoutParams.bottomMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_156dp);
			} else {
				layoutParams.topMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_237dp);
				layoutParams.bottomMargin = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_77dp);
			}

			tvWelcomeMessage.setLayoutParams(layoutParams);

			SetupType setupType = SetupUtils.recognizeSetupType();

			switch (setupType){

				case INTRO:

					DisplayMetrics metrics = getResources().getDisplayMetrics();
					// In landscape the window takes 62.5% of the width; for example, 2560 px gives
					// 1600 px. It is anchored to the right over a 20% black background.
					int width = (int) (isPortrait ? (metrics.widthPixels) : (metrics.widthPixels * 0.625));
					int height = metrics.heightPixels;
					getWindow().getAttributes().width = width;
					getWindow().getAttributes().height = height;
					getWindow().getAttributes().gravity = Gravity.RIGHT;
					// The changed attributes take effect only when they are set back on the
					// window.
					getWindow().setAttributes(getWindow().getAttributes());
					getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);

					break;
				default:
					break;
			}
		}


	}


	@Override
	public void onApScanResultAvailable(List<ScanResult> scanResults) {
		if(mWifiHelper == null){
			return;
		}
		WLog.d(TAG, "wifi scan finished");
		
		// An empty result shows the GPS notice, pauses scanning and checks, and listens on the GPS
		// provider; enabling that provider resumes the flow.
		if (scanResults.size() == 0) {
			WLog.d(TAG, "scanResults size is 0!!!!!!!!");
			showGPSDialog();
			onPause();
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		} else {
			int index = mWifiHelper.getConnectedAPIndex(scanResults);

			// -1 means the connected AP is not in this result, so a new scan is started.
			if (index == -1) {
				mWifiHelper.startScan();
			} else {
				mCurrentWifi = scanResults.get(index);
				// If Bluetooth already found the device, the Wi-Fi result finishes the pair and
				// starts the hand-off.
				if (mEasySetupDevice != null && mCurrentWifi != null) {
					BTConnectManager.getInstance(this).stopScan();
					startEasyConnectionActivity(mEasySetupDevice);

				}

				// Scans again if the entry at the matched index was null.
				if (mCurrentWifi == null) {
					mWifiHelper.startScan();
				}
			}
		}
	}

	private void showGPSDialog() {
		// The dialog appears only on API 23 and higher; below that, the location request in the
		// caller still runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			onPause();
			gpsDialog = new GPSNoticeDialog(this, new GPSNoticeDialog.ActionListener() {

				@Override
				public void onOKButtonClick() {
					// Pressing OK closes the setup screen.
					finish();

				}
			});
			gpsDialog.show();

		}
	}


	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			WLog.d(TAG, "location onProviderEnabled");
			// Unregisters first, then dismisses the notice and calls onResume directly to restart
			// the scans and checks.
			locationManager.removeUpdates(this);
			dismissGPSDialog();
			onResume();


		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};
	private void dismissGPSDialog() {
		if (gpsDialog != null) {
			if (gpsDialog.isShowing()) {
				gpsDialog.dismiss();
			}
		}

	}

	/**
	 * True only when a hub detector exists and it reports at least one hub.
	 */
	private boolean isHaveHub() {

		boolean ishaveHub = false;
		if(null != MultiRoomUtil.getHubDetector()) {
			Set<Device> dvices = MultiRoomUtil.getHubDetector().getHubs();
			if (!dvices.isEmpty()) {
				WLog.d(TAG, "have already hub");
				ishaveHub = true;
			} else {
				WLog.d(TAG, "have no hub");
			}
		}else{
			WLog.d(TAG, "MultiRoomUtil.getHubDetector() == null");
		}

		return ishaveHub;
	}

	/**
	 * Sends an AUTO pairing-mode command to the first hub the set yields. It relies on the hub
	 * detector being non-null, which holds when mAction was posted after isHaveHub returned true.
	 */
	private void setPairingModeForBhub() {

		DeviceRemoteController mDeviceRemoteController = MultiRoomUtil.getDeviceRemoteController();
		SetPairingModeCommand command = new SetPairingModeCommand(PairingModeType.AUTO);

		Set<Device> dvices = MultiRoomUtil.getHubDetector().getHubs();
		RecipientInfo recipientInfo = new RecipientInfo();
		// If the set is empty, the recipient stays empty, but the command is still sent.
		if(dvices.iterator().hasNext()) {
			recipientInfo.add(dvices.iterator().next());
		}

		mDeviceRemoteController.sendCommandToBhub(recipientInfo, command);
		WLog.d(TAG, "send hub pairing mode command");
	}

	@Override
	public void onUicResponse(UicItem uicItem) {
		// Only ApPasswordInfo replies are handled. The observer is removed on the first one, so
		// later replies do not change the stored password.
		if (Method.match(uicItem, "ApPasswordInfo")) {
			WLog.d("passwordTest", "password received");
			MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
			mIsExistSpeaker = true;
			password = uicItem.getEasysetupPassword();
		}

	}

}
