/*
 * Inflates the get-started page, makes it the presenter's content and routes the base
 * setOnClickListener to its only button.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class PageGetStartedPresenter extends ViewPresenter {	
	private CustomizedButton mBtnGetStarted;
	
	public PageGetStartedPresenter(Activity owner) {
		super(owner);
		
		// The cast requires the layout's root to be a RelativeLayout. Any other root type throws
		// ClassCastException when the presenter is built.
		ViewGroup parentView = (RelativeLayout) LayoutInflater.from(owner).inflate(R.layout.amazon_page_get_started, null, false);
		mBtnGetStarted = (CustomizedButton) parentView.findViewById(R.id.btn_get_started);
		setContentView(parentView);		
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener goes only to the get-started button, so taps elsewhere on the page are
		// ignored.
		btnGetStarted().setOnClickListener(l);
	}
	
	public CustomizedButton btnGetStarted() {
		return mBtnGetStarted;
	}
	
	@Override
	public void onDestroy() {
		mBtnGetStarted = null;
		super.onDestroy();
	}
}
