/*
 * Base dialog that turns a volume key press into a forward to the hosting activity followed by
 * dismissal, and passes every other key to the normal dialog handling.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

public class CustomizedBaseDialog extends BaseDialog {


	public CustomizedBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomizedBaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomizedBaseDialog(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Key-down is forwarded only when the context is a MainActivity or
			// BaseSettingsActivity, but the dialog closes whatever the context is. A volume key-up
			// is consumed with no action.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (getContext() instanceof MainActivity) {
					((MainActivity) getContext()).dispatchKeyEvent(event);
				} else  if (getContext() instanceof BaseSettingsActivity) {
					((BaseSettingsActivity) getContext()).dispatchKeyEvent(event);
				}
				this.dismiss();
			} else if (event.getAction() == KeyEvent.ACTION_UP) {

			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}
	
}
