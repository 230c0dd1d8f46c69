package com.samsung.roomspeaker.dragging.model;

import android.graphics.Rect;

import com.samsung.roomspeaker.dragging.widgets.DragView;

/**
 * Interface defining an object that can receive a drag.
 */
public interface DropTarget {

    /**
     * Handle an object being dropped on the DropTarget.
     * 
     * @param source
     *            DragSource where the drag started.
     * @param x
     *            X coordinate of the drop location
     * @param y
     *            Y coordinate of the drop location
     * @param xOffset
     *            Horizontal offset with the object being dragged where the
     *            original touch happened
     * @param yOffset
     *            Vertical offset with the object being dragged where the
     *            original touch happened
     * @param dragView
     *            The DragView that's being dragged around on screen.
     * @param dragInfo
     *            Data associated with the object being dragged
     * 
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * Takes the same arguments as onDrop.
     */
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * Check if a drop action can occur at, or near, the requested location.
     * This will be called just before onDrop.
     * 
     * @param source
     *            DragSource where the drag started.
     * @param x
     *            X coordinate of the drop location
     * @param y
     *            Y coordinate of the drop location
     * @param xOffset
     *            Horizontal offset with the object being dragged where the
     *            original touch happened
     * @param yOffset
     *            Vertical offset with the object being dragged where the
     *            original touch happened
     * @param dragView
     *            The DragView that's being dragged around on screen.
     * @param dragInfo
     *            Data associated with the object being dragged
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * Retrieve the hit rectangle of this drop target.
     * 
     * @param rect
     *            rect to be filled out by call.
     */
    void getHitRect(Rect rect);

    /**
     * Retrieve the location of this drop target on screen.
     * 
     * @param loc
     *            an int[2] to be filled in with the coordinates
     */
    void getLocationOnScreen(int loc[]);

    /**
     * A View subclass already has getLeft, getTop, getHitRect and getLocationOnScreen with these
     * signatures, so it satisfies these methods without extra code.
     */
    int getLeft();

    int getTop();

    /**
     * Returns whatever was last passed to setInfo on this target.
     */
    DropTargetInfo getInfo();

    void setInfo(DropTargetInfo dropTargetInfo);
}
