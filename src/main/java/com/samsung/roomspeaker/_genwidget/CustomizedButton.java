package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.samsung.roomspeaker.R;

/**
 * Button that shrinks its text size so the text fits the button width.
 */
public class CustomizedButton extends Button {

	private FontSetter fontSetter;
	private Paint textPaint;
	private float preferredTextSize;
	private float minTextSize;

	protected CustomizedButton(Context context) {
		super(context);
		textPaint = new Paint();
		preferredTextSize = getTextSize();
		minTextSize = 5f;
	}

	public CustomizedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint();
		preferredTextSize = getTextSize();
		minTextSize = 5f;
		if (!isInEditMode()) {
			init(context, attrs);
		}
	}

	public CustomizedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint();
		preferredTextSize = getTextSize();
		minTextSize = 5f;
		init(context, attrs);

	}

	private void init(Context context, AttributeSet attrs) {
		fontSetter = new FontSetter(attrs, context, this);
		fontSetter.setRoboto();
		/*
		 * add Pictures
		 */

		TypedArray typedArrayDrawable = context.obtainStyledAttributes(attrs,
				R.styleable.button_drawable);
		// Styleable indices: 0 is the left drawable, 1 the width, 2 the height, 3 the right
		// drawable.
		Drawable drawableLeft = typedArrayDrawable.getDrawable(0);
		Drawable drawableRight = typedArrayDrawable.getDrawable(3);

		if (drawableLeft != null || drawableRight != null) {
			int thumbWidth = typedArrayDrawable.getDimensionPixelSize(1, 0);
			int thumbHeight = typedArrayDrawable.getDimensionPixelSize(2, 0);
			if (drawableLeft != null) {
				// setCompoundDrawables uses the drawable's own bounds, so the bounds must be set.
				// A missing size attribute gives 0.
				drawableLeft.setBounds(0, 0, thumbWidth, thumbHeight);
			}

			if (drawableRight != null) {
				drawableRight.setBounds(0, 0, thumbWidth, thumbHeight);
			}
			setCompoundDrawables(drawableLeft, null, drawableRight, null);
		}
		typedArrayDrawable.recycle();

	}

	/**
	 * Binary search for the largest text size that fits the given width.
	 * 
	 * @param text
	 * @param textWidth
	 */
	private void refitText(String text, int textWidth) {
		// Skipped until the view has a width and non-empty text.
		if (textWidth <= 0 || text == null || text.length() == 0) {
			return;
		}

		int targetWidth = textWidth - this.getCompoundPaddingLeft()
				- this.getCompoundPaddingRight();

		// A copy of the button's paint keeps the typeface used in measurement while leaving the
		// button's paint unchanged.
		textPaint.set(this.getPaint());

		// hi tracks a size that is too wide and lo one that fits, starting from preferredTextSize
		// and minTextSize. Example: bounds 20 and 5 try 12.5 first. The bounds are local, so
		// every call searches the full range again.
		float hi = preferredTextSize;
		float lo = minTextSize;
		while ((hi - lo) > 0.5f) {
			float size = (hi + lo) / 2;
			textPaint.setTextSize(size);
			if (textPaint.measureText(text) >= targetWidth) {
				hi = size;
			} else {
				lo = size;
			}
		}

		// Pixel units match the measureText widths.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {

		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth,
			int oldheight) {
		// Only a width change can change the fit.
		if (width != oldwidth) {
			refitText(this.getText().toString(), width);
		}

	}

}
