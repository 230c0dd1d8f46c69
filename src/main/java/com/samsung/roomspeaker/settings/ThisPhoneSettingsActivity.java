/*
 * Shows the settings layout with the settings title and the app version, reduced to phone-level
 * entries. The speaker settings section, terms and conditions, device ID and multi-room rows, and
 * their dividers are hidden.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.R;

public class ThisPhoneSettingsActivity extends BaseSettingsActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_layout);

        initViews(R.string.settings);
        setAppVersion();

        View speakerSetting = findViewById(R.id.speaker_setting_layout);
        speakerSetting.setVisibility(View.GONE);
        
        findViewById(R.id.settings_terms_conditions).setVisibility(View.GONE);
        findViewById(R.id.settings_device_id).setVisibility(View.GONE);
        findViewById(R.id.device_id_divider).setVisibility(View.GONE);
        findViewById(R.id.settings_samsung_multiroom).setVisibility(View.GONE);
        findViewById(R.id.samsung_multiroom_divider).setVisibility(View.GONE);
    }
}
