/*
 * Empty-state view for the Rdio service list that inflates its own layout, looks up a text label
 * once the parent has set up its views, and shows that label only when the command is "2".
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;

public class RdioEmptyView extends EmptyView {

	private CustomizedTextView mTextView;
	
	public RdioEmptyView(Context context) {
		this(context, null);
	}
	
	public RdioEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RdioEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int layoutId() {
		return R.layout.rdio_empty_view;
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		mTextView = (CustomizedTextView) findViewById(R.id.text);
	}

	@Override
	public void setParams(String cmd, String title) {
		if (cmd != null && mTextView != null) {
			mTextView.setVisibility(cmd.equals("2") ? VISIBLE : GONE);
			mTextView.setText(getContext() != null ? getContext().getString(R.string.rhapsody_search) : "");
		}
	}
}
