/*
 * Panel inflated from v_delete_button_view that exposes a check box (select_check) and a delete
 * button, both found in setupViews; it reads no XML attributes.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedCheckBox;

public class DeletePanelView extends AbstractCustomView{
	
	public final static int RES_ID = R.id.panel_delete_button;

	private CustomizedCheckBox allCheckBox;
	private CustomizedButton deleteBtn;
	
	/**
	 * Each constructor reaches the base class, whose three-argument constructor does the inflation
	 * and lookup.
	 */
	public DeletePanelView(Context context) {
		super(context);
	}
	public DeletePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DeletePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	/**
	 * Set by setupViews during base construction, so both getters return the found views once the
	 * object exists.
	 */
	public final CustomizedCheckBox getCheckBox() {
        return allCheckBox;
    }

    public final CustomizedButton getDeleteBtn() {
        return deleteBtn;
    }

    @Override
	protected int layoutId() {
		return R.layout.v_delete_button_view;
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
		allCheckBox = (CustomizedCheckBox)findViewById(R.id.select_check);
		deleteBtn = (CustomizedButton)findViewById(R.id.delete);
	}

}
