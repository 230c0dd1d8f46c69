/*
 * Inflates the confirm page and passes it to the base presenter as content. It does not override
 * setOnClickListener, so callers attach handlers to the OK and cancel buttons through the
 * accessors.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class PageConfirmPresenter extends ViewPresenter {
	private CustomizedButton mBtnCancel;
	private CustomizedButton mBtnOk;
	public PageConfirmPresenter(Activity owner) {
		super(owner);	
		//set View
		ViewGroup  parentView = (ViewGroup) LayoutInflater.from(owner).inflate(R.layout.amazon_page_confirm, null, false);
		// The layout was inflated with no parent and not attached, so it joins the hierarchy only
		// through setContentView below.
		mBtnOk = (CustomizedButton) parentView.findViewById(R.id.btn_ok);
		mBtnCancel = (CustomizedButton) parentView.findViewById(R.id.btn_cancel);
		setContentView(parentView);		
	}
	
	public CustomizedButton btnCancel() {
		return mBtnCancel;
	}
	
	public CustomizedButton btnOk() {
		return mBtnOk;
	}
	
	@Override
	public void onDestroy() {
		// Both buttons are released before the base teardown runs.
		mBtnCancel = null;
		mBtnOk = null;
		super.onDestroy();
	}
	
}
