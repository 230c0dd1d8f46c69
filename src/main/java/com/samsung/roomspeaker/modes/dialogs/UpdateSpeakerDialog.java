/*
 * Guides one speaker through a software update, picking a step sequence from its type and numeric
 * version and switching the layout between instructions, a progress bar and a completed screen.
 * The constructor picks the first step with setSpeakerUpdateStep; runUpdate then cancels pending
 * timers, lays out the step with setOldUpdateView and, for some steps, posts a Runnable that
 * advances the bar on the handler. Progress also arrives as SpeakerUpgradeStatus responses through
 * onUicResponse, which is registered in onCreate and removed in dismiss. setUpdateProgress is the
 * only place that moves the bar, and at 100 it switches to the completed step.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.update.UpgradeManager;

import java.util.concurrent.TimeUnit;

public class UpdateSpeakerDialog extends CustomizedBaseDialog implements
		UicResponseObserver {

	/**
	 * 1200, compared against timeoutErrorCounter, which rises by one per run of timeoutError, so
	 * the timeout error view appears after 1200 runs of TIMEOUT_ERROR_DELAY.
	 */
	private static final long TIMEOUT_ERROR_MAX = TimeUnit.MINUTES.toSeconds(20);
	/**
	 * 12000 ms between runs of timeoutError, and the delay before its first run once midStep1
	 * reaches 99.
	 */
	private static final long TIMEOUT_ERROR_DELAY = TimeUnit.SECONDS.toMillis(12);
	
	private ProgressBar updateProgressbar;

	private TextView progressText;

	private TextView speakerName;

	private Context context;

	private String upgradeProgress;

	private View progressLayout;

	private View startButtonLayout;

	private View updaeMessageView;

	private SpeakerType speakerType;

	private View startGuide;

	private TextView progressMessage;

	/**
	 * Current step of the sequence; the constructor always leaves it non-null, which runUpdate's
	 * switch needs.
	 */
	private SpeakerStep updateStep;

	private View noticeLayout;

	private View okLayout;

	/**
	 * Created on the constructing thread's Looper, so every step Runnable below runs on that
	 * thread and can touch the views.
	 */
	Handler handler = new Handler();

	private Speaker currentUpdateSpeaker;

	private boolean isPandora;
	
	/**
	 * Is only incremented, once per run of timeoutError, and is not reset by any code in this
	 * class.
	 */
	private int timeoutErrorCounter;

	
	/**
	 * Only stores the speaker and chooses the first step; views do not exist yet, so laying out
	 * that step waits until onCreate calls runUpdate.
	 */
	public UpdateSpeakerDialog(Context context, Speaker updateSpeaker,
			boolean isPandora) {
		super(context);
		this.context = context;
		this.isPandora = isPandora;

		speakerType = updateSpeaker.getSpeakerType();
		currentUpdateSpeaker = updateSpeaker;
		WLog.d("speakerupdate", "UpdateSpeakerDialog Constructor");

		setSpeakerUpdateStep(updateSpeaker);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.speaker_update_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		speakerName = (TextView) findViewById(R.id.update_speaker_name);
		speakerName.setText(currentUpdateSpeaker.getName());

		startGuide = findViewById(R.id.start_guide);
		progressLayout = findViewById(R.id.progress_layout);
		startButtonLayout = findViewById(R.id.start_button_layout);
		okLayout = findViewById(R.id.ok_layout);
		updateProgressbar = (ProgressBar) findViewById(R.id.update_progress_bar);
		updaeMessageView = findViewById(R.id.update_message_02);
		progressText = (TextView) findViewById(R.id.progress_text);

		noticeLayout = findViewById(R.id.notice_layout);
		ImageView step1_image = (ImageView) findViewById(R.id.update_image_01);
		ImageView step2_image = (ImageView) findViewById(R.id.update_image_02);
		progressMessage = (TextView) findViewById(R.id.message);
		TextView updateMessage01 = (TextView) findViewById(R.id.update_message_01);
		// The Pandora flag replaces the first message whatever the speaker type.
		if (isPandora) {
			updateMessage01.setText(R.string.pandora_unavailable);
		} else {
			switch (speakerType) {
			case SOUND_BAR:
				updateMessage01
						.setText(R.string.update_message_unplug_soundbar_power_cable);
				step1_image
						.setBackgroundResource(R.drawable.img_sw_soundbar_popup_01);
				break;
			case LINK_MATE:
				updateMessage01.setText(R.string.menu_tree_missing_222);
				step1_image.setBackgroundColor(Color.RED);
				step2_image.setBackgroundColor(Color.RED);
				break;
			default:
				updateMessage01.setText(R.string.menu_tree_missing_222);
				break;
			}
		}
		TextView noticeTextView = (TextView) findViewById(R.id.notice_textview);
		noticeTextView.setText(context.getString(R.string.notice) + " : ");

		// Back does not cancel the dialog; dispatchKeyEvent shows the exit dialog instead, and
		// closing goes through the OK buttons.
		setCancelable(false);

		// Registers for UIC responses so onUicResponse receives upgrade status; dismiss removes
		// the same observer.
		if (MultiRoomUtil.getCommandRemoteController() != null) {
			MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(
					this);
		}

		// Moves waiting steps 1 and 3 to running steps 2 and 4. Any other step, including
		// NORMAL_SPEAKER_STEP_1, redraws from the current bar value, so at 0 the press shows the
		// Initializing layout.
		findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (updateStep == SpeakerStep.OLD_SPEAKER_STEP_1) {
					runUpdateStep(SpeakerStep.OLD_SPEAKER_STEP_2);
				} else if (updateStep == SpeakerStep.OLD_SPEAKER_STEP_3) {
					runUpdateStep(SpeakerStep.OLD_SPEAKER_STEP_4);
				} else if (updateStep == SpeakerStep.MID_SPEAKER_STEP_1) {
					runUpdateStep(SpeakerStep.MID_SPEAKER_STEP_2);
				} else if (updateStep == SpeakerStep.MID_SPEAKER_STEP_3) {
					runUpdateStep(SpeakerStep.MID_SPEAKER_STEP_4);
				} else {// In case of manual update
					setNormalUpdateView(updateProgressbar.getProgress());
				}
			}
		});

		// Refreshes discovery and removes this speaker's update info through UpgradeManager; this
		// handler does not call dismiss itself.
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MultiRoomUtil.getDeviceRemoteController().refreshDiscovery();
				UpgradeManager.getInstance(context).hideDeviceUpdatePopup();
				UpgradeManager.getInstance(context).removeUpdateInfo(
						currentUpdateSpeaker);
			}
		});
		
		// Debounced by the static timestamp shared by all instances: a second press within 500 ms
		// does nothing. The cast requires the dialog to be built with an Activity context.
		findViewById(R.id.setting_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canShowDialog()) {
							setDialogShowTime();
							final IntentSender intentSender = IntentSender
									.getInstance(context);
							intentSender
									.startSettingsForResult((Activity) context);
						}

					}
				});

		// Draws the step chosen in the constructor, or the step updateSpeakerInfo set before the
		// views existed.
		runUpdate();
	}

	private void runUpdateStep(SpeakerStep updateStep) {
		this.updateStep = updateStep;
		runUpdate();
	}

	/**
	 * Called with fresh speaker data; the step is redrawn and its timers restarted only when
	 * setSpeakerUpdateStep reports a change, so a MID update already past step 1 keeps running.
	 */
	public void updateSpeakerInfo(Speaker currentSpeaker) {
		WLog.d("speakerupdate", "updateSpeakerInfo");
		if (setSpeakerUpdateStep(currentSpeaker)) {
			runUpdate();
		}
	}

	/**
	 * setUpdateProgress("100") already switches to OLD_SPEAKER_STEP_7 for non-NORMAL steps. The
	 * lines after it override that layout with the updating message, and one second later
	 * completeStep shows the completed layout through MID_SPEAKER_STEP_5.
	 */
	public void setMidComplete() {
		setUpdateProgress("100");
		speakerName.setVisibility(View.GONE);
		updaeMessageView.setVisibility(View.GONE);
		startGuide.setVisibility(View.GONE);
		startButtonLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		noticeLayout.setVisibility(View.INVISIBLE);
		okLayout.setVisibility(View.GONE);
		progressMessage.setText(R.string.software_updating);
		removeCallbacks();
		handler.postDelayed(completeStep, 1000L);
	}

	/**
	 * Returns true when updateStep was set. Example: a non-sound-bar speaker at 1018 goes to
	 * OLD_SPEAKER_STEP_5 unless already at 5, 6 or 7. One at 1012 or below is reset to
	 * OLD_SPEAKER_STEP_1 from any other step. Versions 1023 to 1499 and above 2003 always get
	 * NORMAL_SPEAKER_STEP_1.
	 */
	private boolean setSpeakerUpdateStep(Speaker currentSpeaker) {
		boolean isChange = false;
		// The cast drops any fraction before the version thresholds are compared.
		int speakerNumericVersion = (int) currentSpeaker.getNumericVersion();
		WLog.d("speakerupdate",
				"setSpeakerUpdateStep : speakerNumericVersion ="
						+ speakerNumericVersion);
		if (speakerType == SpeakerType.SOUND_BAR) {
			if (speakerNumericVersion < 1105) {
				// MID sequences start only when no step is set yet or they are still at step 1, so
				// a later refresh does not restart a running MID update.
				if (updateStep == null
						|| updateStep == SpeakerStep.MID_SPEAKER_STEP_1) {
					updateStep = SpeakerStep.MID_SPEAKER_STEP_1;
					isChange = true;
				}
			} else {
				updateStep = SpeakerStep.NORMAL_SPEAKER_STEP_1;
				isChange = true;
			}
		} else {
			if (speakerNumericVersion <= 1012) {
				if (updateStep == null
						|| updateStep != SpeakerStep.OLD_SPEAKER_STEP_1) {
					updateStep = SpeakerStep.OLD_SPEAKER_STEP_1;
					isChange = true;
				}
			} else if (speakerNumericVersion <= 1022) {
				if (updateStep == null
						|| (updateStep != SpeakerStep.OLD_SPEAKER_STEP_5
								&& updateStep != SpeakerStep.OLD_SPEAKER_STEP_6 && updateStep != SpeakerStep.OLD_SPEAKER_STEP_7)) {
					updateStep = SpeakerStep.OLD_SPEAKER_STEP_5;
					isChange = true;
				}
			} else if (speakerNumericVersion >= 1500
					&& speakerNumericVersion <= 2003) {
				if (updateStep == null
						|| updateStep == SpeakerStep.MID_SPEAKER_STEP_1) {
					updateStep = SpeakerStep.MID_SPEAKER_STEP_1;
					isChange = true;
				}
			} else {
				updateStep = SpeakerStep.NORMAL_SPEAKER_STEP_1;
				isChange = true;
			}
		}
		return isChange;
	}

	/**
	 * Clearing callbacks first means only one timer chain is active, because every step change
	 * passes through here.
	 */
	private void runUpdate() {
		WLog.d("speakerupdate", "runUpdate : " + updateStep);
		removeCallbacks();
		setOldUpdateView(updateStep);
		// Steps not listed only wait, for a button press or a status response.
		switch (updateStep) {
		case OLD_SPEAKER_STEP_2:
		case MID_SPEAKER_STEP_2:
			sendTurnOnAutoUpdateCommand(currentUpdateSpeaker);
			handler.postDelayed(oldStep1, 6000L);
			break;
		case OLD_SPEAKER_STEP_4:
			handler.postDelayed(oldStep2, 30000L);
			break;
		case OLD_SPEAKER_STEP_5:
			handler.postDelayed(oldStep3, 9000L);
			break;
		case MID_SPEAKER_STEP_4:
			handler.postDelayed(midStep1, 12000L);
			break;
		default:
			break;
		}
	}

	/**
	 * Starting from 0, set by step 2's layout, it adds 1 every 6 s until the bar reads 9. The run
	 * that sees 9, about 60 s after the start, moves on to step 3, whose layout sets the bar to
	 * 10.
	 */
	Runnable oldStep1 = new Runnable() {
		public void run() {
			int updateProgress = updateProgressbar.getProgress();
			if (updateProgress < 9) {
				updateProgress++;
				setUpdateProgress("" + updateProgress);
				handler.postDelayed(this, 6000L);
			} else {
				if (updateStep == SpeakerStep.MID_SPEAKER_STEP_2) {
					runUpdateStep(SpeakerStep.MID_SPEAKER_STEP_3);
				} else {
					runUpdateStep(SpeakerStep.OLD_SPEAKER_STEP_3);
				}
			}
		}
	};

	/**
	 * Sends a SetAutoUpdate UIC command with autoupdate set to on, addressed by the speaker's IP;
	 * nothing is sent for a null speaker.
	 */
	private void sendTurnOnAutoUpdateCommand(Speaker speaker) {
		if (speaker != null) {
			CommandRemoteController remoteController = MultiRoomUtil
					.getCommandRemoteController();
			String cmdTurnOnAutoUpdate = String
					.format("UIC?cmd=<name>SetAutoUpdate</name>"
							+ "<p type=\"str\" name=\"autoupdate\" val=\"%s\"/>",
							"on");
			remoteController.sendCommandToSpeaker(speaker.getIp(),
					cmdTurnOnAutoUpdate);
		}
	}

	/**
	 * Shared dot counter for the oldStep2 and timeoutError animations; it cycles through 0 to 15
	 * dots.
	 */
	private int dotCount = 0;

	/**
	 * Acts only while the step is OLD_SPEAKER_STEP_4. It raises the bar from 10 to 50 at one point
	 * per 30 s, about 20 minutes. After that it redraws system_checking with a growing dot trail
	 * every second until a step change cancels it.
	 */
	Runnable oldStep2 = new Runnable() {
		public void run() {
			if (updateStep == SpeakerStep.OLD_SPEAKER_STEP_4) {
				int updateProgress = updateProgressbar.getProgress();
				if (updateProgress < 50) {
					// Keeps the dot trail starting empty once the bar reaches 50.
					dotCount = 0;
					updateProgress++;
					setUpdateProgress("" + updateProgress);
					handler.postDelayed(this, 30000L);
				} else {
					String baseStr = context
							.getString(R.string.system_checking);
					String dotStr = "";
					dotCount++;
					if (dotCount > 15) {
						dotCount = 0;
					}
					for (int i = 0; i < dotCount; i++) {
						dotStr = dotStr + ".";
					}
					progressMessage.setText(baseStr + dotStr);
					handler.postDelayed(this, 1000L);
				}
			}
		}
	};

	/**
	 * Raises the bar from 50 to 70 at one point per 9 s, 20 runs taking 180 s, then stops posting
	 * and leaves the bar at 70 until status responses move it.
	 */
	Runnable oldStep3 = new Runnable() {
		public void run() {
			int updateProgress = updateProgressbar.getProgress();
			if (updateProgress < 70) {
				updateProgress++;
				setUpdateProgress("" + updateProgress);
				handler.postDelayed(this, 9000L);
			}
		}
	};

	/**
	 * Stops once the step is MID_SPEAKER_STEP_5. Otherwise it raises the bar from 10 to 99 at one
	 * point per 12 s, 89 runs or about 18 minutes, hiding the notice above 20 and showing
	 * software_updating from 70. A run that finds 99 hands over to timeoutError.
	 */
	Runnable midStep1 = new Runnable() {

		@Override
		public void run() {
			int updateProgress = updateProgressbar.getProgress();
			if (updateStep != SpeakerStep.MID_SPEAKER_STEP_5) {
				if (updateProgress < 99) {
					updateProgress++;
					setUpdateProgress("" + updateProgress);
					handler.postDelayed(this, 12000L);
					if (updateProgress > 20) {
						noticeLayout.setVisibility(View.INVISIBLE);
					}
					if (updateProgress >= 70) {
						progressMessage.setText(R.string.software_updating);
					}
				} else {
					handler.removeCallbacks(midStep1);
					handler.postDelayed(timeoutError, TIMEOUT_ERROR_DELAY);
				}
			}
		}

	};

	/**
	 * Until the counter reaches TIMEOUT_ERROR_MAX, it redraws software_updating with dots every 12
	 * s. At the limit it cancels all timers, hides the body and shows the timeout view, whose OK
	 * button dismisses the dialog, restores both views and clears its own listener.
	 */
	private Runnable timeoutError = new Runnable() {

		@Override
		public void run() {
			if (timeoutErrorCounter >= TIMEOUT_ERROR_MAX) {
				removeCallbacks();
				final View error = findViewById(R.id.sat_update_timeout_error);
				error.setVisibility(View.VISIBLE);
				final View dialog = findViewById(R.id.body);
				dialog.setVisibility(View.GONE);
				findViewById(R.id.timeout_error_ok_sat).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dismiss();
						error.setVisibility(View.GONE);
						dialog.setVisibility(View.VISIBLE);
						view.setOnClickListener(null);
						MultiRoomUtil.getDeviceRemoteController().refreshDiscovery();
					}
				});
				
			} else { 
				String baseStr = context
						.getString(R.string.software_updating);
				String dotStr = "";
				dotCount++;
				if (dotCount > 15) {
					dotCount = 0;
				}
				for (int i = 0; i < dotCount; i++) {
					dotStr = dotStr + ".";
				}
				progressMessage.setText(baseStr + dotStr);
				timeoutErrorCounter++;
				handler.postDelayed(this, TIMEOUT_ERROR_DELAY);
			}
		}
	};

	/**
	 * Marks a MID update finished; runUpdate then shows the completed layout and posts no timer.
	 */
	Runnable completeStep = new Runnable() {

		@Override
		public void run() {
			updateStep = SpeakerStep.MID_SPEAKER_STEP_5;
			runUpdate();
		}
	};

	/**
	 * Cancels every Runnable this dialog posts, so a timer chain from an earlier step cannot keep
	 * changing the bar.
	 */
	private void removeCallbacks() {
		handler.removeCallbacks(oldStep1);
		handler.removeCallbacks(oldStep2);
		handler.removeCallbacks(oldStep3);
		handler.removeCallbacks(midStep1);
		handler.removeCallbacks(completeStep);
		handler.removeCallbacks(timeoutError);
	}
	
	/**
	 * Static, so the 500 ms debounce applies across all instances of the dialog.
	 */
	private static long spkDialogShowtime = 0;

	/**
	 * True when more than 500 ms have passed since the last recorded press; with the initial 0 the
	 * first press passes.
	 */
	private boolean canShowDialog() {
		long prevShowTime = getSpkDialogShowtime();
		long currentShowTime = System.currentTimeMillis();
		return currentShowTime - prevShowTime > 500;
	}
	
	private void setDialogShowTime() {
		setSpkDialogShowtime(System.currentTimeMillis());
	}


	public static long getSpkDialogShowtime() {
		return spkDialogShowtime;
	}

	public static void setSpkDialogShowtime(long spkDialogShowtime) {
		UpdateSpeakerDialog.spkDialogShowtime = spkDialogShowtime;
	}
	
	/**
	 * Back still reaches super, but since the dialog is not cancelable that does not close it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			final Activity activity = (Activity) context;
			if (activity instanceof MainActivity) {
				((MainActivity) activity).showExitDialog();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Cancels pending timers and removes the observer, so neither can update this dialog after it
	 * closes.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		removeCallbacks();
		if (MultiRoomUtil.getCommandRemoteController() != null) {
			MultiRoomUtil.getCommandRemoteController()
					.removeUicResponseObserver(this);
		}
	}

	/**
	 * Reacts only to an OK SpeakerUpgradeStatus whose IP matches this speaker.
	 */
	@Override
	public void onUicResponse(UicItem uicItem) {
		if (Method.isOk(uicItem, "SpeakerUpgradeStatus")) {
			String currentIP = currentUpdateSpeaker.getIp();
			String conmmandIP = uicItem.getSpeakerIp();
			if (currentIP != null && currentIP.equals(conmmandIP)) {
				// Every response outside the NORMAL path redraws OLD_SPEAKER_STEP_6, which resets
				// the bar to 70 before the mapped value below replaces it.
				if (updateStep != SpeakerStep.NORMAL_SPEAKER_STEP_1) {
					updateStep = SpeakerStep.OLD_SPEAKER_STEP_6;
					runUpdateStep(updateStep);
				}
				if (updateStep == SpeakerStep.OLD_SPEAKER_STEP_6) {
					int upgradeStatus = 0;
					try {
						upgradeStatus = Integer.parseInt(uicItem
								.getUpgradeStatus());
						// Maps 0 to 99 onto 70 to 99, while 100 is kept so setUpdateProgress can
						// switch to completion. Example: 50 gives 50 / 3.333 = 15, so 85, and 99
						// gives 29, so 99.
						if (upgradeStatus != 100) {
							upgradeStatus = (int) (upgradeStatus / 3.333f) + 70;
						}
					} catch (NumberFormatException e) {
						// A non-numeric status is ignored, leaving the bar at the 70 just set.
						return;
					}
					setUpdateProgress("" + upgradeStatus);
				} else {
					// The NORMAL path uses the raw status; setUpdateProgress parses it and picks
					// the layout by value.
					setUpdateProgress(uicItem.getUpgradeStatus());
				}
			}
		}
	}

	/**
	 * Sets visibility and message for one step. Where it calls setUpdateProgress it also resets
	 * the bar to that step's starting value: 0, 10, 50 or 70. None of those values is 100, so no
	 * step switch follows.
	 */
	private void setOldUpdateView(SpeakerStep updateStep) {
		switch (updateStep) {
		case MID_SPEAKER_STEP_1:
		case OLD_SPEAKER_STEP_1:
			speakerName.setVisibility(View.VISIBLE);
			updaeMessageView.setVisibility(View.VISIBLE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			break;
		case OLD_SPEAKER_STEP_2:
		case MID_SPEAKER_STEP_2:
			setUpdateProgress("0");
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.GONE);
			progressMessage.setText(R.string.Initializing);
			break;
		case OLD_SPEAKER_STEP_3:
		case MID_SPEAKER_STEP_3:
			setUpdateProgress("10");
			speakerName.setVisibility(View.GONE);
			startGuide.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				TextView message02 = (TextView) findViewById(R.id.update_message_02);
				message02.setText(R.string.update_message_After);
				updaeMessageView.setVisibility(View.VISIBLE);
			} else {
				updaeMessageView.setVisibility(View.GONE);
			}
			progressMessage.setText(R.string.Initializing);
			break;
		case OLD_SPEAKER_STEP_4:
		case MID_SPEAKER_STEP_4:
			setUpdateProgress("10");
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				noticeLayout.setVisibility(View.INVISIBLE);
			} else {
				noticeLayout.setVisibility(View.VISIBLE);
			}
			okLayout.setVisibility(View.GONE);

			progressMessage.setText(R.string.system_checking);
			break;
		case OLD_SPEAKER_STEP_5:
			setUpdateProgress("50");
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.GONE);

			progressMessage.setText(R.string.system_checking);
			break;
		case OLD_SPEAKER_STEP_6:
			setUpdateProgress("70");
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.GONE);

			progressMessage.setText(R.string.software_updating);
			break;
		case OLD_SPEAKER_STEP_7:
		case MID_SPEAKER_STEP_5:
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.VISIBLE);

			// Completed layouts hide the bar and the percentage text; no code in this class makes
			// them visible again.
			updateProgressbar.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);

			progressMessage.setText(R.string.update_completed);
			break;
		case NORMAL_SPEAKER_STEP_1:
			// With the step at NORMAL_SPEAKER_STEP_1 this call draws the Initializing layout, and
			// the visibility lines that follow override it with the start layout.
			setUpdateProgress("0");
			speakerName.setVisibility(View.VISIBLE);
			updaeMessageView.setVisibility(View.VISIBLE);
			startGuide.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				TextView message02 = (TextView) findViewById(R.id.update_message_02);
				message02.setText(R.string.update_message_After);
			} else {
				TextView message01 = (TextView) findViewById(R.id.update_message_01);
				message01.setText(R.string.update_message_first_step_top);

				TextView message02 = (TextView) findViewById(R.id.update_message_02);
				message02.setText(R.string.menu_tree_missing_222);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the layout by value: 0 shows Initializing, other values below 50 show
	 * system_checking, 50 to 99 show software_updating, and 100 or more shows the completed layout
	 * with OK.
	 */
	private void setNormalUpdateView(int value) {
		if (value == 0) {
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			updateProgressbar.setVisibility(View.VISIBLE);
			startButtonLayout.setVisibility(View.GONE);
			if (speakerType == SpeakerType.SOUND_BAR) {
				noticeLayout.setVisibility(View.INVISIBLE);
			} else {
				noticeLayout.setVisibility(View.VISIBLE);
			}
			okLayout.setVisibility(View.GONE);
			progressMessage.setText(R.string.Initializing);
		} else if (value < 50) {
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.GONE);

			progressMessage.setText(R.string.system_checking);
		} else if (value < 100) {
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.GONE);

			progressMessage.setText(R.string.software_updating);
		} else {
			speakerName.setVisibility(View.GONE);
			updaeMessageView.setVisibility(View.GONE);
			startGuide.setVisibility(View.GONE);
			startButtonLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.INVISIBLE);
			okLayout.setVisibility(View.VISIBLE);

			updateProgressbar.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);

			progressMessage.setText(R.string.update_completed);
		}
	}

	/**
	 * Null, empty or non-numeric input is ignored and leaves text, bar and step untouched.
	 */
	private void setUpdateProgress(String _upgradeProgress) {
		if (_upgradeProgress == null || _upgradeProgress.isEmpty()) {
			return;
		}
		int value = 0;
		try {
			value = Integer.parseInt(_upgradeProgress);
		} catch (NumberFormatException e) {
			return;
		}
		upgradeProgress = "" + _upgradeProgress;
		progressText.setText(upgradeProgress + " %");
		updateProgressbar.setProgress(value);
		// On the NORMAL path the value picks the layout. On the other paths only exactly 100 ends
		// the update, through OLD_SPEAKER_STEP_7.
		if (updateStep == SpeakerStep.NORMAL_SPEAKER_STEP_1) {
			setNormalUpdateView(value);
		} else {
			if (value == 100) {
				runUpdateStep(SpeakerStep.OLD_SPEAKER_STEP_7);
			}
		}

	}

	/**
	 * The same IP that onUicResponse matches incoming status against.
	 */
	public String getCurrentSpeakerIp() {
		return currentUpdateSpeaker.getIp();
	}

	/**
	 * OLD steps 1 to 7 serve non-sound-bar versions up to 1022. MID steps 1 to 5 serve sound bars
	 * below 1105 and other speakers from 1500 to 2003. NORMAL_SPEAKER_STEP_1 serves the rest; a
	 * bar value of 100 sends any non-NORMAL path to OLD_SPEAKER_STEP_7.
	 */
	private enum SpeakerStep {
		OLD_SPEAKER_STEP_1, OLD_SPEAKER_STEP_2, OLD_SPEAKER_STEP_3, OLD_SPEAKER_STEP_4, OLD_SPEAKER_STEP_5, OLD_SPEAKER_STEP_6, OLD_SPEAKER_STEP_7, MID_SPEAKER_STEP_1, MID_SPEAKER_STEP_2, MID_SPEAKER_STEP_3, MID_SPEAKER_STEP_4, MID_SPEAKER_STEP_5, NORMAL_SPEAKER_STEP_1,
	}
}
