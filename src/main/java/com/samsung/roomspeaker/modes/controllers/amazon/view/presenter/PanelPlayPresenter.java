/*
 * Wraps an existing play panel and routes the base setOnClickListener to its play button.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class PanelPlayPresenter extends ViewPresenter {
	private CustomizedButton mBtnPlay;

	public PanelPlayPresenter(ViewGroup panelView) {
		super(panelView);
		mBtnPlay = (CustomizedButton) panelView.findViewById(R.id.btn_play);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Only the play button receives the listener.
		btnPlay().setOnClickListener(l);
	}
	
	public CustomizedButton btnPlay() {
		return mBtnPlay;
	}

	@Override
	public void onDestroy() {
		mBtnPlay = null;
		super.onDestroy();
	}
	
}
