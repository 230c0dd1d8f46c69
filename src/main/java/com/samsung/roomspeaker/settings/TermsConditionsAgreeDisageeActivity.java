/*
 * Shows the terms text for one speaker, identified by the SpeakerMAC and SpeakerIP intent extras,
 * with agree and disagree buttons and a do-not-show-again box. The box state is saved per MAC
 * address in the KPI shared preference and restored in onResume. Agree sends SetKPI with val 2 and
 * disagree sends it with val 1 to the speaker's IP. Either button then closes the screen.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class TermsConditionsAgreeDisageeActivity extends BaseSettingsActivity {

	private CheckBox check_donot_show_again = null;
	private Button btn_agree = null;
	private Button btn_disagree = null;
	private TextView text_termscons = null;
	private String SpeakerMAC = null;
	private String SpeakerIP = null;
	private boolean isDntShowAgainChecked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_terms_cons_agree_disagree);
		initViewstTc(R.string.terms_cond);

		// The MAC is the key for the saved checkbox state, and the IP is the target of the SetKPI
		// command.
		Bundle b = getIntent().getExtras();
		if (null != b) {
			SpeakerMAC = b.getString("SpeakerMAC");
			SpeakerIP = b.getString("SpeakerIP");
		}

		text_termscons = (TextView) findViewById(R.id.text_terms_cons);
		check_donot_show_again = (CheckBox) findViewById(R.id.terms_cons_donot_show_again_check);
		btn_agree = (Button) findViewById(R.id.terms_cons_agree_btn);
		btn_disagree = (Button) findViewById(R.id.terms_cons_disagree_btn);

		text_termscons.setText(R.string.terms_cons_text);
		check_donot_show_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box disables disagree, and unchecking it enables both buttons, so
				// agree stays enabled in either case. Each change is written at once under the
				// speaker's MAC.
				if (isChecked) {
					btn_agree.setEnabled(isChecked);
					btn_disagree.setEnabled(isChecked ? false : true);
					MultiRoomUtil.getKPISharedPreference().writeBoolean(SpeakerMAC, isChecked);
				} else {
					btn_agree.setEnabled(!isChecked);
					btn_disagree.setEnabled(isChecked ? false : true);
					MultiRoomUtil.getKPISharedPreference().writeBoolean(SpeakerMAC, isChecked);
				}
			}
		});

		btn_agree.setOnClickListener(btnAgreeClickListener);
		btn_disagree.setOnClickListener(btnDisagreeClickListener);
	}

	private View.OnClickListener btnAgreeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The command is sent only when at least one general speaker exists, but the screen
			// closes either way.
			if (SpeakerList.getInstance().getGeneralSpeakersCount() > 0) {
				CommandUtil.sendCommandToSpeaker(SpeakerIP,
						"UIC?cmd=<name>SetKPI</name><p type=\"dec\" name=\"kpi\" val=\"2\"/>");
			}
			finish();
		}
	};

	private View.OnClickListener btnDisagreeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (SpeakerList.getInstance().getGeneralSpeakersCount() > 0) {
				CommandUtil.sendCommandToSpeaker(SpeakerIP,
						"UIC?cmd=<name>SetKPI</name><p type=\"dec\" name=\"kpi\" val=\"1\"/>");
			}
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Defaults to false when nothing is stored for this MAC. The button states set below match
		// those in the checkbox listener, so the screen looks the same whether the state was
		// restored here or toggled by the user.
		isDntShowAgainChecked = MultiRoomUtil.getKPISharedPreference().readBoolean(SpeakerMAC, false);
		if (isDntShowAgainChecked) {
			check_donot_show_again.setChecked(isDntShowAgainChecked);
			btn_agree.setEnabled(isDntShowAgainChecked);
			btn_disagree.setEnabled(isDntShowAgainChecked ? false : true);
		} else {
			check_donot_show_again.setChecked(isDntShowAgainChecked);
			btn_agree.setEnabled(!isDntShowAgainChecked);
			btn_disagree.setEnabled(isDntShowAgainChecked ? false : true);
		}
	}
}
