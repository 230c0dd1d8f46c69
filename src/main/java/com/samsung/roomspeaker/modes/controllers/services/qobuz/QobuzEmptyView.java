/*
 * Placeholder for an empty list that inflates the image_view layout and sets a fixed image as its
 * picture background. The shorter constructors chain into the three-argument one, and setParams
 * ignores its arguments.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class QobuzEmptyView extends EmptyView {

	public QobuzEmptyView(Context context) {
		this(context, null);
	}

	public QobuzEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QobuzEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		picture().setBackgroundResource(R.drawable.img_qobuz_02);
	}

	@Override
	protected int layoutId() {
		return R.layout.image_view;
	}

	@Override
	public void setParams(String root, String category) {
	}
}
