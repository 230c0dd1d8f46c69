/*
 * Hosts the home screen: a splash first, then a drawer layout whose right drawer holds the content
 * browser and whose overlay frame holds the speaker list. Speaker status changes, hardware volume
 * keys, hub upgrade callbacks and back presses are routed to the view managers it owns.
 * appInitialize starts a version check thread and a notice server thread, and both report back
 * through handlers created on the main thread. drawHomeView later swaps in the real layout and
 * clears the loading flag that holds back presses. The browser-closed receiver lives from onResume
 * to onPause; the exit and locale receivers are removed in onDestroy, whose clean step destroys
 * and nulls each manager.
 */
package com.samsung.roomspeaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.bhub.BHubUpgradeListener;
import com.samsung.roomspeaker.bhub.BHubUpgradeManager;
import com.samsung.roomspeaker.bhub.PhoneHubDetector;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.location.LocationDevice;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.LocaleSender;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MultihopItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.demo.AttractionPageManager;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.ServerNoticeDialog;
import com.samsung.roomspeaker.modes.dialogs.UpdateHubDialog;
import com.samsung.roomspeaker.notices.ServerNotice;
import com.samsung.roomspeaker.notices.checkNoticeServerThread;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.PlayerViewManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.restart.RestartManager;
import com.samsung.roomspeaker.speaker.widget.SpeakerCell;
import com.samsung.roomspeaker.speaker.widget.dialog.ThisPhoneVolumeControlDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;
import com.samsung.roomspeaker.ui.custom.CustomDrawerLayout;
import com.samsung.roomspeaker.update.UpgradeManager;
import com.samsung.roomspeaker.util.DisplayUtil;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MainActivity extends BaseFragmentActivity implements WifiHelper.ConnectionListener, View.OnClickListener,
        BHubUpgradeListener, PhoneHubDetector.HubDetectorListener, UpdateHubDialog.ActionListener,
        SpeakerStatusListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Broadcast action received by exitReceiver, which finishes this activity through exitProcess,
     * the same path the exit dialog's confirm button takes.
     */
    public static final String ACTION_EXIT = "ACTION_EXIT";
    /**
     * Broadcast action handled by mainReceiver to close the right browser drawer; that receiver is
     * registered only between onResume and onPause, so the action is missed while the activity is
     * paused.
     */
    public static final String ACTION_CLOSED_BROWSER = "ACTION_CLOSED_BROWSER";
    private static final int NOTIFICATION_ID = 100500;
    public static final int CODE_MOVE_TO_SPK_FROM_SETTINGS = 10203;
    /**
     * Message codes for NoticeHandler: MESSAGE_CHECK_NOTICES filters the fetched notices and may
     * show a dialog, while MESSAGE_EMPTY_NOTICES is only logged.
     */
    public static final int MESSAGE_CHECK_NOTICES = 10000;
    public static final int MESSAGE_EMPTY_NOTICES = 10001;
    /**
     * Static reference to this activity, assigned first thing in onCreate;
     * isNeedShowServerNoticePopup reads the notice preferences through it.
     */
    public static Context mContext;
    /**
     * Protected and non-final, so a subclass can assign other layouts before drawHomeView and
     * addSpeakerLayout inflate them.
     */
    protected int layoutResID = R.layout.activity_main;
    protected int layoutSpeakersResID = R.layout.speakers_fragment;
    protected CustomDrawerLayout mainView;
    protected RelativeLayout rightView;
    protected FrameLayout speakerLayout;
    protected HomeAnimationManager homeAnimationManager;
    private String localeLanguage;
    private LocaleChangedReceiver mLocaleChangedReceiver;
    private RestartManager restartManger;
    private PlayerViewManager playerManager;
    private BrowserViewManager browserManager;
    private HomeTopViewManager homeTopManager;

    public SpeakersViewController speakerViewController;
    private View browserOpenBtn;
    private boolean mIsPaused = false;
    /**
     * Set when a hub upgrade check starts and cleared when no upgrade is needed, when the hub is
     * lost or when the result dialog is closed; while it is set, onHubDiscovered starts no new
     * check.
     */
    private boolean isHubUpdating;
    /**
     * Keeps at most one lost-hub notice on screen; cleared when that notice's OK button is
     * pressed.
     */
    private boolean isShowingBhubLostDialog = false;
    /**
     * When true, the terms-and-conditions activity is launched for the connected speaker. It is
     * set by appInitialize and by connected-speaker changes, and cleared when that activity
     * returns the DO_NOT_SHOW_RIGHT_NOW request code.
     */
    boolean mIsNeedKPICheck = false;

    // first view
    private boolean mIsReadingMainView = false;
    private View mLoadingProgress;
    private boolean mIsOpeningBrower = false;
    private boolean mCurrentFocus;
    private Handler collapseNotificationHandler;

    private AttractionPageManager mAttractionPageManager;
    private Handler mVersionCheckHandler;

    // check notices server to show messages.
    public ArrayList<ServerNotice> mNoticesList;
    public Handler mNoticeHandler;
    public checkNoticeServerThread mNoticeThread;
    private ServerNoticeDialog mNoticeDialog;

    VolumeControlDialog speakerVolumeControlDialog;
    ThisPhoneVolumeControlDialog mThisPhoneVolumeControlDialog;

    Handler testHandler = new Handler();

    /**
     * True only between onResume and onPause; the terms launch paths check it so no activity is
     * started while this one is in the background.
     */
    private boolean isActivityResumed = false;
    /**
     * Set on the first onResume that finds a hub detector, and cleared in clean. It gates hub
     * discovery handling, the loading spinner and the upgrade popups.
     */
    private boolean isRunningActivity;
    /** Option menu dialog. */
    private BaseDialog optionMenu;
    private Dialog lostConnectionPopup;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WLog.d(TAG, "onCreate() is called. :" + getPackageName());

        // Set activity variable.
        mContext = this;

        // The splash stays on screen until drawHomeView replaces it with the main layout. Phones
        // get one image; tablets pick one of two images by orientation.
        setContentView(R.layout.splash_layout);
        final View background = findViewById(R.id.splash_background);
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            background.setBackgroundResource(R.drawable.intro_android_phone);
        } else {
            if (DisplayUtil.isPortrait(this)) {
                background.setBackgroundResource(R.drawable.intro_android_tablet_land);
            } else {
                background.setBackgroundResource(R.drawable.intro_android_tablet_por);
            }
        }
        // Runs while the splash is the content view, so any view lookup in initData is made
        // against the splash layout.
        appInitialize();
    }

    /**
     * Replaces the splash with the main layout, builds the views and managers, starts the location
     * lookup and then ends the loading phase. The locale receiver registered here is unregistered
     * in clean.
     */
    public void drawHomeView() {
        setContentView(layoutResID);

        mLocaleChangedReceiver = new LocaleChangedReceiver();
        registerReceiver(mLocaleChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        initView();
        setSideViewSize(false);

        LocationDevice.mContext = getApplicationContext();
        LocationDevice.setSettings(true);
        // The CountryCodeDisable preference defaults to true. When true, a stored buyer code
        // drives the lookup, and nothing happens if none is stored. When false, a stored country
        // code is used, or the location manager is started when none is stored yet.
        if (MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true)) {
            if (LocationDevice.getPrefrence(getApplicationContext(), "buyercode") != null) {
                new LocationDevice()
                        .findLocationBuyerCase(SpeakerList.getInstance().getConnectedSpeaker(),
                                LocationDevice
                                        .getPrefrence(getApplicationContext(), "buyercode"));
            }
        } else {
            if (LocationDevice.getPrefrence(getApplicationContext(), "countrycode") == null) {
                new LocationDevice().initLocationManager(this, null);
            } else {
                LocationDevice.mContext = getApplicationContext();
                new LocationDevice().findLocationCountryCase(LocationDevice.getPrefrence(getApplicationContext(),
                        "countrycode"));
            }
        }

        // Clearing this flag ends the loading phase: onBackPressed stops ignoring presses, and
        // showPhoneSpeakerList no longer redraws the home view.
        mIsReadingMainView = false;

        Speaker connectedSpk = SpeakerList.getInstance().getConnectedSpeaker();
        // onResume also treats Bluetooth as a non-browser mode, so the speaker list is shown
        // instead of the player for such a speaker.
        if (connectedSpk != null && connectedSpk.getMode() == ModeType.BLUETOOTH) {
            showSpeakerView();
        }

        WLog.d("MultiRoomTSP", "drawHomeView() end");
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        WLog.d(TAG, "onNewIntent() is called.");
        // Re-runs the whole start sequence, so the version and notice checks are made again and
        // the notice list is replaced with a new one.
        appInitialize();
    }

    private void appInitialize() {
        // Set before anything else, so that back presses are ignored and showPhoneSpeakerList
        // draws the home view until drawHomeView clears the flag.
        mIsReadingMainView = true;

        initData();

        // register exit receiver
        enableExitReceiver();

        // check version.
        mVersionCheckHandler = new VersionCheckHandler();
        // The handler has to exist before the thread starts, because the thread posts its result
        // to mVersionCheckHandler. Both handlers are created here on the main thread, so their
        // handleMessage runs on it.
        getVersionThread();

        // start the server notice thread for the current country.
        final String country = this.getResources().getConfiguration().locale.getCountry();
        WLog.d(TAG, "checkNoticeServerThread country=" + country);

        // The same list object goes to the notice thread and is later filtered in place by
        // isNeedShowServerNoticePopup. SET_SPK_BUYER_CODE events re-check it once a buyer code is
        // known.
        mNoticesList = new ArrayList<ServerNotice>();
        mNoticeHandler = new NoticeHandler();
        mNoticeThread = new checkNoticeServerThread(this, country, mNoticeHandler, mNoticesList);
        mNoticeThread.start();

        // Idle checking in the service is disabled while this activity exists; onDestroy sends
        // ENABLE_CHECK_IDLE to turn it back on.
        this.sendBroadcast(new Intent(RoomSpeakerService.DISABLE_CHECK_IDLE));

        mIsNeedKPICheck = true;

        // With at least one known speaker and a connected one, the speaker list is hidden so the
        // player is in front.
        if (SpeakerList.getInstance().getAllSpeakers().size() != 0
                && SpeakerList.getInstance().getConnectedSpeaker() != null) {
            hideSpeakerView();
        }
    }

    protected void initView() {
        mainView = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        // A fully transparent ARGB scrim, so the content beside an open drawer is not dimmed.
        mainView.setScrimColor(0x00000000);
        rightView = (RelativeLayout) findViewById(R.id.right_drawer);
        speakerLayout = (FrameLayout) findViewById(R.id.speaker_view);
        browserOpenBtn = findViewById(R.id.ll_right_side_open_view);
        browserOpenBtn.setOnClickListener(this);

        homeAnimationManager = new HomeAnimationManager(this, mainView);
        homeTopManager = new HomeTopViewManager(this, mainView);
        browserManager = new BrowserViewManager(this);
        // PlayerViewManager takes homeTopManager in its constructor, so the top manager has to be
        // built first.
        playerManager = new PlayerViewManager(this, mainView, homeTopManager);
        // Creates speakerViewController and attaches the speaker list hidden; the list is shown
        // later on demand.
        addSpeakerLayout();

        final Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null) {
            RoomspeakerWidget.updateWidget(this, connectedSpeaker);
            // Both branches look up the location from the connected speaker's buyer code; they
            // differ only in the flag passed to LocationDevice.setSettings.
            if (MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true)) {
                LocationDevice.setSettings(true);
                new LocationDevice().findLocationBuyerCase(connectedSpeaker, connectedSpeaker.getBuyerCode());
            } else {
                LocationDevice.setSettings(false);
                new LocationDevice().findLocationBuyerCase(connectedSpeaker, connectedSpeaker.getBuyerCode());
            }
        }
        mLoadingProgress = findViewById(R.id.main_loading_progress);
    }

    protected void initData() {
        // Both registrations are undone in clean, so this activity stops receiving speaker and
        // Wi-Fi callbacks once it is destroyed.
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        MultiRoomUtil.getWifiHelper().registerConnectionListener(this);

        SetupUtils.updateEnterMainInfo(true);
        // The language saved here is compared in onConfigurationChanged to detect a language
        // switch.
        localeLanguage = this.getResources().getConfiguration().locale.getLanguage();
        restartManger = new RestartManager(this, findViewById(R.id.layout_restart));

        // A stored refreshing flag asks the service to update the music database again.
        if (MultiRoomUtil.getSharedPreference().readBoolean(AppSharedPreference.MUSIC_DB_REFRESHING_KEY, false)) {
            sendBroadcast(new Intent(RoomSpeakerService.NEED_TO_DB_UPDATE));
        }
    }

    @Override
    public void onBackPressed() {
        WLog.d(TAG, "onBackPressed()");
        // While the splash is up, back presses are logged and dropped, so the app cannot be left
        // during loading.
        if (mIsReadingMainView) {
            WLog.e(TAG, "not yet ready to MainView");
        } else {
            if (ThisPhoneService.getInstance() != null) {
            }
            // Priority: an open browser drawer gets the key first, then the speaker list, then the
            // player manager.
            if (isOpenBrowser()) {
                browserManager.onBackPressed();
            } else if (isSpeakerViewShowing()) {
                // exit dialog popup for mobile
                if (!Constants.getIsTabletDevice() && SpeakerList.getInstance().getConnectedSpeaker() == null) {
                    showExitDialog();
                } else if (!Constants.getIsTabletDevice() && SpeakerList.getInstance().getConnectedSpeaker() != null
                        && SpeakerList.getInstance().getConnectedSpeaker().getMode() == ModeType.BLUETOOTH) {
                    showExitDialog();
                } else {
                    hideSpeakerView();
                }
            } else if (playerManager != null
                    && !playerManager.onBackPressedKey()) {
                showExitDialog();
            }
        }
    }

    public void setSideViewSize(final boolean isFull) {
        WLog.d(TAG, "setSideViewSize() widthPixels = " + getResources().getDisplayMetrics().widthPixels);
        final CustomDrawerLayout.LayoutParams params = (CustomDrawerLayout.LayoutParams) rightView.getLayoutParams();
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_33dp);
        // The drawer width is the screen width minus a 33dp margin. For example, if 33dp is 99 px
        // on a 1080 px wide screen, the drawer is 981 px wide.
        params.width = getResources().getDisplayMetrics().widthPixels - padding;
        rightView.postInvalidate();
    }

    public void setSideViewSizeWithAnimation(final boolean isFull) {
        final CustomDrawerLayout.LayoutParams params = (CustomDrawerLayout.LayoutParams) rightView.getLayoutParams();
        // The old width is read before params.width changes, so the animation can run from the
        // previous size to the new one, for example from 798 px to 981 px.
        final int curWidth = params.width;
        final int changeWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.dimen_33dp);
        params.width = changeWidth;
        rightView.postInvalidate();
        setRightSideAnimation(curWidth, changeWidth);
    }

    protected void setRightSideAnimation(final int curWidth, final int changeWidth) {
        // Chooses the direction by the drawer state: the close animation runs when the drawer is
        // already open, otherwise the open animation runs.
        if (isOpenBrowser()) {
            homeAnimationManager.closeAnimation(curWidth, changeWidth);
        } else {
            homeAnimationManager.openAnimation(curWidth, changeWidth);
        }
    }

    protected int getRightSideWidth(final boolean isFull) {
        // isFull selects the smaller 33dp margin and false selects 94dp. For example, on a 1080 px
        // screen where 94dp is 282 px, the result is 798 px.
        final int padding = getResources().getDimensionPixelSize(
                isFull ? R.dimen.dimen_33dp : R.dimen.dimen_94dp);
        final int changeWidth = getResources().getDisplayMetrics().widthPixels
                - padding;
        return changeWidth;
    }

    @Override
    public void onResume() {
        WLog.d(TAG, "onResume() is called.");
        super.onResume();
        isActivityResumed = true;

        // Paired with disableMainRecevier in onPause, so the receiver is registered at most once
        // per resume.
        enableMainRecevier();

        // The hub detector listener is attached only once per activity life, because
        // isRunningActivity stays true until clean. It is skipped when no detector exists yet.
        if (!isRunningActivity && PhoneHubDetector.getPhoneHubDetector() != null) {
            isRunningActivity = true;
            PhoneHubDetector.getPhoneHubDetector().setHubDetectorListener(this);
        }

        boolean isBrowserMode = false;
        final Speaker conSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (conSpeaker == null) {
            isBrowserMode = true;
        } else {
            final ModeType connectedMode = conSpeaker.getMode();
            final SpeakerVersionType versionType = conSpeaker.getVersionType();
            // The connected speaker counts as browser mode when it is in a Wi-Fi mode, or when it
            // is a new-type speaker in USB mode. Bluetooth brings up the speaker list instead.
            if (connectedMode.isWifiMode() || ((versionType == SpeakerVersionType.NEW_TYPE) && (connectedMode == ModeType.USB))) {
                isBrowserMode = true;
            } else {
                if (speakerLayout != null && connectedMode == ModeType.BLUETOOTH) {
                    showSpeakerView();
                }
            }
            WLog.d("TermsCondition", "onResumed : " + mIsNeedKPICheck);
            // The terms check runs only when the flag is armed and the speaker list is not
            // covering the screen; hideSpeakerView runs the same launch later, once the list is
            // closed.
            if (mIsNeedKPICheck && !isSpeakerViewShowing()) {
                IntentSender.getInstance(this).startTermsConditionsAgreeDisageeActivity(this, conSpeaker);
            }
        }
        // The open button appears only in browser mode with the drawer closed and the speaker list
        // hidden. It is hidden while the drawer is open; in other cases its visibility is left as
        // is and only the animation state is reset.
        if (isBrowserMode && mainView != null && !MainActivity.this.isOpenBrowser() && !isSpeakerViewShowing()) {
            browserOpenBtn.setVisibility(View.VISIBLE);
            homeAnimationManager.reset();
        } else if (isOpenBrowser()) {
            browserOpenBtn.setVisibility(View.GONE);
        } else {
            if (mainView != null) {
                homeAnimationManager.reset();
            }
        }
        if (browserManager != null) {
            browserManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        WLog.d(TAG, "onPause() is called.");
        super.onPause();
        isActivityResumed = false;
        // The unregister balances the register in onResume; the this-phone player is paused
        // whenever the activity leaves the foreground.
        disableMainRecevier();
        if (ThisPhoneService.getInstance() != null) {
            ThisPhoneService.getInstance().pause();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a language change acts. For example, en_US to fr_FR broadcasts the new locale and
        // closes the drawer, while en_US to en_GB keeps the same language and does nothing.
        if (!newConfig.locale.getLanguage().equalsIgnoreCase(localeLanguage)) {
            localeLanguage = newConfig.locale.getLanguage();
            LocaleSender.sendBroadcastLocale(newConfig.locale);
            closeRightDrawer();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_right_side_open_view:
                // On a landscape tablet the drawer is locked open by setEnabledBrowserOpenBtn, so
                // the button hides the speaker list instead. Phones and portrait tablets show the
                // browser's loading state and then open the drawer.
                if (Constants.getIsTabletDevice()) {
                    if (DisplayUtil.isPortrait(this)) {
                        if (getBrowserViewManager() != null) {
                            getBrowserViewManager().checkShowLoading();
                        }
                        openRightDrawer();
                    } else {
                        hideSpeakerView();
                    }
                } else {
                    if (getBrowserViewManager() != null) {
                        getBrowserViewManager().checkShowLoading();
                    }
                    openRightDrawer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the option menu when the activity stops; the same dialog object is kept for the
        // next menu key press.
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The option menu is built on the first menu key press and then reused. The key still
            // goes on to super, whose result is returned.
            if (optionMenu == null) {
                optionMenu = DialogFactory.newOptionMenu(this);
            }

            if (!optionMenu.isShowing()) {
                optionMenu.show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSpeakerView() {
        if (!isSpeakerViewShowing()) {
            if (getBrowserViewManager() != null) {
                // Cancels any delayed browser opening, so a pending open cannot slide the browser
                // over the speaker list that is about to appear.
                getBrowserViewManager().removeDelayedOpenBrowser();
            }
            showSpeakerView(true);
        }
    }

    public void hideSpeakerView() {
        if (isSpeakerViewShowing()) {
            // After hiding the list, the current player redraws its wheel with the blur effect.
            showSpeakerView(false);
            final com.samsung.roomspeaker.common.player.interfaces.Player player = ConnectedPlayerManager.getInstance()
                    .getCurrentPlayer();

            if (player != null) {
                player.showWheelWithBlur();
            }
        }
        // show terms and conditions popup after leaving the speaker screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (SpeakerList.getInstance().getConnectedSpeaker() != null && isActivityResumed) {
                    IntentSender.getInstance(MainActivity.this).startTermsConditionsAgreeDisageeActivity(
                            MainActivity.this, SpeakerList.getInstance().getConnectedSpeaker());
                }
            }
        }, 1000);
    }

    public void openRightDrawer() {
        mainView.openDrawer(rightView);
    }

    public void closeRightDrawer() {
        // Nothing happens when the drawer is closed. Landscape tablets keep it open, which matches
        // the LOCKED_OPEN mode set for them in setEnabledBrowserOpenBtn.
        if (isOpenBrowser()) {
            if (Constants.getIsTabletDevice()) {
                if (DisplayUtil.isPortrait(this)) {
                    mainView.closeDrawer(rightView);
                }
            } else {
                mainView.closeDrawer(rightView);
            }
        }
    }

    public void setOpeningBrowser(final boolean isOpening) {
        mIsOpeningBrower = isOpening;
    }

    public boolean isOpeningBrowser() {
        return mIsOpeningBrower;
    }

    public boolean isOpenBrowser() {
        // Returns false before initView has assigned mainView, so the early lifecycle calls can
        // use it.
        return mainView != null ? mainView.isDrawerOpen(rightView) : false;
    }

    public PlayerViewManager getPlayerViewManager() {
        return playerManager;
    }

    public BrowserViewManager getBrowserViewManager() {
        return browserManager;
    }

    public HomeTopViewManager getHomeTopManager() {
        return homeTopManager;
    }

    public HomeAnimationManager getHomeAnimationManager() {
        return this.homeAnimationManager;
    }

    public RestartManager getRestartManager() {
        return restartManger;
    }

    public void showUngroupLoading(final SpeakerUnit unit) {
        final List<String> ungroupList = new ArrayList<String>();
        // Collects the MAC address of each speaker in the unit in iteration order.
        // speakerViewController has to be set, that is, after addSpeakerLayout and before clean.
        for (final Speaker speaker : unit) {
            ungroupList.add(speaker.getMacAddress());
        }
        speakerViewController.startUngroup(ungroupList);
    }

    public void showExitDialog() {
        DialogFactory.newCommonTwoBtnDialog(this, getString(R.string.samsung_multiroom),
                getString(R.string.exit_app), R.string.no, R.string.yes, new com.samsung.roomspeaker.modes.dialogs
                .CommonTwoBtnDialog.ActionListener() {

            // The "no" button only closes the dialog.
            @Override
            public void onFirstButtonClick() {
            }

            @Override
            public void onSecondButtonClick() {
                // On confirm, music that this phone streams to any speaker is paused before the
                // activity finishes.
                final List<Speaker> speakers = SpeakerList.getInstance().getAllSpeakers();
                if (ThisPhoneService.getInstance() != null) {
                    if (ThisPhoneService.getInstance().isPlaying()) {
                        ThisPhoneService.getInstance().doPause();
                    }
                }
                boolean isMyPhonePlaying = false;
                for (final Speaker spk : speakers) {
                    final NowPlaying nowplaying = spk.getNowPlaying();
                    // This phone is the source when its DMS UDN equals the device UDN of what the
                    // speaker is playing.
                    final String currentPlayingUdn = nowplaying.getCurrentPlayingInfo().deviceUdn;
                    final DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
                    final String myUdn = dmsApiWrapper.getUdn();
                    if (myUdn != null) {
                        isMyPhonePlaying = myUdn.equals(currentPlayingUdn) ? true : false;
                    }
                    // A pause is sent only when all three hold: this phone is the source, the
                    // player type is MYPHONE or PLAY_LIST, and the status is PLAY or RESUME.
                    final boolean isPlaying = (isMyPhonePlaying
                            && (nowplaying.getPlayerType().getValue() != null)
                            && (nowplaying.getPlayerType().getValue().equals(Attr.PLAYER_TYPE_MYPHONE) || nowplaying
                            .getPlayerType()
                            .getValue().equals(Attr.PLAYER_TYPE_PLAY_LIST)) && (nowplaying.getPlayStatus() == PlayStatus.PLAY || nowplaying
                            .getPlayStatus() == PlayStatus.RESUME)) ? true : false;
                    WLog.d(TAG, "spk name = " + spk.getName() + " , playerType = "
                            + nowplaying.getPlayerType().getValue());
                    WLog.d(TAG, "isMyPhonePlaying = " + isMyPhonePlaying + " , isPlaying = " + isPlaying);
                    if (isPlaying) {
                        CommandUtil
                                .sendCommandToSpeaker(
                                        spk.getIp(),
                                        "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                                        "pause");
                    }
                }
                // Finishing the activity triggers onDestroy, which does the teardown; wearables
                // are told that the app closed.
                exitProcess();
                WearableUtils.sendAppCloseNotification();
            }
        }).show();
    }

    public void exitProcess() {
        // Only finishes the activity; receivers, listeners and managers are released later in
        // onDestroy through clean.
        finish();
    }

    private void clean() {
        // Clears the running flag first, so hub callbacks that arrive during teardown no longer
        // show progress or popups.
        isRunningActivity = false;
        // clean player manage
        final Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (playerController != null) {
            playerController.clear();
        }
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        MultiRoomUtil.getWifiHelper().unregisterConnectionListener(this);
        // Each manager is destroyed and then set to null; the null checks in onSpeakerDataChanged
        // and elsewhere then skip the destroyed managers.
        if (speakerViewController != null) {
            speakerViewController.onDestroy();
            speakerViewController = null;
        }

        if (playerManager != null) {
            playerManager.onDestroy();
            playerManager = null;
        }

        if (browserManager != null) {
            browserManager.onDestroy();
            // The delayed browser open is removed as well, so no pending callback reaches the
            // browser after its onDestroy.
            browserManager.removeDelayedOpenBrowser();
            browserManager = null;
        }

        if (homeTopManager != null) {
            homeTopManager.onDestroy();
            homeTopManager = null;
        }

        if (homeAnimationManager != null) {
            homeAnimationManager.onDestroy();
            homeAnimationManager = null;
        }

        if (restartManger != null) {
            restartManger.clean();
            restartManger = null;
        }
        // Unregisters the locale receiver that drawHomeView registered; it stays null when the
        // home view was never drawn.
        if (mLocaleChangedReceiver != null) {
            unregisterReceiver(mLocaleChangedReceiver);
            mLocaleChangedReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLog.d(TAG, "onDestroy() is called.");
        // Detaches this activity from the hub detector so discovery callbacks stop reaching it.
        PhoneHubDetector.getPhoneHubDetector().setHubDetectorListener(null);
        // Tells listeners that the app is exiting and removes this activity's notification, which
        // is identified by NOTIFICATION_ID.
        sendBroadcast(new Intent("notification_exit"));
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        disableExitReceiver();
        clean();
        this.sendBroadcast(new Intent(RoomSpeakerService.ENABLE_CHECK_IDLE));
        RoomspeakerWidget.updateNoneWidget(this);
        // Stops the notice server thread if it is still running, so it does not outlive the
        // activity.
        if (mNoticeThread.isAlive()) {
            mNoticeThread.interrupt();
        }
    }

    @Override
    public void onWifiDisconnect() {
        // Reset Speaker list.
        SpeakerList.getInstance().clear();
        SpeakerStatusController.getInstance()
                .notifyDataChanged(null, SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE);
        SpeakerStatusController.getInstance().notifyDataChanged(null, SpeakerDataType.CHANGE_CONNECTED_SPEAKER);
        showWifiDisconnectDialog();

        showPhoneSpeakerList();
    }

    @Override
    public void onWifiChangingState(final NetworkInfo.DetailedState detailedState) {
    }

    @Override
    public void onWifiConnected(final WifiInfo wifiInfo) {
    }

    private void showWifiDisconnectDialog() {
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        WLog.d(TAG, "dispatchKeyEvent event == " + event);
        WLog.d(TAG, "event.isLongPress() == " + event.isLongPress());
        boolean isProgress;
        final int keyCode = event.getKeyCode();
        // Both volume keys are always consumed (true is returned), even when throttled or blocked,
        // so the system volume panel does not react. Other keys go to the default dispatch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                final SpeakerList speakerList = SpeakerList.getInstance();
                final Speaker connectedSpeaker = speakerList.getConnectedSpeaker();
                // With no connected speaker, only the this-phone player reacts, on key down,
                // through status controller events.
                if (connectedSpeaker == null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            ConnectedPlayerManager.getInstance().getCurrentPlayer() != null &&
                            ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE) {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
                                    ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_UP_HOME);
                        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
                                    ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_DOWN_HOME);
                        }
                    }
                    isProgress = true;
                } else {
                    final SpeakerType speakerType = connectedSpeaker.getSpeakerType();
                    // A LINK_MATE with fixed output, or a SOUND_BAR whose status is not normal,
                    // swallows the key without changing any volume.
                    if (speakerType == SpeakerType.LINK_MATE && !connectedSpeaker.isOutputVariable()) {
                        isProgress = true;
                    } else if (speakerType == SpeakerType.SOUND_BAR && !connectedSpeaker.isStatusNormal()) {
                        isProgress = true;
                    } else {
                        // Throttled to one step per 200 ms; presses in between are consumed but
                        // have no effect.
                        if (isCanSendVolumeKeyEvent(keyCode, event.getAction())) {
                            final int maxVolume = connectedSpeaker.getMaxVolume();
                            final SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(
                                    connectedSpeaker.getMacAddress());
                            float currentVolume = connectedSpeaker.getVolume();
                            Speaker masterSpeaker = null;
                            if (unit != null) {
                                masterSpeaker = unit.getMasterSpeaker();
                            }
                            // get MCVolume for multiroom.
                            if (unit != null && !unit.isSingleUnit() && Attr.AASYNC.equals(connectedSpeaker.getAcmMode())) {
                                // use this volume for getting MCVolume
                                currentVolume = unit.getUnitVolume();
                            }
                            // get MCVolume for 4ch Demo.
                            if (unit != null && SpeakerCell.isSupport4CHDemo(unit)) {
                                // use this volume for getting unit volume
                                currentVolume = unit.getUnitVolume();
                            }
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    // Example: a volume of 10 with a maximum of 30 becomes 11. At
                                    // 30 the value becomes 31, which is clamped to 30 for a single
                                    // speaker.
                                    currentVolume += 1.0f;
                                    // An AVSYNC master with more than one speaker sets one
                                    // unit-wide value. 4-channel demo units are clamped to the
                                    // maximum; other units get the integer MC volume without
                                    // clamping.
                                    if (unit != null && masterSpeaker != null
                                            && Attr.AVSYNC.equals(masterSpeaker.getAcmMode())
                                            && unit.getSpeakerCount() > 1) {
                                        if (SpeakerCell.isSupport4CHDemo(unit)) {
                                            SpeakerDataSetter.getInstance().setUnitVolume(unit,
                                                    (int) (currentVolume > maxVolume ? maxVolume : currentVolume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setMCVolume(unit, (int) currentVolume);
                                        }
                                    } else {
                                        // For an AASYNC group, only the step direction is passed
                                        // (true means up), and setSelectedGroupVolume applies the
                                        // change to the whole group.
                                        if (unit != null && !unit.isSingleUnit()
                                                && Attr.AASYNC.equals(connectedSpeaker.getAcmMode())) {
                                            SpeakerDataSetter.getInstance().setSelectedGroupVolume(unit, true);
                                        } else {
                                            SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker,
                                                    currentVolume > maxVolume ? maxVolume : currentVolume, true);
                                            // Pressing up at the maximum also turns mute off, so
                                            // the key has an audible effect even when the level
                                            // cannot rise.
                                            if (currentVolume > maxVolume) {
                                                SpeakerDataSetter.getInstance().setSpeakerMute(connectedSpeaker,
                                                        MuteStatus.OFF, true);
                                            }
                                        }
                                    }
                                } else {
                                    // Example: a volume of 0 becomes -1, which is sent as 0 for a
                                    // single speaker and also turns mute off, so the down key
                                    // never sends a negative level.
                                    currentVolume -= 1.0f;
                                    if (unit != null && masterSpeaker != null
                                            && Attr.AVSYNC.equals(masterSpeaker.getAcmMode())
                                            && unit.getSpeakerCount() > 1) {
                                        if (SpeakerCell.isSupport4CHDemo(unit)) {
                                            SpeakerDataSetter.getInstance().setUnitVolume(unit,
                                                    (int) (currentVolume < 0 ? 0 : currentVolume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setMCVolume(unit, (int) currentVolume);
                                        }
                                    } else {
                                        if (unit != null && !unit.isSingleUnit()
                                                && Attr.AASYNC.equals(connectedSpeaker.getAcmMode())) {
                                            SpeakerDataSetter.getInstance().setSelectedGroupVolume(unit, false);
                                        } else {
                                            SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker,
                                                    (currentVolume < 0 ? 0 : currentVolume), true);
                                            // reset mute when the volume goes below zero
                                            if (currentVolume <= -1) {
                                                SpeakerDataSetter.getInstance().setSpeakerMute(connectedSpeaker,
                                                        MuteStatus.OFF, true);
                                            }
                                        }
                                    }
                                }
                                // Sent after each step, so listeners can react to the hardware key
                                // even when the level itself did not change.
                                SpeakerStatusController.getInstance()
                                        .notifyDataChanged(connectedSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                            }
                            // The group volume overlay is shown on tablets, and on phones only
                            // when the speaker list is hidden.
                            if (Constants.getIsTabletDevice() || !isSpeakerViewShowing()) {
                                final com.samsung.roomspeaker.common.player.interfaces.Player currentPlayer = ConnectedPlayerManager
                                        .getInstance()
                                        .getCurrentPlayer();
                                if (currentPlayer != null) {
                                    currentPlayer.showGroupVolume();
                                }
                            }
                        }
                        isProgress = true;
                    }
                }
                break;
            default:
                isProgress = super.dispatchKeyEvent(event);
                break;
        }
        return isProgress;
    }

    /**
     * Returns true at most once per 200 ms, and only for volume key-down events. Example: presses
     * at 0, 150 and 250 ms give true, false, true, because 250 minus 0 is more than 200.
     */
    private boolean isCanSendVolumeKeyEvent(final int keyCode, final int event) {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && event == KeyEvent.ACTION_DOWN) {
            final long curTime = System.currentTimeMillis();
            if (curTime - lastVolumeSend > 200L) {
                lastVolumeSend = System.currentTimeMillis();
                result = true;
            }
        }
        return result;
    }

    /**
     * Time of the last accepted volume step in epoch milliseconds. It starts at 0, so the first
     * press is always accepted.
     */
    long lastVolumeSend;

    private void addSpeakerLayout() {
        // Inflated without a parent and then added to speakerLayout; the controller is built on
        // the same view before it is attached.
        final View speakerView = LayoutInflater.from(this).inflate(layoutSpeakersResID, null);
        speakerViewController = new SpeakersViewController(this, speakerView);
        speakerLayout.addView(speakerView);
        showSpeakerView(false);
    }

    protected void showSpeakerView(final boolean isShow) {
        if (!isShow) {
            // Hiding closes any open name-edit popup, so none stays on screen over the player.
            if (speakerViewController != null) {
                speakerViewController.closeNameEditPopup();
            }
        } else {
            final ScrollView view = ((ScrollView) findViewById(R.id.speaker_scroll_layout));
            if (view != null) {
                // The list reopens scrolled to the top, and each movable speaker is asked for its
                // battery status so the cells can show fresh levels.
                view.scrollTo(0, 0);
            }
            final List<Speaker> movableList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.AMB_MOVABLE);
            for (final Speaker speaker : movableList) {
                CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetBatteryStatus</name>");
            }
        }

        if (speakerLayout != null) {
            speakerLayout.setVisibility((isShow) ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isSpeakerViewShowing() {
        return speakerLayout != null && speakerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSpeakerDataChanged(final Speaker speaker, final SpeakerDataType dataType) {
        final SpeakerList speakerListInstance = SpeakerList.getInstance();
        final Speaker connectedSpeaker = speakerListInstance.getConnectedSpeaker();

        if (dataType == SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE) {
            // A removed speaker at multihop level 1 with children triggers a notice. It lists the
            // removed speaker and then each child name, one per line, after the three message
            // parts.
            if (speaker != null && speaker.getMultihopCount() == 1 && speaker.getMultihopChildList().size() > 0) {
                String msg = getString(R.string.multihop_disconnect_msg1) + " "
                        + String.format(getString(R.string.multihop_disconnect_msg2), speaker.getName()) + " "
                        + getString(R.string.multihop_disconnect_msg3);
                msg += ("\n\n" + speaker.getName());

                final List<MultihopItem> multihopItems = speaker.getMultihopChildList();
                for (final MultihopItem item : multihopItems) {
                    msg += "\n" + item.getChildName();
                }
                DialogFactory.newCommonOneBtnDialog(this, getString(R.string.notice), msg, R.string.ok,
                        new com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog.ActionListener() {

                            @Override
                            public void onFirstButtonClick() {

                            }
                        }).show();
            }
            // If the connected speaker is removed..
            // 1. Reset a connected speaker.
            // 2. Show the speaker list if there is no connected speaker.
            if (connectedSpeaker != null && connectedSpeaker.equals(speaker)) {
                // resetConnectedSpeaker picks a replacement; when it returns null, no speaker
                // remains and the speaker list is brought up.
                final Speaker newSpk = speakerListInstance.resetConnectedSpeaker();
                if (newSpk == null) {
                    showPhoneSpeakerList();
                }
            }
        }

        // connectedSpeaker was read at the start of the method, before any reset, so a removal of
        // the connected speaker still matches here.
        if (connectedSpeaker != null && connectedSpeaker.equals(speaker)) {
            // update the widget when the connected speaker changes.
            switch (dataType) {
                case CHANGE_CONNECTED_SPEAKER:
                    mIsNeedKPICheck = true;
                    if (isActivityResumed) {
                        // A KPI value of -1 means it was not fetched yet, so it is requested from
                        // the speaker. Otherwise the terms status is handled at once by calling
                        // this method again with CHANGE_TERMS_CONDITIONS_STATUS.
                        if (speaker.getKPIValue() == -1) {
                            CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetKPI</name>");
                        } else {
                            WLog.d("TermsCondition", "CHANGE_CONNECTED_SPEAKER is called.");
                            onSpeakerDataChanged(speaker, SpeakerDataType.CHANGE_TERMS_CONDITIONS_STATUS);
                        }
                    }
                    if (speaker.getMode() == ModeType.BLUETOOTH) {
                        showSpeakerView();
                    }
                    RoomspeakerWidget.updateWidget(this, speaker);
                    break;
                case CHANGE_TERMS_CONDITIONS_STATUS:
                    // Breaks only after launching the terms activity. When not resumed, or when
                    // the flag was cleared (it is re-armed here), execution falls through to the
                    // widget update below.
                    if (isActivityResumed) {
                        WLog.d("TermsCondition",
                                "CHANGE_TERMS_CONDITIONS_STATUS is called. : " + mIsNeedKPICheck);
                        if (mIsNeedKPICheck) {
                            IntentSender.getInstance(this).startTermsConditionsAgreeDisageeActivity(this,
                                    speaker);
                            RoomspeakerWidget.updateWidget(this, speaker);
                            break;
                        } else {
                            mIsNeedKPICheck = true;
                        }
                    }
                case KILL_PLAYER:
                case UNGROUP_SPEAKER:
                case GROUPING_COMPLETED:
                case CHANGE_GROUP_NAME:
                case CHANGE_NAME:
                case CHANGE_MODE:
                case CHANGE_SPEAKER_STATUS:
                case CHANGE_MUSIC_INFO:
                    RoomspeakerWidget.updateWidget(this, speaker);
                    break;
                case SET_SPK_BUYER_CODE:
                    // Notices are filtered by buyer code, so once the speaker's code is set, the
                    // list fetched earlier is checked and may be shown.
                    if (mNoticesList != null && mNoticesList.size() > 0) {
                        mNoticeHandler.sendEmptyMessage(MESSAGE_CHECK_NOTICES);
                    }
                    break;
            }
        }
        // Every change reaches the three managers, whatever the speaker or type, after the widget
        // and terms handling above.
        if (homeTopManager != null) {
            homeTopManager.onSpeakerDataChanged(speaker, dataType);
        }
        if (browserManager != null) {
            browserManager.onSpeakerDataChanged(speaker, dataType);
        }
        if (playerManager != null) {
            playerManager.onSpeakerDataChanged(speaker, dataType);
        }
    }

    private void showPhoneSpeakerList() {
        // While still loading, the main layout is drawn first, so the speaker list exists before
        // it is shown.
        if (mIsReadingMainView) {
            drawHomeView();
        }
        if (!isSpeakerViewShowing()) {
            // Any pending message is removed first, so repeated calls leave one pending show,
            // which runs 500 ms after the last call.
            showSpekaerViewAnimation.removeMessages(0);
            showSpekaerViewAnimation.sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Every message shows the speaker list; the message code is not checked.
     */
    private Handler showSpekaerViewAnimation = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            showSpeakerView(true);
        }
    };

    public void setEnabledBrowserOpenBtn(final boolean isEnable) {
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            // The button is visible only when enabling and while the drawer is closed.
            if (isEnable && !isOpenBrowser()) {
                browserOpenBtn.setVisibility(View.VISIBLE);
            } else {
                browserOpenBtn.setVisibility(View.GONE);
            }
        } else {
            if (isEnable && !isOpenBrowser()) {
                browserOpenBtn.setVisibility(View.VISIBLE);
            } else {
                browserOpenBtn.setVisibility(View.GONE);
            }
        }
        // drawer lock modes: 0 = unlocked, 1 = locked closed, 2 = locked open
        int drawerLock;
        // Example: an enabled landscape tablet gets LOCKED_OPEN, so the browser stays beside the
        // content. Disabling locks the drawer closed on any device.
        if (Constants.getIsTabletDevice()) {
            if (isEnable) {
                if (DisplayUtil.isPortrait(this)) {
                    drawerLock = DrawerLayout.LOCK_MODE_UNLOCKED;
                } else {
                    drawerLock = DrawerLayout.LOCK_MODE_LOCKED_OPEN;
                }
            } else {
                drawerLock = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
            }
        } else {
            if (isEnable) {
                drawerLock = DrawerLayout.LOCK_MODE_UNLOCKED;
            } else {
                drawerLock = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
            }
        }
        mainView.setDrawerLockMode(drawerLock, rightView);
    }

    public void showSettings() {
        if (homeTopManager != null) {
            homeTopManager.showSettings();
        }

    }

    public void showSearch() {
        if (homeTopManager != null) {
            homeTopManager.openUniversalSearch();
        }
    }

    private void upgradeBhub(final String deviceIp) {
        WLog.d("B-HUB", "###upgradeBhub() ::: " + deviceIp);
        // Set before the check starts, so another discovery of the same or a different hub does
        // not start a second check in parallel.
        isHubUpdating = true;
        BHubUpgradeManager.getInstance().checkUgradeVersion(deviceIp, this);

    }

    private void startUpgrade() {
        BHubUpgradeManager.getInstance().startUpgrade();
    }

    @Override
    public void onFailedUpgrade(final int errorCode, final String message) {
        WLog.d("B-HUB",
                String.format(
                        "###MainActivity >> onFailedUpgrade() ::: " + "errorCode = %d, message = %s",
                        errorCode, message));
        showProgress(false);
        // For "already upgrading" and "device lost" the hub popup is left as it is; any other
        // error hides it.
        switch (errorCode) {
            case BHUB_UPGRADE_ALREADY_UPGRADING:
            case BHUB_UPGRADE_DEVICE_LOSTED:
                break;
            default:
                BHubUpgradeManager.getInstance().hideBhubPopup();
                break;
        }
    }

    @Override
    public void onSuccess(final int sucessCode) {
        switch (sucessCode) {
            // NEED opens the upgrade prompt, NEED_NOT ends the attempt and frees isHubUpdating,
            // FIRMWARE_SUCCESS opens the success popup. Other codes are ignored.
            case BHUB_UPGRADE_NEED:
                WLog.d("TEST_AUTOUPDATE", "BHUB_UPGRADE_NEED");
                showUpgradeNeedPopup();
                break;
            case BHUB_UPGRADE_NEED_NOT:
                isHubUpdating = false;
                showProgress(false);
                break;
            case BHUB_UPGRADE_FIRMWARE_SUCCESS:
                showUpgradeSuccessPopup();
                break;
        }

    }

    /**
     * Last parsed upgrade percentage. A non-numeric status keeps the previous value, so the dialog
     * shows the last good number.
     */
    int progress = 0;

    @Override
    public void onProgress(final String status) {
        WLog.d("B-HUB", "MainActivity.onProgress() call = " + status);
        showProgress(false);
        // Example: the status "42" sets progress to 42. The runnable reads the field when it runs
        // on the UI thread, so a newer value can be shown instead.
        try {
            progress = Integer.parseInt(status);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BHubUpgradeManager.getInstance().setUpdateProgress(progress);
            }
        });
    }

    private void showProgress(final boolean isShow) {
        // Dropped once clean has run. The change is posted with runOnUiThread so callers on any
        // thread can use it.
        if (isRunningActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingProgress != null) {
                        mLoadingProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onButtonPress(final UpdateHubDialog dialog, final int stepId) {
        switch (stepId) {
            // Confirming the prompt shows the spinner, moves the dialog to the update step and
            // then starts the upgrade.
            case UpdateHubDialog.STEP_NOTI:
                showProgress(true);
                dialog.switchStep(UpdateHubDialog.STEP_UPDATE);
                startUpgrade();
                break;
            case UpdateHubDialog.STEP_SUCCESS:
            case UpdateHubDialog.STEP_FAIL:
                // Success or failure closes the dialog, frees isHubUpdating for later discoveries
                // and then offers the speaker device update popup.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        showProgress(false);
                        isHubUpdating = false;
                        UpgradeManager.getInstance(MainActivity.this).showDeviceUpdatePopup();
                    }
                });
                break;

            default:
                break;
        }
    }

    public void showUpgradeNeedPopup() {
        // Shown only while the activity is running; this activity acts as the dialog's context and
        // its button listener.
        if (isRunningActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BHubUpgradeManager.getInstance().showUpgradeNeedPopup(MainActivity.this, MainActivity.this);
                }
            });
            WLog.d("TEST_AUTOUPDATE", "showUpgradeNeedPopup + isRunningActivity= " + isRunningActivity);
        }
    }

    public void showUpgradeSuccessPopup() {
        if (isRunningActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BHubUpgradeManager.getInstance().showUpgradeSuccessPopup();
                }
            });
        }
    }

    private void enableMainRecevier() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSED_BROWSER);
        // Listens only for ACTION_CLOSED_BROWSER; mainReceiver checks the action again before
        // acting.
        registerReceiver(mainReceiver, intentFilter);
    }

    private void disableMainRecevier() {
        if (mainReceiver != null) {
            // The field is never cleared, so the check always passes; the call has to follow a
            // matching register from onResume.
            unregisterReceiver(mainReceiver);
        }
    }

    private void enableExitReceiver() {
        final IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction(ACTION_EXIT);
        registerReceiver(exitReceiver, exitFilter);
    }

    private void disableExitReceiver() {
        if (exitReceiver != null) {
            // The field is set to null after unregistering, so a second call does nothing.
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            // Closes the browser drawer when another component reports that the browser was
            // closed.
            if (intent != null && intent.getAction() != null && ACTION_CLOSED_BROWSER.equals(intent.getAction())) {
                MainActivity.this.closeRightDrawer();
            }
        }
    };

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null && ACTION_EXIT.equals(intent.getAction())) {
                MainActivity.this.exitProcess();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
            }
            break;
        }

        // Every touch is forwarded to the current player before normal dispatch, so the player
        // sees events that child views may consume.
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player != null) {
            player.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Tries to collapse the notification shade by reflection on the status bar service: first
     * after 300 ms, then every 100 ms, until mCurrentFocus or mIsPaused becomes true.
     */
    public void collapseNow() {
        // Initialize 'collapseNotificationHandler'
        if (collapseNotificationHandler == null) {
            collapseNotificationHandler = new Handler();
        }

        // If window focus has been changed but activity is not yet done
        // 'collapsing', check again in a little bit
        if (!mCurrentFocus && !mIsPaused) {
            collapseNotificationHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The service name string and the class name are looked up at runtime, because
                    // the status bar manager is not part of the public SDK.
                    Object statusBarService = getSystemService("statusbar");
                    Class<?> statusBarManager = null;

                    try {
                        statusBarManager = Class.forName("android.app.StatusBarManager");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    Method collapseStatusBar = null;

                    try {
                        // Prior to API 17, the method to call is 'collapse()'
                        // API 17 onwards, the method to call is `collapsePanels()`

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            collapseStatusBar = statusBarManager.getMethod("collapsePanels");
                        } else {
                            collapseStatusBar = statusBarManager.getMethod("collapse");
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    collapseStatusBar.setAccessible(true);

                    try {
                        collapseStatusBar.invoke(statusBarService);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    // Check if the window focus has been returned
                    // If it hasn't been, run the handler again
                    // in 100 ms until it has.
                    if (!mCurrentFocus && !mIsPaused) {
                        collapseNotificationHandler.postDelayed(this, 100);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onHubDiscovered(final String deviceIp) {
        if (isRunningActivity) {
            if (!isHubUpdating) {
                upgradeBhub(deviceIp);
            }
        }
    }

    @Override
    public void onHubLost(final String deviceIp) {
        // Losing the hub ends the attempt and frees isHubUpdating. The upgrade popup stays only
        // when it already shows the success step.
        isHubUpdating = false;
        BHubUpgradeManager.getInstance().didLostDevice();
        if (UpdateHubDialog.STEP_SUCCESS != BHubUpgradeManager.getInstance().getUpdateStepId()) {
            BHubUpgradeManager.getInstance().hideBhubPopup();
        }
        if (!isShowingBhubLostDialog) {
            isShowingBhubLostDialog = true;
            showBhubLostDialog();
        }
    }

    public void showBhubLostDialog() {
        // Its button listener clears isShowingBhubLostDialog, so a later loss can show the notice
        // again.
        DialogFactory.newCommonOneBtnDialog(this, getResources().getString(R.string.notice),
                getResources().getString(R.string.menu_tree_missing_220),
                R.string.ok,
                new com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog.ActionListener() {
                    @Override
                    public void onFirstButtonClick() {
                        isShowingBhubLostDialog = false;
                    }
                }).show();
    }

    /**
     * After 7 days, '*.apk' update popup is shown.
     *
     * @return true: popup will show. false: popup won't show.
     */
    private boolean isNeedUpdateNotiPopup() {
        // The stored time defaults to "0", so with nothing stored the day count is huge and the
        // popup is allowed. Whole days are counted: 8.5 days gives 8, which is more than 7
        // (allowed), while 7.9 days gives 7 (not allowed).
        final long backupDate = Long.valueOf(MultiRoomUtil.getSharedPreference().readString(
                AppSharedPreference.CURRENT_DATE, "0"));
        final long nowDate = System.currentTimeMillis();
        final long result = (nowDate - backupDate) / 1000 / 86400;

        WLog.d(TAG, "Date Count : " + result);
        if (result > 7) {
            return true;
        } else {
            return false;
        }
    }

    private void getVersionThread() {
        WLog.d(TAG, "getVersionThread() is called");

        // The store page is fetched on a worker thread with a 30 second timeout; only the result
        // is passed to the main thread through mVersionCheckHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String newVersion;
                    final Element versionElement = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                            .timeout(30000)
                            .userAgent(
                                    "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) " +
                                            "Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get()
                            .select("div[itemprop=softwareVersion]").first();
                    // When the page has no version element, nothing is posted and no update dialog
                    // appears.
                    if (versionElement == null) {
                        WLog.e(TAG, "Market version not found");
                        return;
                    }
                    // ownText takes only the element's own text, not the text of its children, and
                    // that string is sent as the message object.
                    newVersion = versionElement.ownText();
                    WLog.d(TAG, "Get new Market Version = " + newVersion);

                    Message msg = new Message();
                    msg.obj = newVersion;
                    mVersionCheckHandler.sendMessage(msg);

                } catch (IOException e) {
                    WLog.e(TAG, "IOException occured");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String getCurrentApkVersion() {
        // Returns null when the package info cannot be read, and the version handler then shows
        // nothing.
        String version = null;
        try {
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = i.versionName;
            WLog.d("getCurrentApkVersion = ", version);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return version;
    }

    @Override
    public void actionAfterGetPermissions() {
    }

    /**
     * Runs on the main thread because it is created in appInitialize, and it compares the
     * installed and store versions to decide whether to offer the update dialog.
     */
    @SuppressLint("HandlerLeak")
    class VersionCheckHandler extends Handler {
        @Override
        public void handleMessage(final Message message) {
            final String version = (String) message.obj;
            WLog.e(TAG, "handleMessage = " + version);
            if (version != null) {
                final String checkCurrApkVersion = getCurrentApkVersion();
                if (checkCurrApkVersion != null) {
                    // Versions are compared as integers after the dots are removed. Example:
                    // "2.1.3" becomes 213 and "2.1.4" becomes 214, so the update dialog is
                    // offered, unless "later" was chosen within the last 7 days. Any character other
                    // than digits and dots makes parsing fail, and no dialog is shown.
                    final String cur = checkCurrApkVersion.replace(".", "");
                    final String latest = version.replace(".", "");
                    try {
                        if (Integer.valueOf(cur) < Integer.valueOf(latest) && isNeedUpdateNotiPopup()) {
                            DialogFactory.newCommonTwoBtnDialog(MainActivity.this,
                                    getString(R.string.app_update_available),
                                    getString(R.string.app_update_body),
                                    R.string.app_update_later,
                                    R.string.app_update_ok,
                                    new com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog.ActionListener() {
                                        // "Later" stores the current time, which, through
                                        // isNeedUpdateNotiPopup, hides the dialog until at least 8
                                        // whole days have passed.
                                        @Override
                                        public void onFirstButtonClick() {
                                            // update date.
                                            MultiRoomUtil.getSharedPreference().writeString(
                                                    AppSharedPreference.CURRENT_DATE,
                                                    String.valueOf(System.currentTimeMillis()));
                                        }

                                        @Override
                                        public void onSecondButtonClick() {
                                            // Opens the store app first; when no app can handle
                                            // the market URI, the same page is opened as a web
                                            // URL.
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            try {
                                                Uri u;
                                                u = Uri.parse("market://details?id="
                                                        + getPackageName());
                                                i.setData(u);
                                                startActivity(i);
                                            } catch (ActivityNotFoundException e) {
                                                Uri u = Uri
                                                        .parse("https://play.google.com/store/apps/details?id="
                                                                + getPackageName());
                                                i.setData(u);
                                                startActivity(i);
                                            }
                                        }
                                    }).show();
                        }
                    } catch (final NumberFormatException e) {
                        WLog.e(TAG, "NumberFormatException is occured ");
                    }
                }
            }
        }
    }

    private class LocaleChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any system locale change finishes the activity.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                exitProcess();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code matters: the user postponed the terms, so the flag is cleared and
        // the next check in onResume does not launch the terms activity again.
        if (requestCode == Attr.DO_NOT_SHOW_RIGHT_NOW) {
            // the user postponed the terms and conditions; skip the KPI check.
            WLog.e("TermsCondition",
                    "onActivityResult = DO_NOT_SHOW_RIGHT_NOW");
            mIsNeedKPICheck = false;

        }
    }

    // Check a new notice.
    class NoticeHandler extends Handler {
        /**
         * Runs on the main thread; MESSAGE_CHECK_NOTICES filters the list and shows a dialog when
         * at least one notice is left.
         */
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MESSAGE_CHECK_NOTICES:
                    WLog.d(TAG, "Server Notice size= " + mNoticesList.size());
                    //show notice if any one have been checked on

                    if (isNeedShowServerNoticePopup()) {
                        // At most one notice dialog is shown at a time; a new one is built only
                        // when none exists or the last one has closed.
                        if (mNoticeDialog == null || !mNoticeDialog.isShowing()) {
                            mNoticeDialog = (ServerNoticeDialog) DialogFactory.ServerNoticeDialog(MainActivity.this,
                                    mNoticesList);
                            mNoticeDialog.show();
                        }
                    }
                    break;
                case MESSAGE_EMPTY_NOTICES:
                    WLog.d(TAG, "Server Notice empty");
                    break;
            }
        }
    }

    public boolean isNeedShowServerNoticePopup() {
        WLog.d(TAG, "isNeedShowServerNoticePopup");
        final Speaker connectedSpk = SpeakerList.getInstance().getConnectedSpeaker();
        // Without a connected speaker or buyer code, false is returned and the list is left
        // unchanged.
        if (connectedSpk != null && connectedSpk.getBuyerCode() != null) {
            final SharedPreferences pref = mContext.getSharedPreferences(
                    "server_notice_list_pref", 0);
            final String conntectedSpkBuyer = connectedSpk.getBuyerCode();
            int count = mNoticesList.size();
            // Walks from the end, so removing index i does not shift the entries that are still to
            // be checked.
            for (int i = count - 1; i >= 0; i--) {
                //remove notice that user checked not to show again.
                if (pref.getBoolean(mNoticesList.get(i).timeStamp, true)) {
                    // The buyer field is split on "/". For example, "US/CA" matches a speaker
                    // buyer code "ca", because the comparison ignores case, and "ALL" matches any
                    // buyer.
                    final String[] buyerArr = mNoticesList.get(i).buyer.split("/");
                    boolean showPopup = false;
                    for (int j = 0, arrCount = buyerArr.length; j < arrCount; j++) {
                        if (buyerArr[j].equalsIgnoreCase("ALL")
                                || buyerArr[j].equalsIgnoreCase(conntectedSpkBuyer)) {
                            showPopup = true;
                            break;
                        }
                    }
                    //filter out nonequal buyers
                    if (!showPopup) {
                        mNoticesList.remove(i);
                    }
                } else {
                    mNoticesList.remove(i);
                }
            }
            // True when at least one notice survived the filtering; the dialog then shows the
            // filtered list.
            if (mNoticesList != null && mNoticesList.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
