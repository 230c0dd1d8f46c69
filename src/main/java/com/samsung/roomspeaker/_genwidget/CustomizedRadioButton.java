/*
 * A RadioButton that, outside the layout editor, applies a font through FontSetter.setRoboto. It
 * also sizes optional left and right compound drawables from attributes and shrinks its text to
 * fit its width. The text size in place at construction caps every later refit. A refit runs on
 * each text change and each width change. The one-argument constructor skips both attribute steps.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.samsung.roomspeaker.R;

public class CustomizedRadioButton extends RadioButton{

	private FontSetter fontSetter;
	
	public CustomizedRadioButton(Context context) {
		super(context);
		init();
	}
	
	public CustomizedRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setFont(context, attrs);
	}
	
	private Paint textPaint;
    private float preferredTextSize;
    private float minTextSize;

	private void init() {
    	textPaint = new Paint();
    	// Read after the superclass has applied the XML attributes, so the layout's text size
    	// becomes the ceiling used by refitText.
    	preferredTextSize = getTextSize();
        minTextSize = 5f;
	}
	
	public CustomizedRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		setFont(context,attrs);
	}
	
	private void setFont(Context context, AttributeSet attrs) {
		if(!isInEditMode()) {
			fontSetter = new FontSetter(attrs, context, this);
			fontSetter.setRoboto();
		}
		
		// The first attribute slot is the left drawable and the fourth is the right. The second
		// and third give a width and height shared by both. They default to 0, which leaves empty
		// bounds; setCompoundDrawables draws with the bounds as set here.
		TypedArray buttonDrawable = context.obtainStyledAttributes(attrs, R.styleable.button_drawable);
		Drawable drawableLeft = buttonDrawable.getDrawable(0);
		Drawable drawableRight = buttonDrawable.getDrawable(3);
		
		if(drawableLeft != null || drawableRight != null) {
			int width = buttonDrawable.getDimensionPixelSize(1,  0);
			int height = buttonDrawable.getDimensionPixelSize(2,  0);
			
			if(drawableLeft != null) drawableLeft.setBounds(0, 0, width, height);
			if(drawableRight != null) drawableRight.setBounds(0, 0, width, height);
			
			setCompoundDrawables(drawableLeft, null, drawableRight, null);
		}
		buttonDrawable.recycle();
	}
	
	/**
	 * Binary search between minTextSize and preferredTextSize until they are within 0.5 px. A size
	 * that overflows becomes the upper bound and a size that fits becomes the lower bound, and the
	 * final lower bound is applied. Example: 40 and 5 try 22.5 first. Each refit starts again
	 * from the full range, so the text can both shrink and grow back.
	 */
	private void refitText(String text, int textWidth) {
        if (textWidth > 0) {
        	// With no width yet, as during construction, or with empty text, the current size is
        	// kept.
        	if(text == null || text.length() == 0) return;
        	
            // Compound padding includes the drawables and their padding, so the text is measured
            // only against the space left for it.
            int availableWidth = textWidth - this.getCompoundPaddingLeft()
                    - this.getCompoundPaddingRight();
            // Copying the view's paint keeps its typeface, so the measurements match the drawn
            // text.
            textPaint.set(this.getPaint());
            float hi = preferredTextSize;
            float lo = minTextSize;
            while ((hi - lo) > 0.5f) {
                float size = (hi + lo) / 2f;
                textPaint.setTextSize(size);
                if (textPaint.measureText(text) >= availableWidth) {
                	hi = size;
                } else {
                	lo = size;
                }
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A change in height alone does not trigger a refit.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }
    
}
