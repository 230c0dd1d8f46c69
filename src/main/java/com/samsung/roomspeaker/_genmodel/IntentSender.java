/*
 * Launches the app's screens, Android settings pages, the store and another package through one
 * process-wide instance that holds only the application context. Most public methods build an
 * Intent, add extras and flags, and pass it to the private startActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK. Methods that need a result call startActivityForResult on an Activity
 * the caller passes in. Some launches first change shared state: the MultiRoomUtil fields, the
 * settings-started preference, the Bluetooth manager or the attraction page flag.
 */
package com.samsung.roomspeaker._genmodel;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.provider.Settings;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.MainTabletActivity;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bt.BTConnectManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.demo.AttractionPageManager;
import com.samsung.roomspeaker.init_settings.view.InitialSetupActivity;
import com.samsung.roomspeaker.init_settings.view.InitialSetupGuideActivity;
import com.samsung.roomspeaker.init_settings.view.PDFViewActivity;
import com.samsung.roomspeaker.init_settings.view.SelectWifiActivity;
import com.samsung.roomspeaker.init_settings.view.SingleSetupActivity;
import com.samsung.roomspeaker.init_settings.view.WelcomeActivity;
import com.samsung.roomspeaker.init_settings.view.WelcomeTutorialActivity;
import com.samsung.roomspeaker.multichannel.MultiChannelSettingActivity;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.settings.AddSpeakerActivity;
import com.samsung.roomspeaker.settings.AlarmActivity;
import com.samsung.roomspeaker.settings.BluetoothActivity;
import com.samsung.roomspeaker.settings.CountryCodeActivity;
import com.samsung.roomspeaker.settings.FrontLedActivity;
import com.samsung.roomspeaker.settings.HubListActivity;
import com.samsung.roomspeaker.settings.LinkmateOutputActivity;
import com.samsung.roomspeaker.settings.NetworkStandbyActivity;
import com.samsung.roomspeaker.settings.NetworkStatusActivity;
import com.samsung.roomspeaker.settings.SettingsActivity;
import com.samsung.roomspeaker.settings.SleepTimerActivity;
import com.samsung.roomspeaker.settings.SoftwareUpdateActivity;
import com.samsung.roomspeaker.settings.SoundFeedbackActivity;
import com.samsung.roomspeaker.settings.TermsConditionsActivity;
import com.samsung.roomspeaker.settings.TermsConditionsAgreeDisageeActivity;
import com.samsung.roomspeaker.settings.ThisPhoneSettingsActivity;
import com.samsung.roomspeaker.settings.Tutorial;
import com.samsung.roomspeaker.settings.TutorialTablet;
import com.samsung.roomspeaker.settings.TutorialTabletInSetting;
import com.samsung.roomspeaker.settings.easyconnection.EasyConnectionActivity;

public class IntentSender {

    protected final String TAG = "IntentSender";
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there hands other
     * threads a fully built instance.
     */
    private static volatile IntentSender theOnlyInstance;
    /**
     * Always the application context, so it outlives any screen; starting activities from it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;

    private IntentSender(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass. The second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static IntentSender getInstance(Context context) {
        if (null == theOnlyInstance) {
            synchronized (IntentSender.class) {
                if (null == theOnlyInstance) {
                    theOnlyInstance = new IntentSender(context.getApplicationContext());
                }
            }
        }
        return theOnlyInstance;
    }

    public void startMainActivity() {
        Intent intent = new Intent();
        // setFlags replaces all flags, but NEW_TASK is still added afterwards by startActivity. A main
        // screen already running gets onNewIntent: a new one would be closed by the old one's onDestroy
        // (notification_exit, then ACTION_EXIT).
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Phones and tablets have separate main screens, chosen by the app-wide device type.
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            intent.setClass(context, MainActivity.class);
        } else {
            intent.setClass(context, MainTabletActivity.class);
        }

        // Resets state before going back to the main screen: no speaker to go to, no speaker
        // marked as added by easy setup, and the settings-started flag back to false.
        // startSettingsForResult sets that flag to true.
        MultiRoomUtil.sSpeakerToGo = null;
        MultiRoomUtil.sSpeakerAddedByEasySetup = false;
        MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.SETTING_ACTIVITY_WAS_STARTED, false);
        startActivity(intent);
    }

    public void startWelcomeTutorialActivity() {
        WLog.d(TAG, "startWelcomeTutorialActivity");
        Intent intent = new Intent(context, WelcomeTutorialActivity.class);
        // setFlags drops any earlier flags; startActivity still adds NEW_TASK, so the launch ends
        // with CLEAR_TOP plus NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startWelcomeActivity() {
        WLog.d(TAG, "startWelcomeActivity");
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startSelectWifiActivity() {
        WLog.d(TAG, "startSelectWifiActivity");
        Intent intent = new Intent(context, SelectWifiActivity.class);
        startActivity(intent);
    }

    public void startSingleSetupActivity(boolean isFromGuide) {
        // Both single setup overloads call setBTDisable on the Bluetooth manager before the setup
        // screen opens.
        BTConnectManager.getInstance(context).setBTDisable();
        Intent intent = new Intent(context, SingleSetupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This overload sends only key_from_guide; the two-argument form also sends key_is_first.
        intent.putExtra("key_from_guide", isFromGuide);
        startActivity(intent);
    }

    public void startSingleSetupActivity(boolean isFromGuide, boolean isFirstTime) {
        BTConnectManager.getInstance(context).setBTDisable();
        Intent intent = new Intent(context, SingleSetupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_from_guide", isFromGuide);
        intent.putExtra("key_is_first", isFirstTime);
        startActivity(intent);
    }

    public void startDefaultBrowserActivity(String url) {
        Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        // With no app able to handle the URL, nothing happens instead of an
        // ActivityNotFoundException, and the caller gets no sign of it.
        if(mIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(mIntent);
        }
    }

    private void startThisPhoneSettingsActivity() {
        Intent intent = new Intent(context, ThisPhoneSettingsActivity.class);
        startActivity(intent);
    }

    private void startSpeakerSettingsActivity() {
        Intent intent = new Intent(context, SettingsActivity.class);
        startActivity(intent);
    }

    public void startSettingsActivity() {
        // Chosen by the SpeakerList's connected speaker: with none, the phone's own settings open;
        // with one, the speaker settings open.
        if (SpeakerList.getInstance().getConnectedSpeaker() == null)
            startThisPhoneSettingsActivity();
        else
            startSpeakerSettingsActivity();
    }

    public void startTutorialActivity() {
        // On tablets this form opens TutorialTabletInSetting with no extra, while the boolean form
        // opens TutorialTablet with isFromSetup.
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            Intent intent = new Intent(context, Tutorial.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, TutorialTabletInSetting.class);
            startActivity(intent);
        }
    }

    public void startTutorialActivity(boolean isFromSE) {
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            Intent intent = new Intent(context, Tutorial.class);
            intent.putExtra("isFromSetup", isFromSE);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, TutorialTablet.class);
            intent.putExtra("isFromSetup", isFromSE);
            startActivity(intent);
        }
    }

    public void startSettingsForResult(Activity activity) {
        // The flag is written before the launch, and startMainActivity clears it. The launch goes
        // through the given Activity, not the held context, so NEW_TASK is not added and the
        // result returns to that Activity under CODE_MOVE_TO_SPK_FROM_SETTINGS.
        MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.SETTING_ACTIVITY_WAS_STARTED, true);
        Intent intent = new Intent(context, SettingsActivity.class);
        activity.startActivityForResult(intent, MainActivity.CODE_MOVE_TO_SPK_FROM_SETTINGS);
    }

    public void startBluetooth() {
        Intent intent = new Intent(context, BluetoothActivity.class);
        startActivity(intent);
    }

    public void startCountryCodeActivity() {
        Intent intent = new Intent(context, CountryCodeActivity.class);
        startActivity(intent);
    }

    public void startFrontLedActivity() {
        Intent intent = new Intent(context, FrontLedActivity.class);
        startActivity(intent);
    }

    public void startSoundFeedbackActivity() {
        Intent intent = new Intent(context, SoundFeedbackActivity.class);
        startActivity(intent);
    }

    public void startAutoUpdateActivity() {
        Intent intent = new Intent(context, SoftwareUpdateActivity.class);
        startActivity(intent);
    }

    public void startLinkmateOutputActivity() {
        Intent intent = new Intent(context, LinkmateOutputActivity.class);
        startActivity(intent);
    }

    public void startNetworkStandbyActivity() {
        Intent intent = new Intent(context, NetworkStandbyActivity.class);
        startActivity(intent);
    }

    public void startNetworkStatusActivity() {
        Intent intent = new Intent(context, NetworkStatusActivity.class);
        startActivity(intent);
    }

    public void startAlarmActivity() {
        Intent intent = new Intent(context, AlarmActivity.class);
        // Tells the alarm screen it was opened from settings.
        intent.putExtra(AlarmActivity.ALARM_FROM_SETTING, true);
        startActivity(intent);
    }

    public void startSleepActivity() {
        Intent intent = new Intent(context, SleepTimerActivity.class);
        startActivity(intent);
    }

    public void startTermsConditionsActivity() {
        Intent intent = new Intent(context, TermsConditionsActivity.class);
        startActivity(intent);
    }

    public boolean startTermsConditionsAgreeDisageeActivity(Activity context, Speaker speaker) {
        // Without a forced dialog, the speaker's KPI value alone decides what happens.
        return startTermsConditionsAgreeDisageeActivity(context, speaker, false);
    }

    /**
     * The given Activity shadows the held context and receives the result under
     * Attr.DO_NOT_SHOW_RIGHT_NOW; the speaker must not be null. Examples with showDialog false:
     * KPI -1 sends GetKPI and returns false, KPI 2 opens nothing and returns true, KPI 0 opens the
     * screen and returns true. With showDialog true, the screen always opens.
     */
    public boolean startTermsConditionsAgreeDisageeActivity(Activity context, Speaker speaker, boolean showDialog) {
        boolean showedDialog = false;
        WLog.d("TermsCondition", "startTermsConditionsAgreeDisageeActivity called : " + speaker.getName());
        int value = speaker.getKPIValue();
        WLog.d("TermsCondition","kpi value = " + value);
        WLog.d("TermsCondition","Not Show Again = "
                + MultiRoomUtil.getKPISharedPreference().readBoolean(speaker.getMacAddress(), false));

        // A KPI of -1 without a forced dialog only sends the GetKPI command to the speaker's IP;
        // nothing opens and false is returned.
        if(!showDialog && value == -1) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetKPI</name>");
        } else {
            String mac = speaker.getMacAddress();

            if(showDialog || ((value != 2))) {
                Intent intents = new Intent(context, TermsConditionsAgreeDisageeActivity.class);
                intents.putExtra("SpeakerMAC", mac);
                intents.putExtra("SpeakerIP", speaker.getIp());
                // SINGLE_TOP sends a repeat request to an agreement screen already on top instead
                // of stacking a second one.
                intents.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivityForResult(intents, Attr.DO_NOT_SHOW_RIGHT_NOW);
                showedDialog = true;
            } else {
                // KPI 2 opens nothing but still counts as handled, so the caller gets true.
                showedDialog = true;
            }
        }
        return showedDialog;
    }

    /**
     * For a caller without an Activity: the speaker is looked up by MAC address, else by IP, and
     * handed to the Speaker overload. Nothing opens when neither is in the speaker list.
     */
    public boolean startTermsConditionsAgreeDisageeActivity(String mac, String ip) {
        Speaker speaker = SpeakerList.getInstance().getSpeakerByMacAddress(mac);
        if (speaker == null) {
            speaker = SpeakerList.getInstance().getSpeakerByIpAddress(ip);
        }
        // Returns false without touching the KPI when neither lookup finds a speaker.
        return speaker != null && startTermsConditionsAgreeDisageeActivity(speaker);
    }

    /**
     * The same KPI rule as the Activity overload without a dialog, but the agreement screen opens
     * in a new task, so no result comes back to the caller.
     */
    public boolean startTermsConditionsAgreeDisageeActivity(Speaker speaker) {
        int value = speaker.getKPIValue();
        // Same -1 case as the Activity overload: the KPI is queried and false is returned.
        if (value == -1) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetKPI</name>");
            return false;
        }
        if (value != 2) {
            Intent intent = new Intent(context, TermsConditionsAgreeDisageeActivity.class);
            intent.putExtra("SpeakerMAC", speaker.getMacAddress());
            intent.putExtra("SpeakerIP", speaker.getIp());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Goes through the private startActivity, which adds NEW_TASK to the SINGLE_TOP set
            // here.
            startActivity(intent);
        }
        // True also when the KPI is 2 and nothing opened.
        return true;
    }

    /**
     * Opens any Activity class with no extras and no flags other than NEW_TASK.
     */
    public void startActivityByDefault(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * Every launch from the held application context passes through here. Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity context, and addFlags keeps
     * whatever flags the caller already set.
     */
    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void decisionInitialSetupActivity() {
        // With Wi-Fi connected, setup starts at once and is marked as coming from the guide;
        // otherwise the user first picks a Wi-Fi network.
        if (MultiRoomUtil.getWifiHelper().isWifiConnected()) {
            startInitialSetupActivityFromGuide();
        } else {
            startSelectWifiActivity();
        }
    }

    public void startPDFViewActivity() {
        WLog.d(TAG, "startPDFViewActivity");
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startInitialSetupActivity() {
        WLog.d(TAG, "startInitialSetupActivity");
        Intent intent = new Intent(context, InitialSetupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The four initial setup launchers differ only in whether they put KEY_FROM_GUIDE and
     * KEY_IS_FIRST. All keep CLEAR_TOP, so activities above an existing setup screen in the task
     * are closed instead of a new one being stacked.
     */
    public void startInitialSetupActivity(boolean isFirstTime) {
        WLog.d(TAG, "startInitialSetupActivity");
        Intent intent = new Intent(context, InitialSetupActivity.class);
        intent.putExtra(InitialSetupActivity.KEY_IS_FIRST, isFirstTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startInitialSetupActivityFromGuide() {
        WLog.d(TAG, "startInitialSetupActivity");
        Intent intent = new Intent(context, InitialSetupActivity.class);
        intent.putExtra(InitialSetupActivity.KEY_FROM_GUIDE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startInitialSetupActivityFromGuide(boolean isFirstTime) {
        WLog.d(TAG, "startInitialSetupActivity");
        Intent intent = new Intent(context, InitialSetupActivity.class);
        intent.putExtra(InitialSetupActivity.KEY_FROM_GUIDE, true);
        intent.putExtra(InitialSetupActivity.KEY_IS_FIRST, isFirstTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startAndroidWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    public void startAndroidGPSSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    public void startAndroidPermissionSettings() {
        // The package: URI opens this app's own details page in system settings, where its
        // permissions can be changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        startActivity(intent);
    }

    public void startGoogleMarketActivity(String packageName) {
        try {
            // Tries the store app first. When none is installed, the launch throws
            // ActivityNotFoundException and the store's web page opens in a browser instead. An
            // exception from that second launch is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + packageName)));
        }
    }

    public void startMultiChannelSettingActivity(Speaker mainSpk) {
        // Opens the multi-channel screen in create mode rather than edit mode.
        editMultiChannelSettingActivity(mainSpk, false);
    }

    public void editMultiChannelSettingActivity(Speaker mainSpk, boolean isEdit) {
        // A speaker with no AV source gets one built from its own name and MAC with type speaker,
        // so the screen always receives all three source extras. Example: a speaker named Kitchen
        // with no source sends Kitchen, its MAC and speaker.
        AVSourceItem source = mainSpk.getAvSource();
        if(source == null) {
            source = new AVSourceItem();
            source.setSourceName(mainSpk.getName());
            source.setSourceMacAddr(mainSpk.getMacAddress());
            source.setSourceType("speaker");
        }
        Intent intent = new Intent(context, MultiChannelSettingActivity.class);
        intent.putExtra(MultiChannelSettingActivity.KEY_IS_EDIT_MODE, isEdit);
        intent.putExtra(MultiChannelSettingActivity.KEY_AV_SOURCE_NAME, source.getSourceName());
        intent.putExtra(MultiChannelSettingActivity.KEY_AV_SOURCE_MAC_ADDR, source.getSourceMacAddr());
        intent.putExtra(MultiChannelSettingActivity.KEY_AV_SOURCE_TYPE, source.getSourceType());
        intent.putExtra(MultiChannelSettingActivity.KEY_DEPLOYED_SPK_MAIN_MAC, mainSpk.getMacAddress());
        startActivity(intent);
    }

    public void startAddSpeakerActivity(boolean isFromComeGuide) {
        // Defaults are first time true and multihop false; the two-argument form also keeps
        // multihop false.
        startAddSpeakerActivity(isFromComeGuide, true, false);
    }

    public void startAddSpeakerActivity(boolean isFromComeGuide, boolean isFirstTime) {
        startAddSpeakerActivity(isFromComeGuide, isFirstTime, false);
    }

    public void startAddSpeakerActivity(boolean isFromComeGuide, boolean isFirstTime, boolean isMultiHop) {
        Intent intent = new Intent(context, AddSpeakerActivity.class);
        intent.putExtra("key_from_guide", isFromComeGuide);
        intent.putExtra("key_is_first", isFirstTime);
        intent.putExtra("key_is_multihop", isMultiHop);
        startActivity(intent);
    }

    public void startInitialsetupGuideActivity(boolean isFirstTime) {
        Intent intent = new Intent(context, InitialSetupGuideActivity.class);
        // setFlags leaves only SINGLE_TOP before NEW_TASK is added. A guide screen already on top
        // therefore gets the new first-time value through onNewIntent instead of a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(InitialSetupGuideActivity.KEY_IS_FIRST, isFirstTime);
        startActivity(intent);
    }

    public void startAddSpeakerActivityAfterUpdate() {
    }

    public void startEasyConnectionActivity(boolean withDiscovery) {
        Intent intent = new Intent(context, EasyConnectionActivity.class);
        intent.putExtra(EasyConnectionActivity.BUNDLE_ID_WITH_DISCOVERY, withDiscovery);
        startActivity(intent);
    }

    public void startEasyConnectionActivity(
            boolean withDiscovery, BluetoothDevice bluetoothDevice, boolean fromComeGuide, ScanResult scanResult , String keyMgmt) {
        Intent intent = new Intent(context, EasyConnectionActivity.class);
        intent.putExtra(EasyConnectionActivity.BUNDLE_ID_WITH_DISCOVERY, withDiscovery);
        // BluetoothDevice and ScanResult are Parcelable, so they travel in the Intent under device
        // and wifi.
        intent.putExtra("device", bluetoothDevice);
        intent.putExtra("wifi", scanResult);
        intent.putExtra("security", keyMgmt);
        intent.putExtra("key_from_guide", fromComeGuide);
        startActivity(intent);
    }

    public void startEasyConnectionActivity(
            boolean withDiscovery, BluetoothDevice bluetoothDevice, boolean fromComeGuide, ScanResult scanResult , String keyMgmt, String password) {
        Intent intent = new Intent(context, EasyConnectionActivity.class);
        intent.putExtra(EasyConnectionActivity.BUNDLE_ID_WITH_DISCOVERY, withDiscovery);
        intent.putExtra("device", bluetoothDevice);
        intent.putExtra("wifi", scanResult);
        intent.putExtra("security", keyMgmt);
        // Identical to the five-argument form except for the extra password value.
        intent.putExtra("password", password);
        intent.putExtra("key_from_guide", fromComeGuide);
        startActivity(intent);
    }

    public void startAttractionPageActivity(String Extra) {
        // Cleared first, so it is false even when the method returns early or the package is
        // missing.
        AttractionPageManager.isGotoMainActivity = false;

        Intent intent = null;
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            // getLaunchIntentForPackage returns null when the package is not installed, and then
            // nothing starts.
            intent = context.getPackageManager().getLaunchIntentForPackage("com.samsung.multiroom.phone");
        }
        else {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.samsung.multiroom.tablet");
        }

        if(null != intent) {
            // A null Extra starts the package with no extra, and the value None cancels the
            // launch. Any other value adds Activity set to Idle, whatever that value was.
            if(null != Extra) {

                if (Extra.equals("None")) {
                    return;
                }
                else {
                    intent.putExtra("Activity", "Idle");
                }
            }
            startActivity(intent);
        }
    }

    public void startHubListActivity() {
        Intent intent = new Intent(context, HubListActivity.class);
        startActivity(intent);
    }

}
