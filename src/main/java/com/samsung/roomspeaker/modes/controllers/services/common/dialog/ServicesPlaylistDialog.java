package com.samsung.roomspeaker.modes.controllers.services.common.dialog;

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

/**
 * Dialog with a title and two buttons used for playlist procedures
 */
public class ServicesPlaylistDialog extends CustomizedBaseDialog {

    /**
     * Main content view
     */
    protected ViewGroup mContentView;

    /**
     * Left side button
     */
    protected CustomizedButton leftBtn;
    /**
     * Right side button
     */
    protected CustomizedButton rightBtn;

    /**
     * Constructor
     *
     * @param context
     * @param dialogTitleId
     */
    private ServicesPlaylistDialog(Context context, int dialogTitleId) {
        super(context);
        // The content view is inflated here but attached only in onCreate, so the constructors can
        // fill in texts and buttons before the dialog is shown. Every later step checks
        // mContentView for null before using it.
        mContentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.seven_digital_dialog, null);
        if (null != mContentView) {
            CustomizedTextView title = (CustomizedTextView)mContentView.findViewById(R.id.header_text);
            setText(title, dialogTitleId);
        }
    }

    /**
     * Construct the dialog content view
     *
     * @param context
     * @param dialogTitleId String resource ID for the dialog's top text
     * @param leftBtnTextId String resource ID for the left button text
     * @param rightBtnTextId String resource ID for the right button text
     */
    public ServicesPlaylistDialog(Context context, int dialogTitleId, int leftBtnTextId, int rightBtnTextId) {
        this(context, dialogTitleId);
        if (null != mContentView) {
            // By default the left button cancels the dialog. setLeftBtnClickListener replaces this
            // handler.
            leftBtn = (CustomizedButton)mContentView.findViewById(R.id.btn_first);
            if (null != leftBtn) {
                leftBtn.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        cancel();
                    }
                });
            }
            setText(leftBtn, leftBtnTextId);

            rightBtn = (CustomizedButton)mContentView.findViewById(R.id.btn_second);
            setText(rightBtn, rightBtnTextId);

            /**
             * Disable the right button at the creation of the dialog
             */
            if (null != rightBtn) {
                // The right button stays disabled until enableRightBtn is called, even if a click
                // listener has been set.
                rightBtn.setEnabled(false);
            }
        }
    }

    /**
     * Construct the dialog content view
     *
     * @param context
     * @param dialogTitleId String resource ID for the dialog's top text
     * @param hasSubTitle Indicates if should be displayed sub-heading
     * @param leftBtnTextId String resource ID for the left button text
     * @param rightBtnTextId String resource ID for the right button text
     */
    public ServicesPlaylistDialog(Context context, int dialogTitleId, boolean hasSubTitle, int leftBtnTextId,
            int rightBtnTextId) {
        // The sub-heading text is always R.string.choose_a_playlist. The caller can only choose
        // whether it is shown.
        this(context, dialogTitleId, leftBtnTextId, rightBtnTextId);
        final CustomizedTextView bodyTextView;
        if (null != mContentView && hasSubTitle) {
            bodyTextView = (CustomizedTextView)mContentView.findViewById(R.id.header_text_sub);
            bodyTextView.setVisibility(View.VISIBLE);
            setText(bodyTextView, R.string.choose_a_playlist);
        }
    }

    /**
     * Construct the dialog content view
     *
     * @param context
     * @param dialogTitleId String resource ID for the dialog's top text.
     * @param messageTextId String resource ID for the dialog's body text.
     * @param leftBtnTextId String resource ID for the left button text.
     * @param rightBtnTextId String resource ID for the right button text.
     */
    public ServicesPlaylistDialog(Context context, int dialogTitleId, int messageTextId, int leftBtnTextId,
            int rightBtnTextId) {
        // This overload differs from the sub-heading one only by an int instead of a boolean in
        // the third argument. It shows body_text rather than header_text_sub.
        this(context, dialogTitleId, leftBtnTextId, rightBtnTextId);
        final CustomizedTextView bodyTextView;
        if (null != mContentView) {
            bodyTextView = (CustomizedTextView)mContentView.findViewById(R.id.body_text);
            bodyTextView.setVisibility(View.VISIBLE);
            setText(bodyTextView, messageTextId);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog. It closes through the buttons'
        // handlers, by default cancel() on the left button.
        setCancelable(false);
        setContentView(mContentView);
    }

    /**
     * Sets the text for a TextView from a string resource ID.
     *
     * @param textView The text view in which will be displayed text
     * @param textId String resource ID
     */
    private void setText(final TextView textView, final int textId) {
        try {
            // A textId of 0 or a missing view leaves the text already set in the layout unchanged.
            if (null != textView && 0 != textId) {
                String text = getContext().getString(textId) != null ? getContext().getString(textId) : "";
                textView.setText(text);
            }
        } catch (Exception e) {
            // Lookup failures are logged and swallowed, so a bad resource ID leaves the view's
            // text as it was instead of crashing construction.
            WLog.e(getClass().getSimpleName(), "Resources$NotFoundException: " + e.toString());
        }
    }

    /**
     * This replaces any earlier listener. It has no effect if the layout has no btn_second.
     */
    public void setRightBtnClickListener(android.view.View.OnClickListener listener) {
        if (null != rightBtn) {
            rightBtn.setOnClickListener(listener);
        }
    }

    public void enableRightBtn() {
        if (null != rightBtn) {
            rightBtn.setEnabled(true);
        }
    }

    /**
     * This replaces the default cancel handler, so the new listener must close the dialog itself
     * if it should close.
     */
    public void setLeftBtnClickListener(android.view.View.OnClickListener listener) {
        if (null != leftBtn) {
            leftBtn.setOnClickListener(listener);
        }
    }

    /**
     * Wrapper for the execution of the action on the connected speaker
     *
     * @param command Command
     * @param param Params for the command. Can be empty
     */
    protected void execute(final String command, final Object... param) {
        // The command is treated as a format string only when arguments are given. For example,
        // execute("vol=%d", 5) sends "vol=5", while a command with no arguments is sent unchanged,
        // '%' included.
        String result = command;
        if (null != param && param.length > 0) {
            result = String.format(command, param);
        }
        MultiRoomUtil.getCommandRemoteController().sendCommandToConnectedSpeaker(result);
    }
}
