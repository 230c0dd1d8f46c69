/*
 * Second step of the alarm music picker: sends the user to the sound picker or the TuneIn station
 * picker and passes the pick back to its own caller. onCreate keeps the speaker address from the
 * intent, and onClick starts the chosen child with that address and the settings-mode flag.
 * onActivityResult copies SELECTED_SOURCE or SELECTED_SOUND into its own result and finishes, so
 * AlarmEditActivity receives it under MUSIC_SELECT_CODE.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker.settings.model.StationData;

public class AlarmMusicSourceSelectActivity extends BaseAlarmActivity {

    private String speakerIp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_music_source_select);
        initViews(R.string.music);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            speakerIp = bundle.getString("speakerIp");
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.source_select_sound) {
            Intent intent = new Intent(this, AlarmSoundStationSelectActivity.class);
            intent.putExtra("speakerIp", speakerIp);
            intent.putExtra("ALARM_FROM_SETTING", isSettingActivity);
            // Only the sound picker gets SELECTED_SOUND_NAME, forwarded from this activity's own
            // launch extras.
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                intent.putExtra("SELECTED_SOUND_NAME",
                        bundle.getString("SELECTED_SOUND_NAME"));
            }
            startActivityForResult(intent, AlarmEditActivity.MUSIC_SOURCE_SELECT_CODE);
        } else if (id == R.id.source_select_tunein) {
            Intent intent = new Intent(this, AlarmTuneInStationSelectActivity.class);
            intent.putExtra("speakerIp", speakerIp);
            intent.putExtra("ALARM_FROM_SETTING", isSettingActivity);
            startActivityForResult(intent, AlarmEditActivity.TUNEIN_SOURCE_SELECT_CODE);
        } else {
            // Other clicks fall through to BaseAlarmActivity.
            super.onClick(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results or other request codes leave this screen open so the user can choose
        // again.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
            case AlarmEditActivity.TUNEIN_SOURCE_SELECT_CODE:
                intent = new Intent();
                StationData stationData = data.getParcelableExtra("SELECTED_SOURCE");
                intent.putExtra("SELECTED_SOURCE", stationData);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case AlarmEditActivity.MUSIC_SOURCE_SELECT_CODE:
                intent = new Intent();
                SoundData soundData = data.getParcelableExtra("SELECTED_SOUND");
                intent.putExtra("SELECTED_SOUND", soundData);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }
}
