/*
 * Panel wrapping one button, inflated from v_single_button_view, with the same minimum height as
 * the select panel. getText, setText and setOnClickListener are redirected to that button, so
 * callers treat the panel as if it were the button. All three need setupViews to have run first.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.samsung.roomspeaker.R;

/**
 * Customized panel view with a single button
 */
public class SingleButtonPanelView extends AbstractCustomView {
    public static final int RES_ID = R.id.panel_single_button;

    private Button mBtnPlay;

    public SingleButtonPanelView(Context context) {
        this(context, null);
    }

    public SingleButtonPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleButtonPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dimen_46dp is read in pixels and passed through px2dp, then cast to an int, which drops
        // any fraction.
        setMinimumHeight((int)px2dp(getContext().getResources().getDimension(R.dimen.dimen_46dp)));
    }

    @Override
    public CharSequence getText() {
        return mBtnPlay.getText();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mBtnPlay.setOnClickListener(l);
    }

    @Override
    public void setText(CharSequence text) {
        mBtnPlay.setText(text);
    }

    @Override
    protected int layoutId() {
        return R.layout.v_single_button_view;
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {

    }

    @Override
    protected void setupViews() {
        mBtnPlay = (Button) findViewById(R.id.btn_play);
    }
}
