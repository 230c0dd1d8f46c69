/*
 * Dialog with no title bar, no dim behind it, and dismissal on outside touch. The one-argument and
 * theme constructors both use the 90% black background resource, while the three-argument form
 * uses a transparent drawable. Its content view comes from layoutResID when it is first created,
 * so the id must be set before the dialog is shown. Volume keys close it without being forwarded
 * anywhere, and onScreenChanged closes it when a tablet activity has its browser open.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.MainTabletActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.resource.Constants;

public class CustomizedHomeTopDialog extends BaseDialog{
	protected Context context;
	private int layoutResID;
	
	public CustomizedHomeTopDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_90);
		setCanceledOnTouchOutside(true);
	}

    public CustomizedHomeTopDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_90);
        setCanceledOnTouchOutside(true);
    }

    public CustomizedHomeTopDialog(Context context, int theme, boolean pTips) {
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
		this.setContentView(layoutResID);
	}

	public int getLayoutResID() {
		return layoutResID;
	}

	public void setLayoutResID(int layoutResID) {
		this.layoutResID = layoutResID;
	}
	
	 public boolean isPhoneType() {
	    	
	    	// True only when the app-wide device type constant is PHONE.
	    	return Constants.isAppDeviceType== Constants.AppDeviceType.PHONE? true: false;
	    	
	    }
	 
	 public void onScreenChanged() {
			if((context instanceof MainTabletActivity)&&((MainTabletActivity)context).isOpenBrowser())
			{
				dismiss();
			}
		}
	 
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	        	// Both key-down and key-up of a volume key reach this branch, so the press closes
	        	// the dialog and both events are consumed.
	        	this.dismiss();
	        	return true;
			}
			// Every other key, including back, goes to the normal dialog handling.
			return super.dispatchKeyEvent(event);
		}

}
