/*
 * A LinearLayout that acts as a drag source by offering each touch event to the shared
 * DragController before handling it itself. While allowDrag is true, both the intercept path and
 * the touch path ask the controller first. The normal LinearLayout behavior runs only when the
 * controller returns false. With allowDrag false, the controller is skipped entirely.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;

public class DragSourceLinearLayout extends LinearLayout implements DragSource {

    /**
     * Starts true, so a new layout routes touches to the controller until setAllowDrag(false) is
     * called.
     */
    private boolean allowDrag = true;

    public DragSourceLinearLayout(Context context) {
        super(context);
    }

    public DragSourceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    @Override
    public boolean isAllowDrag() {
        return allowDrag;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        if (allowDrag) {
            intercept = DragController.getInstance(getContext()).processInterceptTouchEvent(ev);
        }

        // Reached when drag is off or the controller declined, so ordinary interception of child
        // touches still works.
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean processed = false;

        if (allowDrag) {
            processed = DragController.getInstance(getContext()).processTouchEvent(ev);
        }

        if (!processed) {
            processed = super.onTouchEvent(ev);
        }

        return processed;
    }
}
