package com.samsung.roomspeaker.modes.controllers.services.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages follow the state of a flow (for example get started, register, confirm):
 * only setCurrentItem changes the page, swipes are not taken.
 */
public class DZaitsevViewPager extends ViewPager {

    public DZaitsevViewPager(Context context) {
        super(context);
    }

    public DZaitsevViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touches go on to the page's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
