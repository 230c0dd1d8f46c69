/*
 * Shows a guide about group volume with a checkbox and an OK button, and stores the user's choice
 * in a shared preference. The constructor sets up the whole window as a transparent, fullscreen
 * dialog with no title. The checkbox only updates a field, and the preference is written only when
 * OK is pressed.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;

public class GroupVolumeGuideDialog extends Dialog {

        Context mContext;
        /**
         * Mirrors the checkbox and starts false, so pressing OK without touching the box stores
         * true.
         */
        private boolean isChecked;

        public GroupVolumeGuideDialog(Context c) {
            super(c);
            // Requested before setContentView, as Android requires for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContext = c;
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.dialog_group_volume_guide);

            findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the negation of the checkbox: a ticked box writes false and an
                    // unticked one writes true. Closing by touching outside writes nothing.
                    MultiRoomUtil.getSharedPreference().writeBoolean(SHOW_GROUP_VOLUME_GUIDE_DIALOG,
                            !isChecked);
                    GroupVolumeGuideDialog.this.dismiss();
                }
            });

            CheckBox checkBox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            GroupVolumeGuideDialog.this.isChecked = isChecked;
                        }
                    });
        }

        /**
         * Preference key under which the OK button stores its value.
         */
        public static final String SHOW_GROUP_VOLUME_GUIDE_DIALOG = "show_group_volume_guide";
    }
