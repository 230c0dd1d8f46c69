/*
 * Wraps an existing empty-search box. The base setOnClickListener goes to the search-music button
 * and setText fills the no-result label.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class BoxEmptySearchPresenter extends ViewPresenter {
	private CustomizedButton mBtnSearchMusic;
	private CustomizedTextView mTvNoResult;

	public BoxEmptySearchPresenter(ViewGroup boxView) {
		super(boxView);
		mTvNoResult = (CustomizedTextView) boxView.findViewById(R.id.tv_no_result);
		mBtnSearchMusic = (CustomizedButton) boxView.findViewById(R.id.btn_search_music);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Only the search button gets the listener. Taps elsewhere in the box are not handled
		// here.
		btnSearchMusic().setOnClickListener(l);
	}

	@Override
	public void setText(CharSequence text) {
		tvNoResult().setText(text);
	}

	public CustomizedButton btnSearchMusic() {
		return mBtnSearchMusic;
	}

	public CustomizedTextView tvNoResult() {
		return mTvNoResult;
	}

	@Override
	public void onDestroy() {
		// References are cleared before super.onDestroy, so the accessors return null from then
		// on.
		mTvNoResult = null;
		mBtnSearchMusic = null;
		super.onDestroy();
	}
}
