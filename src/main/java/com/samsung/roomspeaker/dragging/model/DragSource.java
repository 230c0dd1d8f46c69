package com.samsung.roomspeaker.dragging.model;

import android.view.View;

/**
 * Interface to specify a drag source. A drag source can either initiate a drag
 * (like a button), or respond to a drag (like a drop target).
 */
public interface DragSource {

    /**
     * Allowed dragging for DragSource or not
     * 
     * @return true if allow, else false
     */
    public boolean isAllowDrag();

    /**
     * This method is called to communicate back to the interface that initiated
     * the original drag that a drop has been completed.
     * 
     * @param target
     *            The new target.
     * @param success
     *            Whether or not it was successfully dropped.
     */
    public void onDropCompleted(View target, boolean success);

}
