package com.samsung.roomspeaker.dragging.model;

import android.view.MotionEvent;

/**
 * What a drop target hands to the drag listeners when a drag ends on it: the target, its type and
 * the touch event of the drop, which DragController stores just before the drag ends.
 */
public class DropTargetInfo {

    private final DropTarget target;
    private final DropTargetType type;
    private MotionEvent data;

    public DropTargetInfo(DropTarget target, DropTargetType type, MotionEvent data) {
        this.target = target;
        this.type = type;
        this.data = data;
    }

    public void setData(MotionEvent data) {
        this.data = data;
    }
}
