/*
 * Hosts the single-speaker setup fragments, starting with the Wi-Fi step or going straight to the
 * wired step when the intent says so. A static flag lets only one instance register with
 * PhoneHubDetector; that instance then drives a hub firmware check, asking the user, running the
 * upgrade and reporting progress, success or failure through BHubUpgradeManager popups.
 * isHubUpdating stops a second check while one is in progress and is cleared when the hub is lost,
 * needs no upgrade, or its dialog closes. Failed setups show dialogs that retry through the guide,
 * switch to wired setup or move to multihop setup.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.bhub.BHubUpgradeListener;
import com.samsung.roomspeaker.bhub.BHubUpgradeManager;
import com.samsung.roomspeaker.bhub.PhoneHubDetector;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.SetupType;
import com.samsung.roomspeaker.common.setup.util.SetupUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.init_settings.singlesetup.SetupFragmentController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.InitialsetupDialog;
import com.samsung.roomspeaker.modes.dialogs.UpdateHubDialog;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.update.UpgradeManager;

public class SingleSetupActivity extends FragmentActivity implements BHubUpgradeListener, PhoneHubDetector.HubDetectorListener, UpdateHubDialog.ActionListener {
    
    /**
     * These flags are static, so they are shared by every instance. onDestroy clears isAlive, and
     * clears isRunningActivity only in the instance that set it, so a new instance starts from false.
     */
    public static boolean isAlive = false;
    public static boolean isRunningActivity = false;
    private View mLoadingProgress;
    private BackListener mBackListener;
    /**
     * Values of the stored selected_spk_type_for_setup preference read by showWifiFailedDialog;
     * SPK_NONE is the default when nothing is stored.
     */
    private final static int SPK_NONE = -1;
    private final static int SPK_M_SERIES = 0;
    private final static int SPK_AMBIENT = 1;
    private final static int SPK_CYLINDER = 2;
    public final static String SPK_TYPE = "speakerType";
    
    private SetupFragmentController mSetupFragmentController;
    private boolean mIsFromGuide;
    private boolean mIsFirst;
    private boolean mIsWired;
    private int speakerType;
    private boolean isHubUpdating;
    private boolean mIsHubListenerRegistered;
    public static final String ADD_SPEAKER_SCENARIO = "com.samsung.roomspeaker.init.single.ADD_SPEAKER_SCENARIO";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, and setWindowFeature must run before
        // setContentView because window features cannot be requested once content is set.
        setTheme();
        super.onCreate(savedInstanceState);
        setWindowFeature();
        MultiRoomUtil.setContext(getApplicationContext(), Constants.isAppDeviceType);

        setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.activity_single_speaker_setup : R.layout.tablet_activity_single_speaker_setup);
        TextView title = (TextView) findViewById(R.id.tv_initialsetup_title);
        title.setText(R.string.setup);

        mSetupFragmentController = new SetupFragmentController(this);
        mSetupFragmentController.addWifiSetupFragment();

        mIsFromGuide = getIntent().getBooleanExtra("key_from_guide", false);
        // Defaults to true when the extra is absent; it is only passed on to the guide activity.
        mIsFirst = getIntent().getBooleanExtra("key_is_first", true);
        mIsWired = getIntent().getBooleanExtra("isWired", false);
        isAlive = true;
        mLoadingProgress = findViewById(R.id.main_loading_progress);
        // A null configuration makes onScreenChanged read the current orientation from resources.
        onScreenChanged(null);

        // Only the first instance that finds a detector becomes its listener and remembers that in
        // mIsHubListenerRegistered; a later instance leaves the registration alone.
        if (isRunningActivity == false && PhoneHubDetector.getPhoneHubDetector() != null) {
            isRunningActivity = true;
            mIsHubListenerRegistered = true;
            PhoneHubDetector.getPhoneHubDetector().setHubDetectorListener(this);
        }
        
        if (mIsWired) {
            moveToWired();
        }
    }
    
    public interface BackListener {
        public boolean backPressed();
    }
    
    public boolean getIsFromGuide() {
        return mIsFromGuide;
    }

    public void setBackListener(BackListener listener) {
        this.mBackListener = listener;
    }
    /**
     * When a fragment has set a BackListener it takes the back press entirely and its return value
     * is ignored; otherwise the welcome screen is started first if setup came from the guide, then
     * the activity closes normally.
     */
    @Override
    public void onBackPressed() {
        
        if (null != mBackListener) {
            mBackListener.backPressed();
        }
        else {
            if (mIsFromGuide) {
                IntentSender.getInstance(this).startWelcomeActivity();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setBackListener(null);
        mBackListener = null;
        isAlive = false;
        // Only the registering instance resets the static flag and detaches the detector listener,
        // so destroying another instance cannot unregister the active one.
        if (mIsHubListenerRegistered) {
            mIsHubListenerRegistered = false;
            isRunningActivity = false;
            PhoneHubDetector.getPhoneHubDetector().setHubDetectorListener(null);
        }
    }

    /**
     * On non-phone devices every setup type except INTRO gets the full-screen no-title theme;
     * INTRO instead gets its window features in setWindowFeature.
     */
    private void setTheme() {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
            final SetupType setupType = SetupUtils.recognizeSetupType();

            switch (setupType) {
            case INTRO:
                break;
            default:
                setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
        case INTRO:
        {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
            }

            break;
        }
        default:
            break;
        }

    }

    @Override
    public void finish() {
        super.finish();

        // The INTRO transition is applied after super.finish so it replaces the default exit
        // animation on tablets.
        final SetupType setupType = SetupUtils.recognizeSetupType();
        switch (setupType) {
        case INTRO:
            if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                overridePendingTransition(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
            }
            break;
        default:
            break;
        }
    }

    private void setWindowFeature() {

        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {

            final SetupType setupType = SetupUtils.recognizeSetupType();

            switch (setupType) {
            case INTRO: {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            }
            default:
                break;
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenChanged(newConfig);
    }

    /**
     * For tablet INTRO setup the window is pinned to the right edge with full height; in landscape
     * it gets 62.5% of the width, so a 1920-pixel-wide screen gives a 1200-pixel window, while
     * portrait uses the full width.
     */
    private void onScreenChanged(Configuration newConfig) {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {

            final SetupType setupType = SetupUtils.recognizeSetupType();

            switch (setupType) {
            case INTRO: {
                boolean isPortraitMode;

                if (newConfig == null) {
                    isPortraitMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                } else {
                    isPortraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                }

                final DisplayMetrics metrics = getResources().getDisplayMetrics();

                int width = (int) (isPortraitMode ? metrics.widthPixels : metrics.widthPixels * 0.625);
                int height = isPortraitMode ? metrics.heightPixels : metrics.heightPixels;

                getWindow().getAttributes().width = width;
                getWindow().getAttributes().height = height;
                getWindow().getAttributes().gravity = Gravity.RIGHT;
                // The attributes object is changed in place, so setAttributes must be called for
                // the window to apply the new size and gravity.
                getWindow().setAttributes(getWindow().getAttributes());
                getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_20);
                break;
            }
            default:
                break;
            }

        }
    }
    
    public void moveToWired() {
        // Clears any back listener left by the Wi-Fi step so back presses no longer go to it once
        // the wired fragment is added.
        mBackListener = null;
        mSetupFragmentController.addWiredSetupFragment();
    }
    
    public void showLoading() {
        findViewById(R.id.main_settings_progress).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.main_settings_progress).setVisibility(View.GONE);
    }
    

    /**
     * STEP_NOTI shows progress, moves the dialog to its update step and starts the upgrade;
     * STEP_SUCCESS and STEP_FAIL close the dialog on the UI thread, clear isHubUpdating so a later
     * discovery can check again, and then show the device update popup.
     */
    @Override
    public void onButtonPress(final UpdateHubDialog dialog, int stepId) {

        switch (stepId) {
            case UpdateHubDialog.STEP_NOTI:

                showProgress(true);
                dialog.switchStep(UpdateHubDialog.STEP_UPDATE);
                startUpgrade();
                break;

            case UpdateHubDialog.STEP_SUCCESS:
            case UpdateHubDialog.STEP_FAIL:
            {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        dialog.dismiss();
                        showProgress(false);
                        isHubUpdating = false;
                        UpgradeManager.getInstance(SingleSetupActivity.this).showDeviceUpdatePopup();
                    }
                });
                break;
            }
            default:
                break;
        }

    }
    
    
    /**
     * B-HUB handler
     */

    @Override
    public void onHubDiscovered(String ip) {
        // isHubUpdating is set inside upgradeBhub, so repeated discoveries of the same hub do not
        // start another version check while one is in progress.
        if (isRunningActivity && isHubUpdating == false) {
            upgradeBhub(ip);
        }
    }

    @Override
    public void onHubLost(String ip) {
        isHubUpdating = false;
        BHubUpgradeManager.getInstance().didLostDevice();
        // The popup is kept when the upgrade had already reached its success step, so the result
        // stays visible after the hub goes offline.
        if (UpdateHubDialog.STEP_SUCCESS != BHubUpgradeManager.getInstance().getUpdateStepId()) {
            BHubUpgradeManager.getInstance().hideBhubPopup();
        }
    }

    @Override
    public void onFailedUpgrade(int errorCode, String message) {
        WLog.d("B-HUB", String.format("###InitialSetupActivity >> onFailedUpgrade() ::: errorCode = %d, message = %s", errorCode, message));
        showProgress(false);

        switch (errorCode) {
        case BHubUpgradeListener.BHUB_UPGRADE_ALREADY_UPGRADING:
        case BHubUpgradeListener.BHUB_UPGRADE_DEVICE_LOSTED:
            // the popup stays shown for these errors
            break;
        default:
            BHubUpgradeManager.getInstance().hideBhubPopup();
            break;
        }
    }

    @Override
    public void onSuccess(int sucessCode) {
        
        WLog.d("TEST_AUTOUPDATE", "BHUB_UPGRADE_NEED onSuccess :: " + sucessCode);
        // BHUB_UPGRADE_NEED leaves isHubUpdating set until the dialog is closed, while
        // BHUB_UPGRADE_NEED_NOT ends the check at once and hides the progress.
        switch (sucessCode) {
        case BHubUpgradeListener.BHUB_UPGRADE_NEED:
            WLog.d("TEST_AUTOUPDATE", "BHUB_UPGRADE_NEED");
            showUpgradeNeedPopup();
            break;
        case BHubUpgradeListener.BHUB_UPGRADE_NEED_NOT:
            isHubUpdating = false;
            showProgress(false);
            break;
        case BHubUpgradeListener.BHUB_UPGRADE_FIRMWARE_SUCCESS: 
            showUpgradeSuccessPopup();
               break;
        default:
            break;
        }
   }

    /**
     * Holds the last parsed progress; if call is not a number the parse fails and the previous
     * value, 0 at first, is reported again.
     */
    int progress = 0;
    @Override
    public void onProgress(String call) {
        WLog.d("B-HUB", "InitialSetupActivity.onProgress() call = " + call);

        showProgress(false);

        try {
            progress = Integer.parseInt(call);
        } catch (Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BHubUpgradeManager.getInstance().setUpdateProgress(progress);
            }
        });
    }

    /**
     * Posted to the UI thread so upgrade callbacks can call it, and skipped entirely while no
     * instance holds the detector registration.
     */
    private void showProgress(final boolean isShown) {
        if (isRunningActivity) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mLoadingProgress != null) {
                        mLoadingProgress.setVisibility(isShown ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    private void startUpgrade() {
        BHubUpgradeManager.getInstance().startUpgrade();
    }

    private void upgradeBhub(String ip) {
        WLog.d("B-HUB", "###upgradeBhub() ::: " + ip);
        isHubUpdating = true;
        BHubUpgradeManager.getInstance().checkUgradeVersion(ip, this);
    }
    
    public void showUpgradeNeedPopup() {
        if (isRunningActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BHubUpgradeManager.getInstance().showUpgradeNeedPopup(SingleSetupActivity.this, SingleSetupActivity.this);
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
    
    public void showWifiFailedDialog() {
        // The stored speaker type and the number of known speakers choose the dialog: with no
        // speakers, an M-series speaker gets retry or wired, any other type only retry; with
        // speakers present the choice is retry or multihop setup.
        speakerType = MultiRoomUtil.getSharedPreference().readInt("selected_spk_type_for_setup", SPK_NONE);
        if (SpeakerList.getInstance().getAllSpeakers().size() == 0) {
            if (speakerType == SPK_M_SERIES) {
                DialogFactory.InitialsetupDialog(SingleSetupActivity.this, 
                        getString(R.string.notice), getString(R.string.easy_setup_failed),
                        getString(R.string.wired_setup_instruction_exception_case1) + getString(R.string.wired_setup_instruction_exception_case2),
                        R.string.retry, R.string.wired, new InitialsetupDialog.ActionListener() {
                        @Override
                        public void onFirstButtonClick() {
                            startInitialsetupGuideActivity();
                            // Retry restarts from the guide activity, so this activity closes
                            // instead of staying behind it.
                            finish();
                        }

                        @Override
                        public void onSecondButtonClick() {
                            mSetupFragmentController.addWiredSetupFragment();
                        }
                    }).show();
            } else {
                DialogFactory.InitialsetupOneBtnDialog(SingleSetupActivity.this, 
                        getString(R.string.notice), getString(R.string.easy_setup_failed),
                        getString(R.string.wired_setup_instruction_exception_case1) + getString(R.string.wired_setup_instruction_exception_case2),
                        R.string.retry, new InitialsetupDialog.ActionListener () {
                    @Override
                    public void onFirstButtonClick() {
                        startInitialsetupGuideActivity();
                        finish();
                    }

                    @Override
                    public void onSecondButtonClick() {
                    }
                }).show();
            }
                
        } else {
            DialogFactory.InitialsetupDialog(SingleSetupActivity.this, 
                    getString(R.string.notice), getString(R.string.easy_setup_failed),
                    getString(R.string.multihop_guide_msg) + " " + getString(R.string.multihop_guide_msg_2),
                    R.string.retry, R.string.next, new InitialsetupDialog.ActionListener() {
                    @Override
                    public void onFirstButtonClick() {
                        startInitialsetupGuideActivity();
                        finish();
                    }

                    @Override
                    public void onSecondButtonClick() {
                        Intent intent = new Intent (SingleSetupActivity.this, MultihopSetupActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
        }
    }
    
    public void showWiredFailedDialog() {
        // OK adds the wired setup fragment again so the user can repeat the wired step.
        DialogFactory.InitialsetupOneBtnDialog(SingleSetupActivity.this, 
                getString(R.string.notice), getString(R.string.wired_fail) + "\n" + getString(R.string.wired_fail_2),
                R.string.ok, new InitialsetupDialog.ActionListener() {
                @Override
                public void onFirstButtonClick() {
                    mSetupFragmentController.addWiredSetupFragment();
                }

                @Override
                public void onSecondButtonClick() {
                }
            }).show();
    }
    
    public void startInitialsetupGuideActivity() {
        // mIsFirst, read from the start intent, is handed on so the guide knows whether this is
        // the first setup.
        IntentSender.getInstance(this).startInitialsetupGuideActivity(mIsFirst);
    }
}
