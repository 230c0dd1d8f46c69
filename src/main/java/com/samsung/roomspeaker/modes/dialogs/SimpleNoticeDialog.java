/*
 * One-button notice dialog whose title comes from a string resource and whose message comes from
 * either a resource id or a plain string. A messageId of -1 marks the plain-string form. OK calls
 * the optional listener and then dismisses. onStop drops the listener, so it cannot fire after the
 * dialog stops. Cancelability is applied in onCreate from a flag, so setCancelableFlag must be
 * called before the dialog is first created.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

public class SimpleNoticeDialog extends CustomizedBaseDialog {

	private final String message;
	private final int messageId;
	private final int mTitleMessageId;
	private ActionListener listener;
	private boolean isCancelFlag;

	public static interface ActionListener {
		public void onButtonPress();
	}
	
	public SimpleNoticeDialog(Context context,int titlemessageId, int messageId, ActionListener listener) {
		super(context);
		this.mTitleMessageId = titlemessageId;
		this.messageId = messageId;
		this.message = "";
		this.listener = listener;
	}

	public SimpleNoticeDialog(Context context,int titlemessageId, String message, ActionListener listener) {
		super(context);
		this.mTitleMessageId = titlemessageId;
		// -1 tells onCreate to use the message string instead of a resource.
		this.messageId = -1;
		this.message = message;
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
		
		setContentView(R.layout.simple_notice_dialog_layout);
		
		// The flag defaults to false, so the dialog can only be cancelled if
		// setCancelableFlag(true) was called earlier.
		this.setCancelable(this.isCancelFlag);
		TextView tv = (TextView) findViewById(R.id.tv_notice_dialog_message);
		if (this.messageId == -1) {
			tv.setText(this.message);
		} else {
			tv.setText(this.messageId);
		}

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onButtonPress();
				}
				dismiss();
			}
		});
		
		TextView TitleTV = (TextView)findViewById(R.id.tv_title); 
		TitleTV.setText(this.mTitleMessageId);
	}

	@Override
	protected void onStop() {
		clean();
		super.onStop();
	}

	private void clean() {
		listener = null;
	}
	
	/**
	 * Takes effect only if called before onCreate runs.
	 */
	public void setCancelableFlag(boolean flag){
		this.isCancelFlag = flag;
		
	}
}
