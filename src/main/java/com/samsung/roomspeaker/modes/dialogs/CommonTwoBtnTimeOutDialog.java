package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Handler;

/**
 * Two-button dialog that closes itself timeOut seconds after it is shown. The speaker that asked
 * for it applies its own default when the time runs out, so closing calls no button's action.
 */
public class CommonTwoBtnTimeOutDialog extends CommonTwoBtnDialog {

	private final int timeOut;
	private final Handler handler = new Handler();
	private final Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public CommonTwoBtnTimeOutDialog(Context context, String title, String message, int firstButtonResId, int secondButtonResId, ActionListener al, int timeOut) {
		super(context, title, message, firstButtonResId, secondButtonResId, al);
		this.timeOut = timeOut;
	}

	@Override
	public void show() {
		super.show();
		handler.removeCallbacks(timeOutRunnable);
		handler.postDelayed(timeOutRunnable, timeOut * 1000L);
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(timeOutRunnable);
		super.dismiss();
	}
}
