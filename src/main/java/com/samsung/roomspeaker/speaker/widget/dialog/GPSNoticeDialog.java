/*
 * Tells the user that location is off, offering two buttons. The first button notifies the
 * caller's ActionListener and closes the dialog. The second opens the system location settings
 * through IntentSender and closes without notifying the listener. onCreate builds the whole window
 * as a transparent, fullscreen dialog with no title.
 */
package com.samsung.roomspeaker.speaker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;

public class GPSNoticeDialog extends Dialog {

    private Context mContext;
    /**
     * May be null; the first button then only dismisses.
     */
    private ActionListener listener;

    public GPSNoticeDialog(Context c, ActionListener listener) {
        super(c);
        mContext = c;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_gps_notice);

        TextView textView = (TextView) findViewById(R.id.tv_message);
        // The message joins two strings with a blank line between them.
        textView.setText(mContext.getString(R.string.location_off_msg1) + "\n\n"
                + mContext.getString(R.string.location_off_msg2));

        // Disable Cancel Dialog Press Cancel button & Outside the dialog
        setCancelable(false);

        findViewById(R.id.bt_first_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is skipped, and dismiss runs in both cases.
                if (listener != null) {
                    listener.onOKButtonClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.bt_second_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path never calls the ActionListener.
                IntentSender.getInstance(mContext).startAndroidGPSSettings();
                dismiss();
            }
        });
    }

    /**
     * Callback for the first button only.
     */
    public interface ActionListener {
        void onOKButtonClick();
    }
}
