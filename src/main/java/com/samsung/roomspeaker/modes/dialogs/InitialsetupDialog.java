/*
 * Full-screen translucent dialog for initial setup that shows a title, one or two messages and one
 * or two buttons. All four constructors funnel into the seven-argument one. In that constructor a
 * null message2 leaves the second message view as the layout defines it, and a secondButtonResId
 * of -1 hides the second button. Each visible button calls its own listener method and then
 * dismisses the dialog. The layout is chosen by whether the app runs as a phone or a tablet.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.resource.Constants;

public class InitialsetupDialog extends CustomizedBaseDialog {

	private final String title;
	private String message;
	/**
	 * Optional; when it is null, tv_message_2 keeps the visibility the layout gives it.
	 */
	private String message2;
	private final int firstButtonResId;
	/**
	 * Holds the value -1 when there is no second button; onCreate checks for that value.
	 */
	private final int secondButtonResId;
	private ActionListener listener;

	public InitialsetupDialog(Context context, String title, String message, String message2, int firstButtonResId, int secondButtonResId, ActionListener listener) {
		// The full-screen translucent theme lets the transparent window background set in onCreate
		// show what lies behind the dialog.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.title = title;
		this.message = message;
		this.message2 = message2;
		this.listener = listener;
		this.firstButtonResId = firstButtonResId;
		this.secondButtonResId = secondButtonResId;
	}

	public InitialsetupDialog(Context context, String title, String message, String message2, int firstButtonResId, ActionListener listener) {
		// One-button form: the second button id becomes -1.
		this(context, title, message, message2, firstButtonResId, -1, listener);
	}

	public InitialsetupDialog(Context context, String title, String message, int firstButtonResId, int secondButtonResId, ActionListener listener) {
		// Two-button form without a second message: message2 becomes null.
		this(context, title, message, null, firstButtonResId, secondButtonResId, listener);
	}

	public InitialsetupDialog(Context context, String title, String message, int firstButtonResId, ActionListener listener) {
		// One button and no second message.
		this(context, title, message, null, firstButtonResId, -1, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Constants.isAppDeviceType selects the phone or the tablet layout. Both layouts must
		// define every view id looked up below.
		setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.initialsetup_dialog : R.layout.tablet_initialsetup_dialog);
		TextView noticeTitle = (TextView) findViewById(R.id.tv_title);
		noticeTitle.setText(title);
		TextView messageText = (TextView) findViewById(R.id.tv_message);
		messageText.setText(message);
		TextView messageText2 = (TextView) findViewById(R.id.tv_message_2);
		// The view is only made visible here; it is never hidden explicitly.
		if (message2 != null) {
			messageText2.setVisibility(View.VISIBLE);
			messageText2.setText(message2);
		}
		Button firstButton = (Button) findViewById(R.id.bt_first_action);
		Button secondButton = (Button) findViewById(R.id.bt_second_action);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText(firstButtonResId);
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only dismisses the dialog.
				if (listener != null) {
					listener.onFirstButtonClick();
				}
				dismiss();
			}
		});

		// -1 marks the one-button form, so the second button gets no text and no click handler.
		if (secondButtonResId == -1) {
			secondButton.setVisibility(View.GONE);
		} else {
			secondButton.setVisibility(View.VISIBLE);
			secondButton.setText(secondButtonResId);
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Only reachable in the two-button form, but every ActionListener must
						// implement onSecondButtonClick anyway.
						listener.onSecondButtonClick();
					}
					dismiss();
				}
			});
		}
	}

	public interface ActionListener {
		public void onFirstButtonClick();

		public void onSecondButtonClick();
	}

}
