/*
 * Inflates the registration page and shows it as the presenter's content. The base setText shows a
 * registration code in its label, and setOnClickListener is routed to the register button. Links
 * in the title text are made tappable.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class PageRegisterPresenter extends ViewPresenter {
	private CustomizedTextView mTvRegistrationCode;
	private CustomizedButton mBtnRegister;
	private CustomizedTextView titleTextView;

	public PageRegisterPresenter(Activity owner) {
		super(owner);
		
		// The cast requires the layout's root to be a RelativeLayout. Any other root type fails
		// when the presenter is built.
		ViewGroup parentView = (RelativeLayout) LayoutInflater.from(owner).inflate(
				R.layout.amazon_page_register, null, false);
		
		mTvRegistrationCode = (CustomizedTextView) parentView.findViewById(R.id.tv_code);
		mBtnRegister = (CustomizedButton) parentView.findViewById(R.id.btn_amazon_login_btn_02);
		//make links in the title text clickable
		titleTextView = (CustomizedTextView) parentView.findViewById(R.id.textView);
		titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		setContentView(parentView);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Only the register button receives the listener.
		btnRegister().setOnClickListener(l);
	}

	@Override
	public void setText(CharSequence text) {
		// Text given to this presenter replaces the registration-code label, not the title.
		tvRegistrationCode().setText(text);
	}

	public CustomizedButton btnRegister() {
		return mBtnRegister;
	}

	public CustomizedTextView tvRegistrationCode() {
		return mTvRegistrationCode;
	}

	@Override
	public void onDestroy() {
		// The code view and button are released before the base teardown. Their accessors return
		// null afterwards.
		mTvRegistrationCode = null;
		mBtnRegister = null;
		super.onDestroy();
	}
	
}
