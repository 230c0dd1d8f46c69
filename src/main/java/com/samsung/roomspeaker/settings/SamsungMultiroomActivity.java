/*
 * Builds a read-only information screen that lists the known speakers, an optional hub with its
 * version, and each speaker group, and rebuilds it every time the activity resumes.
 * refreshInfoData reads the shared SpeakerList and sorts its units into lone speakers and groups.
 * It then adds sections in a fixed order: all lone speakers, the hub, multichannel zones as they
 * are met, every other group, and a final divider. genChild inflates each titled section, and
 * spkListToChildItem and speakerToChildItem turn speakers into its rows. mLinearBody is found in
 * onCreate, which must run before onResume calls refreshInfoData.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.bhub.BHubUpgradeManager;
import com.samsung.roomspeaker.bhub.PhoneHubDetector;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

import java.util.ArrayList;
import java.util.List;

public class SamsungMultiroomActivity extends BaseSettingsActivity {
	private LinearLayout mLinearBody;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_samsung_multiroom_activity);
		initViews(R.string.samsung_multiroom);

		mLinearBody = (LinearLayout) findViewById(R.id.linear_body);
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshInfoData();
	}

	private void refreshInfoData() {
		// onResume runs on every return to the screen, so old sections are removed first; without
		// this each resume would append a second copy of every section.
		mLinearBody.removeAllViews();

		List<Speaker> singleSpeakerList = new ArrayList<Speaker>();
		List<SpeakerUnit> groupUnitList = new ArrayList<SpeakerUnit>();

		List<SpeakerUnit> speakerUnitList = SpeakerList.getInstance()
				.getSpeakerUnitList();
		for (SpeakerUnit unit : speakerUnitList) {
			if (unit.isSingleUnit()) {
				Speaker masterSpeaker = unit.getMasterSpeaker();
				// Lone units whose master is an HTS speaker are left out of the all-speakers
				// section.
				if (masterSpeaker.getSpeakerType() != SpeakerType.HTS) {
					singleSpeakerList.add(masterSpeaker);
				}
			} else {
				groupUnitList.add(unit);
			}
		}

		// ALL_SPEAKERS
		if (!singleSpeakerList.isEmpty()) {
			mLinearBody.addView(genChild(getString(R.string.all_speakers),
					spkListToChildItem(singleSpeakerList)));
		}

		// HUB
		if (PhoneHubDetector.getPhoneHubDetector().isExistBhub()) {
			String strHub = getString(R.string.hub);
			// Appending to a StringBuffer turns whatever getVersion returns into the text shown as
			// the hub row body.
			String strVersion = new StringBuffer().append(BHubUpgradeManager
					.getInstance().getVersion()).toString();

			ArrayList<ChildItem> listHub = new ArrayList<ChildItem>();
			listHub.add(new ChildItem(strHub, strVersion));

			mLinearBody.addView(genChild(strHub, listHub));
		}

		// AAC
		if (!groupUnitList.isEmpty()) {
			// Group sections are collected here and added only after the loop, so every
			// multichannel section appears above every group section, whatever order the units
			// come in.
			ArrayList<View> aaSyncZoneList = new ArrayList<View>();
			String strZoneName = null;
			for (SpeakerUnit groupUnit : groupUnitList) {
				Speaker masterSpeaker = groupUnit.getMasterSpeaker();
				if (masterSpeaker == null) {
					continue;
				}

				// An "avsync" master marks a multichannel zone, titled as the master name followed
				// by the multichannel label in brackets, for example "Living(Multi-ch)". A group
				// holding a single HTS speaker is skipped by the next branch.
				if ("avsync".equals(masterSpeaker.getAcmMode())) {
					// MULTI_CHANNEL
					strZoneName = String.format("%s(%s)",
							masterSpeaker.getName(),
							getString(R.string.speaker_multich));
					mLinearBody.addView(genChild(strZoneName,
							spkListToChildItem(groupUnit.getSpeakerList())));
				} else if (groupUnit.getSpeakerCount() == 1
						&& groupUnit.getSpeakerList().get(0).getSpeakerType() == SpeakerType.HTS) {
					// Ignore if it's soundBar or HT
					continue;
				} else {
					// GROUP
					strZoneName = SpeakerList.makeGroupName(groupUnit
							.getSpeakerList());
					aaSyncZoneList.add(genChild(strZoneName,
							spkListToChildItem(groupUnit.getSpeakerList())));
				}
			}

			for (View child : aaSyncZoneList) {
				mLinearBody.addView(child);
			}
		}

		// The divider is added even when no section was shown, so the body is never fully empty.
		mLinearBody.addView(getDivider());
	}

	private ArrayList<ChildItem> spkListToChildItem(List<Speaker> spkList) {
		ArrayList<ChildItem> retVal = new ArrayList<ChildItem>();
		for (Speaker spk : spkList) {
			retVal.add(speakerToChildItem(spk));
		}

		return retVal;
	}

	/**
	 * The row title is the localized channel position when the speaker is in an avsync zone with a
	 * zone index above 0, and otherwise the speaker name. The body is the model name, then "/" and
	 * the buyer code when present, then a new line with the Wi-Fi region label and value when
	 * present; model "M1", buyer "B2" and no region give "M1/B2".
	 */
	private ChildItem speakerToChildItem(Speaker spk) {
		String title = null;
		if ("avsync".equals(spk.getAcmMode()) && spk.getZoneIndex() > 0) {
			title = channelTypeToName(this, spk);
		} else {
			title = spk.getName();
		}

		StringBuffer sb = new StringBuffer();
		sb.append(spk.getModelName());
		if (spk.getBuyerCode() != null) {
			sb.append("/").append(spk.getBuyerCode());
		}

		if (spk.getWifiRegion() != null) {
			sb.append("\n").append(getString(R.string.wifi_region))
					.append(spk.getWifiRegion());
		}

		return new ChildItem(title, sb.toString());
	}

	/**
	 * Compares the channel type to each SpeakerPosition string ignoring case; a type matching none
	 * of the five is returned unchanged as the label.
	 */
	private String channelTypeToName(Context context, Speaker spk) {
		String type = spk.getChannelType();
		String retVal = type;

		if (SpeakerPosition.FL.getString().equalsIgnoreCase(type)) {
			retVal = context.getString(R.string.front_l);
		} else if (SpeakerPosition.FR.getString().equalsIgnoreCase(type)) {
			retVal = context.getString(R.string.front_r);
		} else if (SpeakerPosition.Center.getString().equalsIgnoreCase(type)) {
			retVal = context.getString(R.string.center);
		} else if (SpeakerPosition.RL.getString().equalsIgnoreCase(type)) {
			retVal = context.getString(R.string.surround_l);
		} else if (SpeakerPosition.RR.getString().equalsIgnoreCase(type)) {
			retVal = context.getString(R.string.surround_r);
		}

		return retVal;
	}

	/**
	 * Builds a full-width divider one dimen_1px tall in 20% white; a new view is made per call
	 * because a view can only have one parent.
	 */
	private View getDivider() {
		View divider = new View(SamsungMultiroomActivity.this);
		divider.setBackgroundColor(getResources().getColor(
				R.color.color_white_opacity_20));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelOffset(R.dimen.dimen_1px));
		divider.setLayoutParams(llp);
		return divider;
	}

	/**
	 * Each item becomes one inflated row, with a divider between rows but not after the last:
	 * three items give row, divider, row, divider, row. An empty list gives a section with only
	 * its title.
	 */
	private View genChild(String topTitle, ArrayList<ChildItem> itemList) {
		LinearLayout childRoot = (LinearLayout) LinearLayout.inflate(this,
				R.layout.settings_samsung_multiroom_item, null);
		childRoot.setOrientation(LinearLayout.VERTICAL);

		TextView txtTitle = (TextView) childRoot
				.findViewById(R.id.txt_wam_child_title);
		txtTitle.setText(topTitle);

		int index = 0;
		for (ChildItem item : itemList) {
			View childLayout = View.inflate(this,
					R.layout.settings_samsung_multiroom_child, null);
			TextView titleText = (TextView) childLayout
					.findViewById(R.id.samsung_multiroom_child_title_text);
			titleText.setText(item.title);
			TextView bodyText = (TextView) childLayout
					.findViewById(R.id.samsung_multiroom_child_body_text);
			bodyText.setText(item.body);

			childRoot.addView(childLayout);

			if (index != itemList.size() - 1) {
				View divider = getDivider();
				childRoot.addView(divider);
			}

			index++;
		}

		return childRoot;
	}

	/**
	 * Holds a row's title and body text, fixed once constructed.
	 */
	private class ChildItem {
		private final String title;
		private final String body;

		public ChildItem(String title, String body) {
			this.title = title;
			this.body = body;
		}
	}
}
