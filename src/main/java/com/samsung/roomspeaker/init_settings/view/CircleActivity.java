/*
 * Starting activity that launches the player service and DMS once permissions allow, then routes
 * to the main screen or the welcome tutorial depending on the setup type and Wi-Fi state. The
 * permission flag read in onCreate and onResume gates startService, which creates the IntentSender
 * and WifiChangeTracker that onResume relies on. When Wi-Fi is not connected, the first resume
 * opens the system Wi-Fi settings and watches for a new connection; the next resume gives up
 * watching and goes to the main screen.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.samsung.roomspeaker.BaseFragmentActivity;
import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;

public class CircleActivity extends BaseFragmentActivity {
	private static final String TAG = CircleActivity.class.getSimpleName();
	BaseDialog checkPermissionDialog;

	private IntentSender intentSender;
	private WifiChangeTracker wifiChangeTracker;
	private boolean mIsFirstTry = true;
	private boolean mIsFirstStart = true;

	/**
	 * Fires while the tracker is watching after the first trip to Wi-Fi settings; a new connection
	 * jumps straight to the tutorial and closes this screen.
	 */
	private WifiChangeTracker.ConnectionChangeListener mConnectionChangeListener = new WifiChangeTracker.ConnectionChangeListener() {

		@Override
		public void onWifiConnectionChange() {
			intentSender.startWelcomeTutorialActivity();
			CircleActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WLog.d(TAG, "onCreate() is called.");
		
		// added for M permission required
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Set before super.onCreate so the base class's onCreate sees it already cleared.
			CanclePermissionsDialog = false;
		}
		super.onCreate(savedInstanceState);
		
		// added for M permission required
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AllPermissionsGranted == true) {
			// On M and later without all permissions, nothing starts here;
			// actionAfterGetPermissions or a later onResume does it instead.
			startService();
		}
	}

	@Override
	public void actionAfterGetPermissions() {
		startService();
	}

	private void startService() {
		// This can be reached from onCreate, actionAfterGetPermissions and onResume, so the flag
		// keeps the service and DMS start to a single run per activity instance.
		if (mIsFirstStart == true) {
			WLog.d(TAG, "startService");
			mIsFirstStart = false;
			Intent intent = new Intent(this, RoomSpeakerService.class);
			intent.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
			this.startService(intent);
			
			// Marks the app as active so that RoomSpeakerService controls the WakeLock.
			// Do not modify anything about WakeLockPlayer unless you know exactly !!!
			MultiRoomUtil.sIsAppActive = true;
			WLog.d("WakeLockTest", "App Start so WakeLock Enabled");
			
			RoomSpeakerService.startPlayerService(this) ;

			// 1 means the DMS is already started
			if (MultiRoomUtil.getDmsApiWrapper().getDMSCurrentStatus() != DMSApiWrapper.DMS_STARTED_VALUE) {
				WLog.d("DMSTest", "App Start so DMS start");
				MultiRoomUtil.getDmsApiWrapper().startDMS(true);

			} else {
				WLog.d("DMSTest",
						"App Start and DMS already started");
			}
			// These are only created inside this guard, so onResume must not reach the routing
			// below before startService has run once.
			intentSender = IntentSender
					.getInstance(CircleActivity.this.getApplicationContext());
			wifiChangeTracker = new WifiChangeTracker();
		}
	}

	@Override
	protected void onResume() {
		WLog.d(TAG, "onResume");
		super.onResume();
		
		// added for M permission required
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (AllPermissionsGranted == false) {
				return;
			} else {
				startService();
			}
		}
		
		SetupType setupType = SetupUtils.recognizeSetupType();
		switch (setupType) {
		case INTRO:
			intentSender.startMainActivity();
			finish();
			break;
		default:
			if (MultiRoomUtil.getWifiHelper().isWifiConnected()) {
				intentSender.startWelcomeTutorialActivity();
				finish();
			}  else {
				// added WIFI ON Setting
				if(!MultiRoomUtil.getWifiHelper().isWifiEnabled()){
					MultiRoomUtil.getWifiHelper().setWifiEnable(true);
				}
				// First resume without Wi-Fi opens settings; returning from settings without a
				// connection change lands in the else branch and falls back to the main screen.
				if (mIsFirstTry) {
					WLog.d(TAG, "First!!!!!!!!!");
					wifiChangeTracker
							.trackNewWifiConnection(mConnectionChangeListener);
					intentSender.startAndroidWifiSettings();
					mIsFirstTry = false;
				} else {
					WLog.d(TAG, "not First!!!!!!!!!");
					wifiChangeTracker.unTrackWifiConnection();
					intentSender.startMainActivity();
					finish();
				}
			}
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		WLog.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tracker is null when startService never ran, for example when permissions were never
		// granted.
		if (wifiChangeTracker != null) {
			wifiChangeTracker.unTrackWifiConnection();
		}
		mConnectionChangeListener = null;
		wifiChangeTracker = null;
	}
}
