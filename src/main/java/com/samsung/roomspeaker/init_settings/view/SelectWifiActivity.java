/*
 * Shows a prompt to pick a Wi-Fi network and, from its button, opens the system Wi-Fi settings
 * while a WifiChangeTracker waits for a connection change that starts initial setup. A duplicate
 * launcher start finishes at once and sets suppressAction, so the lifecycle methods then skip
 * their work. Any stop except the one caused by opening settings finishes the activity, and
 * onDestroy releases the tracker.
 */
package com.samsung.roomspeaker.init_settings.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.resource.Constants;

public class SelectWifiActivity extends Activity {

    /**
     * True only when finishActivityIfNonRoot finished this instance; the layout and tracker were
     * then never created, so onStop and onDestroy must not touch them.
     */
    private boolean suppressAction;

    /**
     * Set just before settings open and cleared by the next onStop, so exactly one stop is spared
     * from finishing.
     */
    private boolean wifiSettingsOpened;

    private WifiChangeTracker wifiChangeTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so a duplicate instance that has already called finish builds
        // no UI and no tracker.
        suppressAction = finishActivityIfNonRoot();

        if (!suppressAction) {
            setContentView(R.layout.activity_select_wifi);

            TextView selectWifi = (TextView) findViewById(R.id.wifi_select_screen_text);
            selectWifi.setText(R.string.your_speaker_or_hub_not_found_select_2);

            wifiChangeTracker = new WifiChangeTracker();

            if(Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
                View childInstructionTextView = findViewById(R.id.wifi_select_screen_text);
                // The cast assumes the text view's parent is a LinearLayout.
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)childInstructionTextView.getLayoutParams());
                params.width = ResourceUtil.getIntDimenPixel(this, R.dimen.tablet_dimen_446dp);
                childInstructionTextView.setLayoutParams(params);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!suppressAction) {

            if (wifiChangeTracker != null) {
                wifiChangeTracker.unTrackWifiConnection();
            }
            mConnectionChangeListener = null;

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (!suppressAction) {

            // This screen finishes as soon as it stops being visible, except when the system
            // Wi-Fi settings open over it. onDestroy then untracks the listener.
            if (wifiSettingsOpened) {
                wifiSettingsOpened = false;
            } else {
                finish();
            }

        }

    }

    public void onClick(View v) {

        if (v.getId() == R.id.btn_select_wifi) {
            // The listener is registered before settings open so a connection made there is
            // caught, and the flag is set first so the onStop this start causes keeps the
            // activity.
            wifiChangeTracker.trackNewWifiConnection(mConnectionChangeListener);
            wifiSettingsOpened = true;
            IntentSender.getInstance(this).startAndroidWifiSettings();
        }

    }

    private WifiChangeTracker.ConnectionChangeListener mConnectionChangeListener = new WifiChangeTracker.ConnectionChangeListener() {
        @Override
        public void onWifiConnectionChange() {
            IntentSender.getInstance(getApplicationContext()).startInitialSetupActivity();
        }
    };

    /**
     * Returns true, after calling finish, only when this activity is not the task root yet arrived
     * by a MAIN intent with the LAUNCHER category; every other start returns false.
     */
    private boolean finishActivityIfNonRoot() {
        boolean result = false;

        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                suppressAction = true;
                finish();
                result = true;
            }

        }

        return result;
    }

}
