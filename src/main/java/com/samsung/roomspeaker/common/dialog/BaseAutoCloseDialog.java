/*
 * Dialog base class that closes itself 7000 ms after it was shown or last touched. show posts a
 * delayed close message to an internal Handler. Every touch removes the pending message and posts
 * a new one, and dismiss removes it so no late close arrives. Subclasses can override
 * hideSoftKeyboard, which runs on cancel and dismiss, and can use getInputMethodManager for it.
 */
package com.samsung.roomspeaker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.samsung.roomspeaker.common.debug.WLog;

public class BaseAutoCloseDialog extends Dialog {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Delay in milliseconds. For example, a dialog shown at 0 and touched at 5000 closes at 12000.
     */
    private final int CLOSE_TIME_OUT = 7000;
    /**
     * Message code only, not a time.
     */
    private final int HANDLER_MSG_CLOSE_POPUP = 7001;

    private final InputMethodManager mInputMethodManager;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case HANDLER_MSG_CLOSE_POPUP:
                dismiss();
                break;
            }
        }
    };

    public BaseAutoCloseDialog(Context context) {
        super(context);

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public BaseAutoCloseDialog(Context context, int theme) {
        super(context, theme);
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected BaseAutoCloseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void cancel() {
        super.cancel();
        WLog.d(TAG, "cancel()");
        
        hideSoftKeyboard();
    }

    @Override
    public void show() {
        super.show();
        WLog.d(TAG, "show()");
        startTimer();
    }

    protected void hideSoftKeyboard() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();
        
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        hideSoftKeyboard();
        // Removing the pending close message here keeps it from firing on a dialog that is already
        // dismissed.
        stopTimer();
    }

    protected InputMethodManager getInputMethodManager() {
        return mInputMethodManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the touch is dispatched, so any touch restarts the countdown, whether or not
        // a view handles it.
        startTimer();
        return super.dispatchTouchEvent(ev);
    }

    // Restarts the countdown after which the dialog closes itself
    protected void startTimer() {
        mHandler.removeMessages(HANDLER_MSG_CLOSE_POPUP);
        mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_POPUP, CLOSE_TIME_OUT);
    }

    private void stopTimer() {
        mHandler.removeMessages(HANDLER_MSG_CLOSE_POPUP);
    }
}
