/*
 * Shows a sleep timer setting for one speaker. The constructor registers the dialog for UIC
 * responses and asks the speaker for its timer. onUicResponse then sets the OFF, START or PAUSE
 * status, the on/off toggle and the list position from the reply. setButtonStatus turns that
 * status into what is visible. The OK button and the toggle send SetSleepTimer commands, and
 * dismiss unregisters the observer.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.settings.controller.SleepTimerControlManager;
import com.samsung.roomspeaker.util.DisplayUtil;

public class SleepDialog extends CommonCellControllDialog implements UicResponseObserver {
	protected CommandRemoteController remoteController;

	/**
	 * Status codes for currentSleepStatus; setButtonStatus and the OK button branch on them.
	 */
	private final int OFF = 0;
	private final int START = 1;
	private final int PAUSE = 2;

	/**
	 * Stays OFF until the speaker's reply or the toggle changes it.
	 */
	int currentSleepStatus = OFF;

	View sleepControlLayout;
	private SleepTimerControlManager sleepTimerControlManager;

	private Button okButton;
	private Button cancelButton;

	View sleepDimLayout;

	CustomizedToggleButton sleepOnoffButton;

	public SleepDialog(Context context, SpeakerUnit speakerUnit, Speaker speaker) {
		super(context, speakerUnit, speaker, android.R.style.Theme_Translucent_NoTitleBar);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_sleep_setting);

		LinearLayout dialog_main = (LinearLayout) findViewById(R.id.sleep_dialog_main);
		int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_326dp);
		int marginSide = context.getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
		int marginTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
		FrameLayout.LayoutParams lp = DisplayUtil.makeCommonDialogLayoutParams(dialog_main,
				((Activity) context), dialogWidth, marginSide, marginTop, false);
		dialog_main.setLayoutParams(lp);

		sleepControlLayout = findViewById(R.id.sleep_setting_layout);
		sleepTimerControlManager = new SleepTimerControlManager(context, sleepControlLayout);

		remoteController = MultiRoomUtil.getCommandRemoteController();
		// Registered here and removed in dismiss(), so replies reach onUicResponse only while the
		// dialog is open.
		remoteController.addUicResponseObserver(this);
		CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetSleepTimer</name>");

		okButton = (Button) findViewById(R.id.dialog_ok);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed first, which unregisters the observer, so this dialog
				// does not see the reply. The selected text is parsed and multiplied by 60, for
				// example "30" gives 1800; text that is not numeric throws.
				int sleepV = Integer.valueOf(sleepTimerControlManager.getSelectText()) * 60;

				// In START the button reads Cancel and sends "pause"; in PAUSE it reads OK and
				// sends "start".
				String option = "start";
				if (currentSleepStatus == START) {
					option = "pause";
				}

				CommandUtil.sendCommandToSpeaker(speaker.getIp(),
						"UIC?cmd=<name>SetSleepTimer</name>"
								+ "<p type=\"str\" name=\"option\" val=\"%s\"/>\n"
								+ "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>", option, ""
								+ sleepV);

			}
		});

		sleepDimLayout = findViewById(R.id.sleep_dim_layout);

		sleepOnoffButton = (CustomizedToggleButton) findViewById(R.id.sleep_onoff_toggle_button);

		sleepOnoffButton
				.setOnChangeStateListener(new CustomizedToggleButton.OnChangeStateListener() {
					@Override
					public void onChangeStateListener(boolean isChecked) {
						// Switching on sets PAUSE, not START, so the button shows OK and sends
						// "start". Switching off sets OFF and immediately sends option "off" with
						// sleeptime "60".
						currentSleepStatus = isChecked ? PAUSE : OFF;

						setButtonStatus();

						if (!isChecked) {
							CommandUtil.sendCommandToSpeaker(speaker.getIp(),
									"UIC?cmd=<name>SetSleepTimer</name>"
											+ "<p type=\"str\" name=\"option\" val=\"%s\"/>\n"
											+ "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>",
									"off", "60");
						} else {
							// Switching on moves the timer list to position 59.
							sleepTimerControlManager.setListViewPosition(59);
						}
					}
				});

		setButtonStatus();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the list's edit mode, and closes the dialog only when not editing.
		if (sleepTimerControlManager.isEditMode()) {
			sleepTimerControlManager.setEditMode(false, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		remoteController.removeUicResponseObserver(this);
	}

	@Override
	public void onUicResponse(UicItem item) {
		// Handles replies only when they are OK and come from this speaker's IP, compared ignoring
		// case.
		if (Method.match(item, "SleepTime")) {
			if (Attr.isResponseOk(item) && speaker.getIp().equalsIgnoreCase(item.getSpeakerIp())) {

				String sleepTime = item.getSleepTime();
				String sleepOption = item.getSleepOption();

				// An unknown option counts as OFF, and a time of "0" forces OFF whatever the
				// option; for example, option "start" with time "0" ends as OFF.
				if (sleepOption.equalsIgnoreCase("start")) {
					currentSleepStatus = START;
				} else if (sleepOption.equalsIgnoreCase("pause")) {
					currentSleepStatus = PAUSE;
				} else {
					currentSleepStatus = OFF;
				}

				if (sleepTime.equalsIgnoreCase("0")) {
					currentSleepStatus = OFF;
				}

				sleepOnoffButton.setChecked(currentSleepStatus == OFF ? false : true);

				if (currentSleepStatus != OFF) {
					// Falls back to position 1 when the time does not parse.
					int sleepTimeNum = 1;
					try {
						sleepTimeNum = Integer.valueOf(sleepTime);
					} catch (Exception e) {
					}
					sleepTimerControlManager.setListViewPosition(sleepTimeNum);
				}
				setButtonStatus();
			}
		} else if (Method.match(item, "SleepTimeEvent")) {
			// When the timer reaches 0 the status, toggle and buttons all switch to OFF.
			if (speaker.getIp().equalsIgnoreCase(item.getSpeakerIp())) {
				if (item.getSleepTime().equalsIgnoreCase("0")) {
					currentSleepStatus = OFF;
					sleepOnoffButton.setChecked(false);
					setButtonStatus();
				}
			}
		}
	}

	/**
	 * OFF hides the OK button and the timer list and shows the dim layer. START and PAUSE both
	 * show the list, but START labels the button Cancel and PAUSE labels it OK.
	 */
	private void setButtonStatus() {
		if (currentSleepStatus == OFF) {
			okButton.setVisibility(View.GONE);
			sleepDimLayout.setVisibility(View.VISIBLE);
			sleepControlLayout.setVisibility(View.GONE);
		} else if (currentSleepStatus == START) {
			okButton.setText(getContext().getString(R.string.cancel));
			okButton.setVisibility(View.VISIBLE);
			sleepDimLayout.setVisibility(View.GONE);
			sleepControlLayout.setVisibility(View.VISIBLE);
		} else {
			okButton.setText(getContext().getString(R.string.ok));
			okButton.setVisibility(View.VISIBLE);
			sleepDimLayout.setVisibility(View.GONE);
			sleepControlLayout.setVisibility(View.VISIBLE);
		}
	}
}
