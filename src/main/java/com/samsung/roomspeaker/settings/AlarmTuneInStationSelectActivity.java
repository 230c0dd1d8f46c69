/*
 * Lets the user pick a TuneIn station as an alarm source and returns it to the caller. Browsing
 * runs in a TuneInAlarmSelector built over the browse block for the speaker address from the
 * extras. The selector drives this screen through StationDataSelectListener: it enables Done,
 * shows or hides the Done layout and finally delivers the chosen StationData. Back presses go to
 * the selector first, and the selector is cleaned when the activity is destroyed.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.settings.controller.TuneInAlarmSelector;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker.speaker.widget.StationDataSelectListener;

public class AlarmTuneInStationSelectActivity extends BaseAlarmActivity implements StationDataSelectListener {
    public static final String SELECTED_SOURCE_KEY = "SELECTED_SOURCE";

    private TuneInAlarmSelector tuneInAlarmSelector;

    private View doneBtnLayout;
    private Button btnDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_alarm_source_select);
        
        initViews(R.string.tune_in);
        setupMenuBar();

        ViewGroup browseBlock = (ViewGroup) findViewById(R.id.tunein_browse_block);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            String speakerIp = b.getString("speakerIp");
            // The selector is created only when extras are present, which is why the back and
            // destroy handlers check it for null.
            tuneInAlarmSelector = new TuneInAlarmSelector(this, browseBlock, speakerIp);
            tuneInAlarmSelector.setStationSelectDataListener(this);
        }
    }

    private void setupMenuBar() {
        doneBtnLayout = findViewById(R.id.setting_tunein_action_button_layout);
        
        btnDone = (Button) findViewById(R.id.settings_tunein_done_btn);
        btnDone.setVisibility(View.VISIBLE);
        
        // Done stays disabled until the selector calls setEnableDoneButton with true.
        setEnableDoneButton(false);
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The selector decides what Done means and, once a station is chosen, reports it
                // through selectStationData.
                tuneInAlarmSelector.onActionDoneButton();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The selector returns true when it handled the back press itself; only otherwise does the
        // activity close.
        if(tuneInAlarmSelector == null || !tuneInAlarmSelector.onBackButtonPress()) {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        if(tuneInAlarmSelector != null) {
            tuneInAlarmSelector.clean();
        }
        super.onDestroy();
    }
    
    @Override
    public void selectStationData(StationData data) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(SELECTED_SOURCE_KEY, data);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void setEnableDoneButton(boolean isEnabled) {
        btnDone.setEnabled(isEnabled);
    }

    @Override
    public void setVisibilityDoneLayout(int visibility) {
        doneBtnLayout.setVisibility(visibility);
    }
}
