/*
 * Dialog base class that logs show, cancel and dismiss at debug level and calls hideSoftKeyboard
 * after cancel and dismiss. Each constructor looks up the InputMethodManager from the dialog's
 * context, so subclasses can reach it through getInputMethodManager.
 */
package com.samsung.roomspeaker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.samsung.roomspeaker.common.debug.WLog;

public class BaseDialog extends Dialog {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Fetched once per dialog, for use by subclass overrides of hideSoftKeyboard.
     */
    private final InputMethodManager mInputMethodManager;

    public BaseDialog(Context context) {
        super(context);
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
    }

    /**
     * Empty here, so cancel and dismiss hide nothing unless a subclass overrides it.
     */
    protected void hideSoftKeyboard() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        // Logging and keyboard hiding happen only after the base dismiss has run.
        super.dismiss();
        WLog.d(TAG, "dismiss()");
        hideSoftKeyboard();
    }

    protected InputMethodManager getInputMethodManager() {
        return mInputMethodManager;
    }

}
