/*
 * Full-size clickable overlay inflated from v_screen_lock that blocks touches to whatever lies
 * beneath it while visible. The regular hide does nothing, so only forceHide takes the lock down,
 * while show and forceShow both bring it back. putBelow and setTopOffset push its top edge down by
 * setting a top margin.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;

public class ScreenLocker extends AbstractCustomView {
    public static final int RES_ID = R.id.screen_lock;

    public ScreenLocker(Context context) {
        this(context, null);
    }

    public ScreenLocker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLocker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Left empty so that generic hide calls leave the lock in place; forceHide is the only way to
     * remove it.
     */
    @Override
    public void hide() {    }

    @Override
    public void show() {
        if(getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);
    }

    public void forceHide() {
        setVisibility(View.GONE);
    }

    public void forceShow() {
        setVisibility(View.VISIBLE);
    }

    /**
     * The cast needs the view to sit in a RelativeLayout, because the plain ViewGroup params
     * installed by the constructor would fail it. view.getHeight() is 0 until that view has been
     * laid out, which gives no offset.
     */
    public void putBelow(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(0, view.getHeight(), 0, 0);
    }

    /**
     * offsetDimen is a dimension resource id, converted to whole pixels for the top margin.
     */
    public void setTopOffset(int offsetDimen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(0, getContext().getResources().getDimensionPixelSize(offsetDimen), 0, 0);
    }

    @Override
    protected int layoutId() {
        return R.layout.v_screen_lock;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {

    }
}
