/*
 * Gives the shared EmptyView base class the Stitcher layout. The constructors chain down to the
 * three-argument form, and setupViews defers to the base class.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class StitcherEmptyView extends EmptyView {


	public StitcherEmptyView(Context context) {
		 this(context, null);
	}

	public StitcherEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StitcherEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setParams(String subMenuId, String category) {
		if (Const.SEARCH_ID.equals(subMenuId)) {
		}
	}

	@Override
	protected int layoutId() {
		return R.layout.stitcher_empty_view;
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
	}

}
