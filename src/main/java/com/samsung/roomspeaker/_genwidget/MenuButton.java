/*
 * A LinearLayout menu entry made of an inflated icon and title. The optional icon and title come
 * from the MenuButton styleable and are applied when the layout is inflated. setTitle and setIcon
 * change them afterwards, and setEnabled also dims the icon. Both shorter constructors chain into
 * the three-argument one, which reads attributes before inflating.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class MenuButton extends LinearLayout {
	
	protected ImageView mMenuImage;
	protected TextView mMenuText;
	protected Drawable mMenuImageDrawable = null;
	protected String mMenuTitle = null;
	
	@SuppressLint("NewApi")
	public MenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attributes must be read first, because init copies the stored drawable and title
		// into the inflated views.
		initAttr(attrs);
		init(context);
	}
	
	public MenuButton(Context context) {
		this(context, null);
	}

	public MenuButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	protected void init(Context context) {
		inflate(getContext(), R.layout.menu_button, this);

		mMenuImage = (ImageView) findViewById(R.id.menu_image);
		mMenuText = (TextView) findViewById(R.id.menu_title);
		
		if (mMenuImageDrawable != null) {
			mMenuImage.setVisibility(VISIBLE);
			mMenuImage.setImageDrawable(mMenuImageDrawable);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned with and
			// without an icon.
			mMenuImage.setVisibility(INVISIBLE);
		}
		
		if (mMenuTitle != null) {
			mMenuText.setText(mMenuTitle);
		}
	}
	
	public void setTitle (String newTitle) {
		// The title is stored as well, so init re-applies it if called again.
		mMenuTitle = newTitle;
		if (mMenuText != null) {
			mMenuText.setText(mMenuTitle);
		}
	}
	
	/**
	 * Unlike setTitle, the resource is not stored, and the icon is made visible even if it started
	 * hidden.
	 */
	public void setIcon(int resource) {
		if (mMenuImage != null) {
			mMenuImage.setImageResource(resource);
			mMenuImage.setVisibility(VISIBLE);
		}
	}
	
	protected void initAttr(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuButton);
			// getIndexCount covers only attributes present in XML. Index 0 is the icon and index 1
			// is the title; other indices are ignored.
			for (int i =0; i< a.getIndexCount(); i ++) {
				int index = a.getIndex(i);
				
				if (index == 0) {
					mMenuImageDrawable = a.getDrawable(index);
				} else if (index == 1) {
					mMenuTitle = a.getString(index);
				}
			}
			a.recycle();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mMenuText.setEnabled(enabled);
		mMenuImage.setEnabled(enabled);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 77 out of 255 is about 30% opacity for the disabled icon. The two branches use the
			// older and newer alpha APIs.
			mMenuImage.setAlpha(enabled ? 255 : 77);
		} else {
			mMenuImage.setImageAlpha(enabled ? 255 : 77);
		}
	}
}
