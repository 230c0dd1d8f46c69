/*
 * Serves as the shared base for settings screens: on tablets it sizes the window as a
 * right-anchored panel, wires up the common title bar and progress view, and routes clicks on the
 * shared settings rows to other activities or to a browser. Between onResume and onPause it is
 * registered with the command remote controller, so subclasses receive CPM and UIC responses only
 * while in the foreground. An exit receiver registered in onCreate and unregistered in onDestroy
 * lets showExitDialog finish every live instance at once. Hardware volume keys are taken over in
 * dispatchKeyEvent and turned into throttled volume commands for the connected speaker, its unit,
 * or the phone player.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.UpdateSpeakerDialog;
import com.samsung.roomspeaker.player.setting.playon.PlayOnActivity;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.widget.SpeakerCell;

import java.util.Locale;

public class BaseSettingsActivity extends Activity implements
        CpmResponseObserver, UicResponseObserver, View.OnClickListener {
    /**
     * Set to true in onCreate; it decides whether the tablet slide transition runs in onResume and
     * finish, so a subclass that clears it after super.onCreate skips that animation.
     */
    protected boolean isSettingActivity;
    /**
     * Link used in the contact dialog when the locale is found in the contact-us value array.
     */
    private static final String DEFAULT_CONTACT_SITE = "http://www.vendor.example";
    /**
     * Link used in the contact dialog for locales not found in that array.
     */
    private static final String FUNCTION_CONTACT_SITE = "www.vendor.example/function";
    private IntentSender intentSender;
    private WifiChangeTracker wifiChangeTracker;
    /**
     * Holds the open contact dialog so its close button can dismiss it and clear this field.
     */
    private BaseDialog contactSamsungDialog = null;
    /**
     * Found in initViews and may stay null if the layout has no progress view; showHideProgress
     * checks for that.
     */
    protected View progress;
    /**
     * Created on the first menu key press and reused afterwards.
     */
    private BaseDialog optionMenu;
    /**
     * Passed to the Wi-Fi tracker when the add-speaker row is tapped without Wi-Fi, so that a
     * later connection change opens the initial setup screen. It is cleared in onDestroy after
     * tracking stops.
     */
    private WifiChangeTracker.ConnectionChangeListener mConnectionChangeListener = new WifiChangeTracker.ConnectionChangeListener() {
        @Override
        public void onWifiConnectionChange() {
            getIntentSender().startInitialSetupActivity();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything that calls MultiRoomUtil helpers, such as the remote controller
        // lookup in onResume.
        MultiRoomUtil.setContext(getApplicationContext(),Constants.isAppDeviceType);
        isSettingActivity = true;

        if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET){
            // requestWindowFeature only works before content is added, so it has to run here,
            // before a subclass calls setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        wifiChangeTracker = new WifiChangeTracker();
        intentSender = IntentSender.getInstance(this);
        // Paired with the unregisterReceiver in onDestroy; showExitDialog sends this same action
        // to close the screen.
        registerReceiver(exitReceiver, new IntentFilter("ACTION_EXIT"));
    }

    /**
     * Empty by default; subclasses override it to react to responses, which arrive only while
     * registered between onResume and onPause.
     */
    @Override
    public void onCpmResponse(CpmItem item) {
    }

    @Override
    public void onUicResponse(UicItem item) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET && isSettingActivity)
            overridePendingTransition(R.anim.anim_fragment_enter,
                    R.anim.anim_fragment_pop_exit);
        // The controller can be null, for example before a connection exists, in which case no
        // responses are received.
        CommandRemoteController remoteController = MultiRoomUtil.getCommandRemoteController();
        if (remoteController != null) {
            // With the default true, the addAll registration is used; a subclass that returns
            // false switches to the plain add methods.
            if (isListenAnswersFromAll()) {
                remoteController.addAllCpmResponseObserver(this);
                remoteController.addAllUicResponseObserver(this);
            } else {
                remoteController.addCpmResponseObserver(this);
                remoteController.addUicResponseObserver(this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the tablet exit animation replaces the default transition.
        if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET && isSettingActivity)
            overridePendingTransition(R.anim.anim_fragment_enter,
                    R.anim.anim_fragment_pop_exit);
    }

    /**
     * Hook for subclasses that picks which registration onResume uses for the response observers.
     */
    protected boolean isListenAnswersFromAll() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandRemoteController remoteController = MultiRoomUtil.getCommandRemoteController();
        if (remoteController != null) {
            // Unregisters on every pause, so a paused screen stops getting responses until the
            // next onResume registers it again.
            remoteController.removeCpmResponseObserver(this);
            remoteController.removeUicResponseObserver(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the option menu so the dialog does not stay shown over an activity that is no
        // longer visible.
        if( optionMenu != null && optionMenu.isShowing()){
            optionMenu.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because the receiver was registered in onCreate; skipping it leaks the receiver.
        unregisterReceiver(exitReceiver);
        if(wifiChangeTracker!=null)
            wifiChangeTracker.unTrackWifiConnection();
        mConnectionChangeListener = null;
    }

    /**
     * <p>
     * Initialize all views
     * </p>
     *
     * @param titleString
     *            - Title string resource
     */
    protected void initViews(int titleString) {
        // Assumes setContentView has already run, since every lookup here relies on findViewById;
        // a title resource id of 0 leaves the existing title unchanged.
        initViews();
        TextView title = (TextView) findViewById(R.id.setting_title_text);
        if (title != null && titleString != 0)
            title.setText(titleString);
    }


    /**
     * Same setup as initViews(int), but afterwards it removes the back click from the action bar
     * and hides the left button. The order matters because the shared initViews has just enabled
     * both.
     */
    protected void initViewstTc(int titleString) {
        initViews();
        TextView title = (TextView) findViewById(R.id.setting_title_text);
        if (title != null && titleString != 0)
            title.setText(titleString);
        View settingsActionBar = findViewById(R.id.actionbar_speaker_layout);
        if (settingsActionBar != null)
            settingsActionBar.setOnClickListener(null);
        View leftBtn = findViewById(R.id.setting_left_btn);
        if (leftBtn != null)
            leftBtn.setVisibility(View.INVISIBLE);
    }
    /**
     * <p>
     * Initialize all views
     * </p>
     *
     * @param titleString
     *            - Title string
     */
    protected void initViews(String titleString) {
        // A null title leaves the title from the layout in place.
        initViews();
        TextView title = (TextView) findViewById(R.id.setting_title_text);
        if (title != null && titleString != null)
            title.setText(titleString);
    }

    private void initViews() {
        // Passing null makes setViewAttribute read the current orientation from the resources.
        setViewAttribute(null);
        View settingsActionBar = findViewById(R.id.actionbar_speaker_layout);
        if (settingsActionBar != null) {
            settingsActionBar.setVisibility(View.VISIBLE);
            // Makes the whole action bar act as the back control through onClick.
            settingsActionBar.setOnClickListener(this);
        }

        View leftBtn = findViewById(R.id.setting_left_btn);
        if (leftBtn != null) {
            leftBtn.setVisibility(View.VISIBLE);
        }

        progress = findViewById(R.id.main_settings_progress);

    }

    /**
     * Changes only the title; a resource id of 0 is ignored.
     */
    protected void setTitleText(int titleString) {
        TextView title = (TextView) findViewById(R.id.setting_title_text);
        if (title != null && titleString != 0)
            title.setText(titleString);
    }

    protected void setTitleText(String titleString) {
        TextView title = (TextView) findViewById(R.id.setting_title_text);
        if (title != null && titleString != null)
            title.setText(titleString);
    }

    protected void setTitleGravity(int gravity) {
        TextView title = (TextView) findViewById(R.id.setting_title_text);
        if (title != null)
            title.setGravity(gravity);
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }

    /**
     * Does nothing on phones. On other device types it fills the screen in portrait, and in
     * landscape it uses 5/8 of the width anchored to the right; for a 1600 px wide display that is
     * 1600 * 5 / 8 = 1000 px. The height is always the full display height.
     */
    protected void setViewAttribute(Configuration newConfiguration) {
        boolean isPortrait = true;
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            if (newConfiguration == null) {
                // With no new configuration, for example when called from initViews, the current
                // resource configuration decides the orientation.
                isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            } else {
                isPortrait = newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT;
            }
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

            // in landscape the settings window takes 5/8 of the screen width
            int width = isPortrait ? displaymetrics.widthPixels : displaymetrics.widthPixels * 5 / 8;
            int height = displaymetrics.heightPixels;
            getWindow().getAttributes().width = width;
            getWindow().getAttributes().height = height;

            getWindow().getAttributes().gravity = Gravity.RIGHT;
            getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);
        }
      }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Reapplies the window size so the panel width follows rotation.
        setViewAttribute(newConfiguration);
    }

    /**
     * <p>
     * Adjust progress-bar visibility
     * </p>
     *
     * @param shouldShow
     *            - Determine if progress bar should be showed
     */
    protected void showHideProgress(boolean shouldShow) {
        // Uses INVISIBLE rather than GONE, so the progress view keeps its layout space while
        // hidden.
        if (progress != null)
            progress.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    protected void sendDirectCommand(String ip, String protocol, Object... parameters){
        // The protocol string is a String.format template filled with the parameters, for example
        // "vol=%d" with 5 becomes "vol=5"; a mismatch between template and arguments throws
        // IllegalFormatException before anything is sent.
        String cmd = String.format(protocol, parameters);
        CommandUtil.sendCommandToSpeaker(ip, cmd);
    }
    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.actionbar_speaker_layout){
            onBackPressed();
        }else if(id == R.id.settings_app_tutorial_button){
            getIntentSender().startTutorialActivity();
        }else if (id == R.id.settings_faq) {
            // Picks the FAQ link for the device country from two parallel string arrays: the value
            // array holds country codes and the other array holds URLs at the same index.
            Locale lc = Locale.getDefault();
            String mCountry = lc.getCountry();
            String faqURL;
            String[] valueArray = getResources().getStringArray(
                    R.array.setting_faq_url_arr_value);
            String[] strArray = getResources().getStringArray(
                    R.array.setting_faq_url_arr);
            // Starts with the first URL as the default when no country matches; if the country
            // appears more than once, the last match wins. The URL array must be at least as long
            // as the value array.
            faqURL = strArray[0];
            for(int i=0; i < valueArray.length; i++){
                if(valueArray[i] != null && strArray[i] !=null
                        && mCountry.equals(valueArray[i])){
                    faqURL = strArray[i];
                }
            }

            // Opens the chosen URL in whatever app handles ACTION_VIEW for it.
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(faqURL);
            i.setData(u);
            startActivity(i);
        } else if (id == R.id.settings_add_speaker_button) {
            // When Wi-Fi is already connected, setup starts straight away. Otherwise Wi-Fi is
            // switched on if needed, the change tracker is armed with the listener, and the system
            // Wi-Fi settings are opened so setup starts once a connection change is reported.
            if(MultiRoomUtil.getWifiHelper().isWifiConnected()){
                getIntentSender().startInitialSetupActivity();
            }else{
                if (!MultiRoomUtil.getWifiHelper().isWifiEnabled())
                    MultiRoomUtil.getWifiHelper().setWifiEnable(true);
                wifiChangeTracker
                        .trackNewWifiConnection(mConnectionChangeListener);
                getIntentSender().startAndroidWifiSettings();
            }
        } else if (id == R.id.settings_contact_samsung) {
            IntentSender.getInstance(this).startPDFViewActivity();
        } else if (id == R.id.settings_open_source_licenses) {
            Intent intent = new Intent(this, LicenseActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_remote_management) {
            Intent intent = new Intent(this, RemoteManagementActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_layout_playon_layout) {
            Intent playOnIntent = new Intent(this, PlayOnActivity.class);
            startActivity(playOnIntent);
        }
    }

    protected void setAppVersion(){
        String appVersion;
        // If the package lookup fails, a fixed version string is shown instead.
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
             appVersion = "0.09";
        }
        TextView appVersionNumberTextView;
        // Assumes the current layout contains the version view; otherwise setText throws a
        // NullPointerException.
        appVersionNumberTextView = (TextView) findViewById(R.id.settings_app_version_number_button);
        appVersionNumberTextView.setText(appVersion);
    }

    /**
     * Makes the hidden version layout visible and fills in the given text; both views must exist
     * in the current layout.
     */
    protected void setGearAppVersion(String appVersion){
        TextView gearAppVersionNumberTextView;
        FrameLayout layout;

        gearAppVersionNumberTextView = (TextView) findViewById(R.id.settings_gear_app_version_number_button);
        layout = (FrameLayout) findViewById(R.id.gearapp_version_layout);
        layout.setVisibility(View.VISIBLE);
        gearAppVersionNumberTextView.setText(appVersion);
    }

    /**
     * <p>
     * Show the contact information dialog
     * <p>
     */
    private void showContactInfoDialog() {
        // Chooses the contact dialog text by locale. Only Switzerland and Belgium are matched
        // together with the language, for example "fr-CH", while other countries use the bare
        // country code.
        boolean isexistArray = false;
        Locale lc = Locale.getDefault();
        String mCountry = lc.getCountry();
        String mLanguage = lc.getLanguage();
        mLanguage = mLanguage.toLowerCase();
        String contactSite = DEFAULT_CONTACT_SITE;
        String[] valueArray = getResources().getStringArray(
                R.array.setting_contact_us_arr_value);
        String msg = null;
        // These values are used only when no entry in the value array matches.
        contactSite = getString(R.string.settings_contact_site);
        msg = getString(R.string.menu_tree_missing_156);

        if(mCountry.equals("CH") || mCountry.equals("BE")){
            mCountry = mLanguage + "-" + mCountry;
        }

        int len = valueArray.length;
        for(int i=0; i < len; i++){
            if(valueArray[i] != null && mCountry.equals(valueArray[i])){
                isexistArray = true;
            }
        }
        // When the locale is listed, the body shows the newer message with the default site and
        // links to the default site; otherwise it uses the resource message and site and links to
        // the function site.
        if (isexistArray == true) {

            contactSite = DEFAULT_CONTACT_SITE;
            msg = getString(R.string.contact_samsung_new);
            contactSamsungDialog = new SimpleDialogBuilder(this).setHeaderText(R.string.contact_samsung)
                    .setBodyText(String.format("%s\n\n%s", msg, contactSite))
                    .setLinkBodyText(DEFAULT_CONTACT_SITE)
                    .setButtonText(R.string.close).setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the field after dismissing, so a later dialog starts with no
                            // stale reference.
                            if (contactSamsungDialog != null) {
                                contactSamsungDialog.dismiss();
                                contactSamsungDialog = null;
                            }
                        }
                    }).build();
            contactSamsungDialog.show();
        } else {
            contactSamsungDialog = new SimpleDialogBuilder(this).setHeaderText(R.string.contact_samsung)
                    .setBodyText(String.format("%s\n\n%s", msg, contactSite))
                    .setLinkBodyText(FUNCTION_CONTACT_SITE)
                    .setButtonText(R.string.close).setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contactSamsungDialog != null) {
                                contactSamsungDialog.dismiss();
                                contactSamsungDialog = null;
                            }
                        }
                    }).build();
            contactSamsungDialog.show();
        }
    }

    /**
     * Time of the last accepted volume key press; starting at 0 lets the first press through.
     */
    long lastVolumeSend;

    /**
     * Returns true only when more than 500 ms have passed since the time recorded in
     * UpdateSpeakerDialog; callers are expected to call setDialogShowTime once they show a dialog
     * so the next check is measured from it.
     */
    protected boolean canShowDialog(){
        long prevShowTime = UpdateSpeakerDialog.getSpkDialogShowtime();
        long currentShowTime = System.currentTimeMillis();
        return (currentShowTime-prevShowTime) > 500;
    }

    protected void setDialogShowTime(){
        UpdateSpeakerDialog.setSpkDialogShowtime(System.currentTimeMillis());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the option menu without consuming the event, because the event still
        // goes to super.onKeyDown.
        if( keyCode == KeyEvent.KEYCODE_MENU ){
            if( optionMenu == null ){
                optionMenu = DialogFactory.newOptionMenu(this);
            }
            if( !optionMenu.isShowing() ){
                optionMenu.show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Finishes this activity on the exit broadcast, so one call to showExitDialog closes every
     * instance that has not yet been destroyed.
     */
    BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_EXIT".equals(intent.getAction())) {
                finish();
            }
        }
    };

    public void showExitDialog() {
        sendBroadcast(new Intent("ACTION_EXIT"));
    }

    /**
     * Lets through only ACTION_DOWN presses of the volume keys that come more than 200 ms after
     * the last accepted one. For example, presses at 1000 ms and 1150 ms let only the first
     * through, and one at 1250 ms passes again. Key-up events always return false.
     */
    private boolean isCanSendVolumeKeyEvent(int key, int action) {
        boolean isCan = false;
        if ((key == KeyEvent.KEYCODE_VOLUME_UP || key == KeyEvent.KEYCODE_VOLUME_DOWN)
                && action == KeyEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis();
            long times = time - lastVolumeSend;
            if (times > 200) {
                lastVolumeSend = System.currentTimeMillis();
                isCan = true;
            }
        }
        return isCan;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                ev.getX();
                ev.getY();
                break;
            }
        }

        // Every touch event is passed to the default dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int key = event.getKeyCode();
        boolean result;
        // Volume keys are always consumed here, so the system volume never changes on these
        // screens; all other keys go to the default dispatch.
        switch (key) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                SpeakerList speakerList = SpeakerList.getInstance();
                Speaker currentSpeaker = speakerList.getConnectedSpeaker();
                // With no connected speaker, volume presses are forwarded only when the current
                // player is the phone itself, and only on key down.
                if (currentSpeaker == null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null &&
                                ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE) {
                            if (key == KeyEvent.KEYCODE_VOLUME_UP) {// increase volume up
                                ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_UP_SPEAKER_LIST);
                            } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {// decrease volume down
                                ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_DOWN_SPEAKER_LIST);
                            }
                        }
                    }
                    result = true;
                } else {
                    SpeakerType type = currentSpeaker.getSpeakerType();
                    // A link-mate speaker without variable output, or a sound bar whose status is
                    // not normal, has its volume keys swallowed and nothing is sent.
                    if (type == SpeakerType.LINK_MATE
                            && !currentSpeaker.isOutputVariable()) {
                        result = true;
                    } else if (type == SpeakerType.SOUND_BAR
                            && !currentSpeaker.isStatusNormal()) {
                        result = true;
                    }  else {
                        if (isCanSendVolumeKeyEvent(key, event.getAction())) {
                            int maxVolume = currentSpeaker.getMaxVolume();
                            // Starts from the speaker's own volume but switches to the unit volume
                            // for multi-speaker units in aasync mode or units that support the
                            // 4-channel demo.
                            float volume = currentSpeaker.getVolume();
                            SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(currentSpeaker.getMacAddress());
                            Speaker masterSpeaker = null;
                            if (unit != null) {
                                masterSpeaker = unit.getMasterSpeaker();
                            }
                            if (unit != null && !unit.isSingleUnit()
                                    && "aasync".equals(currentSpeaker.getAcmMode())) {
                                volume = unit.getUnitVolume();
                            }
                            if (unit != null && SpeakerCell.isSupport4CHDemo(unit)) {
                                volume = unit.getUnitVolume();
                            }
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (key == KeyEvent.KEYCODE_VOLUME_UP) {// increase volume up
                                    volume += 1;
                                    // An avsync master with more than one speaker changes the
                                    // volume of the whole unit: for 4-channel units it is capped
                                    // at the maximum, otherwise it goes through setMCVolume.
                                    if (unit != null && masterSpeaker != null
                                            && "avsync".equals(masterSpeaker.getAcmMode())
                                            && unit.getSpeakerCount() > 1) {
                                        if (SpeakerCell.isSupport4CHDemo(unit)) {
                                            SpeakerDataSetter.getInstance().setUnitVolume(unit, (int) ((volume > maxVolume) ? maxVolume : volume));
                                        } else {

                                            SpeakerDataSetter.getInstance().setMCVolume(unit, (int) (volume));
                                        }
                                    } else if (unit != null && !unit.isSingleUnit()
                                            && "aasync".equals(currentSpeaker.getAcmMode())) {

                                        // Grouped aasync units send only the direction (true for
                                        // up) rather than a computed level.
                                        SpeakerDataSetter.getInstance().setSelectedGroupVolume(unit, true);
                                    } else {
                                        // A single speaker is capped at the maximum. With maximum
                                        // 30 and volume 30, up gives 31, so 30 is sent and mute is
                                        // turned off.
                                        SpeakerDataSetter.getInstance().setSpeakerVolume(currentSpeaker, (volume > maxVolume) ? maxVolume : volume, true);
                                        if (volume > maxVolume) {
                                            SpeakerDataSetter.getInstance().setSpeakerMute(currentSpeaker, MuteStatus.OFF, true);
                                        }
                                    }

                                } else {// decrease volume down
                                    // Mirrors the up path, with the floor at 0 instead of the
                                    // maximum.
                                    volume -= 1;
                                    if (unit != null && masterSpeaker != null
                                            && "avsync".equals(masterSpeaker.getAcmMode()) && unit.getSpeakerCount() > 1) {
                                        if (SpeakerCell.isSupport4CHDemo(unit)) {

                                            SpeakerDataSetter.getInstance().setUnitVolume(unit, (int) ((volume < 0) ? 0 : volume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setMCVolume(unit, (int) (volume));
                                        }
                                    } else if (unit != null && !unit.isSingleUnit()
                                            && "aasync".equals(currentSpeaker.getAcmMode())) {

                                        SpeakerDataSetter.getInstance().setSelectedGroupVolume(unit, false);
                                    } else {
                                        SpeakerDataSetter.getInstance().setSpeakerVolume(currentSpeaker, (volume < 0) ? 0 : volume, true);
                                        // Going below 0 sends 0 and turns mute off; for example,
                                        // volume 0 and down gives -1, so 0 is sent.
                                        if (volume <= -1) {
                                            SpeakerDataSetter.getInstance().setSpeakerMute(currentSpeaker, MuteStatus.OFF, true);
                                        }
                                    }

                                }
                                // Sent after every accepted key-down press, whichever volume path
                                // ran, so listeners can refresh their volume display.
                                SpeakerStatusController.getInstance().notifyDataChanged(currentSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                            }
                        }
                        result = true;
                    }

                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

}
