/*
 * Shows each speaker's sound-feedback setting as a row with a toggle and sends changes to the
 * speaker. On resume, and whenever a speaker or unit is added or removed, the list is cleared and
 * a GetAudioUI query is broadcast to all speakers. Each AudioUI reply is matched to a speaker by
 * IP and stored in speakerList, which SpeakerListAdapter draws. Flipping a toggle records the row
 * and the requested state before SetAudioUI is sent, so a failed AudioUI reply can flip that row
 * back. The activity registers as a speaker status listener in onCreate and unregisters in
 * onDestroy.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.AbstractList;
import java.util.ArrayList;

public class SoundFeedbackActivity extends BaseSettingsActivity implements SpeakerStatusListener {

	private ListView speakersList;
	private AbstractList<SpeakerData> speakerList;
	private SpeakerListAdapter listAdapter;
	/**
	 * Row whose toggle is waiting for a reply; -1 means none. It is reset whenever the list is
	 * rebuilt, so a later rollback never uses an index from an older list.
	 */
	private int speakerPosition = -1;
	/**
	 * Toggle state requested for the row at speakerPosition; a rollback writes its inverse back
	 * into that row.
	 */
	private boolean speakerSoundEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

		setContentView(R.layout.settings_frontled_activity);

		initViews(R.string.soundfeedback);

		progress = findViewById(R.id.settings_sound_feedback_progress);
		// The spinner stays up until the first AudioUI reply arrives, or until onResume finds no
		// speakers.
		showHideProgress(true);

		speakersList = (ListView) this.findViewById(R.id.setting_frontled_speakers_list);
		speakerList = new ArrayList<SpeakerData>();
		listAdapter = new SpeakerListAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		speakerList.clear();
		speakerPosition = -1;
		// With no general speakers no reply would ever come to hide the spinner, so it is hidden
		// here instead.
		if (SpeakerList.getInstance().getGeneralSpeakersCount() > 0) {
			CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetAudioUI</name>");
		} else {
			showHideProgress(false);
		}
		speakersList.setAdapter(listAdapter);

	}

	/** A handler for response from device */
	@Override
	public void onUicResponse(UicItem uicItem) {
		if (Method.match(uicItem, "MultispkGroup") || Method.match(uicItem, "Ungroup")) {
			listAdapter.notifyDataSetChanged();
		} else if (Method.match(uicItem, "AudioUI")) {
			showHideProgress(false);
			if (Attr.isResponseOk(uicItem)) {
				for (Speaker speaker : SpeakerList.getInstance().getAllSpeakers()) {
					if (speaker.getIp().equalsIgnoreCase(uicItem.getSpeakerIp())) {

						SpeakerData speakerData = new SpeakerData(speaker, "on".equalsIgnoreCase(uicItem.getAudioUI()));

						// indexOf relies on the inner SpeakerData.equals, which compares speaker
						// IPs, so a repeat reply replaces that speaker's row instead of adding
						// one. For example, an "on" reply from the speaker already at index 2 sets
						// index 2 with soundFeedbackOn true.
						int speakerIndex = speakerList.indexOf(speakerData);

						if (speakerIndex != -1) {
							speakerList.set(speakerIndex, speakerData);
						} else {
							speakerList.add(speakerData);
						}
						listAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else {
				String toastMsg = getResources().getString(R.string.command_failed);
				Toast.makeText(SoundFeedbackActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
				// Rolls back only if a toggle is pending and its index still exists in the current
				// list.
				if (listAdapter != null && speakerPosition >= 0 && speakerPosition < speakerList.size()) {
					listAdapter.rollBackSpeakerState(speakerPosition, speakerSoundEnabled);
					speakerPosition = -1;
				}
			}
		}
	}

	/** A handler for speaker connect, speaker delete, speaker create on UI */
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		// Only additions and removals of speakers or units rebuild the list; every other change
		// type is ignored.
		switch (dataType) {
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_LIST_REMOVE:
		case CHANGE_SPEAKER_UNIT_REMOVE:
			speakerList.clear();
			speakerPosition = -1;
			listAdapter.notifyDataSetChanged();
			if (SpeakerList.getInstance().getGeneralSpeakersCount() > 0) {
				CommandUtil.sendBroadcastCommandToAllSpeaker("UIC?cmd=<name>GetAudioUI</name>");

			}
			break;
		}
	}

	/**
	 * Stores the pending row and state before sending, so onUicResponse can undo the toggle if the
	 * speaker reports failure. The command also carries pwron on.
	 */
	private void updateSpeakerSoundFeedback(int position, boolean ledState) {
		speakerPosition = position;
		speakerSoundEnabled = ledState;
		String neededSpeakerIp = speakerList.get(position).speaker.getIp();
		String command = String.format(
				"UIC?cmd=<pwron>on</pwron><name>SetAudioUI</name><p type=\"str\" name=\"audioui\" val=\"%s\"/>",
				ledState ? "on" : "off");
		sendDirectCommand(neededSpeakerIp, command);
	}

	@Override
	protected void onDestroy() {
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
		super.onDestroy();
		listAdapter = null;
	}

	private class ViewHolder {
		protected TextView speakerName;
		protected CustomizedToggleButton toggleButton;
	}

	private class SpeakerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return speakerList.size();
		}

		@Override
		public Object getItem(int i) {
			return speakerList.isEmpty() ? null : speakerList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {

			View v = view;
			ViewHolder viewHolder;

			if (v == null) {
				v = LayoutInflater.from(SoundFeedbackActivity.this).inflate(R.layout.settings_frontled_row, null);
				viewHolder = new ViewHolder();
				viewHolder.speakerName = (TextView) v.findViewById(R.id.listview_settings_frontled_row_speakername);
				viewHolder.toggleButton = (CustomizedToggleButton) v
						.findViewById(R.id.listview_settings_frontled_row_toogle);
				// Enlarges the toggle's touch area around the row by 20 dp, converted to pixels,
				// for both size arguments.
				viewHolder.toggleButton.increaseTouchArea(v,
						(int) Utils.dipToPixels(SoundFeedbackActivity.this.getApplicationContext(), 20),
						(int) Utils.dipToPixels(SoundFeedbackActivity.this.getApplicationContext(), 20));
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			viewHolder.speakerName.setText(speakerList.get(position).speaker.getName());
			viewHolder.speakerName.setSelected(true);
			viewHolder.speakerName.setTextColor(SoundFeedbackActivity.this.getResources().getColor(
					R.color.color_white));
			viewHolder.toggleButton.setChecked(speakerList.get(position).soundFeedbackOn);
			// The listener is rebound on every call because a recycled row view may now show a
			// different position.
			viewHolder.toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
				public void onChangeStateListener(boolean checked) {
					updateSpeakerSoundFeedback(position, checked);
				}
			});
			viewHolder.toggleButton.setEnabled(true);

			return v;

		}

		public void rollBackSpeakerState(int position, boolean speakerSoundEnabled) {
			// speakerSoundEnabled is the state that was requested, so its inverse puts the row
			// back to what it showed before the toggle.
			speakerList.get(position).soundFeedbackOn = !speakerSoundEnabled;
			notifyDataSetChanged();
		}
	}

	private class SpeakerData {
		public final Speaker speaker;
		public boolean soundFeedbackOn;

		private SpeakerData(Speaker speaker, boolean ledOn) {
			this.speaker = speaker;
			soundFeedbackOn = ledOn;
		}

		/**
		 * Two entries are equal when their speakers share the same IP string, or when both
		 * speakers are null.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;

			SpeakerData that = (SpeakerData) o;

			if (speaker != null ? !speaker.getIp().equals(that.speaker.getIp()) : that.speaker != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return speaker != null ? speaker.hashCode() : 0;
		}
	}

}
