/*
 * Hosts a caller-supplied view inside the frame of the dialog's own layout and places the window
 * at a fixed top-left offset. The constructors store that view and the anchor flag. onCreate swaps
 * the view into the frame and sets the position, and show() sets the position again before each
 * display. adjustXPosition can later realign the window's x to an anchor view on a later pass of
 * the thread's Looper. dismiss() tells a registered listener once, then forgets it.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedAutoCloseDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

public class QueueMenuDialog extends CustomizedAutoCloseDialog {

    public interface DismissListener {
        void onDismiss();
    }

    private FrameLayout parentView;
    private View queueMenuView;
    private DismissListener dismissListener;
    private View anchorView;

    /**
     * Only compared with zero: zero selects the 57dp left offset and any other value selects 17dp.
     */
    private int mAnchorX;

    public QueueMenuDialog(Context context, View view) {
        this(context, view, 0);
    }

    public QueueMenuDialog(Context context, View view, int anchorX) {
        super(context);
        queueMenuView = view;
        setLayoutResID(R.layout.dialog_player_queue_layout);
        mAnchorX = anchorX;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = (FrameLayout) findViewById(R.id.fl_queue_parent_view);
        // Empties the frame so that queueMenuView becomes its only child.
        parentView.removeAllViews();
        parentView.addView(queueMenuView);
        // Runs after the view is attached, so the window attributes are set before the first show.
        setWindowPosition();
    }

    private void setWindowPosition() {
        // Edits the window's own attributes object in place before the window is shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int speakerSize = 0;
        // When the speaker view is open, x is shifted right by the speaker list width. For
        // example, with anchorX 0 it becomes 57dp plus that width.
        if (isOpenSpeakerView()) {
            speakerSize = DisplayUtil.getSpeakerListSize(context);
        }
        if (mAnchorX == 0) {
            params.x = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_57dp) + speakerSize;
        } else {
            params.x = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_17dp) + speakerSize;
        }
        // The vertical offset is always 145dp from the top, whatever the anchor.
        params.y = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_145dp);
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * Keeps the anchor so the deferred runnable can read its on-screen rectangle.
     */
    public void adjustXPosition(View view) {
        anchorView = view;
        onViewChanged();
    }

    private void onViewChanged() {
        Handler handler = new Handler();
        // A Handler made with no arguments is bound to the calling thread's Looper, so the
        // realignment runs after messages already queued there.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (anchorView != null) {
                    Rect editTextRect = new Rect();
                    // getGlobalVisibleRect returns false when no part of the anchor is visible;
                    // the window then keeps its current position.
                    if (anchorView.getGlobalVisibleRect(editTextRect)) {
                        // The dialog may have lost its window by the time the posted runnable
                        // runs.
                        if (getWindow() == null) {
                            return;
                        }
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        int width = getContext().getResources().getDisplayMetrics().widthPixels;
                        int leftMargin = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_32dp);
                        int popupWidth = DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_270dp);
                        // Aligns with the anchor's left edge when the popup plus margin fits on
                        // screen, and otherwise pushes it toward the right edge. Example: width
                        // 1080, popup 810, margin 96, anchor left 200. Since 200 + 810 + 96 = 1106
                        // > 1080, x = 1080 - 810 - 96 = 174.
                        if (width > editTextRect.left + popupWidth + leftMargin) {
                            params.x = editTextRect.left;
                        } else {
                            params.x = width - popupWidth - leftMargin;
                        }
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                        // Required here because the window may already be showing, so in-place
                        // edits alone would not be applied.
                        getWindow().setAttributes(params);
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // Repositions on every show so a change in the speaker view state is picked up; this also
        // replaces any x set earlier by adjustXPosition.
        setWindowPosition();
        super.show();
    }

    @Override
    public void dismiss() {
        // The listener is cleared after one call, so a repeated dismiss() does not notify it
        // twice.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
        super.dismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
