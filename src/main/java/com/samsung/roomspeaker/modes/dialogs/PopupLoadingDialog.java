/*
 * Full-screen, non-cancelable progress overlay with a fixed layout. Volume key presses are
 * forwarded to the host activity. The back key goes to the default Dialog handling, which cannot
 * cancel the overlay because it is not cancelable. All other keys are consumed.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;

public class PopupLoadingDialog extends BaseDialog{
	
	/**
	 * Window features and layout are set here, before onCreate calls setContentView, because
	 * requestWindowFeature must come first.
	 */
	public PopupLoadingDialog(Context context, String message) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.color.color_black_opacity_80);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so the back key passed to the default handling below leaves the overlay
		// open.
		setCancelable(false);
		setContentView(R.layout.dialog_progress_loading);
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Checks the dialog's own context; the volume press is forwarded only if it is a
                // MainActivity or a BaseSettingsActivity.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).dispatchKeyEvent(event);
                }else if(getContext() instanceof BaseSettingsActivity){
                    ((BaseSettingsActivity) getContext()).dispatchKeyEvent(event);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            }
            return true;
        // Unlike the other keys, back goes through the standard Dialog dispatch.
        case KeyEvent.KEYCODE_BACK:
        	// handle the device back button press
        	
        	return super.dispatchKeyEvent(event);
        default:
        }
		// Volume key releases and all other keys are consumed here without action.
		return true;
	}

}
