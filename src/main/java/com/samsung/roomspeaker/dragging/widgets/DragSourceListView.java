/*
 * A ListView that serves as a drag source, with click sounds turned off in every constructor.
 * While allowDrag is true, touch interception and handling go first to the shared DragController.
 * The list's own scrolling and item clicks run only when the controller returns false.
 * onTouchEvent differs from the layout variants: if no controller instance is returned, it
 * consumes the event outright.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;

public class DragSourceListView extends ListView implements DragSource {

    private boolean allowDrag = true;

    public DragSourceListView(Context context) {
        super(context);
        // Each constructor repeats this so that item taps make no sound, whichever inflation path
        // creates the list.
        setSoundEffectsEnabled(false);
    }

    public DragSourceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSoundEffectsEnabled(false);
    }

    public DragSourceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSoundEffectsEnabled(false);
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
            intercept = DragController.getInstance(getContext()).
                    processInterceptTouchEvent(ev);
        }

        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean processed = false;
        DragController dragController = DragController.getInstance(getContext());
        // With no controller, returning true swallows the event before the ListView sees it, so
        // the list neither scrolls nor registers clicks.
        if(dragController == null) {
            return true;
        }

        if (allowDrag) {
            processed = dragController.processTouchEvent(ev);
        }

        // Falls back to normal list behavior when drag is off or the controller did not use the
        // event.
        if (!processed) {
            processed = super.onTouchEvent(ev);
        }

        return processed;
    }

}
