/*
 * Shows a title-less dialog in its own border frame asking the user to update this app. Its one
 * button passes this app's package name to IntentSender to open the store page, then closes the
 * dialog.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

/**
 * Tells the user that a speaker needs a newer version of this app; the button opens the app's
 * store page.
 */
public class AppUpdateDialog extends CustomizedBaseDialog {

	public AppUpdateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
		setContentView(R.layout.app_update_dialog);

		((TextView) findViewById(R.id.update_title)).setText(R.string.app_update);
		((TextView) findViewById(R.id.layout_update_text)).setText(R.string.app_update_dialog_info);
		findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentSender.getInstance(getContext()).startGoogleMarketActivity(getContext().getPackageName());
				dismiss();
			}
		});
	}
}
