/*
 * Adds a center button to the two-button panel. It supplies its own layout and panel id through
 * the overridden hooks, finds the center button after the parent's view setup, and sets all three
 * labels in one call.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.samsung.roomspeaker.R;

public class TripleButtonPanelView extends com.samsung.roomspeaker._genwidget.dzaitsev.DoubleButtonPanelView
{
    public static final int RES_ID = R.id.panel_triple_button;

    private Button mBtnCenter;


    public TripleButtonPanelView(Context ctx)
    {
        this(ctx, null);
    }

    public TripleButtonPanelView(Context ctx, AttributeSet attrs)
    {
        this(ctx, attrs, 0);
    }

    public TripleButtonPanelView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
    }


    /**
     * Returns null until setupViews has assigned the center button.
     */
    public Button centerButton()
    {
        return mBtnCenter;
    }


    public void setupButtons(CharSequence leftTxt, CharSequence centerTxt, CharSequence rightTxt)
    {
        // The parent labels the outer buttons, and the center label needs setupViews to have run
        // first.
        super.setupButtons(leftTxt, rightTxt);
        centerButton().setText(centerTxt);
    }


    public void setupButtons(int leftTxtRes, int centerTxtRes, int rightTxtRes)
    {
        super.setupButtons(leftTxtRes, rightTxtRes);
        centerButton().setText(centerTxtRes);
    }


    @Override
    protected int layoutId()
    {
        return R.layout.v_triple_button_view;
    }


    @Override
    protected int resId()
    {
        return RES_ID;
    }


    /**
     * Left empty, so no custom attributes are read for this panel.
     */
    @Override
    protected void setupAttrs(AttributeSet attrs)
    {

    }


    @Override
    protected void setupViews()
    {
        super.setupViews();
        mBtnCenter = (Button) findViewById(R.id.btn_center);
    }
}
