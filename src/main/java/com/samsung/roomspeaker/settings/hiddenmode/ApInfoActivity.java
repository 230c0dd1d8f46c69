/*
 * Shows the access point that a chosen speaker uses, and its multi-hop count, on a hidden settings
 * screen. The speaker's IP arrives as an intent extra. Each onResume asks that speaker for AP info
 * and hop count and resets the shown values to "None". onUicResponse then fills in fields as
 * replies from that IP arrive. All values are held as strings in one SpeakerApData, which is
 * replaced on every resume.
 */
package com.samsung.roomspeaker.settings.hiddenmode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

import java.util.Timer;

public class ApInfoActivity extends BaseSettingsActivity {
	private static final String NONE = "None";
	private static final int SEND_CMD_TIME = 5000;
	protected static final int SEND_GET_AP_INFO = 1001;

	private CustomizedTextView mSSIDText;
	private CustomizedTextView mMacText;
	private CustomizedTextView mRSSIText;
	private CustomizedTextView mChannelText;
	private CustomizedTextView mMultiHopText;
	private String mSelectedIp;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_info_layout);
		initViews(R.string.ap_information);

		mSelectedIp = getIntent().getStringExtra("HiddenSpeakerIP");
		mSSIDText = (CustomizedTextView) findViewById(R.id.ap_ssid_value);
		mMacText = (CustomizedTextView) findViewById(R.id.ap_mac_value);
		mRSSIText = (CustomizedTextView) findViewById(R.id.ap_rssi_value);
		mChannelText = (CustomizedTextView) findViewById(R.id.ap_ch_value);
		mMultiHopText = (CustomizedTextView) findViewById(R.id.multi_hop_value);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The replies are handled in onUicResponse and filtered by this speaker's IP.
		CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>GetApInfo</name>");
		CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>GetMultiHopCount</name>");
		
		// The placeholders stay on screen until a matching reply arrives, or remain if none does.
		mApData = new SpeakerApData(NONE, NONE, NONE, NONE, NONE);
		displayApInfo();
		displayHopInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onUicResponse(UicItem uicItem) {

		// Replies from other speakers are ignored. Any failed reply from this speaker shows a
		// toast, whatever its method.
		if (mSelectedIp.equalsIgnoreCase(uicItem.getSpeakerIp())) {
			if (Attr.isResponseOk(uicItem)) {
				// One AP info reply carries all four AP fields, so they are updated and redrawn
				// together. The hop count comes in a separate reply and redraws only its own
				// field.
				if (Method.match(uicItem, "APInfo")) {
					// display data to screen
					mApData.ssid = uicItem.getApSsidInfo();
					mApData.macAddr = uicItem.getApMAcAddr();
					mApData.rssi = uicItem.getApRssi();
					mApData.channel = uicItem.getApChannel();
					displayApInfo();
				} else if (Method.match(uicItem, "MultiHopCount")) {
					mApData.multiHop = uicItem.getMultiHopCount();
					displayHopInfo();

				}
			} else {

				String commandFailed = getResources().getString(R.string.command_failed);

				Toast.makeText(this, commandFailed, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void displayApInfo() {
		mSSIDText.setText(mApData.ssid);
		mMacText.setText(mApData.macAddr);
		mRSSIText.setText(mApData.rssi);
		mChannelText.setText(mApData.channel);
	}

	private void displayHopInfo() {
		mMultiHopText.setText(mApData.multiHop);
	}

	/**
	 * On SEND_GET_AP_INFO the handler re-sends the AP info request to the same IP; other messages
	 * are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_GET_AP_INFO:
				CommandUtil.sendCommandToSpeaker(mSelectedIp, "UIC?cmd=<name>GetApInfo</name>");
				break;
			default:
				break;
			}

		}
	};

	private SpeakerApData mApData;

	/**
	 * A mutable holder shared by the response handler and the display methods. Its fields are
	 * public and are overwritten directly as replies arrive.
	 */
	private class SpeakerApData {
		public String ssid;
		public String macAddr;
		public String rssi;
		public String channel;
		public String multiHop;

		private SpeakerApData(String ssid, String macAddr, String rssi, String channel, String multiHop) {
			this.ssid = ssid;
			this.macAddr = macAddr;
			this.rssi = rssi;
			this.channel = channel;
			this.multiHop = multiHop;
		}
	}
}
