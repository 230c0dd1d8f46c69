/*
 * Shows the Murfie empty-list message: the layout is picked by device type, the text is fixed
 * whatever parameters are passed in, and once the base views are set up the divider TextView is
 * looked up.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker.resource.Constants;

public class MurfieEmptyView extends EmptyView {
	/**
	 * Found by id in setupViews; stays null if the chosen layout has no tv_divider.
	 */
	TextView dividerSearch;

	public MurfieEmptyView(Context context) {
		this(context, null);
	}
	
	public MurfieEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MurfieEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}
	
	@Override
	public void setParams(String subMenuId, String category) {
		text().setText(R.string.murfie_empty_view_text);
	}

	@Override
	protected int layoutId() {
		return (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) ? R.layout.murfie_empty_view : R.layout.tablet_murfie_empty_view;
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();		
		dividerSearch = (TextView) findViewById(R.id.tv_divider);
	}
}
