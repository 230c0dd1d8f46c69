/*
 * Builds a confirmation dialog from the juke_del_dialog layout, with a header, an optional body
 * text and two buttons labelled from string resource ids. The body-text constructor chains through
 * the button constructor to the private header constructor. The layout is therefore inflated once,
 * and each later step runs only if inflation produced a view. The left button dismisses by
 * default. The right button starts disabled with no listener until the caller supplies one through
 * setRightBtnClickListener and calls enableRightBtn. execute sends a formatted command to the
 * connected speaker.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;

public class JukeDeleteSongDialog extends CustomizedBaseDialog {

    protected ViewGroup mContentView;
    protected CustomizedButton leftBtn;
    protected CustomizedButton rightBtn;

    private JukeDeleteSongDialog(Context context, int titltTextId){
        super(context);
        // Inflated in the constructor rather than in onCreate, so the public constructors can find
        // and configure the buttons before the dialog is shown.
        mContentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.juke_del_dialog, null);

        if (mContentView != null) {
            CustomizedTextView text1View = (CustomizedTextView) mContentView.findViewById(R.id.header_text1);
            setText(text1View, titltTextId);
        }
    }
    private void setText(TextView textView, int textId) {
        try {
            // A resource id of 0 or a missing view leaves the text unchanged. A failed lookup is
            // logged instead of thrown, so a bad id cannot stop the dialog from being built.
            if (textView != null && textId != 0){
                String text = getContext().getString(textId) != null ? getContext().getString(textId) : "";
                textView.setText(text);
            }
        } catch (Exception e) {
            WLog.e(getClass().getSimpleName(), "Resources$NotFoundException: " + e.toString());
        }
    }

    public JukeDeleteSongDialog(Context context, int titltText, int btn1Text, int btn2Text) {
            this(context, titltText);
        if (mContentView != null) {
            leftBtn = (CustomizedButton) mContentView.findViewById(R.id.btn_first);
            if (leftBtn != null) {
                // Default left-button action is closing the dialog; setLeftBtnClickListener
                // replaces this listener.
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
            setText(leftBtn, btn1Text);
            rightBtn = (CustomizedButton) mContentView.findViewById(R.id.btn_second);
            setText(rightBtn, btn2Text);

            if (rightBtn != null){
                // Kept disabled until enableRightBtn is called, so the confirm action cannot run
                // before the caller allows it.
                rightBtn.setEnabled(false);
            }
        }
    }

    public JukeDeleteSongDialog(Context context, int titleText,int text ,int btn1Text, int btn2Text) {
        this(context, titleText, btn1Text, btn2Text);
        if (mContentView != null) {
            CustomizedTextView bodyTextView = (CustomizedTextView) mContentView.findViewById(R.id.body_text);
            // Only this constructor makes the body text visible; the shorter constructors leave it
            // as the layout defines it.
            bodyTextView.setVisibility(View.VISIBLE);
            setText(bodyTextView, text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside taps do not close it, and the buttons are
        // the user's way out.
        setCancelable(false);
        setContentView(mContentView);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        if (rightBtn != null) {
            rightBtn.setOnClickListener(listener);
        }
    }

    public void enableRightBtn(){
        if (rightBtn != null) {
            rightBtn.setEnabled(true);
        }
    }
    public void setLeftBtnClickListener(View.OnClickListener listener) {
        if (leftBtn != null) {
            leftBtn.setOnClickListener(listener);
        }
    }

    protected void execute(String template, Object... args) {
        String command = template;

        // Formats only when arguments are given, so a template passed alone is sent unchanged even
        // if it contains a percent sign.
        if (args != null && args.length > 0) {
            command = String.format(template, args);
        }

        MultiRoomUtil.getCommandRemoteController().sendCommandToConnectedSpeaker(command);
    }
}
