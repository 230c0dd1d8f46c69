/*
 * Shows a modal error dialog without a title whose single OK button dismisses it. The message is
 * looked up from the error code through Errors, and the caller's text is used if the lookup throws
 * IllegalArgumentException. Errors.DEFAULT's resource is used when the result is empty.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.modes.services.amazon.Errors;

public class AmazonAlertDialog extends CustomizedBaseDialog implements View.OnClickListener {
	private final int mErrorCode;
	private final String mErrorMessage;
	private final Errors mErrors;

	public AmazonAlertDialog(Context context, int errorCode, String errorMessage) {
		super(context);
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
		mErrors = new Errors();
	}

	@Override
	public void onClick(View v) {
		AmazonAlertDialog.this.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(R.layout.amazon_error_dialog);
		setMessage(mErrorCode, mErrorMessage);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void setMessage(int error, String defaulMessage) {
		String msg = null;
		try {
			Context context = AmazonAlertDialog.this.getContext();
			msg = context.getString(mErrors.getMessageId(error));
		} catch (IllegalArgumentException e) {
			msg = defaulMessage;
		}

		TextView tv = (TextView) findViewById(R.id.tv_message);
		// When both the lookup and the fallback give null or empty text, this passes the DEFAULT
		// resource id to setText(int), which resolves it as a string resource.
		if (TextUtils.isEmpty(msg)) {
			tv.setText(mErrors.getMessageId(Errors.DEFAULT));
		} else {
			tv.setText(msg);
		}
	}
}
