/*
 * Dialog showing a title, a styled message and a single action button, built on the shared
 * two-button layout. The first button is hidden and the second one carries the single action. A
 * click calls the listener and then dismisses the dialog. The listener is dropped in onStop so it
 * receives no calls after the dialog stops.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

public class GetPermissionOneBtnDialog extends CustomizedBaseDialog {
	
	private final String title;
	/**
	 * Kept as a SpannableStringBuilder so that its spans are still there when it is appended to
	 * the TextView.
	 */
	private SpannableStringBuilder message;
	private final int firstButtonResId;
	private ActionListener listener;
	
	public GetPermissionOneBtnDialog(Context context,
									   String mTitle,
									   SpannableStringBuilder mMessage,
									   int firstButtonResId,
									   ActionListener listener) {
		super(context);
		this.title = mTitle;
		this.message = mMessage;
		this.listener = listener;
		this.firstButtonResId = firstButtonResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Removes the dimming behind the dialog and replaces the window background with the popup
		// frame drawable.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
		setContentView(R.layout.common_two_button_dialog);
		TextView noticeTitle = (TextView) findViewById(R.id.tv_title);
		noticeTitle.setText(title);
		TextView messageText = (TextView) findViewById(R.id.tv_message);
		// append adds the message after any text the layout already puts in tv_message, and keeps
		// its spans.
		messageText.append(message);
		
		Button firstButton = (Button) findViewById(R.id.bt_first_action);
		// Only the second button stays visible, so the single action uses the layout's second
		// slot.
		firstButton.setVisibility(View.GONE);
		Button secondButton = (Button) findViewById(R.id.bt_second_action);
		secondButton.setText(firstButtonResId);
		secondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is null after onStop or when the caller passes none. The dialog is
				// dismissed either way.
				if (listener != null) {
					listener.onFirstButtonClick();
				}
				dismiss();
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Releases the listener reference once the dialog stops.
		listener = null;
		super.onStop();
	}
	
	public interface ActionListener {		
		public void onFirstButtonClick();
	}

}
