/*
 * A TextView that, outside the layout editor, takes its typeface from FontSetter and then sets
 * 1.2x line spacing and optional left and right compound drawables from the button_drawable
 * styleable. Only the two constructors that receive an AttributeSet do this setup. The
 * context-only constructor keeps the plain TextView defaults.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

public class CustomizedTextView extends TextView {

	FontSetter	fontSetter;

	/**
	 * No attributes are available here, so neither the font nor the drawables are applied.
	 */
	public CustomizedTextView(Context context) {
		super(context);
	}

	public CustomizedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FontSetter is skipped in the layout editor, but init still runs there.
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
		init(context, attrs);

	}

	public CustomizedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArrayDrawable = context.obtainStyledAttributes(attrs, R.styleable.button_drawable);
		// Index 0 is read as the left drawable and index 3 as the right one.
		Drawable drawableLeft = typedArrayDrawable.getDrawable(0);
		Drawable drawableRight = typedArrayDrawable.getDrawable(3);
		setLineSpacing(0f, 1.2f);
		if (drawableLeft != null || drawableRight != null) {
			// Both drawables receive this one size from indices 1 and 2. A missing dimension gives
			// 0, which leaves a zero-size drawable.
			int drawableLeftWidth = typedArrayDrawable.getDimensionPixelSize(1, 0);
			int drawableLeftHeight = typedArrayDrawable.getDimensionPixelSize(2, 0);
			if (drawableLeft != null) {
				drawableLeft.setBounds(0, 0, drawableLeftWidth, drawableLeftHeight);
			}
			if (drawableRight != null) {
				drawableRight.setBounds(0, 0, drawableLeftWidth, drawableLeftHeight);
			}
			setCompoundDrawables(drawableLeft, null, drawableRight, null);
		}
		typedArrayDrawable.recycle();
	}
}
