/*
 * Panel holding one select button, inflated from v_panel_select_view. Click listeners set on the
 * panel are handed to that button, and an optional styleable attribute sets the button's
 * background. The minimum height comes from the dimen_46dp resource passed through px2dp.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker.R;

/**
 * Customized view for processing panel select
 */
public class SelectPanelView extends AbstractCustomView {
    public static final int RES_ID = R.id.panel_select;

    private View mBtnSelect;

    public SelectPanelView(Context context) {
        this(context, null);
    }

    public SelectPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMinimumHeight((int)px2dp(getContext().getResources().getDimension(R.dimen.dimen_46dp)));
    }

    /**
     * Clicks on the panel area outside the button reach no listener set here. The button must
     * already exist, so this fails if called before setupViews.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mBtnSelect.setOnClickListener(l);
    }

    public View getButton() {
        return mBtnSelect;
    }

    @Override
    protected int layoutId() {
        return R.layout.v_panel_select_view;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {
        // Without XML attributes the button keeps its layout background. With them, index 0 of the
        // styleable supplies the background, defaulting to icon_edit_01_selector.
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectPanelView, 0, 0);

            mBtnSelect.setBackgroundResource(a.getResourceId(0, R.drawable.icon_edit_01_selector));

            a.recycle();
        }
    }

    @Override
    protected void setupViews() {
        mBtnSelect = findViewById(R.id.btn_select);
    }
}
