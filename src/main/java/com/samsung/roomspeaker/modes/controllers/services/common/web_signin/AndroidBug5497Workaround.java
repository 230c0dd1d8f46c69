package com.samsung.roomspeaker.modes.controllers.services.common.web_signin;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Full-screen windows ignore adjustResize (Android issue 5497), so a form there would stay under
 * the soft keyboard. This shrinks the watched view to the part of the window the keyboard leaves
 * visible, restores it when the keyboard goes, and tells the listener which happened.
 */
public class AndroidBug5497Workaround {

    public interface KeyboardListener {
        void onShown();

        void onHidden();
    }

    private final View mChild;
    private final ViewGroup.LayoutParams mParams;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;
    private KeyboardListener mKeyboardListener;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeChild();
        }
    };

    public AndroidBug5497Workaround(View child) {
        mChild = child;
        mParams = child.getLayoutParams();
        mOriginalHeight = mParams.height;
        child.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private void resizeChild() {
        Rect visible = new Rect();
        mChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChild.getRootView().getHeight();
            // The keyboard is taken to be up when it covers more than a quarter of the window.
            boolean keyboardShown = fullHeight - usableHeight > fullHeight / 4;
            mParams.height = keyboardShown ? usableHeight : mOriginalHeight;
            mChild.requestLayout();
            mUsableHeightPrevious = usableHeight;
            if (mKeyboardListener != null) {
                if (keyboardShown) {
                    mKeyboardListener.onShown();
                } else {
                    mKeyboardListener.onHidden();
                }
            }
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
    }

    /**
     * Stops watching and gives the view back its own height.
     */
    public void reset() {
        mChild.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mParams.height = mOriginalHeight;
        mChild.requestLayout();
    }
}
