package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.settings.controller.SleepTimerControlManager;

public class SleepTimerEditActivity extends BaseSettingsActivity {

    /**
     * Wheel position used until the intent or a speaker reply supplies a time.
     */
    public static final int TIMER_DEFAULT_VALUE = 59;

    private String spkTypeName;
    private String speakerName;
    private String speakerIp;

    private String sleepOption = "off";
    private int sleepTime = TIMER_DEFAULT_VALUE;
    private SleepTimerControlManager sleepTimerControlManager;
    private CustomizedToggleButton toggleButton;
    private Button btnStart;
    private boolean isStarted;
    private View sleepControlLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_sleep_timer_edit_activity);

        Intent settings = getIntent();
        spkTypeName = settings.getStringExtra("settingsSleepSpeakerModel");

        // get data from intent
        getDataFromIntent();

        // if speaker name is null then show an empty title
        initViews(((speakerName != null) ? speakerName : ""));

        progress = findViewById(R.id.settings_sleep_timer_edit_progress);
        showHideProgress(true);

        sleepControlLayout = findViewById(R.id.sleep_control_layout);
        sleepTimerControlManager = new SleepTimerControlManager(this, this.findViewById(R.id.sleep_setting_layout));
        sleepTimerControlManager.setListViewPosition(sleepTime);
        initToggle(!sleepOption.equalsIgnoreCase("off"));

        initStartPauseButton();

        showHideProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onExit();
    }

    /**
     * set the result of sleep timer edit activity
     */
    private void onExit() {
        // Called from onDestroy. RESULT_OK means the timer was running when the screen closed, and
        // the speaker model extra is passed back in both cases.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("settingsSleepSpeakerModel", spkTypeName);

        // if sleepTimer is started then set result ok other wise canceled
        if (isStarted)
            setResult(RESULT_OK, returnIntent);
        else
            setResult(RESULT_CANCELED, returnIntent);
    }

    /**
     * get data from intent from another activity
     */
    private void getDataFromIntent() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // get speaker name from intent if it is present, else set name to undefined
            speakerName = (extras.containsKey("settingsSleepSpeakerName"))
                    ? extras.getString("settingsSleepSpeakerName")
                    : "undefined";

            // get speaker ip from intent if it is present, else set ip to fail
            speakerIp = (extras.containsKey("settingsSleepSpeakerIp"))
                    ? extras.getString("settingsSleepSpeakerIp")
                    : "fail";

            // get sleep option from intent if it is present, else set sleep option to off
            sleepOption = (extras.containsKey("settingsSleepOption"))
                    ? extras.getString("settingsSleepOption")
                    : "off";

            // get sleep time from intent
            if (extras.containsKey("settingsSleepTime")) {
                String timeStr = extras.getString("settingsSleepTime");
                convertSleepTime(timeStr);
            }
        }
    }

    /**
     * initialize sleep timer toggle button
     *
     * @param isOn true or false
     */
    private void initToggle(boolean isOn) {
        // get sleep timer edit toggle button
        toggleButton = (CustomizedToggleButton) findViewById(R.id.setting_sleep_timer_edit_toggle_on_off_button);

        // if sleep timer is on then sleep toggle on else off
        toggleButton.setChecked(isOn);

        if (isOn) {
            // if sleep timer is on then show wheel layout
            showWheelLayout();
        } else {
            // if sleep timer is off then hide wheel layout
            hideWheelLayout();
        }

        View root = findViewById(R.id.root);
        toggleButton.increaseTouchArea(root,
                (int) Utils.dipToPixels(getApplicationContext(), 20f),
                (int) Utils.dipToPixels(getApplicationContext(), 20f));
        toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {

            @Override
            public void onChangeStateListener(boolean isOn) {
                if (!isOn) {
                    // if sleep timer different with off then send direct command to set sleep tiemr to off
                    if (!sleepOption.equalsIgnoreCase("off")) {
                        showHideProgress(true);
                        // The current sleepTime is resent unchanged with option "off". isStarted
                        // is cleared before the speaker confirms.
                        sendDirectCommand(speakerIp,
                                "UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n" +
                                        "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>", "off", String.valueOf(sleepTime));
                        isStarted = false;
                    } else
                        hideWheelLayout();

                    btnStart.setText(R.string.ok);
                } else {
                    // if sleep timer is on then show wheel layout
                    showWheelLayout();
                    // Turning the toggle on only shows the wheel at the last known time. Nothing
                    // is sent to the speaker until the start button is pressed.
                    sleepTimerControlManager.setListViewPosition(sleepTime);
                }
            }
        });
    }

    /**
     * initialize start button
     */
    private void initStartPauseButton() {
        btnStart = (Button) findViewById(R.id.setting_sleep_timer_edit_start_btn);
        // The button label and isStarted follow the option from the intent. With "off" the label
        // from the layout is kept.
        isStarted = sleepOption.equalsIgnoreCase("start");

        if (sleepOption.equalsIgnoreCase("start")) {
            btnStart.setText(R.string.cancel);
        } else if (sleepOption.equalsIgnoreCase("pause")) {
            btnStart.setText(R.string.ok);
        }

        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHideProgress(true);
                // Stays empty for any option other than start, pause or off, and then no command
                // is sent.
                String option = "";

                // if sleep option is start then send pause command to speaker
                if (sleepOption.equalsIgnoreCase("start")) {
                    // isStarted is set ahead of the reply, so onExit reports the requested state
                    // if no SleepTime reply changes it first.
                    isStarted = false;
                    option = "pause";
                    // if sleep option is pause or off then send start command
                } else if (sleepOption.equalsIgnoreCase("pause") || sleepOption.equalsIgnoreCase("off")) {
                    isStarted = true;
                    option = "start";
                }

                // if option is not empty then send direct command to speaker to set sleep timer
                if (!TextUtils.isEmpty(option)) {
                    try {
                        String text = sleepTimerControlManager.getSelectText();
                        // The wheel text is a whole number that is multiplied by 60 before
                        // sending. For example, a selection of "30" is sent as sleeptime 1800. A
                        // non-numeric selection throws here, and the empty catch below drops the
                        // command.
                        int convertTime = Integer.valueOf(text) * 60;
                        sendDirectCommand(speakerIp,
                                "UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n" +
                                        "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>", option, String.valueOf(convertTime));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onUicResponse(UicItem item) {
        // if method is SleepTime then handle SleepTime response
        if (Method.match(item, "SleepTime") && item.getSpeakerIp().equalsIgnoreCase(speakerIp)) {
            // A failed reply leaves sleepOption, the toggle and the button as they were and only
            // shows a toast. Progress is hidden on both paths.
            if (Attr.isResponseOk(item)) {
                // get sleep option
                sleepOption = item.getSleepOption();

                // if sleep option is 'off' then hide wheel layout
                if (sleepOption.equalsIgnoreCase("off")) {
                    hideWheelLayout();
                    // Keeps the toggle in step with the speaker, including after the off command
                    // sent from the toggle listener.
                    toggleButton.setChecked(false);
                } else {
                    // else show wheel layout
                    showWheelLayout();
                    toggleButton.setChecked(true);

                    // if sleep option is 'start' then set text cancel and set isStarted true
                    if (sleepOption.equalsIgnoreCase("start")) {
                        // convert sleep time
                        convertSleepTime(item.getSleepTime());

                        // set sleep time value
                        sleepTimerControlManager.setListViewPosition(sleepTime - 60);

                        // sleepTimer is started
                        isStarted = true;
                        btnStart.setText(R.string.cancel);
                    } else if (sleepOption.equalsIgnoreCase("pause")) {
                        isStarted = false;
                        btnStart.setText(R.string.ok);
                    }
                }
            } else {
                Toast.makeText(this, item.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            // hide progress
            showHideProgress(false);
            // if method is SleepTimeEvent then handle SleepTimeEvent response
        } else if (Method.match(item, "SleepTimeEvent")) {
            // only handle events of this speaker
            if (Attr.isResponseOk(item) && item.getSpeakerIp().equalsIgnoreCase(speakerIp)) {
                // convert sleep time
                convertSleepTime(item.getSleepTime());

                // set sleep time value
                sleepTimerControlManager.setListViewPosition(sleepTime);
            }
        }
    }

    /**
     * show wheel layout
     */
    private void showWheelLayout() {
        sleepControlLayout.setVisibility(View.VISIBLE);
        sleepTimerControlManager.showWheelLayout();
    }

    /**
     * hide wheel layout
     */
    private void hideWheelLayout() {
        sleepControlLayout.setVisibility(View.GONE);
        sleepTimerControlManager.hideWheelLayout();
    }

    /**
     * convert sleep time to int
     *
     * @param timeStr the time string (e.g. 100)
     */
    private void convertSleepTime(String timeStr) {
        // An empty string, or one that is not a valid int, leaves sleepTime unchanged. For
        // example, "100" sets it to 100.
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                int temSleepTomer = Integer.parseInt(timeStr);
                sleepTime = temSleepTomer;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
