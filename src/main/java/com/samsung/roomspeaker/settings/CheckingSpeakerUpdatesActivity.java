/*
 * Starts a manual firmware upgrade on new-type speakers and follows its progress. onCreate sends a
 * start command to each such speaker and launches a thread that drives a 90 second checking bar
 * through the UI handler. When that thread finishes, it may switch to a "no updates" screen.
 * onUicResponse adds or refreshes per-speaker rows from ManualSpeakerUpgrade, records percentages
 * from SpeakerUpgradeStatus, and turns error events into either the no-updates screen or a failure
 * dialog. The completion flags that isAllSpeakersUpdateComplete reads are set only inside the
 * adapter's getView, so a row counts as complete only once it has been drawn.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckingSpeakerUpdatesActivity extends BaseSettingsActivity {

	/**
	 * Created on the UI thread in onCreate. The timer thread posts every view update through it,
	 * and onDestroy clears whatever is still pending.
	 */
	private Handler progressHandler;

	private TextView mProgressText;

	/**
	 * Set true by a SpeakerUpgradeStatus for a listed speaker and false by a ManualSpeakerUpgrade
	 * response. While true, the end-of-timer check keeps the list screen.
	 */
	private boolean isSpeakerUpdating;

	private ProgressBar mProgressBar;

	private ListView speakersListView;

	private SpeakerListAdapter listAdapter;

	private TextView mNoUpdatesText;

	/**
	 * Rows for speakers reported by ManualSpeakerUpgrade. Rows are found with indexOf on a freshly
	 * built SpeakerData, so matching depends on that class's equals.
	 */
	private ArrayList<SpeakerData> speakerList;

	private SpeakerList speakers;

	private View checkingParentLayout;

	private View updateParentLayout;

	private Button btnUpdateText;

	private Button okButton;

	private Button cancelButton;

	private Button doneButton;
	
	/**
	 * Set by Cancel. While set, ManualSpeakerUpgrade responses are ignored, and it is cleared only
	 * by the cancel dialog's OK just before finish.
	 */
	private boolean isCancelUpdate;

	private BaseDialog failedUpdateDialog;

	/**
	 * Written on the UI thread in onDestroy and read by the timer thread, so volatile makes the
	 * write visible and lets the loop stop.
	 */
	private volatile boolean timerStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_checking_speaker_updates_activity);

		initViews(R.string.update_now);

		isSpeakerUpdating = false;
		isCancelUpdate = false;

		mProgressBar = (ProgressBar) findViewById(R.id.speaker_update_progress_bar);
		mProgressText = (TextView) findViewById(R.id.text_progress);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		doneButton = (Button) findViewById(R.id.btn_done);
		okButton = (Button) findViewById(R.id.btn_ok);
		mNoUpdatesText = (TextView) findViewById(R.id.text_no_updates);
		checkingParentLayout = findViewById(R.id.progress_layout_parent);
		updateParentLayout = findViewById(R.id.layout_update_parent);
		speakersListView = (ListView) findViewById(R.id.setting_software_update_speakers_list);
		speakersListView.setDivider(null);
		speakersListView.setDividerHeight(0);
		
		btnUpdateText = (Button) findViewById(R.id.update_text);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCancelUpdate = true;
				
				// With no general speakers, Cancel only sets the flag and shows no dialog. The
				// stop list comes from getSpeakerListByVersionType, while the start command in
				// onCreate uses getAllSpeakerListByVersionType.
				if (speakers.getGeneralSpeakersCount() > 0) {
					List<Speaker> newTypeSpeakerList = SpeakerList
							.getInstance().getSpeakerListByVersionType(
									SpeakerVersionType.NEW_TYPE);
					for (Speaker speaker : newTypeSpeakerList) {
						CommandUtil
								.sendCommandToSpeaker(
										speaker.getIp(),
										"UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"stop\"/>");
					}
					showCancelUpdateDialog();
				}

			}

		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		progressHandler = new Handler();

		listAdapter = new SpeakerListAdapter();

		// Advances the checking progress bar over a 90 second window
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The checking window is a fixed deadline 90 seconds after the thread starts.
				final long timerEnd = System.currentTimeMillis() + 90 * 1000;

				while (!timerStopped && timerEnd > System.currentTimeMillis()) {

					long timeDelta = timerEnd - System.currentTimeMillis();
					float seconds = ((float) timeDelta) / 1000;

					// The bar shows the elapsed share of the window. With 45 s left, (90 - 45) /
					// 90 * 100 = 50. With 89.9 s left, the cast truncates 0.11 to 0. The loop
					// exits before the deadline, so the largest value it posts is 99.
					final int progressVal = (int) ((90f - seconds) / 90f * 100f);

					// Views may only be touched on the main thread, so each tick posts the final
					// copy of the value instead of setting the bar here.
					progressHandler.post(new Runnable() {

						@Override
						public void run() {
							setProgressBarStatus(progressVal);
						}
					});

					try {
						// Ticks about five times a second. An interrupt is only logged, and the
						// loop keeps running until the deadline or until the activity is destroyed.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// The "no updates" screen appears, checked on the UI thread, if the list is empty or
				// some listed speaker is not complete, and no SpeakerUpgradeStatus has set
				// isSpeakerUpdating.
				progressHandler.post(new Runnable() {

					@Override
					public void run() {
						// timerStopped is checked again because this runnable can be posted after
						// onDestroy has already cleared the handler's queue.
						if (!timerStopped
								&& (speakerList.isEmpty() || !isAllSpeakersUpdateComplete())
								&& !isSpeakerUpdating) {
							showNoUpdatesAvailLayout();
						}
					}
				});
			}
		}).start();

		// Assigned after the thread starts. The thread reads it only in the runnable it posts
		// after its 90 second loop.
		speakerList = new ArrayList<SpeakerData>();

		speakers = SpeakerList.getInstance();

		// The start command goes only to new-type speakers, and only when at least one general
		// speaker exists. Replies arrive later through onUicResponse.
		if (speakers.getGeneralSpeakersCount() > 0) {
			List<Speaker> newTypeSpeakerList = SpeakerList.getInstance()
					.getAllSpeakerListByVersionType(SpeakerVersionType.NEW_TYPE);
			for (Speaker speaker : newTypeSpeakerList) {
				CommandUtil.sendCommandToSpeaker(speaker.getIp(),
						"UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"start\"/>");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * With an empty list the checking screen stays as it is. The adapter is attached only here,
	 * the first time rows exist.
	 */
	private void showUpdateParentLayout() {
		if (speakerList != null && speakerList.size() > 0) {
			checkingParentLayout.setVisibility(View.GONE);
			updateParentLayout.setVisibility(View.VISIBLE);
			speakersListView.setAdapter(listAdapter);
		}
	}

	/**
	 * Final screen: both the progress and list layouts are hidden, and only OK remains, which
	 * closes the activity.
	 */
	private void showNoUpdatesAvailLayout() {
		checkingParentLayout.setVisibility(View.GONE);
		updateParentLayout.setVisibility(View.GONE);
		mNoUpdatesText.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets both the bar and its numeric label to the same value, which the timer posts in the
	 * range 0 to 99.
	 */
	private void setProgressBarStatus(int progress) {
		if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
			mProgressText.setText(String.valueOf(progress));
		}
	}

	/**
	 * Returns true for a null or empty list. Otherwise every row needs isUpdateComplete, which
	 * only getView sets, so a row that has not been drawn counts as incomplete.
	 */
	public boolean isAllSpeakersUpdateComplete() {
		if (speakerList == null || speakerList.isEmpty()) {
			return true;
		}
		Iterator<SpeakerData> iterator = speakerList.iterator();
		while (iterator.hasNext()) {
			SpeakerData sd = iterator.next();
			if (!sd.isUpdateComplete) {
				return false;
			}

		}
		return true;
	}

	@Override
	protected void onDestroy() {
		timerStopped = true;
		// Drops the queued progress posts so that none of them touches views after the activity is
		// destroyed.
		progressHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onUicResponse(UicItem uicItem) {

		// The reporting speaker is found by a case-insensitive IP match. A known row gets the
		// reported versions written in place. An unknown speaker gets a new row only if it is
		// NEW_TYPE, starting with percent "0".
		if (Method.match(uicItem, "ManualSpeakerUpgrade")) {
			if (!isCancelUpdate && Attr.isResponseOk(uicItem)) {
				for (Speaker speaker : speakers.getAllSpeakers()) {
					if (speaker.getIp().equalsIgnoreCase(uicItem.getSpeakerIp())) {
						SpeakerData speakerData = new SpeakerData(speaker,
								speaker.getVersion(), speaker.getDisplayVersion(),
								speaker.getDisplayVersion(), "0");
						int speakerIndex = speakerList.indexOf(speakerData);

						if (speakerIndex != -1) {
							speakerData = speakerList.get(speakerIndex);
							speakerData.currentVersion = uicItem
									.getCurrentVersion();
							speakerData.destinationVersion = uicItem
									.getDestinationVersion();
							speakerData.version = uicItem.getVersion();
							speakerList.set(speakerIndex, speakerData);
						} else {

							speakerData.currentVersion = uicItem
									.getCurrentVersion();
							speakerData.destinationVersion = uicItem
									.getDestinationVersion();
							speakerData.version = uicItem.getVersion();
							if (SpeakerVersionType.NEW_TYPE == speakerData.speaker
									.getVersionType()) {
								speakerList.add(speakerData);
							}
						}

						// The buttons switch to the Done state even when no row was added, and
						// showUpdateParentLayout ignores an empty list.
						if (speakerList.size() >= 1) {
							showUpdateParentLayout();
						}
						isSpeakerUpdating = false;
						listAdapter.notifyDataSetChanged();
						btnUpdateText.setText(R.string.update_completed);
						cancelButton.setVisibility(View.GONE);
						doneButton.setVisibility(View.VISIBLE);
						okButton.setVisibility(View.GONE);
					}
				}
			}
		} else if (Method.match(uicItem, "SpeakerUpgradeStatus")) {
			// Only rows that already exist are updated, so a status for a speaker that has no
			// ManualSpeakerUpgrade row yet is dropped.
			if (Attr.isResponseOk(uicItem)) {
				for (Speaker speaker : speakers.getAllSpeakers()) {
					if (speaker.getIp().equalsIgnoreCase(uicItem.getSpeakerIp())) {

						SpeakerData speakerData = new SpeakerData(speaker,
								speaker.getVersion(), 
								speaker.getDisplayVersion(),
								speaker.getDisplayVersion(), "0");
						int speakerIndex = speakerList.indexOf(speakerData);

						if (speakerIndex != -1) {

							speakerData = speakerList.get(speakerIndex);
							speakerData.percentStatus = uicItem
									.getUpgradeStatus();
							speakerList.set(speakerIndex, speakerData);
							isSpeakerUpdating = true;
							listAdapter.notifyDataSetChanged();
							btnUpdateText.setText(R.string.bhub_updating);
							cancelButton.setVisibility(View.VISIBLE);
							doneButton.setVisibility(View.GONE);
							okButton.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (Method.match(uicItem, "ManualSpeakerUpgradeErrorEvent")) {
			// Equal current and destination versions mean the speaker is already at its target,
			// which leads to the no-updates screen. A missing version or a difference shows the
			// failure dialog.
			if(uicItem.getCurrentVersion() != null && uicItem.getDestinationVersion() != null 
					&& uicItem.getCurrentVersion().equals(uicItem.getDestinationVersion())){
				showNoUpdatesAvailLayout();
			}else{
				showFailedUpdateDialog();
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
		public View getView(int position, View v, ViewGroup vg) {
			View row = v;
			ViewHolder viewHolder = null;
			if (row == null) {
				row = LayoutInflater.from(CheckingSpeakerUpdatesActivity.this)
						.inflate(R.layout.speaker_manual_update_progress_row,
								null);

				viewHolder = new ViewHolder();
				viewHolder.speakerName = (TextView) row
						.findViewById(R.id.text_speaker_name);
				viewHolder.newVersion = (TextView) row
						.findViewById(R.id.text_new_version);
				viewHolder.updateProgress = (ProgressBar) row
						.findViewById(R.id.speaker_update_progress_bar);
				viewHolder.textProgress = (TextView) row
						.findViewById(R.id.text_progress);
				viewHolder.updateStatus = (TextView) row
						.findViewById(R.id.text_initializing);
				viewHolder.progressLayout = row
						.findViewById(R.id.progress_bar_with_text);
				viewHolder.fakeView = row.findViewById(R.id.fake_view);

				row.setTag(viewHolder);

			}

			viewHolder = (ViewHolder) row.getTag();
			// When current or destination is missing and the row's version is set, the trimmed
			// version fills the gap. For example, with both missing and version " X ", both become
			// "X", they compare equal, and the row is marked complete.
			String destinationVersion = speakerList.get(position).destinationVersion;
			String currentVersion = speakerList.get(position).currentVersion;
			
			if (speakerList.get(position).version != null) {
				destinationVersion = (destinationVersion == null ? speakerList
						.get(position).version.trim() : destinationVersion);
				currentVersion = (currentVersion == null ? speakerList
						.get(position).version.trim() : currentVersion);
			}

			viewHolder.newVersion.setText(destinationVersion);
			viewHolder.speakerName.setText(speakerList.get(position).speaker
					.getName().trim());
			viewHolder.speakerName.setSelected(true);

			// This is one of the two places where a row becomes complete: its progress bar is
			// replaced by the spacer view and its status text is set.
			if (destinationVersion != null && destinationVersion.equals(currentVersion)) {
				viewHolder.updateStatus
						.setText(R.string.menu_tree_missing_129);
				viewHolder.progressLayout.setVisibility(View.GONE);
				viewHolder.fakeView.setVisibility(View.VISIBLE);
				speakerList.get(position).isUpdateComplete = true;
			}

			try {

				// "0" means no progress has been reported and skips parsing. A null or non-numeric
				// percentage makes parseInt throw NumberFormatException, which is logged, and the
				// progress part of the row is left as it was.
				String percentStatus = speakerList.get(position).percentStatus;

				if (!"0".equals(percentStatus)) {
					int updateComplete = Integer.parseInt(percentStatus);
					viewHolder.updateProgress.setProgress(updateComplete);
					viewHolder.textProgress.setText(percentStatus);
					// Reaching exactly 100 marks the row complete and switches the whole screen to
					// the Done state while the row is being drawn.
					if (updateComplete == 100) {
						speakerList.get(position).isUpdateComplete = true;
						viewHolder.updateStatus
								.setText(R.string.update_completed);
						btnUpdateText.setText(R.string.update_completed);
						cancelButton.setVisibility(View.GONE);
						doneButton.setVisibility(View.VISIBLE);
						okButton.setVisibility(View.GONE);
					}
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
			return row;
		}
	}

	private class ViewHolder {
		protected TextView speakerName;
		protected TextView newVersion;
		protected ProgressBar updateProgress;
		protected TextView textProgress;
		protected View progressLayout;
		protected View fakeView;
		protected TextView updateStatus;
	}

	/**
	 * OK clears the cancel flag and closes the activity.
	 */
	public void showCancelUpdateDialog() {
		BaseDialog dialog = DialogFactory.newCommonOneBtnDialog(
				CheckingSpeakerUpdatesActivity.this,
				getResources().getString(R.string.update_now),
				getResources().getString(R.string.update_stopped), R.string.ok,
				new CommonOneBtnDialog.ActionListener() {

					@Override
					public void onFirstButtonClick() {
						isCancelUpdate = false;
						finish();
					}

				});
		dialog.show();
	}

	public void showFailedUpdateDialog() {
		// A new dialog is built only when none is showing, so repeated error events do not stack
		// dialogs. A later error after dismissal shows a fresh one.
		if (failedUpdateDialog == null || !failedUpdateDialog.isShowing()) {
			failedUpdateDialog = DialogFactory.newCommonOneBtnDialog(
					CheckingSpeakerUpdatesActivity.this, getResources()
							.getString(R.string.update_now), getResources()
							.getString(R.string.update_failed), R.string.ok,
					new CommonOneBtnDialog.ActionListener() {

						@Override
						public void onFirstButtonClick() {
							finish();
						}
					});
			failedUpdateDialog.show();
		}
	}

}
