/*
 * Shows a popup warning that the playlist has reached its size limit, using the same notice layout
 * and window setup as the other allshare dialogs. The message combines the row limit with a
 * deletion warning. When the main button is pressed, it writes a "show again" flag to shared
 * preferences and dismisses. The checkbox only updates a field that the button handler reads, so
 * dismissing by back or cancel leaves the preference unchanged.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.dialog;

import android.content.Context;
import android.os.Bundle;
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
import com.samsung.roomspeaker.common.database.async.DatabaseManager;

public class PlaylistFullDialog extends CustomizedBaseDialog {

    /**
     * Mirrors the checkbox; it is false until the user ticks the box, so an untouched dialog
     * stores true.
     */
    private boolean isChecked;
    public static final String PLAYLIST_FULL_DIALOG = "allshare.dialog.playlistfull";

    public PlaylistFullDialog(Context context) {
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

        // DatabaseManager.MAX_ROW_COUNT fills the placeholder of the limit string, and the delete
        // warning is appended after one space.
        String msg = String.format(getContext().getString(R.string.exceed_queue_200_songs), DatabaseManager.MAX_ROW_COUNT);
        msg = msg + " " + getContext().getString(R.string.playlist_delete_warning_msg);

        TextView mMsgDescription = (TextView) findViewById(R.id.notice_dialog_message);
        mMsgDescription.setText(msg);

        Button go_to_playlist_btn = (Button) findViewById(R.id.btn_main);
        go_to_playlist_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes true when the box is unticked and false when it is ticked, keyed by
                // PLAYLIST_FULL_DIALOG.
                MultiRoomUtil.getSharedPreference().writeBoolean(PLAYLIST_FULL_DIALOG, !isChecked);
                dismiss();
            }
        });

        CheckBox mCheckbox = (CheckBox) findViewById(R.id.device_dialog_checkbox);
        mCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlaylistFullDialog.this.isChecked = isChecked;
            }
        });
    }
}
