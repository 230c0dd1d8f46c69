/*
 * Shows a popup for one speaker with seek bars for bass, treble and balance and a DRC or
 * night-mode toggle, all backed by the Equalization returned by the speaker at construction. Each
 * bar forwards its events to its own bar listener, and each of those listeners is built on that
 * same Equalization. The toggle's listener is attached or removed by isNightModeDim. show()
 * queries the speaker's EQ state before the dialog appears. onSpeakerDataChanged then redraws
 * every control from the Equalization when an EQ change for this speaker is reported.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Equalization;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.speaker.widget.dialog.listener.BalanceBarListener;
import com.samsung.roomspeaker.speaker.widget.dialog.listener.BassBarListener;
import com.samsung.roomspeaker.speaker.widget.dialog.listener.DrcSwitchListener;
import com.samsung.roomspeaker.speaker.widget.dialog.listener.EQBarListener;
import com.samsung.roomspeaker.speaker.widget.dialog.listener.TrebleBarListener;
import com.samsung.roomspeaker.util.DisplayUtil;

public class EqDialog extends CommonCellControllDialog {
	/**
	 * Progress position the reset button gives each bar, while it passes 0 to the matching
	 * Equalization setter.
	 */
	private final int VALUE_OFFSET = 3;
	/**
	 * Read once in the constructor; it seeds the bars, the listeners and reset write to it, and EQ
	 * change events redraw the controls from it.
	 */
	private final Equalization initEq;
	private SeekBar bassValue;
	private SeekBar trebleValue;
	private SeekBar balanceValue;
	/**
	 * The anonymous seek-bar callbacks below forward to these three fields and do nothing while a
	 * field is null.
	 */
	private EQBarListener bassBarListener;
	private EQBarListener trebleBarListener;
	private EQBarListener balanceBarListener;
	private final SpeakerType speakerType;

	private CustomizedToggleButton drcState;
	private TextView drcText;
	private View drc;
	private Button reset;

	public EqDialog(Context context, SpeakerUnit speakerUnit, Speaker speaker) {
		super(context, speakerUnit, speaker);

		// The layout must be set before any findViewById call below, or the lookups find nothing.
		setContentView(R.layout.eq_layout);

		setCanceledOnTouchOutside(true);

		LinearLayout eqPopup = (LinearLayout) findViewById(R.id.eq_popup);
		int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_326dp);
		int marginSide = context.getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
		int marginTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
		// Sizes the popup to the 326dp width with the side and top margins; the cast requires the
		// context to be an Activity.
		FrameLayout.LayoutParams lp = DisplayUtil.makeCommonDialogLayoutParams(eqPopup,
				((Activity) context), dialogWidth, marginSide, marginTop, false);
		eqPopup.setLayoutParams(lp);
		setCanceledOnTouchOutside(true);

		initEq = speaker.getEqualization();
		speakerType = speaker.getSpeakerType();

		bassValue = (SeekBar) findViewById(R.id.bass_bar);
		// The progress is seeded before the change listener is attached, so this initial value is
		// not passed to the bar listener.
		bassValue.setProgress(initEq.getBass());
		bassBarListener = new BassBarListener(initEq, bassValue);
		// Forwards all three SeekBar callbacks unchanged to bassBarListener.
		bassValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (bassBarListener != null) {
					bassBarListener.onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (bassBarListener != null) {
					bassBarListener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (bassBarListener != null) {
					bassBarListener.onProgressChanged(seekBar, progress, fromUser);
				}
			}
		});

		trebleValue = (SeekBar) findViewById(R.id.treble_bar);
		// Same seeding order as bass: progress first, then the listener, so the starting value is
		// not reported.
		trebleValue.setProgress(initEq.getTreble());
		trebleBarListener = new TrebleBarListener(initEq, trebleValue);
		trebleValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (trebleBarListener != null) {
					trebleBarListener.onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (trebleBarListener != null) {
					trebleBarListener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (trebleBarListener != null) {
					trebleBarListener.onProgressChanged(seekBar, progress, fromUser);
				}
			}
		});

		balanceValue = (SeekBar) findViewById(R.id.balance_bar);
		// Same seeding order as bass and treble.
		balanceValue.setProgress(initEq.getBalance());
		balanceBarListener = new BalanceBarListener(initEq, balanceValue);
		balanceValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (balanceBarListener != null) {
					balanceBarListener.onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (balanceBarListener != null) {
					balanceBarListener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (balanceBarListener != null) {
					balanceBarListener.onProgressChanged(seekBar, progress, fromUser);
				}
			}
		});

		// For NEW_TYPE speakers the bass and treble rows and their dividers are hidden, except on
		// model "HW-H750", which keeps them.
		if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE
				&& !speaker.getModelName().equals("HW-H750")) {
			findViewById(R.id.bass).setVisibility(View.GONE);
			findViewById(R.id.eq_bass_divider).setVisibility(View.GONE);

			View treble = findViewById(R.id.treble);
			treble.setVisibility(View.GONE);
			findViewById(R.id.eq_treble_divider).setVisibility(View.GONE);
		}

		// These four speaker types lose the balance row and its divider.
		if (speakerType == SpeakerType.SOUND_BAR || speakerType == SpeakerType.M3
				|| speakerType == SpeakerType.AMB_MOVABLE
				|| speakerType == SpeakerType.AMB_SOLO) {
			findViewById(R.id.balance).setVisibility(View.GONE);
			findViewById(R.id.eq_balance_divider).setVisibility(View.GONE);
		}

		drc = findViewById(R.id.drc);
		drcState = (CustomizedToggleButton) findViewById(R.id.drc_state);
		drcState.increaseTouchArea(drc, (int) Utils.dipToPixels(context, 100),
				(int) Utils.dipToPixels(context, 100));
		drcState.setChecked(initEq.isDrc());
		drcText = (TextView) findViewById(R.id.drc_text);
		// Sound bars label the toggle as night mode; every other type labels it DRC.
		int drcTextId = speakerType == SpeakerType.SOUND_BAR
				? R.string.speaker_list_equalization_nightmode
				: R.string.speaker_list_equalization_drc;
		drcText.setText(getContext().getString(drcTextId));

		// Decides whether the controls are shielded and whether toggle changes reach the
		// Equalization.
		isNightModeDim();

		// The DRC row is shown only for sound bars, so for other types the DRC label chosen above
		// stays hidden.
		if (speaker.getSpeakerType() != SpeakerType.SOUND_BAR) {
			drc.setVisibility(View.GONE);
		}

		reset = (Button) findViewById(R.id.reset_all);
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Each bar goes to progress 3 and the model value to 0, both before the DRC step.
				bassValue.setProgress(VALUE_OFFSET);
				initEq.setBass(0, true);

				trebleValue.setProgress(VALUE_OFFSET);
				initEq.setTreble(0, true);

				balanceValue.setProgress(VALUE_OFFSET);
				initEq.setBalance(0, true);

				// Sound bars reset DRC to off and other types reset it to on. The setter is called
				// only when the toggle's current state differs, so a toggle already unchecked on a
				// sound bar sends nothing.
				if (speakerType == SpeakerType.SOUND_BAR) {
					if (drcState.isChecked()) {
						initEq.setDrc(false, true);
					}
					drcState.setChecked(false);
				} else {
					if (!drcState.isChecked()) {
						initEq.setDrc(true, true);
					}
					drcState.setChecked(true);
				}

			}
		});

		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EqDialog.this.dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The EQ state is requested before the dialog appears; the reply comes back through
		// onSpeakerDataChanged.
		MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(speaker.getIp(),
				"UIC?cmd=<name>GetEQMode</name>");

		if (speakerType == SpeakerType.SOUND_BAR) {
			MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(speaker.getIp(),
					"UIC?cmd=<name>GetEQDrc</name>");
		}

		super.show();
	}

	@Override
	public void
			onSpeakerDataChanged(Speaker changedSpeaker, SpeakerDataType speakerDataType) {
		super.onSpeakerDataChanged(changedSpeaker, speakerDataType);
		// Events for a different speaker are ignored; a null changedSpeaker is treated as applying
		// to this dialog.
		if (changedSpeaker != null && !changedSpeaker.equals(speaker)) {
			return;
		}

		switch (speakerDataType) {
		// Both change types redraw all three bars and the toggle from the Equalization, then
		// reapply the dimming rule.
		case CHANGE_EQ:
		case CHANGE_EQ_DRC:
			bassValue.setProgress(initEq.getBass());
			trebleValue.setProgress(initEq.getTreble());
			balanceValue.setProgress(initEq.getBalance());
			drcState.setChecked(initEq.isDrc());
			isNightModeDim();
			break;
		default:
			break;
		}
	}

	/**
	 * Relabels the reset button with a string resource; it does nothing before the button is
	 * looked up.
	 */
	public void setResetBtnText(int resid) {
		if (reset != null) {
			reset.setText(resid);
		}
	}

	/**
	 * When the night-mode dim flag is set, shows the control shield, fades the DRC row to 40%
	 * opacity and detaches the toggle listener, so toggling no longer writes to the Equalization.
	 * Otherwise it hides the shield, restores full opacity and attaches a new DrcSwitchListener.
	 * It runs at construction and on every EQ change.
	 */
	private void isNightModeDim() {
		if (initEq.isNightmodeDimm()) {
			findViewById(R.id.control_shield).setVisibility(View.VISIBLE);
			DisplayUtil.setViewAlpha(drc, 0.4f);
			drcState.setOnChangeStateListener(null);
		} else {
			findViewById(R.id.control_shield).setVisibility(View.GONE);
			DisplayUtil.setViewAlpha(drc, 1f);
			drcState.setOnChangeStateListener(new DrcSwitchListener(initEq));
		}
	}
}
