/*
 * Shows a one-message notice with a checkbox and a hide button, and stores a boolean preference
 * under NOTICE_PHONE_SPEAKER when that button is pressed. The checkbox listener keeps isChecked
 * current, and the button writes its negation before dismissing. A touch outside the window does
 * not close the dialog, but the back key does, and that path writes nothing.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;

public class PhoneSpeakerNoticeDialog extends CustomizedBaseDialog {
	public static final String NOTICE_PHONE_SPEAKER = "notice.phone.speaker";
	/**
	 * Mirrors the checkbox and starts false, so pressing the button without touching the box
	 * writes true.
	 */
	private boolean isChecked;

	public PhoneSpeakerNoticeDialog(Context context) {
		super(context);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(
				R.drawable.option_popup_border_frame);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelable stays true while outside touches are off, so only back cancels, skipping the
		// button handler.
		setCancelable(true);
		this.setContentView(R.layout.dialog_notice_in_devices);

		TextView textView = (TextView) findViewById(R.id.notice_dialog_message);
		textView.setText(getContext().getString(R.string.phone_speaker_notice_dialog));

		Button btnHide = (Button) findViewById(R.id.btn_main);
		btnHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box stores false and an unchecked box stores true.
				MultiRoomUtil.getSharedPreference().writeBoolean(
						NOTICE_PHONE_SPEAKER, !isChecked);
				PhoneSpeakerNoticeDialog.this.dismiss();
			}
		});

		CheckBox checkBox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheckedFCB) {
				isChecked = isCheckedFCB;
			}
		});
	}
}
