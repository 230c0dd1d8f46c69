/*
 * Extends CheckBox to apply the Roboto font through FontSetter and, when inflated from XML, to
 * give the left compound drawable an explicit size taken from the button_drawable styleable. The
 * one-argument constructor does neither, so a check box built in code gets plain CheckBox
 * behaviour.
 */
package com.samsung.roomspeaker.resizeble_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.FontSetter;

public class ResizableCheckBox extends CheckBox {

    private FontSetter fontSetter;

    public ResizableCheckBox(Context context) {
        super(context);
    }

    public ResizableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FontSetter is skipped inside the layout editor preview, where isInEditMode() is true.
        setFont(context, attrs);
        TypedArray typedArrayDrawable = context
                .obtainStyledAttributes(attrs, R.styleable.button_drawable);
        // Indices 0, 1 and 2 follow the order of attributes in R.styleable.button_drawable: the
        // drawable, then its width, then its height.
        Drawable drawableLeft = typedArrayDrawable.getDrawable(0);
        if (drawableLeft != null) {
            // A missing width or height defaults to 0, which gives the drawable empty bounds.
            int drawableLeftWidth = typedArrayDrawable.getDimensionPixelSize(1, 0);
            int drawableLeftHeight = typedArrayDrawable.getDimensionPixelSize(2, 0);
            drawableLeft.setBounds(0, 0, drawableLeftWidth, drawableLeftHeight);
            // setCompoundDrawables draws with the bounds already set above instead of the
            // drawable's intrinsic size.
            this.setCompoundDrawables(drawableLeft, null, null, null);
        }
        typedArrayDrawable.recycle();
    }

    private void setFont(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            fontSetter = new FontSetter(attrs, context, this);
            fontSetter.setRoboto();
        }
    }

}
