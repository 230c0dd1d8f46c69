/*
 * A Toast whose show() does nothing and only logs when the text most recently passed to makeText
 * is empty or null. makeText builds a plain Toast to borrow its view, then copies that view and
 * the duration onto a CustomizedToast.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.roomspeaker.common.debug.WLog;

public class CustomizedToast extends Toast {
	private final String	TAG	= getClass().getName();
	/**
	 * Static and shared by every instance, so the last makeText call decides whether any built
	 * toast will show.
	 */
	private static CharSequence message;

	public CustomizedToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		message = text;
		Toast plain = Toast.makeText(context, text, duration);
		CustomizedToast toast = new CustomizedToast(context);
		// The platform toast's view carries the text. When there is no view, the text is set
		// directly instead.
		if (plain.getView() != null) {
			toast.setView(plain.getView());
		} else {
			toast.setText(text);
		}
		toast.setDuration(duration);
		return toast;
	}

	@Override
	public void show() {
		if (TextUtils.isEmpty(message)) {
			WLog.d(TAG, "~~~~~~~~~~~~~~~~~~~EMPTY MESSAGE~~~~~~~~~~~~~~~~~~~");
		} else {
			super.show();
		}

	}
}
