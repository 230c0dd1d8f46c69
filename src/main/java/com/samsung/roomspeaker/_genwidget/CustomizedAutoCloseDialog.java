/*
 * Auto-close dialog with no title bar, no dim behind it, and dismissal on outside touch; its
 * content layout is set by id before it is created. The constructors differ only in window
 * background: the one-argument form uses a 90% black resource, the theme form plain black, and the
 * three-argument form a transparent drawable. Volume keys pressed while it is open are passed to a
 * MainActivity context and close the dialog. onScreenChanged closes it when a tablet activity
 * shows its browser or speaker view.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.MainTabletActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.BaseAutoCloseDialog;
import com.samsung.roomspeaker.resource.Constants;

public class CustomizedAutoCloseDialog extends BaseAutoCloseDialog {
	protected Context context;
	private int layoutResID;

	public CustomizedAutoCloseDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(
				R.color.color_black_opacity_90);
		setCanceledOnTouchOutside(true);
		
	}

	public CustomizedAutoCloseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.color.color_black);
		setCanceledOnTouchOutside(true);
	}

	public CustomizedAutoCloseDialog(Context context, int theme,
			boolean pTips) {
		super(context, theme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs when the dialog is first created for showing, so setLayoutResID must be
		// called before then.
		this.setContentView(layoutResID);
	}

	public int getLayoutResID() {
		return layoutResID;
	}

	public void setLayoutResID(int layoutResID) {
		this.layoutResID = layoutResID;
	}

	public boolean isPhoneType() {

		return Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? true
				: false;

	}

	public void onScreenChanged() {
		if ((context instanceof MainTabletActivity)
				&& ((MainTabletActivity) context).isOpenBrowser()) {
			dismiss();
		}
		if (isOpenSpeakerView()) {
			dismiss();
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Only key-down forwards and dismisses. The matching key-up is still consumed, so it
			// never reaches the dialog's default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (context instanceof MainActivity) {
					((MainActivity) context).dispatchKeyEvent(event);
				}
				this.dismiss();
			} else if (event.getAction() == KeyEvent.ACTION_UP) {

			}
			return true;
		case KeyEvent.KEYCODE_BACK:
			return super.dispatchKeyEvent(event);
		}
		// Any key other than volume and back is consumed here without being passed to the dialog's
		// views.
		return true;
	}

	public boolean isOpenSpeakerView() {
		// A context that is not a MainTabletActivity always reports false.
		if (context instanceof MainTabletActivity) {
			return ((MainTabletActivity) context).isSpeakerViewShowing();
		} else {
			return false;
		}
	}
}
