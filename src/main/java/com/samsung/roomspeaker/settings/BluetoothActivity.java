/*
 * Shows the connected speaker as a single list row whose toggle reflects whether that speaker is
 * in Bluetooth mode, and flipping the toggle asks SpeakerDataSetter to switch modes. The activity
 * registers for speaker status callbacks in onCreate and unregisters in onDestroy. Every onResume
 * rebuilds the row list and its adapter from the current mode. A CHANGE_MODE event rebuilds the
 * row, redraws the list and updates the home screen widget, and group changes only redraw.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

import java.util.AbstractList;
import java.util.ArrayList;

public class BluetoothActivity extends BaseSettingsActivity implements
		SpeakerStatusListener {

	private Speaker speaker;

	private SpeakerListAdapter listAdapter;

	private ListView speakersList;

	/**
	 * Snapshot taken in onResume: true only when the connected speaker's mode is BLUETOOTH, and
	 * any other mode counts as off.
	 */
	private boolean isBluetoothOn = false;

	/**
	 * Backing rows for the adapter, holding exactly one entry (the connected speaker) after
	 * onResume.
	 */
	private AbstractList<SpeakerData> speakerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBluetoothOn = false;
		setContentView(R.layout.settings_bluetooth_activity);
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
		initViews(R.string.bluetooth);
		progress = findViewById(R.id.settings_sound_feedback_progress);
	}

	@Override
	protected void onResume() {
		super.onResume();

		speakersList = (ListView) findViewById(R.id.setting_bluetooth_speakers_list);

		// Rebuilt from scratch on each resume, so a mode changed elsewhere while the activity was
		// paused shows up in the toggle.
		speakerList = new ArrayList<BluetoothActivity.SpeakerData>();

		speaker = SpeakerList.getInstance().getConnectedSpeaker();

		if (speaker.getMode() != ModeType.BLUETOOTH) {
			isBluetoothOn = false;
		} else {
			isBluetoothOn = true;
		}

		SpeakerData speakerData = new SpeakerData(speaker, isBluetoothOn);

		speakerList.add(speakerData);
		
		listAdapter = new SpeakerListAdapter();
		speakersList.setAdapter(listAdapter);

	}

	@Override
	protected void onDestroy() {
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
		super.onDestroy();
	}

	@Override
	public void onUicResponse(UicItem uicItem) {
		// Group changes leave the row data as it is and only force a redraw.
		if (Method.match(uicItem, "MultispkGroup")
				|| Method.match(uicItem, "Ungroup")) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {

		switch (dataType) {
		case CHANGE_MODE: {

			// The speaker passed to this callback is not used. The fresh SpeakerData acts as a
			// lookup key: its equals compares speaker IPs and ignores bluetoothOn, so indexOf
			// finds the existing row even when the mode changed. For example, a switch from
			// BLUETOOTH to another mode replaces the row with bluetoothOn false, and the redraw
			// unchecks the toggle.
			Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
			SpeakerData speakerData = new SpeakerData(connectedSpeaker,
					(connectedSpeaker.getMode() == ModeType.BLUETOOTH));
			int speakerIndex = speakerList.indexOf(speakerData);
			// If the connected speaker's IP differs from the one loaded in onResume, indexOf
			// returns -1 and nothing is updated.
			if (speakerIndex >= 0) {
				speakerList.set(speakerIndex, speakerData);
				listAdapter.notifyDataSetChanged();
				RoomspeakerWidget.updateWidget(this, connectedSpeaker);
			}
			break;
		}
		}
	}

	private class SpeakerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return speakerList.size();
		}

		@Override
		public Object getItem(int i) {
			return (speakerList != null && !speakerList.isEmpty()) ? speakerList
					.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View v, ViewGroup vg) {
			View row = v;
			ViewHolder viewHolder = null;
			// Views are inflated and looked up only for new rows, and the holder is kept in the
			// row tag. The enlarged touch area is given 100 dp, converted to pixels, for both of
			// its size arguments.
			if (row == null) {
				row = LayoutInflater.from(BluetoothActivity.this).inflate(
						R.layout.settings_frontled_row, null);
				viewHolder = new ViewHolder();

				viewHolder.speakerName = (TextView) row
						.findViewById(R.id.listview_settings_frontled_row_speakername);
				viewHolder.toggleButton = (CustomizedToggleButton) row
						.findViewById(R.id.listview_settings_frontled_row_toogle);
				viewHolder.toggleButton
						.increaseTouchArea(
								row,
								(int) Utils.dipToPixels(getApplicationContext(), 100),
								(int) Utils.dipToPixels(getApplicationContext(), 100));

				row.setTag(viewHolder);
			}
			SpeakerData currSpeakerData = speakerList.get(position);

			viewHolder = (ViewHolder) row.getTag();

			viewHolder.speakerName.setText(currSpeakerData.speaker.getName());
			viewHolder.speakerName.setSelected(true);
			viewHolder.toggleButton.setChecked(currSpeakerData.bluetoothOn);
			// The listener is set again on every bind because recycled rows keep their old one.
			// The position it captures is passed on, but changeBluetoothMode acts on the connected
			// speaker.
			viewHolder.toggleButton.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
				@Override
				public void onChangeStateListener(boolean this_state) {
					changeBluetoothMode(position, this_state);
				}
			});
			if (viewHolder.speakerName != null) {
				viewHolder.speakerName.setTextColor(getResources().getColor(
						R.color.color_white));
			}
			viewHolder.toggleButton.setEnabled(true);

			return row;
		}
	}

	private class SpeakerData {
		public final Speaker speaker;
		public boolean bluetoothOn;

		private SpeakerData(Speaker speaker, boolean bluetoothOn) {
			this.speaker = speaker;
			this.bluetoothOn = bluetoothOn;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			SpeakerData that = (SpeakerData) o;

			if (speaker != null ? !speaker.getIp().equals(that.speaker.getIp())
					: that.speaker != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return speaker != null ? speaker.hashCode() : 0;         
		}
	}

	/**
	 * Bluetooth is requested only when the toggle turns on and the speaker is not already in
	 * BLUETOOTH. Every other case, including turning on while already in Bluetooth, requests
	 * MYPHONE. Each branch sets the mode and then registers a function change checker for the same
	 * mode.
	 */
	private void changeBluetoothMode(int position, boolean bluetoothState) {

		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();

		if (bluetoothState && ModeType.BLUETOOTH != speaker.getMode()) {

			SpeakerDataSetter.getInstance().setSpeakerMode(speaker,
					ModeType.BLUETOOTH, true);
			SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker,
					ModeType.BLUETOOTH, null);

		} else {

			SpeakerDataSetter.getInstance().setSpeakerMode(speaker,
					ModeType.MYPHONE, true);
			SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker,
					ModeType.MYPHONE, null);
		}
	}
	/**
	 * Row view cache stored as the row's tag by getView.
	 */
	private class ViewHolder {
		protected TextView speakerName;
		protected CustomizedToggleButton toggleButton;
	}

}
