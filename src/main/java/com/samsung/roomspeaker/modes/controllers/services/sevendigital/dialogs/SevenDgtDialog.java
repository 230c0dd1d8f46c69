/*
 * Base for the service dialogs. The constructors inflate one shared layout, set the title and an
 * optional subtitle or body text, and wire two buttons: the left one dismisses by default and the
 * right one starts disabled. onCreate installs that layout as the content view with no window
 * title. Subclasses replace the button listeners and send speaker commands through execute, which
 * fills a format template and hands the result to the connected speaker's command controller.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs;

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

public class SevenDgtDialog extends CustomizedBaseDialog {

    protected CustomizedButton leftBtn;
    protected CustomizedButton rightBtn;

    /**
     * Inflated without a parent; each constructor checks it for null before looking up views
     * inside it.
     */
    protected ViewGroup mContentView;

    /**
     * Every public constructor chains through this one, so the title is always set first.
     */
    private SevenDgtDialog(Context context, int dialogTitleId) {
        super(context);
        mContentView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.seven_digital_dialog, null);
        if (mContentView != null) {
            CustomizedTextView title = (CustomizedTextView) mContentView.findViewById(R.id.header_text);
            setText(title, dialogTitleId);
        }
    }

    public SevenDgtDialog(Context context, int dialogTitleId,
                          int leftBtnTextId,
                          int rightBtnTextId) {
        this (context, dialogTitleId);
        if (mContentView != null) {
            leftBtn = (CustomizedButton) mContentView.findViewById(R.id.btn_first);
            if (leftBtn != null) {
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The default left action only dismisses; subclasses may replace it.
                        dismiss();
                    }
                });
            }
            setText(leftBtn, leftBtnTextId);

            rightBtn = (CustomizedButton) mContentView.findViewById(R.id.btn_second);
            setText(rightBtn, rightBtnTextId);
            if (rightBtn != null) {
                // The right button starts disabled; subclasses enable it once their action is
                // valid.
                rightBtn.setEnabled(false);
            }
        }
    }

    public SevenDgtDialog(Context context, int dialogTitleId, boolean hasSubTitle,
                          int leftBtnTextId,
                          int rightBtnTextId) {
        this (context, dialogTitleId, leftBtnTextId, rightBtnTextId);
        if (mContentView != null) {
            // The subtitle text is always choose_a_playlist, whatever title id is given.
            if(hasSubTitle) {
                CustomizedTextView bodyTextView = (CustomizedTextView) mContentView
                        .findViewById(R.id.header_text_sub);
                bodyTextView.setVisibility(View.VISIBLE);
                setText(bodyTextView, R.string.choose_a_playlist);
            }
        }
    }

    /**
     * Differs from the previous constructor only by an int instead of a boolean third parameter,
     * so passing a message id selects this one.
     */
    public SevenDgtDialog(Context context, int dialogTitleId, int messageTextId,
                       int leftBtnTextId,
                       int rightBtnTextId) {
        this(context, dialogTitleId, leftBtnTextId, rightBtnTextId);
        if (mContentView != null) {
            CustomizedTextView bodyTextView = (CustomizedTextView) mContentView
                    .findViewById(R.id.body_text);
            bodyTextView.setVisibility(View.VISIBLE);
            setText(bodyTextView, messageTextId);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. The setCancelable(false) default can be overridden by
        // subclasses after they call this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(mContentView);
    }

    private void setText(final TextView textView, final int textId) {
        try {
            // A zero id or a missing view leaves the view unchanged.
            if (textView != null && textId != 0) {
                textView.setText(getContext().getString(textId) != null 
                        ? getContext().getString(textId) : "");
            }
        } catch (Exception e) {
            // Lookup failures, such as a missing resource, are logged here instead of being
            // thrown.
            WLog.e(getClass().getSimpleName(), "Resources$NotFoundException: " +
                    e.toString());
        }
    }

    public void setRightBtnClickListener(final View.OnClickListener onClickListener) {
        if (rightBtn != null) {
            rightBtn.setOnClickListener(onClickListener);
        }
    }

    public void enableRightBtn() {
        if (rightBtn != null) {
            rightBtn.setEnabled(true);
        }
    }

    public void setLeftBtnClickListener(final View.OnClickListener onClickListener) {
        if (leftBtn != null) {
            leftBtn.setOnClickListener(onClickListener);
        }
    }

    protected void execute(final String cmd, Object... param) {
        String command = cmd;
        // Templates without parameters are sent unformatted; for example, execute(template, 0, 25)
        // fills startindex 0 and listcount 25.
        if (param != null && param.length > 0) {
            command = String.format(cmd, param);
        }
        // The command goes to whichever speaker is currently connected, and any reply returns
        // through the CPM observers.
        MultiRoomUtil.getCommandRemoteController().sendCommandToConnectedSpeaker(command);
    }

}
