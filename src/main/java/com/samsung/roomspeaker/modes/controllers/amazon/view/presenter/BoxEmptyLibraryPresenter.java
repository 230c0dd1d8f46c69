/*
 * Wraps an empty-library box that already exists in the view tree instead of inflating one. It
 * routes the base setOnClickListener to the music-shop button and setText to the empty-library
 * label.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.view.presenter;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.widget.ViewPresenter;

public class BoxEmptyLibraryPresenter extends ViewPresenter {
	private CustomizedButton mBtnMusicShop;
	private CustomizedTextView mImportTextView;
	private CustomizedTextView mTvEmptyLibrary;

	public BoxEmptyLibraryPresenter(ViewGroup boxView) {
		super(boxView);
		mTvEmptyLibrary = (CustomizedTextView) boxView.findViewById(R.id.tv_empty_library);
		mBtnMusicShop = (CustomizedButton) boxView.findViewById(R.id.btn_music_shop);

		mImportTextView = (CustomizedTextView) boxView.findViewById(R.id.textView1);
		// With LinkMovementMethod, links inside the import text respond to taps instead of showing
		// as plain text.
		mImportTextView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Listeners given to this presenter go only to the music-shop button, not to the whole
		// box.
		btnMusicShop().setOnClickListener(l);
	}

	@Override
	public void setText(CharSequence text) {
		tvEmptyLibrary().setText(text);
	}

	public CustomizedButton btnMusicShop() {
		return mBtnMusicShop;
	}

	public CustomizedTextView tvEmptyLibrary() {
		return mTvEmptyLibrary;
	}

	@Override
	public void onDestroy() {
		// Views are released before the base teardown. After this, the accessors return null.
		mTvEmptyLibrary = null;
		mBtnMusicShop = null;
		super.onDestroy();
	}
}
