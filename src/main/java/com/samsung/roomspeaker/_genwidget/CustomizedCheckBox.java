/*
 * Check box that applies the Roboto font through FontSetter outside the layout editor. In the
 * attribute constructor it can also place a sized left drawable.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.samsung.roomspeaker.R;

public class CustomizedCheckBox extends CheckBox{

	
	protected FontSetter fontSetter;

	protected CustomizedCheckBox(Context context) {
		super(context);
	}

	public CustomizedCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode())
		{
			fontSetter = new FontSetter(attrs, getContext(), this);
			fontSetter.setRoboto();
		}
		
		/*add Pictures*/
		
		TypedArray typedArrayDrawable = context.obtainStyledAttributes(attrs, R.styleable.button_drawable);
		// Index 0 of button_drawable is the left drawable. Indices 1 and 2 give its width and
		// height, which default to 0 when absent.
		Drawable drawableLeft = typedArrayDrawable.getDrawable(0);


		if(drawableLeft!=null)
		{
			int thumbWidth = typedArrayDrawable.getDimensionPixelSize(1, 0);
			int thumbHeight = typedArrayDrawable.getDimensionPixelSize(2, 0);
			drawableLeft.setBounds(0, 0, thumbWidth, thumbHeight);

			setCompoundDrawables(drawableLeft, null, null, null);
		}
		// The typed array is recycled on both paths, whether or not a drawable was found.
		typedArrayDrawable.recycle();
		
	}

	/**
	 * This constructor sets only the font and reads no drawable attributes.
	 */
	public CustomizedCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()){
		fontSetter = new FontSetter(attrs, getContext(), this);
		fontSetter.setRoboto();
		}
	}

	

}
