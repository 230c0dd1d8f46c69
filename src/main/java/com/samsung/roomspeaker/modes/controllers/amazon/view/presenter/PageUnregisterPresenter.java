/*
 * Inflates the unregister page, sets it as content and sends the base setOnClickListener to its
 * single unregister button.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class PageUnregisterPresenter extends ViewPresenter {
	private CustomizedButton mBtnUnregister;

	public PageUnregisterPresenter(Activity owner) {
		super(owner);
		// The root is cast only to ViewGroup, so the layout may use any container type.
		ViewGroup  parentView = (ViewGroup) LayoutInflater.from(owner).inflate(R.layout.amazon_page_unregister, null, false);
		mBtnUnregister = (CustomizedButton) parentView.findViewById(R.id.btn_unregister);
		setContentView(parentView);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is attached to the unregister button only.
		btnUnregister().setOnClickListener(l);
	}
	

	public CustomizedButton btnUnregister() {
		return mBtnUnregister;
	}
	
	@Override
	public void onDestroy() {
		mBtnUnregister = null;
		super.onDestroy();
	}
	
}
