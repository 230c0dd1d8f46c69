/*
 * Decides which browser fragment the right-side panel shows for the connected speaker, and keeps
 * that choice in step with speaker events and speaker responses. switchWifiMode and switchMode
 * turn a mode plus loose arguments into a controller fragment, hand it to the
 * FragmentStackManager, and can open the drawer after a short delay. onSpeakerDataChanged,
 * onCpmResponse and onUicResponse feed speaker state back into those switches. lastModeType and
 * lastServiceName stop the same screen being rebuilt. isChangingWifiMode, selectedModeType and
 * selectedWifiModeData hold a request until the speaker reports its mode change. serviceCPList and
 * devicesList are the data pushed into the music-source controller.
 */
package com.samsung.roomspeaker.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._gencontroller.BaseViewController;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.AvDeviceList;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.demo.AttractionPageManager;
import com.samsung.roomspeaker.modes.controllers.allshare.AllShareController;
import com.samsung.roomspeaker.modes.controllers.amazon.controller.AmazonController;
import com.samsung.roomspeaker.modes.controllers.musicsource.MusicSourceController;
import com.samsung.roomspeaker.modes.controllers.myphone.MyPhoneController;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.tunein.TuneInController;
import com.samsung.roomspeaker.modes.controllers.usb.UsbController;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.PopupFileUpdatingDialog;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.preferences.ThisPhonePreferences;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.DisplayUtil;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both a view controller and an observer of CPM and UIC replies. Most paths end in
 * switchWifiMode or switchMode.
 */
public class BrowserViewManager extends BaseViewController implements CpmResponseObserver, UicResponseObserver {
	
	private final String TAG = getClass().getSimpleName();

	/**
	 * Seconds; multiplied by 1000 when posted, so 30 s for a Bluetooth mode change.
	 */
	private static final int TIME_OUT = 30;
	/**
	 * Seconds; 90 s for a TV surround change, posted only when the speaker reports a multihop
	 * count of 2 or more.
	 */
	private static final int TV_SURROUND_TIME_OUT = 90;

	private FragmentStackManager fStackManager;

	private CommandRemoteController mRemoteController;

	private MusicSourceController mMusicSourceController;
	
	private ModeType lastModeType; // last wifi mode type
	private String lastServiceName = ""; // last selected service CP name
	private String goToServiceName = ""; // choose service CP from player current
											// playing
	private List<AVSourceItem> othersLinkList; // Sound Share speaker list
	/**
	 * Services list built by createServiceListDataByData or createServiceListDataByItem, and
	 * pushed to the music-source controller by notifyDataChangeCPList.
	 */
	private List<ServiceData> serviceCPList;
	/**
	 * Set by getServiceId whenever it is asked for an id while serviceCPList is still empty.
	 * setServiceCPList then replays the SERVICES switch for goToServiceName once a non-empty list
	 * arrives.
	 */
	private boolean isGoToBrowser;
	/**
	 * Media servers seen by the connected speaker, held as a copy of the speaker's list. It is
	 * used to resolve an AllShare device id into a DmsItem.
	 */
	private List<DmsItem> devicesList;

	/**
	 * Whether the speaker was last seen in a wifi mode. setChangeSpeakerMode uses it to open
	 * MYPHONE on a return from a non-wifi mode.
	 */
	private boolean isBeforeWifiMode = true;
	/**
	 * While true, deferral conditions #2 and #3 in switchWifiMode cannot match. Any switchWifiMode
	 * call clears it, and CHANGE_CP_SERVICE sets it again.
	 */
	private boolean mIsFirstSwitchWifiMode = true;
	/**
	 * Set when switchWifiMode defers a request. setChangeSpeakerMode clears it after replaying
	 * selectedModeType with selectedWifiModeData.
	 */
	private boolean isChangingWifiMode;
	private Object[] selectedWifiModeData;
	private ModeType selectedModeType;

	/**
	 * Milliseconds before the drawer opens; doubled to 1000 ms when sendDelayedOpenRightBrowser is
	 * called with true.
	 */
	private final int DELAY_BROWSER_OPEN_TIME = 500;
	private final int MESSAGE_BROWSER_OPEN = 1;
	/**
	 * AllShare lookup retries: one immediate try plus up to 5 more at 500 ms intervals, so about
	 * 2.5 s before falling back to MYPHONE.
	 */
	private final int DELAY_MAX_COUNT = 5;

	/**
	 * Static, so it is shared by every instance. It stops the progress layout being shown twice
	 * and lets the hide path run only once per show.
	 */
	public  static boolean isShowFileLoadingDialog = false;
	
	private static final String MAX_DMS_ITEMS = "1000";
	
	private DmsItem mItem;
	/**
	 * DMS ids that have already shown the security toast. The toast appears once per id for the
	 * life of this manager, and ids are compared ignoring case.
	 */
	private ArrayList<String> mDeviceMap = null;
	private boolean isClickSpeakerCell;    //speakerList에서 스피커 클릭하여 진입시 true, 그 외 false

	/**
	 * Created lazily by whichever event needs a timeout, and set back to null once its callbacks
	 * are removed. A later event therefore builds a fresh handler.
	 */
	private Handler mTimeOutHandler = null;

	/**
	 * Posted 100 ms after CHANGE_CONNECTED_SPEAKER. With a connected speaker it applies that
	 * speaker's mode. Without one it enables the button and opens MYPHONE, opening the browser if
	 * a speaker cell was clicked.
	 */
	private Runnable mChangeSpkRunnable = new Runnable() {
		@Override
		public void run() {
			Speaker conSpeaker = getConnectedSpeaker();
			if (conSpeaker != null) {
				setChangeConnectedSpeaker(conSpeaker);
			} else {
				setEnabledBrowserOpenBtn(true);
				switchWifiMode(isClickSpeakerCell, ModeType.MYPHONE, new Object[0]);
			}
		}
	};

	/**
	 * Bluetooth timeout: drops the handler and closes the file-updating popup if no CONNECTED
	 * status arrived within TIME_OUT seconds.
	 */
	private Runnable mAction = new Runnable() {
		@Override
		public void run() {
			WLog.d(TAG, "BT Response Time out.");
			if (mTimeOutHandler != null) {
				mTimeOutHandler.removeCallbacks(mAction);
				mTimeOutHandler = null;
			}
			PopupFileUpdatingDialog.close();
		}
	};

	/**
	 * TV surround timeout: after closing the popup it shows a one-button notice that joins the two
	 * multihop surround strings with a space.
	 */
	private Runnable mTVSurroundTimeoutAction = new Runnable() {
		@Override
		public void run() {
			WLog.d(TAG, "TV surround Response Time out.");
			if (mTimeOutHandler != null) {
				mTimeOutHandler.removeCallbacks(mTVSurroundTimeoutAction);
				mTimeOutHandler = null;
			}
			PopupFileUpdatingDialog.close();
			DialogFactory.newCommonOneBtnDialog(context,
					context.getString(R.string.notice),
					context.getString(R.string.multihop_surround_tv_1) + " " + context.getString(R.string.multihop_surround_tv_2),
					R.string.ok,
					new CommonOneBtnDialog.ActionListener() {
						@Override
						public void onFirstButtonClick() {
						}
					}).show();
		}
	};

	/**
	 * Creates the stack manager that holds the browser fragments, inside the browser_view
	 * container.
	 */
	public BrowserViewManager(FragmentActivity activity) {
		super(activity);
		fStackManager = new FragmentStackManager(activity, R.id.browser_view);
		mRemoteController = MultiRoomUtil.getCommandRemoteController();

		// Register CPM Response
		mRemoteController.addAllCpmResponseObserver(this);
		// This must run before the getContext() check below. On the first call
		// mIsFirstSwitchWifiMode is true and the mode is music source, so no deferral condition
		// matches. lastModeType is still null, so mMusicSourceController is always created here.
		switchWifiMode(ModeType.MUSIC_SOURCE);

		// A pending target speaker is handled at once, as if the connected speaker had just
		// changed.
		if (MultiRoomUtil.sSpeakerToGo != null) {
			WLog.d(TAG, "onSpeakerDataChanged():CHANGE_CONNECTED_SPEAKER");
			onSpeakerDataChanged(getConnectedSpeaker(), SpeakerDataType.CHANGE_CONNECTED_SPEAKER);
		}
		
		mDelayCount = 0;

		// A controller whose getContext() is null is not attached to an activity, so a fresh one
		// replaces it. The same guard appears before other uses further down.
		if (mMusicSourceController.getContext() == null) {
			mMusicSourceController = new MusicSourceController(context);
		}
	}

	public FragmentStackManager getStackManager() {
		return fStackManager;
	}

	/**
	 * Switch wifi browserview mode.
	 */
	public void switchWifiMode(ModeType mode, Object... obj) {
		switchWifiMode(false, mode, obj);
	}

	/**
	 * The first argument is passed on to replaceFragment to open the drawer after the switch. The
	 * meaning of obj depends on the mode: a tab name for MYPHONE, a DmsItem and optional Boolean
	 * for ALLSHARE, a String or CpmItem for TUNEIN, a CpmItem for AMAZON, and name, id and
	 * optional CpmItem for SERVICES.
	 */
	public void switchWifiMode(boolean isOpenBrowser, ModeType mode, Object... obj) {
		WLog.d(TAG, "Switch Wifi Mode = " + mode + ", obj = " + obj);
		int length = 0;
		String modeTxt = "";
		Speaker speaker = getConnectedSpeaker();
		mMode = mode;
		if (speaker != null) {
			// Deferral cases. #1 is a BETA_TYPE speaker outside wifi mode asked for anything but
			// music source. #2 is a NEW_TYPE speaker in DEVICE mode asked for anything but music
			// source, after the first switch. #3 is a NEW_TYPE speaker in SOUND_SHARE asked for a
			// wifi CPM mode, after the first switch.
			if((!speaker.getMode().isWifiMode() && !mode.isMusicSource() && speaker.getVersionType() == SpeakerVersionType.BETA_TYPE) // #1
				|| !mIsFirstSwitchWifiMode && speaker.getMode() == ModeType.DEVICE && !mode.isMusicSource() && speaker.getVersionType() == SpeakerVersionType.NEW_TYPE // #2
				|| !mIsFirstSwitchWifiMode && speaker.getMode() == ModeType.SOUND_SHARE && mode.isWifiCpmMode() && speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) { // #3
				// the speaker has to change its mode first; the request is kept
				// and finished once the mode change is reported
				isChangingWifiMode = true;
				selectedModeType = mode;
				// The arguments are copied so setChangeSpeakerMode can replay them exactly once
				// the speaker confirms the new mode.
				int objLength = obj.length;
				selectedWifiModeData = new Object[objLength];
				if (objLength > 0) {
					for (int i = 0; i < objLength; i++) {
						selectedWifiModeData[i] = obj[i];
					}
				}

				if (mIsFirstSwitchWifiMode) {
					mIsFirstSwitchWifiMode = false;
				}
				// Only a non-music-source target is sent to the speaker. The early return leaves
				// lastModeType untouched, so the replay is not mistaken for a repeat.
				if (!mode.isMusicSource()) {
					setSpeakerMode(speaker, mode);
				}
				return;
			} else {
				SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
				// Precedence makes this (unit != null && single unit) || mode != DEVICE. A
				// multi-unit speaker in DEVICE mode gets a disabled open button.
				if (unit != null && unit.isSingleUnit() || speaker.getMode() != ModeType.DEVICE) {
					setEnabledBrowserOpenBtn(true);
				} else {
					setEnabledBrowserOpenBtn(false);
				}
			}
		}
		if (mIsFirstSwitchWifiMode) {
			mIsFirstSwitchWifiMode = false;
		}
		if (mode != null) {
			switch (mode) {
			case MUSIC_SOURCE:
				length = obj.length;
				if (length > 0) {
					modeTxt = (String) obj[0];
				}

				// A repeat of the same mode and name only reopens the drawer. The null check
				// covers selectMyPhoneTab, which sets the name to null so the next MUSIC_SOURCE
				// call rebuilds.
				if (lastModeType == mode && lastServiceName != null && lastServiceName.equalsIgnoreCase(modeTxt)) {
					replaceFragment(null, null, isOpenBrowser);
					return;
				}
				// A new controller is built before the list commands so they fill this instance
				// and not a stale one.
				mMusicSourceController = new MusicSourceController(context);
				sendCpListCommand();
				sendDeviceListCommand();
				updateOthersList();
				replaceFragment(mMusicSourceController, MusicSourceController.TAG, isOpenBrowser);
				hideFileUpdatingLoadingDialog();
				registerDmsListener();
				break;
			case MYPHONE:
				// MYPHONE never accepts a DmsItem; such a call returns without touching
				// lastModeType.
				if (obj != null && obj.length > 0 && obj[0] instanceof DmsItem) {
					return;
				}

				length = obj.length;
				if (length > 0) {
					// not only playlist tab but all tabs like song, albums,
					// artists
					modeTxt = (String)obj[0];
				}

				// Two or more arguments mark a tab selection, for example ("Playlists", true).
				boolean isTabSelect = length > 1;

				if (lastModeType == mode && lastServiceName.equalsIgnoreCase(modeTxt)) {
					replaceFragment(null, null, isOpenBrowser);
					return;
				}
				replaceFragment(new MyPhoneController(modeTxt, isTabSelect), MyPhoneController.TAG, isOpenBrowser);
				// While the DMS database is invalid, the fragment shown above is replaced again by
				// loadMyPhone once DMS reports it has started. The loading layout is shown only
				// when the drawer is being opened.
				if (!MultiRoomUtil.getDmsApiWrapper().isDmsDbValidity()) {
					if (isOpenBrowser) {
						showFileUpdatingLoadingDialog(context.getString(R.string.dbconstruction));
					}
					loadMyPhone(modeTxt);
				} 

				break;
			case ALLSHARE:
				// Without a DmsItem as the first argument nothing is replaced. Execution still
				// reaches the bookkeeping below, recording ALLSHARE with an empty name.
				boolean attached = (obj != null && obj.length >= 1);
				boolean mIsFromDmsItem = (attached && obj[0] instanceof DmsItem);
				if (attached && mIsFromDmsItem) {
					DmsItem dms = (DmsItem) obj[0];
					modeTxt = dms.getDmsId();
						if(mDeviceMap == null){
							mDeviceMap = new ArrayList<String>();
							mDeviceMap.clear();
						}
						boolean isNewDms = true;
							for(String uuid : mDeviceMap){
								if(uuid.equalsIgnoreCase(modeTxt)){
									isNewDms = false;
									break;
								}
							}
							
							if(isNewDms){
								mDeviceMap.add(modeTxt);
								Toast.makeText(context, R.string.dms_security_notice, Toast.LENGTH_LONG).show();
							}
					
					if (lastModeType == mode && lastServiceName.equalsIgnoreCase(modeTxt)) {
						replaceFragment(null, null, isOpenBrowser);
						return;
					}

					boolean isDefaultList = true;

					// An optional Boolean second argument picks the default list; it is true when
					// absent.
					if (obj.length >= 2) {
						isDefaultList = (Boolean) obj[1];
					}
					replaceFragment(new AllShareController(dms, isDefaultList), AllShareController.TAG, isOpenBrowser);
				}
				break;

			case TUNEIN:
				// For TuneIn any repeat only reopens, whatever the arguments. The same holds for
				// Amazon below.
				if (lastModeType == mode) {
					replaceFragment(null, null, isOpenBrowser);
					return;
				}
				// A first argument that is neither String nor CpmItem replaces nothing, but the
				// mode is still recorded.
				if (obj != null && obj.length > 0) {
					if (obj[0] instanceof String) {
						replaceFragment(new TuneInController(String.valueOf(obj[0])), TuneInController.TAG, isOpenBrowser);
					} else if (obj[0] instanceof CpmItem) {
						replaceFragment(new TuneInController((CpmItem) obj[0]), TuneInController.TAG, isOpenBrowser);
					}
				} else {
					replaceFragment(new TuneInController(), TuneInController.TAG, isOpenBrowser);
				}
				break;

			case AMAZON:
				if (lastModeType == mode) {
					replaceFragment(null, null, isOpenBrowser);
					return;
				}
				if (obj != null && obj.length > 0) {
					if (obj[0] instanceof CpmItem) {
						replaceFragment(new AmazonController((CpmItem) obj[0]), AmazonController.TAG, isOpenBrowser);
					}
				} else {
					replaceFragment(new AmazonController(), AmazonController.TAG, isOpenBrowser);
				}
				break;

			case SERVICES:
				Fragment fragment = null;
				Bundle args = new Bundle();
				// Fewer than two arguments do nothing. Example: goToCPServiceBrowserForPlayer
				// passes (name, id), which builds a plain ServicesController. CHANGE_CP_SERVICE
				// passes a Speaker as the third argument, which also falls to the plain
				// constructor.
				if (obj != null && obj.length >= 2) {
					modeTxt = String.valueOf(obj[0]);
					if (lastModeType == mode && lastServiceName.equalsIgnoreCase(modeTxt)) {
						replaceFragment(null, null, isOpenBrowser);
						return;
					}
					args.putString("key_service_name", modeTxt);
					args.putString("key_Service_id", String.valueOf(obj[1]));

					if (obj.length == 3 && obj[2] instanceof CpmItem) {
						fragment = new ServicesController((CpmItem) obj[2]);
					} else {
						fragment = new ServicesController();
					}
					fragment.setArguments(args);
					replaceFragment(fragment, ServicesController.TAG, isOpenBrowser);
				}
				break;
			default:
				break;
			}

			// Reached only when no branch returned early; later calls compare against these values
			// to detect repeats.
			lastModeType = mode;
			lastServiceName = modeTxt;
		}
	}

	/**
	 * The shown text is always the database-construction string. The static flag makes a second
	 * call a no-op until the hide method runs.
	 */
	private void showFileUpdatingLoadingDialog(String mssage){
		WLog.d("CreateDBTest", "refreshstart - showLoadingDialog = " + isShowFileLoadingDialog);
		if(!isShowFileLoadingDialog){
			isShowFileLoadingDialog = true;
			View view = ((MainActivity)context).findViewById(R.id.progress_layout_main);
			if(view != null){
				view.setVisibility(View.VISIBLE);
				TextView tv = (TextView) view.findViewById(R.id.tv_loading);
				tv.setText(R.string.dbconstruction);
			}
		}
	}

	/**
	 * The music library database is synced on every call, even when no layout was showing.
	 */
	private void hideFileUpdatingLoadingDialog(){
		WLog.d("CreateDBTest", "refreshend - hideLoadingDialog = " + isShowFileLoadingDialog);
		if(isShowFileLoadingDialog){
			View view = ((MainActivity)context).findViewById(R.id.progress_layout_main);
			if(view != null){
				view.setVisibility(View.INVISIBLE);
			}
			isShowFileLoadingDialog = false;
		}
		MusicLibrarySqlUtil.syncMusicLibraryDB();
	}

	/**
	 * An optional Boolean first argument opens the drawer. Input sources such as AUX, HDMI and
	 * optical all show the music-source screen. Other modes except USB do nothing.
	 */
	public void switchMode(ModeType mode, Object... obj) {
		WLog.d(TAG, "Switch Mode = " + mode + ", obj = " + obj);
		boolean isOpen = false;
		if (obj.length > 0) {
			isOpen = (Boolean) obj[0];
		}
		switch (mode) {
		case SOUND_SHARE: // Sound Share
		case AUX: // aux
		case HDMI:
		case HDMI1: // hdmi1
		case HDMI2: // hdmi2
		case OPTICAL: // optical
		case COAXIAL:
			mMusicSourceController = new MusicSourceController(context);
			sendCpListCommand();
			sendDeviceListCommand();
			updateOthersList();
			replaceFragment(mMusicSourceController, MusicSourceController.TAG, isOpen);
			break;
		case USB:
			// Assumes a connected speaker. A disconnected USB source falls back to the
			// music-source screen.
			ConnectionStatus connectionStatus = getConnectedSpeaker().getConnectionStatus();
			setEnabledBrowserOpenBtn(true);
			if(connectionStatus != null && connectionStatus == ConnectionStatus.CONNECTED){
				replaceFragment(new UsbController(), UsbController.TAG, isOpen);
			}else{
				mMusicSourceController = new MusicSourceController(context);
				sendCpListCommand();
				sendDeviceListCommand();
				updateOthersList();
				replaceFragment(mMusicSourceController, MusicSourceController.TAG, isOpen);
			}
			// Only USB records lastModeType here, so a later wifi switch is not treated as a
			// repeat of it.
			lastModeType = mode;

			break;
		
		default:
			break;
		}
	}
	

	/**
	 * Opens the browser screen that matches what the player is playing. Every path then lets the
	 * matching service fragment know a player started.
	 */
	public void goToServiceBrowserForPlayer(PlayerType type, Object... obj) {
		boolean isObjNonNull = obj != null && obj.length >= 1;
		switch (type) {
		case THIS_PHONE:
		case PHONE:
			switchWifiMode(ModeType.MYPHONE);
			break;
		case ALL_SHARE: {
			// The DMS list may not have arrived yet, so the lookup is polled on mGetDeviceHandler.
			// It succeeds at once if devicesList already holds the id; otherwise it retries every
			// 500 ms until DELAY_MAX_COUNT, then opens MYPHONE.
			mDeviceUdn = String.valueOf(isObjNonNull ? obj[0] : null);
			mGetDeviceHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mItem = getDmsItem(mDeviceUdn);
					if (mItem != null) {
						mDelayCount = 0;
						// The false second argument opens the AllShare browser on its non-default
						// list.
						switchWifiMode(ModeType.ALLSHARE, mItem, false);
					} else {
						if(mDelayCount < DELAY_MAX_COUNT){
							mDelayCount++;
							mGetDeviceHandler.postDelayed(this, 500);
						}else{
							mDelayCount = 0;
							if(context != null){
								switchWifiMode(ModeType.MYPHONE);
							}
						}
					}
				}
			}, 0);

			break;
		}
		case PLAY_LIST:
			switchWifiMode(ModeType.MYPHONE, context.getString(R.string.playlists));
			break;
		case TUNE_IN:
			switchWifiMode(ModeType.TUNEIN, obj);
			break;
		case AMAZON:
			switchWifiMode(ModeType.AMAZON);
			break;
		case USB:
			switchMode(ModeType.USB);
			break;
		default:
			goToCPServiceBrowserForPlayer(type, obj);
			break;
		}

		servicesPlayerChanged(type);
	}


	/**
	 * Local sources return early. Streaming types look up their fragment by tag and call
	 * onPlayerStarted on it if it is in the stack.
	 */
	private void servicesPlayerChanged(PlayerType type) {
		String tag = "";
		switch (type) {
		case THIS_PHONE:
		case PHONE:
		case ALL_SHARE:
		case PLAY_LIST:
		case USB:
			return;
		case TUNE_IN:
			tag = TuneInController.TAG;
			break;
		case AMAZON:
			tag = AmazonController.TAG;
			break;
		default:			
			tag = ServicesController.TAG;
			break;
		}
		if (!TextUtils.isEmpty(tag)) {
			Fragment curFragment = fStackManager.getFragmentByTag(tag);
			if (curFragment != null) {
				if(curFragment instanceof ServicesController){
					((ServicesController) curFragment).onPlayerStarted();
				}
				if(curFragment instanceof AmazonController){
					((AmazonController) curFragment).onPlayerStarted();
				}
				if(curFragment instanceof TuneInController){
					((TuneInController) curFragment).onPlayerStarted();
				}
			}
		}
	}

	/**
	 * Retry counter for the AllShare lookup. It is reset on success, after the last retry and in
	 * the constructor.
	 */
	private int mDelayCount;
	/**
	 * Maps a streaming player type to its service name and opens SERVICES for it. Types without a
	 * mapping leave the name empty and do nothing. Milk Music picks between its two names using
	 * the flag set while building the services list.
	 */
	public void goToCPServiceBrowserForPlayer(PlayerType type, Object... obj) {
		String lastGoToServiceName = "";
		switch (type) {
		case PANDORA:
			lastGoToServiceName = ServicesInfo.PANDORA.getName();
			break;
		case RHAPSODY:
			lastGoToServiceName = ServicesInfo.RHAPSODY.getName();
			break;
		case DEEZER:
		case DEEZER_RADIO:
			lastGoToServiceName = ServicesInfo.DEEZER.getName();
			break;
		case NAPSTER:
			lastGoToServiceName = ServicesInfo.NAPSTER.getName();
			break;
		case EIGHT_TRACKS:
			lastGoToServiceName = ServicesInfo.EIGHT_TRACKS.getName();
			break;
		case I_HEART:
			lastGoToServiceName = ServicesInfo.I_HEART.getName();
			break;
		case R_DIO:
			lastGoToServiceName = ServicesInfo.RDIO.getName();
			break;
		case JUKE:
			lastGoToServiceName = ServicesInfo.JUKE.getName();
			break;
		case BUGS:
			lastGoToServiceName = ServicesInfo.BUGS.getName();
			break;
		case SEVEN_DIGITAL:
			lastGoToServiceName = ServicesInfo.SEVEN_DIGITAL.getName();
			break;
		case MURFIE:
			lastGoToServiceName = ServicesInfo.MURFIE.getName();
			break;
		case JB_HI_FI_NOW:
			lastGoToServiceName = ServicesInfo.JB_HI_FI_NOW.getName();
			break;
		case QOBUZ:
			lastGoToServiceName = ServicesInfo.QOBUZ.getName();
			break;
		case STITCHER:
			lastGoToServiceName = ServicesInfo.STITCHER.getName();
			break;			
		case BEATS_MUSIC:
			lastGoToServiceName = ServicesInfo.BEATS_MUSIC.getName();
			break;
		case MTV_MUSIC:
			lastGoToServiceName = ServicesInfo.MTV_MUSIC.getName();
			break;
		case MILK_MUSIC:
			if(MultiRoomUtil.isSetMilkMusic){
				lastGoToServiceName = ServicesInfo.MILK_MUSIC.getName();
			}else{
				lastGoToServiceName = ServicesInfo.MILK_MUSIC_RADIO.getName();
			}
			break;
		case SPOTIFY:
			lastGoToServiceName = ServicesInfo.SPOTIFY.getName();
			break;
		case MELON:
			lastGoToServiceName = ServicesInfo.MELON.getName();
			break;
		case TIDAL:
			lastGoToServiceName = ServicesInfo.TIDAL.getName();
			break;
		case SIRIUSXM:
			lastGoToServiceName = ServicesInfo.SIRIUSXM.getName();
			break;
		case ANGHAMI:
			lastGoToServiceName = ServicesInfo.ANGHAMI.getName();
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(lastGoToServiceName)) {
			goToServiceName = lastGoToServiceName;
			// getServiceId may return "" and mark isGoToBrowser. The switch is then replayed by
			// setServiceCPList when the list arrives.
			switchWifiMode(ModeType.SERVICES, lastGoToServiceName, getServiceId(lastGoToServiceName));
		}
	}

	/**
	 * A null fragment or tag skips the replacement, which lets repeat requests just reopen the
	 * drawer.
	 */
	private void replaceFragment(Fragment fragment, String tag, boolean isOpenBrowser) {
		if (fragment != null && tag != null) {
			replace(fragment, tag);
		}

		if (isOpenBrowser) {
			sendDelayedOpenRightBrowser(false);
		}
	}

	/**
	 * Posts MESSAGE_BROWSER_OPEN after 500 ms, or 1000 ms when isChange is true. Pending posts are
	 * not removed first.
	 */
	public void sendDelayedOpenRightBrowser(boolean isChange) {
		mHanlder.sendEmptyMessageDelayed(MESSAGE_BROWSER_OPEN, isChange ? DELAY_BROWSER_OPEN_TIME * 2 : DELAY_BROWSER_OPEN_TIME);
	}

	public boolean hasDelayedOpenBrowser() {
		if (mHanlder != null) {
			return mHanlder.hasMessages(MESSAGE_BROWSER_OPEN);
		}
		return false;
	}

	/**
	 * Clears every message on this handler, not only MESSAGE_BROWSER_OPEN.
	 */
	public void removeDelayedOpenBrowser() {
		if (mHanlder != null)
			mHanlder.removeCallbacksAndMessages(null);
	}

	/**
	 * The side view is sized for USB only when the UsbController is shown.
	 */
	private void replace(Fragment fragment, String tag) {
		if (context != null) {
			if (tag.equalsIgnoreCase(UsbController.TAG)) {
				((MainActivity) context).setSideViewSize(true);
			} else {
				((MainActivity) context).setSideViewSize(false);
			}
		}
		fStackManager.replace(fragment, tag);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int action = msg.what;
			switch (action) {
			case MESSAGE_BROWSER_OPEN:
				openRightBrower();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Refreshes the loading state and lists before the drawer opens, so the panel opens with
	 * current data.
	 */
	private void openRightBrower() {
		checkShowLoading();
		((MainActivity) context).openRightDrawer();
	}

	/**
	 * Shows the database loading layout for MYPHONE or THISPHONE while the DMS database is
	 * invalid. It then pushes the Sound Share list and services list into the music-source
	 * controller.
	 */
	public void checkShowLoading(){
		if(!MultiRoomUtil.getDmsApiWrapper().isDmsDbValidity() && (mMode == ModeType.MYPHONE || mMode == ModeType.THISPHONE)){
			WLog.d("CreateDBTest", "checkShowLoading");
			showFileUpdatingLoadingDialog(context.getString(R.string.dbconstruction));
		}
		if(mMusicSourceController.getContext() == null){
			mMusicSourceController = new MusicSourceController(context);
		}
		updateOthersList();
		notifyDataChangeCPList();
	}

	/**
	 * Last mode passed to switchWifiMode, written even when the request is deferred.
	 */
	private ModeType mMode = ModeType.NULL;

	/**
	 * Asks the speaker to change mode and registers a function-change check for it.
	 */
	private void setSpeakerMode(Speaker speaker, ModeType modeType){
		SpeakerDataSetter.getInstance().setSpeakerMode(speaker, modeType, true);
		SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker, modeType, null);
	}


	/**
	 * Three cases: DMS running with a valid database shows the tab at once. DMS running with an
	 * invalid database forces a refresh and waits for the start callback. DMS not running waits
	 * for the callback, which also hides the loading layout.
	 */
	private void loadMyPhone(final String tabName){
		WLog.d("CreateDBTest", "register db listener : my phone");
		DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
		if (dmsApiWrapper.isDmsStarted()) {
			if (dmsApiWrapper.isDmsDbValidity()) {
				runMyPhone(tabName);
			} else {
				// update media db manually
				dmsApiWrapper.refreshContentDMS(true);
				dmsApiWrapper.setDmsStartListener(new DMSApiWrapper.DmsStartListener() {
					@Override
					public void onDmsStarted() {
						runMyPhone(tabName);
						hideFileUpdatingLoadingDialog();
					}
				});
			}
		} else {
			dmsApiWrapper.setDmsStartListener(new DMSApiWrapper.DmsStartListener() {
				@Override
				public void onDmsStarted() {
					runMyPhone(tabName);
					hideFileUpdatingLoadingDialog();
				}
			});
		}
	}

	/**
	 * Same waiting logic as loadMyPhone, but the callback only hides the loading layout.
	 */
	private void registerDmsListener(){
		WLog.d("CreateDBTest", "register db listener : music source");
		DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
		if (dmsApiWrapper.isDmsStarted()) {
			if (!dmsApiWrapper.isDmsDbValidity()) {
				// update media db manually
				dmsApiWrapper.refreshContentDMS(true);
				dmsApiWrapper.setDmsStartListener(new DMSApiWrapper.DmsStartListener() {
					@Override
					public void onDmsStarted() {
						hideFileUpdatingLoadingDialog();
					}
				});
			}
		} else {
			dmsApiWrapper.setDmsStartListener(new DMSApiWrapper.DmsStartListener() {
				@Override
				public void onDmsStarted() {
					hideFileUpdatingLoadingDialog();
				}
			});
		}
	}


	private void runMyPhone(String tabName){
		// Clearing the listener makes each registered callback run once.
		MultiRoomUtil.getDmsApiWrapper().setDmsStartListener(null);
		replaceFragment(new MyPhoneController(tabName), MyPhoneController.TAG, false);
		if(ThisPhonePreferences.getFirstBootApp(context)){
			startThisPhoneService();
		}
	}

	/**
	 * The service is started and then bound with BIND_AUTO_CREATE, so it keeps running after the
	 * binding is released.
	 */
	private void startThisPhoneService() {
		Intent service = new Intent(context, ThisPhoneService.class);
		context.startService(service);
		service = new Intent(context, ThisPhoneService.class);
		context.bindService(service, ThisPhoneService.getThisPhoneServiceConnection(), Context.BIND_AUTO_CREATE);
	}

	private void hideRefreshDbDialog() {
	}

	private void hideLoadingDialog() {
		PopupFileUpdatingDialog.close();
	}

	/**
	 * Routes each speaker event. Mode-change events drive the deferred-switch replay, timeout
	 * events arm or cancel mTimeOutHandler, and unhandled types reach every BaseFragment in the
	 * stack.
	 */
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		Speaker conSpeaker = getConnectedSpeaker();
		WLog.d(TAG, "onSpeakerDataChanged() = " + dataType);
		switch (dataType) {
		case CHANGE_CONNECTED_SPEAKER:
			hideLoadingDialog();
			((MainActivity)context).closeRightDrawer();
			// Clearing the remembered mode and name makes the next switch rebuild instead of only
			// reopening.
			selectedModeType = null;
			lastModeType = null;
			lastServiceName = "";
			if (mMusicSourceController.getContext() == null) {
				mMusicSourceController = new MusicSourceController(context);
			}
			sendCpListCommand();
			sendDeviceListCommand();
			updateOthersList();
			refreshServiceList();
			// The stack is cleared before the 100 ms runnable picks the new speaker's screen.
			fStackManager.clearStack();
			if (mTimeOutHandler == null) {
				mTimeOutHandler = new Handler();
			} 
			mTimeOutHandler.postDelayed(mChangeSpkRunnable, 100);
			break;
		case START_MODE_CHANGE:	
				DialogFactory.newLoadingDialog(context, null).show();
			
			break;
		case CHANGE_TV_SURROUND_MODE_START:
			DialogFactory.newLoadingDialog(context, null).show();
			// Only speakers reporting a multihop count of 2 or more get the 90 s timeout.
			if(speaker.getMultihopCount() >= 2){
				if (mTimeOutHandler == null) {
					mTimeOutHandler = new Handler();
				} 
				mTimeOutHandler.postDelayed(mTVSurroundTimeoutAction, TV_SURROUND_TIME_OUT * 1000);
			}
			break;
		case CHANGE_BLUETOOTH_MODE_START:
			DialogFactory.newLoadingDialog(context, null).show();
			if (mTimeOutHandler == null) {
				mTimeOutHandler = new Handler();
			} 
			mTimeOutHandler.postDelayed(mAction, TIME_OUT * 1000);
			break;
		case FINISH_MODE_CHANGE: 
			hideLoadingDialog();
			break;
		case CHANGE_CONNECTION_STATUS:
			// Bluetooth service
			if (conSpeaker != null) {
				if (conSpeaker.getMode() == ModeType.BLUETOOTH) {
					// Only a CONNECTED report for the connected speaker's own MAC cancels the
					// Bluetooth timeout and closes the dialog. The event is still passed to the
					// fragments either way.
					if (TextUtils.equals(speaker.getMacAddress(), getConnectedSpeaker().getMacAddress())) {
						if (speaker.getConnectionStatus() == ConnectionStatus.CONNECTED) {
							if (mTimeOutHandler != null) {
								mTimeOutHandler.removeCallbacks(mAction);
								mTimeOutHandler.removeCallbacks(mChangeSpkRunnable);
								mTimeOutHandler = null;
							}
							hideLoadingDialog(); // close bt loading because it will be auto close
						}
					}
				}
			}
			broadcastSpeakerDataChangned(speaker, dataType);
			break;
		case CHANGE_MODE:
		case CHANGE_ACM_MODE: {
			// refresh mode state if refresh connected speaker status
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				setChangeSpeakerMode(speaker);
			} 

			if (mTimeOutHandler != null) {
				mTimeOutHandler.removeCallbacks(mAction);
				mTimeOutHandler.removeCallbacks(mChangeSpkRunnable);
				mTimeOutHandler = null;

				hideLoadingDialog(); // close sound mirroing loading because it
				// will be auto close
			}
			break;
		}
		case CHANGE_SPEAKER_LIST_REMOVE:
			hideLoadingDialog();
			break;
		case CHANGE_VERSION:
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				// A NEW_TYPE speaker that reports USB mode gets the USB browser without opening
				// the drawer.
				if (conSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE && conSpeaker.getMode() == ModeType.USB) {
					setEnabledBrowserOpenBtn(true);
					switchMode(ModeType.USB, false);
				}
			}
			break;
		case CHANGE_AVAILABLE_CPLIST:
			if (getConnectedSpeaker() != null && getConnectedSpeaker().equals(speaker)) {
				WLog.d(TAG, "get Available CP Command");
				sendCpListCommand();
			}
			break;
		case CHANGE_AVAILABLE_DMSLIST:
			if (getConnectedSpeaker() != null && getConnectedSpeaker().equals(speaker)) {

				devicesList = speaker.getDmsList();
				WLog.d(TAG, "CHANGE_AVAILABLE_DMSLIST, device connected!!, devicesList size: " + devicesList.size());
				notifyDataChangeDeviceList();
			}
			break;
		case CHANGE_SPEAKER_UNIT_ADD:
			if (mMusicSourceController.getContext() == null) {
				mMusicSourceController = new MusicSourceController(context);
			}
			sendDeviceListCommand();
			updateOthersList();
			if (conSpeaker != null) {
				WLog.d(TAG, "unit status is changed, speaker mode: " + conSpeaker.getMode());
				switchMode(conSpeaker.getMode());
			}
			break;
		case CHANGE_CP_SERVICE:
			// Setting the flag means deferral conditions #2 and #3 cannot match the switch below.
			mIsFirstSwitchWifiMode = true;
			if (getConnectedSpeaker() != null && getConnectedSpeaker().equals(speaker)) {
				String cpName = speaker.getCpName();
				if(ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(speaker.getCpName())){
					switchWifiMode(ModeType.TUNEIN);
				}else if(ServicesInfo.AMAZON.getName().equalsIgnoreCase(speaker.getCpName())){
					switchWifiMode(ModeType.AMAZON);
				}else{
					goToServiceName = cpName;
					// The Speaker third argument is not a CpmItem, so the SERVICES case builds a
					// plain ServicesController.
					switchWifiMode(ModeType.SERVICES, cpName, getServiceId(cpName), speaker);
				}
			}
			break;
		default:
			broadcastSpeakerDataChangned(speaker, dataType);
			break;
		}
	}

	/**
	 * Applies a newly connected speaker's mode. Wifi modes with nothing playing, or only another
	 * mode playing, and Spotify not connected go to the music source. Other modes go through
	 * changeOtherMode.
	 */
	private void setChangeConnectedSpeaker(Speaker conSpeaker) {
		ModeType connectedMode = conSpeaker.getMode();
		if (connectedMode.isWifiMode()) {
			setEnabledBrowserOpenBtn(true);
			// Tablets open the drawer when the speaker was reached by clicking its cell and
			// nothing is playing.
			if (Constants.getIsTabletDevice() && isClickSpeakerCell && (conSpeaker.getNowPlaying() == null || conSpeaker.getNowPlaying().isPlayOff())) {
				sendDelayedOpenRightBrowser(false);
			}
			// mode is other mode or spotify state is disconnected
			if ((conSpeaker.getNowPlaying() == null || conSpeaker.getNowPlaying().isOtherMode()) 
					&& conSpeaker.getSpotifyState() != SpotifyState.CONNECTED) {
				// The first speaker found from the attraction page opens MYPHONE once, and the
				// static flag is cleared.
				if(AttractionPageManager.sIsFindFirstSpeaker){
					AttractionPageManager.sIsFindFirstSpeaker = false;
					((MainActivity) context).getBrowserViewManager().switchWifiMode(ModeType.MYPHONE);
				}else{
					switchWifiMode(isClickSpeakerCell, ModeType.MUSIC_SOURCE, new Object[0]);
				}
			}
			isBeforeWifiMode = true;
		} else {
			changeOtherMode(conSpeaker, connectedMode);
			isBeforeWifiMode = false;
		}
		// The click marker applies to a single speaker change only.
		isClickSpeakerCell = false;
	}

	/**
	 * Replays a request deferred by switchWifiMode once the speaker reports its new mode. If the
	 * speaker matches sSpeakerToGo but the request was not MYPHONE, nothing is replayed, yet
	 * isChangingWifiMode is still cleared.
	 */
	private void setChangeSpeakerMode(Speaker conSpeaker) {
		ModeType connectedMode = conSpeaker.getMode();

		// Without a pending request the reported mode stands in as the selected one.
		if (selectedModeType == null) {
			selectedModeType = connectedMode;
		}
		
		if (connectedMode.isWifiMode()) {
			setEnabledBrowserOpenBtn(true);
			if (isChangingWifiMode) {
				if (selectedWifiModeData.length > 0) {
					if (MultiRoomUtil.sSpeakerToGo != null && conSpeaker.getMacAddress().equals(MultiRoomUtil.sSpeakerToGo)) {
						if (selectedModeType == ModeType.MYPHONE) {
							WLog.d(TAG, "setChangeConnectedSpeaker :sSpeakerToGo =  " + MultiRoomUtil.sSpeakerToGo);
							MultiRoomUtil.sSpeakerToGo = null;
							MultiRoomUtil.sSpeakerAddedByEasySetup = false;
							switchWifiMode(true, selectedModeType);
						}
					} else {
						// The stored array is passed as the varargs array, so the replay sees the
						// same arguments as the original call.
						switchWifiMode(true, selectedModeType, selectedWifiModeData);
					}
				} else {
					switchWifiMode(true, selectedModeType);
				}
				isChangingWifiMode = false;
			} else {
				if (!isBeforeWifiMode) {
					switchWifiMode(ModeType.MYPHONE);
				}
			}
			isBeforeWifiMode = true;
		} else {
			// Forgetting the last wifi screen makes a later return to wifi rebuild it.
			lastModeType = null;
			lastServiceName = "";

			changeOtherMode(conSpeaker, connectedMode);
			isBeforeWifiMode = false;
		}
	}

	/**
	 * A NEW_TYPE speaker in USB mode gets the USB browser. Every other non-wifi mode closes the
	 * drawer and shows the music source.
	 */
	private void changeOtherMode(Speaker conSpeaker, ModeType connectedMode) {
		WLog.d(TAG, "changeOtherMode()");
		if (conSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE && connectedMode == ModeType.USB) {
			switchMode(ModeType.USB, false);
		} else {
			((MainActivity) context).closeRightDrawer();
			switchWifiMode(ModeType.MUSIC_SOURCE);
		}
	}

	/**
	 * Only events about the connected speaker reach the stacked fragments.
	 */
	private void broadcastSpeakerDataChangned(Speaker speaker, SpeakerDataType dataType) {
		Speaker conSpeaker = getConnectedSpeaker();
		if (conSpeaker != null && conSpeaker.equals(speaker)) {
			List<Fragment> fList = fStackManager.getFragmentList();
			if (fList != null && fList.size() > 0) {
				for (Fragment f : fList) {
					if (f != null && f instanceof BaseFragment) {
						((BaseFragment) f).onSpeakerDataChanged(speaker, dataType);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fStackManager.onResume();
	}

	@Override
	public void onBackPressed() {
		WLog.d(TAG, "onBackPressed()");
		// When no fragment handles back, the drawer closes. A landscape tablet also asks whether
		// to exit.
		if (!fStackManager.onBackPressed()) {
			((MainActivity) context).closeRightDrawer();
			if ((Constants.getIsTabletDevice() && !DisplayUtil.isPortrait(context))) {
				((MainActivity) context).showExitDialog();
			}
		}
	}

	/**
	 * Removes observers and all pending callbacks and clears the DMS listener, so no delayed work
	 * touches the activity after destruction.
	 */
	@Override
	public void onDestroy() {
		hideRefreshDbDialog();
		PopupFileUpdatingDialog.close();
		if (mRemoteController != null) {
			mRemoteController.removeCpmResponseObserver(this);
			mRemoteController.removeUicResponseObserver(this);
		}
		if (mMusicSourceController != null) {
			mMusicSourceController = null;
		}
		if (mTimeOutHandler != null) {
			mTimeOutHandler.removeCallbacksAndMessages(null);
		}
		mHanlder.removeCallbacksAndMessages(null);
		mGetDeviceHandler.removeCallbacksAndMessages(null);
		MultiRoomUtil.getDmsApiWrapper().setDmsStartListener(null);
		super.onDestroy();
	}

	/**
	 * Resetting lastServiceName keeps the SERVICES case from treating the replay as a repeat. The
	 * replay's own getServiceId call sees a non-empty list and clears isGoToBrowser, so it runs
	 * once.
	 */
	public void setServiceCPList(List<ServiceData> list) {
		serviceCPList = list;
		if(isGoToBrowser && serviceCPList != null && !serviceCPList.isEmpty()){
			lastServiceName = "";
			switchWifiMode(ModeType.SERVICES, goToServiceName, getServiceId(goToServiceName));
		}
	}

	/**
	 * Has a side effect: an empty list sets isGoToBrowser and returns "". Otherwise the flag is
	 * cleared and the id of the exact (case-sensitive) name match is returned, or "" if none
	 * matches.
	 */
	private String getServiceId(String serviceName) {
		isGoToBrowser = true;
		if (serviceCPList == null || serviceCPList.isEmpty()) {
			return "";
		}
		isGoToBrowser = false;
		for (ServiceData data : serviceCPList) {
			if (serviceName.equals(data.getServiceName())) {
				return data.getServiceId();
			}
		}
		return "";
	}

	public void setDevicesList(List<DmsItem> list) {
		devicesList = list;
	}

	public List<DmsItem> getDevicesList() {
		return devicesList;
	}

	private String mDeviceUdn;
	private Handler mGetDeviceHandler = new Handler();

	/**
	 * Returns null for an empty id or empty list; otherwise the first DMS whose id equals the
	 * given one, compared case-sensitively.
	 */
	private DmsItem getDmsItem(String deviceUdn) {
		DmsItem item = null;

		if (TextUtils.isEmpty(deviceUdn)) {
			return item;
		}

		if (devicesList == null || devicesList.isEmpty()) {
			return item;
		}
		for (DmsItem dmsItem : devicesList) {
			if (dmsItem.getDmsId().equals(deviceUdn)) {
				item = dmsItem;
				break;
			}
		}
		return item;
	}

	public void setEnabledBrowserOpenBtn(boolean isEnabled) {
		if (context != null) {
			((MainActivity) context).setEnabledBrowserOpenBtn(isEnabled);
		}
	}

	public void setClickSpeakerCell(boolean isClick) {
		isClickSpeakerCell = isClick;
	}

	/**
	 * Replies from other speakers are ignored. CpList replies remove this observer after the first
	 * list. Sign-in and sign-out changes re-request the CP list (start 0, count 30). Replies
	 * carrying this device's own TvRemoconApi.GetUUID() identifier skip the navigation below.
	 */
	@Override
	public void onCpmResponse(CpmItem cpmItem) {
		Speaker conSpeaker = getConnectedSpeaker();
		if (conSpeaker == null || !conSpeaker.getIp().equals(cpmItem.getSpeakerIp())) {
			return;
		}
		if (Method.match(cpmItem, "CpList")) {
			WLog.d(TAG, "onCpmResponse() : CP_LIST");
			// remove observer
			mRemoteController.removeCpmResponseObserver(this);

			List<ServiceItem> services = cpmItem.getServiceItems();
			if (services != null && services.size() > 0) {
				serviceCPList = createServiceListDataByItem(services);
				notifyDataChangeCPList();
				setServiceCPList(serviceCPList);
			}
		}
		if (Method.match(cpmItem, "SignInStatus")) {
			ServiceListManager.pushSignInServices(cpmItem.getCpName());
			CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
		}
		if (Method.match(cpmItem, "SignOutStatus")) {
			ServiceListManager.pushSignOutServices(cpmItem.getCpName());
			CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
		}

		if(!TvRemoconApi.GetUUID().equalsIgnoreCase(cpmItem.getUserIdentifier())){
			if (Method.match(cpmItem, "RadioSelected")) {
				if (Attr.isResponseOk(cpmItem)) {
					/** action when choose tune in service **/
					if(ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(cpmItem.getCpName())){
						switchWifiMode(ModeType.TUNEIN, cpmItem);
					}
				}
			} else if (Method.match(cpmItem, "AmazonCpSelected")) {
				if (Attr.isResponseOk(cpmItem)) {
					if(ServicesInfo.AMAZON.getName().equalsIgnoreCase(cpmItem.getCpName())){
						switchWifiMode(ModeType.AMAZON, cpmItem);
					}
				}
			} else if (Method.match(cpmItem, "SelectCpService")) {
				if (Attr.isResponseOk(cpmItem)) {
					String cpName = cpmItem.getCpName();
					if (!TextUtils.isEmpty(cpName)) {
						goToServiceName = cpName;
						if(!cpName.equals(ServicesInfo.SPOTIFY.getName())){
							switchWifiMode(ModeType.SERVICES, cpName, getServiceId(cpName), cpmItem);
						}else{
							SpotifyState lastState = conSpeaker.getSpotifyState();
							// Spotify opens its browser only when signed in. The stored Spotify
							// state changes only when it differs.
							SpotifyState state = cpmItem.isSignedIn() ? SpotifyState.CONNECTED : SpotifyState.DISCONNECTED;
							if(lastState != state){
								SpeakerDataSetter.getInstance().changeSpotifyState(conSpeaker, state);
							}

							if(state == SpotifyState.CONNECTED){
								switchWifiMode(ModeType.SERVICES, cpName, getServiceId(cpName), cpmItem);
							}
						}
					}
				}
			}
			/** signIn & signout **/
			if (Method.match(cpmItem, "SignInStatus") || Method.match(cpmItem, "SignOutStatus")) {
				// Local-source modes stop here. For other services a sign-out first sends
				// KILL_PLAYER, then the matching ServicesController refreshes its sign-in view if
				// its sub-mode name equals the reply's CP name.
				if (selectedModeType != null) {
					String tag = "";
					switch (selectedModeType) {
					case MYPHONE:
					case ALLSHARE:
					case USB:
					case THISPHONE:
						return;
					case TUNEIN:
						tag = TuneInController.TAG;
						break;
					case AMAZON:
						tag = AmazonController.TAG;
						break;
					default:			
						if(Method.match(cpmItem, "SignOutStatus")){
							SpeakerStatusController.getInstance().notifyDataChanged(getConnectedSpeaker(),SpeakerDataType.KILL_PLAYER);
						}
						tag = ServicesController.TAG;
						break;
					}

					if (!TextUtils.isEmpty(tag)) {
						Fragment curFragment = fStackManager.getFragmentByTag(tag);
						if (curFragment != null) {
							if (curFragment instanceof ServicesController) {
								if (cpmItem.getCpName().equalsIgnoreCase(((ServicesController) curFragment).getSubModeName())) {
									((ServicesController) curFragment).initSignInSignOutView(cpmItem);
								}
							} 
						}
					}
				}	               
			}
		}
		
	} 

	/**
	 * set cpm services by item
	 */
	protected List<ServiceData> createServiceListDataByItem(List<ServiceItem> items) {
		// Output follows the location's service order. TuneIn and Amazon defaults with id "0" are
		// inserted at index 0, so with [TUNE_IN, X, AMAZON] Amazon ends first and TuneIn second. A
		// speaker entry with the same name as a default is appended as well.
		LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList();
		ServicesInfo[] locationServices	= locCase.getServices();
		List<ServiceData> result = new ArrayList<ServiceData>();

		for(ServicesInfo info: locationServices) {
			addDefaultService(result,info);
			for(ServiceItem item: items) {
				if(item.getName().equals(info.getName())){
					ServiceData data = new ServiceData(item);
					result.add(data);
				}
			}
		}
		return result;
	}

	/**
	 * Set Milk Music / Milk Music Radio flag while building the list
	 */
	protected List<ServiceData> createServiceListDataByData(List<ServiceData> items) {
		// Same ordering as above. The Milk Music flag follows whichever of the two names appears
		// last in the location list. It is set only inside the item loop, so an empty items list
		// leaves it unchanged.
		LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList();
		ServicesInfo[] locationServices	= locCase.getServices();
		List<ServiceData> result = new ArrayList<ServiceData>();

		for(ServicesInfo info: locationServices) {
			addDefaultService(result,info);
			for(ServiceData item: items) {
				if(ServicesInfo.MILK_MUSIC.getName().equals(info.getName())) {
					MultiRoomUtil.isSetMilkMusic = true;
				} else if(ServicesInfo.MILK_MUSIC_RADIO.getName().equals(info.getName())) {
					MultiRoomUtil.isSetMilkMusic = false;
				}

				if(item.getServiceName().equals(info.getName())){
					ServiceData data = new ServiceData(item.getServiceName(), item.getServiceId(), item.getServiceSignInStatus());
					result.add(data);
				}
			}
		}

		return result;
	}

	/**
	 * Despite the name, this shows the music-source screen. The null service name makes the next
	 * MUSIC_SOURCE request rebuild rather than just reopen.
	 */
	public void selectMyPhoneTab(boolean isOpenBrowser) {
		lastModeType = ModeType.MUSIC_SOURCE;
		lastServiceName = null;
		mMusicSourceController = new MusicSourceController(context);
		sendCpListCommand();
		sendDeviceListCommand();
		updateOthersList();
		replaceFragment(mMusicSourceController, MusicSourceController.TAG, isOpenBrowser);
	}

	/**
	 * Music Source Controller
	 */
	private void sendCpListCommand(){
		WLog.d(TAG, "sendCpListCommand()");
		Speaker conSpeaker = getConnectedSpeaker();
		if(conSpeaker != null){
			List<ServiceData> list = conSpeaker.getAvailableServices();
			// The raw list goes through setServiceCPList first, which may replay a pending
			// SERVICES switch. The list is then rebuilt with the TuneIn and Amazon defaults.
			setServiceCPList(list);
			if (list != null && list.size() > 0) {
				WLog.d(TAG, "get ALL CP List");
				serviceCPList = createServiceListDataByData(list);
				notifyDataChangeCPList();
			} else {
				WLog.d(TAG, "not get ALL CP List yet");
				notifyDataChangeCPList();
				// With no cached services, the controller is cleared with the current list, then
				// the list is requested; onCpmResponse fills it in.
				mRemoteController.addCpmResponseObserver(this);
				mRemoteController.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
			}
		}
	}

	private void sendDeviceListCommand(){
		WLog.d(TAG, "sendDeviceListCommand()");
		if(SpeakerList.getInstance().getConnectedSpeaker() != null){
			ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) SpeakerList.getInstance().getConnectedSpeaker().getDmsList();
			if(receiveList != null){
				// The copy is shallow, so later changes to the speaker's list do not change
				// devicesList. The cast requires the speaker to hold an ArrayList.
				devicesList = (List<DmsItem>) receiveList.clone();
				notifyDataChangeDeviceList();
			}
		}
	}

	private void refreshServiceList(){
		WLog.d(TAG, "refreshServiceList()");
		if (mMusicSourceController != null) {
			mMusicSourceController.refreshServiceList();
		}
	}

	private void updateOthersList(){
		WLog.d(TAG, "updateOthersList()");
		// Sound Share sources come from the shared AV device list and are pushed to the
		// controller.
		othersLinkList = AvDeviceList.getInstance().getAvDeviceList();
		if (mMusicSourceController != null) {
			mMusicSourceController.setOtherList(othersLinkList);
		}
	}

	public void notifyDataChangeCPList(){
		WLog.d(TAG, "notifyDataChangeCPList()");
		if (mMusicSourceController != null) {
			mMusicSourceController.setCpList(serviceCPList);
		}
	}

	public void notifyDataChangeDeviceList(){
		if (mMusicSourceController != null) {
			mMusicSourceController.setDeviceList(devicesList);
		}
		setDevicesList(devicesList);
	}

	/**
	 * Only TuneIn and Amazon get a placeholder entry with id "0", always at the front.
	 */
	private void addDefaultService(List<ServiceData> result, ServicesInfo info) {
		switch(info) {
		case TUNE_IN:
		case AMAZON:
			result.add(0, new ServiceData(info.getName(), "0"));
			break;
		default:
			break;
		}
	}

	/**
	 * A DmsList reply replaces devicesList with a copy and stores it on the connected speaker. Any
	 * exception, such as a list that is not an ArrayList, is only printed.
	 */
	@Override
	public void onUicResponse(UicItem uicItem) {
		if (Method.match(uicItem, "DmsList")) {
			try {
				ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) uicItem.getDmsItemList();
				if(receiveList != null){
					devicesList = (List<DmsItem>) receiveList.clone();
					if(receiveList != null && SpeakerList.getInstance().getConnectedSpeaker() != null){
						SpeakerDataSetter.getInstance().setSpeakerAvailableDMS(SpeakerList.getInstance().getConnectedSpeaker(), devicesList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}

	public ModeType getLastModeType() {
		return lastModeType;
	}

}
