/*
 * Shows a title, a message and two buttons; each button calls its own listener method and then
 * dismisses the dialog. The constructors let the caller choose both labels, default the first
 * label to R.string.cancel, or set a background resource on the popup_two_button view. The
 * listener is cleared in onStop. Key and touch events are all passed on to the base dialog.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

public class CommonTwoBtnDialog extends CustomizedBaseDialog {

	public interface ActionListener {
		void onFirstButtonClick();
		void onSecondButtonClick();
	}

	private final String title;
	private final String message;
	private final int firstButtonResId;
	private final int secondButtonResId;
	/**
	 * -1 means "not set"; onCreate then leaves the layout's own background on popup_two_button.
	 */
	private int backgroundColorResId = -1;

	//Early initialized in constructor before onCreate
	private ActionListener listener;

	public CommonTwoBtnDialog(Context context, String title, String message, int firstButtonResId, int secondButtonResId, ActionListener al) {
		super(context);
		this.title = title;
		this.message = message;
		this.listener = al;
		this.firstButtonResId = firstButtonResId;
		this.secondButtonResId = secondButtonResId;
	}

	public CommonTwoBtnDialog(Context context, String title, String message, int secondButtonResId, ActionListener al) {
		// For example, passing label X gives a first button showing R.string.cancel and a second
		// button showing X.
		this(context, title, message, R.string.cancel, secondButtonResId, al);
	}

	public CommonTwoBtnDialog(Context context, String title, String message, int firstButtonResId, int secondButtonResId, ActionListener al, int backgroundColorResId) {
		this(context, title, message, firstButtonResId, secondButtonResId, al);
		// Set after the main constructor runs and read in onCreate, so it takes effect when the
		// dialog is first shown.
		this.backgroundColorResId = backgroundColorResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
		this.setContentView(R.layout.common_two_button_dialog);

		// Applied to the inner view, not the window, so the window keeps its border-frame
		// drawable.
		if(backgroundColorResId != -1) {
			findViewById(R.id.popup_two_button).setBackgroundResource(backgroundColorResId);
		}

		TextView title = (TextView)this.findViewById(R.id.tv_title);
		title.setText(this.title);
		TextView message =  (TextView)this.findViewById(R.id.tv_message);
		message.setText(this.message);
		Button b1 = (Button)this.findViewById(R.id.bt_first_action);
		b1.setText(firstButtonResId);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFirstButtonClick();
				}
				// The first button dismisses after its callback, even when the listener is null.
				dismiss();
			}
		});
		Button b2 = (Button)this.findViewById(R.id.bt_second_action);
		b2.setText(secondButtonResId);
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSecondButtonClick();
				}
				// The second button does the same for onSecondButtonClick.
				dismiss();
			}

		});
	}

	@Override
	protected void onStop() {
		// Drops the listener once the dialog stops, so buttons no longer reach the caller.
		this.listener = null;
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		// The key event goes to the base dialog unchanged.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				float x = event.getX();
				float y = event.getY();
				y += 600.0F;
				break;
		}
		// Every touch event is passed to the base dialog unchanged.
		return super.dispatchTouchEvent(event);
	}

}
