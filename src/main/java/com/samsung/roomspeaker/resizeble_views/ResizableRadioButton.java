/*
 * Extends RadioButton to apply the Roboto font through FontSetter and, when inflated from XML, to
 * size the left compound drawable from the width and height in the button_drawable styleable. The
 * font is applied without an isInEditMode check. The one-argument constructor leaves the standard
 * RadioButton unchanged.
 */
package com.samsung.roomspeaker.resizeble_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.FontSetter;

public class ResizableRadioButton extends RadioButton {

    private FontSetter fontSetter;

    public ResizableRadioButton(Context context) {
        super(context);
    }

    public ResizableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontSetter = new FontSetter(attrs, context, this);
        fontSetter.setRoboto();
        TypedArray typedArrayDrawable = context
                .obtainStyledAttributes(attrs, R.styleable.button_drawable);
        // Indices 0, 1 and 2 are the drawable, width and height entries of
        // R.styleable.button_drawable; width and height fall back to 0 when absent.
        Drawable drawableLeft = typedArrayDrawable.getDrawable(0);
        if (drawableLeft != null) {
            int drawableLeftWidth = typedArrayDrawable.getDimensionPixelSize(1, 0);
            int drawableLeftHeight = typedArrayDrawable.getDimensionPixelSize(2, 0);
            drawableLeft.setBounds(0, 0, drawableLeftWidth, drawableLeftHeight);
            this.setCompoundDrawables(drawableLeft, null, null, null);
        }
        // Returns the TypedArray for reuse, once the values have been read.
        typedArrayDrawable.recycle();
    }

}
