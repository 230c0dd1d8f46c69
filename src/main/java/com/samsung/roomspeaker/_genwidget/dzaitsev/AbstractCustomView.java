/*
 * Base for views that inflate their own layout into this RelativeLayout. Every constructor chains
 * to the three-argument one. That constructor inflates layoutId(), then calls setDefaultValues,
 * setupViews, setupAttrs and setId(resId()) in that order, so child views are found before
 * attributes are applied to them. These hooks run inside the super constructor, before subclass
 * field initializers, so an initialized subclass field would overwrite what setupViews set.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbstractCustomView extends RelativeLayout implements CustomView {

	public AbstractCustomView(Context context) {
		this(context, null);
	}

	public AbstractCustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(layoutId(), this, true);
		setDefaultValues();
		setupViews();
		setupAttrs(attrs);
		setId(resId());
	}

	@Override
	public void setDefaultValues() {}
	
	@Override
	public CharSequence getText(){ return ""; };
	@Override
	public void setText(CharSequence text) {};
	public void setText(int textId) {};
	@Override
	public void show() {
		if (getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);
	}
	@Override
	public void hide() {
		if (getVisibility() != View.GONE)
			setVisibility(View.GONE);		
	}
	@Override
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}	
	
	/**
	 * @return view RES_ID from the xml
	 * */
    protected abstract int resId();
    /**
	 * @return xml layout
	 * */
    protected abstract int layoutId();
    
	/**
	 * Here goes 'this' or 'root.' finding views
	 * */
    protected abstract void setupViews();
    
    /**
     * custom attributes setup
     * */
    protected abstract void setupAttrs(AttributeSet attrs);

    /**
     * Divides by the display's scaledDensity, so the user's font scale affects the result along
     * with screen density.
     */
    protected final float px2dp(float dimen){
        return dimen/getContext().getResources().getDisplayMetrics().scaledDensity;
    }
    
}
