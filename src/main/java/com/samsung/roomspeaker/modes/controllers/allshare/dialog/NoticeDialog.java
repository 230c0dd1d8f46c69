/*
 * Shows a notice popup without a title bar or dimmed background. Its message is filled with a URL
 * string and an app name, and any text matching the URL pattern is turned into a link. When the
 * main button is pressed, it saves to shared preferences whether the notice should appear again
 * and then closes. The checkbox listener only records its state in a field, and the preference is
 * written only on the button press. Closing the dialog with back, which setCancelable(true)
 * allows, therefore stores nothing.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;

import java.util.regex.Pattern;

public class NoticeDialog extends CustomizedBaseDialog {

    /**
     * Last state reported by the checkbox; it starts false, so pressing the button without
     * touching the box stores true.
     */
    private boolean isChecked;
    public static final String NOTICE_DIALOG = "allshare.dialog.notice";

    public NoticeDialog(Context context) {
        super(context);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_notice_in_devices);

        String msg = getContext().getString(R.string.noti_share_musics_msg);
        // The format string takes the URL text first and the app name second.
        msg = String.format(msg, getContext().getString(R.string.dms_pop_samsung_url_2), getContext().getString(
                R.string.dms_pop_samsung_app_name));

        TextView mMsgDescription = (TextView) findViewById(R.id.notice_dialog_message);
        mMsgDescription.setText(msg);

        final String url = "www.vendor.example";
        final Pattern mPattern1 = Pattern.compile(url);
        Linkify.addLinks(mMsgDescription, mPattern1, "http://");

        Button go_to_playlist_btn = (Button) findViewById(R.id.btn_main);
        go_to_playlist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the negation of the checkbox: a ticked box writes false and an unticked
                // one writes true, under NOTICE_DIALOG.
                MultiRoomUtil.getSharedPreference().writeBoolean(NOTICE_DIALOG, !isChecked);
                dismiss();
            }
        });

        CheckBox mCheckbox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
        mCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NoticeDialog.this.isChecked = isChecked;
            }
        });
    }
}
