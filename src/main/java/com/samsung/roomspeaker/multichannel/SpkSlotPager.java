package com.samsung.roomspeaker.multichannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.model.DropTarget;
import com.samsung.roomspeaker.dragging.model.DropTargetInfo;
import com.samsung.roomspeaker.dragging.model.DropTargetType;
import com.samsung.roomspeaker.dragging.widgets.DragView;

/**
 * Pager of the speaker slot panels (2ch, 3ch, ...) and the drop target of the whole arrangement
 * area. The slots of the current page are drop targets of their own while a drag runs and are
 * found before this one, so this pager receives the drags that are over the area but between the
 * slots.
 */
public class SpkSlotPager extends ViewPager implements DropTarget {

    private MultiChSettingSheare mSetting;
    private DropTargetInfo mDropTargetInfo = new DropTargetInfo(this, DropTargetType.SPEAKER_ARRANGE, null);

    public SpkSlotPager(Context context) {
        super(context);
    }

    public SpkSlotPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultiChSetting(MultiChSettingSheare setting) {
        mSetting = setting;
    }

    /**
     * The arrangement is swiped only while it is being set; in the test step it stays on the page
     * under test.
     */
    private boolean isSwipeEnabled() {
        return mSetting == null || mSetting.getmCurrentStep() == MultiChSettingSheare.STEP_SLOT_SETTING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeEnabled() && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeEnabled() && super.onTouchEvent(ev);
    }

    //===================================================================================
    // Drop Module
    //===================================================================================
    /**
     * A drop between the slots changes nothing: a speaker dragged out of a slot stays in it, and a
     * speaker from the list stays in the list. acceptDrop lets it count as a drop on the area, so
     * the slot's drag listener does not clear the slot as it does for a drop outside.
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    }

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        return true;
    }

    /**
     * Never null: DragController stores the drop's touch event in it when a speaker is dropped
     * here.
     */
    public DropTargetInfo getInfo() {
        return mDropTargetInfo;
    }

    public void setInfo(DropTargetInfo info) {
        mDropTargetInfo = info;
    }
}
