/*
 * Runs the welcome screen of initial setup: Skip goes to the main screen, while Connect starts
 * setup at once when Wi-Fi is connected or otherwise enables Wi-Fi, opens system settings and
 * waits on a WifiChangeTracker for a connection change. The tracker and its listener are released
 * in onDestroy and when back exits the process. A speaker-list callback moves to the main screen
 * once the speaker named in sSpeakerToGo is added, removing its listener and the timeout runnable.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.resource.Constants;

public class WelcomeActivity extends Activity implements SpeakerStatusListener {

    public static final boolean NEW_WELCOMACTIVITY_DEMO = false;
    private WifiChangeTracker wifiChangeTracker;
    private Button mSkipBtn;
    private Button mConnectBtn;
    private Handler mTimeOutHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout_resource;
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            layout_resource = R.layout.activity_welcome;
        } else {
            layout_resource = R.layout.tablet_activity_welcome;
        }

        setContentView(layout_resource);

        // The tracker is created before the buttons are wired because the Connect handler uses it.
        wifiChangeTracker = new WifiChangeTracker();

        TextView title = (TextView) findViewById(R.id.tv_initialsetup_title);
        title.setText(R.string.setup);

        TextView welcomMessaage = (TextView) findViewById(R.id.welcome_message_text);
        welcomMessaage.setText(getString(R.string.welcome_msg_1) + " " + getString(R.string.welcome_msg_2));
        
        setBottomButton();
    }

    private void setBottomButton() {
        mSkipBtn = (Button) findViewById(R.id.init_prev_action_button);
        mSkipBtn.setText(R.string.skip);
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(getApplicationContext()).startMainActivity();
                finish();
            }
        });

        mConnectBtn = (Button) findViewById(R.id.init_next_action_button);
        mConnectBtn.setText(R.string.connect_now);
        mConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Wi-Fi is connected, setup starts directly and the activity finishes. Otherwise
                // Wi-Fi is enabled if it is off, the connection change is tracked, and system Wi-Fi
                // settings open; the activity stays, so the tracking lasts until the connection
                // starts setup and finishes it.
                if (MultiRoomUtil.getWifiHelper().isWifiConnected()) {
                    IntentSender.getInstance(getApplicationContext()).startInitialSetupActivityFromGuide();
                    finish();
                } else {
                    if (!MultiRoomUtil.getWifiHelper().isWifiEnabled()) {
                        MultiRoomUtil.getWifiHelper().setWifiEnable(true);
                    } 
                    wifiChangeTracker.trackNewWifiConnection(mConnectionChangeListener);
                    IntentSender.getInstance(getApplicationContext()).startAndroidWifiSettings();
                }
            }

        });
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker is nulled after untracking so a second release, from exitProcess or here, is
        // skipped.
        if (wifiChangeTracker != null) {
            wifiChangeTracker.unTrackWifiConnection();
            wifiChangeTracker = null;
        }
        mConnectionChangeListener = null;

        // Detaching the view tree here frees its drawables once the screen is gone.
        unbindDrawables(findViewById(R.id.welcome_root_view));
    }

    private WifiChangeTracker.ConnectionChangeListener mConnectionChangeListener = new WifiChangeTracker.ConnectionChangeListener() {
        @Override
        public void onWifiConnectionChange() {
            IntentSender.getInstance(getApplicationContext()).startInitialSetupActivity();
            finish();
        }
    };

    /**
     * Timeout action: hides the loading view, which brings the buttons back, and clears the
     * easy-setup flag.
     */
    private Runnable mAction = new Runnable() {
        @Override
        public void run() {
            WLog.e("SoftAP", "Time out occured");
            hideLoading();
            MultiRoomUtil.sSpeakerAddedByEasySetup = false;
        }
    };

    /**
     * Walks the tree depth first, clearing each background's callback and then removing every
     * child of each group, so drawables no longer hold references to the views.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, then the whole process is ended.
        super.onBackPressed();
        exitProcess();
    }

    private void exitProcess() {

        if (wifiChangeTracker != null) {
            wifiChangeTracker.unTrackWifiConnection();
            wifiChangeTracker = null;
        }

        mConnectionChangeListener = null;

        // The task is moved to the background before the process is killed, so the app leaves the
        // screen first.
        this.moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                am.killBackgroundProcesses(getPackageName());
            }
        }, 100);
    }

    /**
     * The buttons are hidden while progress shows so neither action can start during loading;
     * hideLoading restores both.
     */
    protected void showLoading() {
        findViewById(R.id.welcome_settings_progress).setVisibility(View.VISIBLE);
        mSkipBtn.setVisibility(View.GONE);
        mConnectBtn.setVisibility(View.GONE);
    }

    protected void hideLoading() {
        findViewById(R.id.welcome_settings_progress).setVisibility(View.GONE);
        mSkipBtn.setVisibility(View.VISIBLE);
        mConnectBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
        case CHANGE_SPEAKER_LIST_ADD:
            WLog.e("SoftAP", "CHANGE_SPEAKER_LIST_ADD :" + speaker.getMacAddress());
            // Only the speaker whose MAC address equals sSpeakerToGo counts; any other added
            // speaker and a null sSpeakerToGo are ignored.
            if (MultiRoomUtil.sSpeakerToGo != null && MultiRoomUtil.sSpeakerToGo.equals(speaker.getMacAddress())) {
                // The listener is removed before leaving so later list changes do not start the
                // main screen again.
                SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
                IntentSender.getInstance(this).startMainActivity();
                if (mTimeOutHandler != null) {
                    mTimeOutHandler.removeCallbacks(mAction);
                }
            }
            break;
        default:
            break;
        }
    }

}
