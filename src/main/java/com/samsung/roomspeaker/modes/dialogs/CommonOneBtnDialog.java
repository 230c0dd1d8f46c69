/*
 * Shows a title, a message and one button that calls the listener and then dismisses the dialog.
 * It reuses the two-button layout, hides the first button and puts the given label on the second
 * one. The listener is dropped in onStop, so a later click only dismisses.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;

/**
 * This dialog displays a message and one button
 *
 */
public class CommonOneBtnDialog extends CustomizedBaseDialog {

    public interface ActionListener {
        void onFirstButtonClick();
    }

    private final String title;
    private final String message;
    /**
     * Passed to Button.setText(int), so it must be a string resource id.
     */
    private final int firstButtonResId;

    //Early initialized in constructor before onCreate
    private ActionListener listener;

    public CommonOneBtnDialog(Context context, String title, String message,
                              int firstButtonResId, ActionListener al) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = al;
        this.firstButtonResId = firstButtonResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
        // The same layout that CommonTwoBtnDialog uses; its first button is hidden below.
        this.setContentView(R.layout.common_two_button_dialog);

        TextView title = ((TextView) this.findViewById(R.id.tv_title));
        title.setText(this.title);
        TextView message = ((TextView) this.findViewById(R.id.tv_message));
        message.setText(this.message);
        Button b1 = ((Button) this.findViewById(R.id.bt_first_action));
        // GONE rather than INVISIBLE, so the hidden button takes up no space.
        b1.setVisibility(View.GONE);
        Button b2 = ((Button) this.findViewById(R.id.bt_second_action));
        b2.setText(firstButtonResId);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirstButtonClick();
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        // Drops the listener once the dialog stops, so the dialog no longer holds a reference to
        // the caller.
        this.listener = null;
        super.onStop();
    }
}
