/*
 * Lets the user pick how long an alarm lasts and returns the choice to the caller as the
 * SELECTED_DURATION extra. The starting value and mode come from the settingsAlarmDuration and
 * settingsDurationEnable extras. When the sound setting is "on", a DurationControlManager wheel is
 * shown; otherwise a TuneInDurationControlManager wheel is shown with a no-limit check box that
 * hides it. onClick reads whichever wheel was built, and 0 stands for no limit.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.settings.controller.DurationControlManager;
import com.samsung.roomspeaker.settings.controller.TuneInDurationControlManager;

public class AlarmDurationActivity extends BaseAlarmActivity {

    public static final String SELECTED_DURATION_KEY = "SELECTED_DURATION";
    public static final int DURATION_DEFAULT_VALUE = 10;
    public static final String SOUND_ENABLE_DEFAULT_VALUE = "on";

    private DurationControlManager durationControlManager;
    private TuneInDurationControlManager tuneInControlManager;
    private View durationControlView;
    private CheckBox noLimitCheckBox;
    private int duration;
    private String soundEnable;

    /**
     * These defaults apply when the starting intent lacks the matching extras.
     */
    public AlarmDurationActivity() {
        duration = DURATION_DEFAULT_VALUE;
        soundEnable = SOUND_ENABLE_DEFAULT_VALUE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_alarm_duration);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("settingsAlarmDuration")) {
                // The stored duration is shifted down by one before it is used as a wheel
                // position. An extra of 11 gives 10, and an extra of 1 or less gives 0 or below,
                // which checks no-limit in the second mode.
                duration = bundle.getInt("settingsAlarmDuration") - 1;
            }
            if (bundle.containsKey("settingsDurationEnable")) {
                soundEnable = bundle.getString("settingsDurationEnable");
            }
        }

        initViews(R.string.duration);
        Button rightBtn = (Button)findViewById(R.id.settings_duration_done_btn);
        rightBtn.setOnClickListener(this);

        View noLimitView = findViewById(R.id.alarm_duration_no_limit_layout);
        noLimitCheckBox = (CheckBox)findViewById(R.id.no_limit_checkbox);
        durationControlView = findViewById(R.id.alarm_duration_control_layout);
        // Only one manager is created, chosen by soundEnable; onClick applies the same test, so it
        // reads the manager that was built.
        if ("on".equals(soundEnable)) {
            noLimitView.setVisibility(View.GONE);
            durationControlManager = new DurationControlManager(this,
                    findViewById(R.id.alarm_duration_setting_layout));
            durationControlManager.showWheelLayout();
            durationControlManager.setListViewPosition(duration);
        } else {
            noLimitView.setVisibility(View.VISIBLE);
            noLimitCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox)v;
                    boolean isChecked = checkBox.isChecked();
                    if (isChecked) {
                        durationControlView.setVisibility(View.GONE);
                    } else {
                        durationControlView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The starting visibility is set here because the click listener runs only on user
            // taps.
            if (duration <= 0) {
                noLimitCheckBox.setChecked(true);
                durationControlView.setVisibility(View.GONE);
            } else {
                noLimitCheckBox.setChecked(false);
                durationControlView.setVisibility(View.VISIBLE);
            }
            tuneInControlManager = new TuneInDurationControlManager(this,
                    findViewById(R.id.alarm_duration_setting_layout));
            tuneInControlManager.showWheelLayout();
            tuneInControlManager.setListViewPosition(duration);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settings_duration_done_btn) {
            try {
                int duration;
                if ("on".equals(soundEnable)) {
                    duration = Integer.valueOf(durationControlManager.getSelectDuration());
                } else {
                    // A hidden wheel means no limit was chosen, and 0 is returned whatever the
                    // wheel shows.
                    if (durationControlView.getVisibility() == View.GONE) {
                        duration = Integer.valueOf(0);
                    } else {
                        duration = Integer.valueOf(tuneInControlManager.getSelectDuration());
                    }
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra(SELECTED_DURATION_KEY, duration);
                setResult(RESULT_OK, returnIntent);
                finish();
            } catch (Exception e) {
            }
        } else {
            // Clicks on any other view are left to the base class.
            super.onClick(v);
        }
    }
}
