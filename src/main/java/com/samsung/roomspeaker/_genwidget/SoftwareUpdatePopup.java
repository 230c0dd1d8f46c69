/*
 * Shows a borderless, undimmed notice dialog for a software update. It displays a two-part message
 * and two buttons. Both the cancel and update buttons only dismiss the dialog. The context passed
 * in is kept so onCreate can load the message strings.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker.R;

public class SoftwareUpdatePopup extends CustomizedBaseDialog {
    private Context context;

    public SoftwareUpdatePopup(Context cntx) {
        super(cntx);
        this.context = cntx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView below, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the dim flag keeps the screen behind the popup at full brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);

        setContentView(R.layout.dialog_notice_in_software_update);

        CustomizedTextView bodyMsg = (CustomizedTextView) findViewById(R.id.notice_dialog_message);
        String msg1 = context.getResources().getString(R.string.menu_tree_missing_157);
        String msg2 = context.getResources().getString(R.string.menu_tree_missing_158);
        // The two strings are shown as two lines joined by a newline.
        bodyMsg.setText(msg1 + "\n" + msg2);
        CheckBox checkBox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        Button cancelbutton = (Button) findViewById(R.id.btn_main_cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftwareUpdatePopup.this.dismiss();
            }
        });

        Button upatebutton = (Button) findViewById(R.id.btn_main_update);
        upatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftwareUpdatePopup.this.dismiss();
            }
        });
    }
}
