/*
 * Serves as the hidden mode menu for one speaker. It keeps the IP passed in the "HiddenSpeakerIP"
 * extra, and on a click it opens the speaker info, speaker settings or AP info screen with that
 * same extra, so each screen can address the speaker. Other clicks go to the base class handler.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

public class HiddenModeActivity extends BaseSettingsActivity {

	private String mSelectedIp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidden_mode_layout);
		initViews(R.string.hidden_mode);
		mSelectedIp = this.getIntent().getStringExtra("HiddenSpeakerIP");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.speaker_informatain) {
			startSpeakerInfotActivity();
		} else if (id == R.id.speaker_settings) {
			startSpeakerSettingActivity();
		} else if (id == R.id.ap_information) {
			startApInfoActivity();
		} else {
			super.onClick(view);
		}
	}

	public void startSpeakerInfotActivity() {
		Intent intent = new Intent(HiddenModeActivity.this, HiddenSpeakerInfoActivity.class);
		// The key must match the one the target screens read, as ApInfoActivity does in onCreate.
		intent.putExtra("HiddenSpeakerIP", mSelectedIp);
		startActivity(intent);
	}

	public void startSpeakerSettingActivity() {
		Intent intent = new Intent(HiddenModeActivity.this, HiddenSpeakerSettingActivity.class);
		intent.putExtra("HiddenSpeakerIP", mSelectedIp);
		startActivity(intent);
	}

	public void startApInfoActivity() {
		Intent intent = new Intent(HiddenModeActivity.this, ApInfoActivity.class);
		intent.putExtra("HiddenSpeakerIP", mSelectedIp);
		startActivity(intent);
	}
}
