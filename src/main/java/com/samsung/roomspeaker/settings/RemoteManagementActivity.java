/*
 * Fills in the remote management text from the connected speaker's buyer code each time the screen
 * resumes. "ZA" and "ZF" use the USA text and "XY" the AU text, and only "ZF" shows the second
 * message.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class RemoteManagementActivity extends BaseSettingsActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.remote_management);
       initViews(R.string.remote_management);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
		// With no connected speaker, or with an unlisted code, the layout's own text and
		// visibility stay as they are.
		if (speaker == null) {
			return;
		}
		
		TextView remoteText = (TextView)findViewById(R.id.text_remote);
		TextView remotemsg2 = (TextView)findViewById(R.id.remote_rm_msg_2);
		
		if("ZA".equals(speaker.getBuyerCode()))
		{
			remoteText.setText(getString(R.string.remote_text_usa));
			remotemsg2.setVisibility(View.GONE);
		}else if("XY".equals(speaker.getBuyerCode()))
		{
			remoteText.setText(getString(R.string.remote_text_au));
			remotemsg2.setVisibility(View.GONE);
		}else if("ZF".equals(speaker.getBuyerCode()))
		{
			remoteText.setText(getString(R.string.remote_text_usa));
			remotemsg2.setVisibility(View.VISIBLE);
		}
	}
}
