package com.samsung.roomspeaker._genwidget.resize;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button whose text takes the largest size, up to the size it was given, at which the text fits
 * inside the button. SizeTester measures each size tried.
 */
public class AutoResizeButton extends Button {

    /**
     * Smallest text size tried, in pixels.
     */
    private static final int MIN_TEXT_SIZE = 5;

    private final RectF availableSpace = new RectF();
    private SizeTester sizeTester;
    private int maxTextSize;

    public AutoResizeButton(Context context) {
        super(context);
        init();
    }

    public AutoResizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maxTextSize = (int) getTextSize();
        sizeTester = new SizeTester(this);
    }

    /**
     * Shows the drawable resId at the left of the text, scaled to width x height pixels.
     */
    public void setLeftDrawable(int width, int height, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, width, height);
        setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Binary search between MIN_TEXT_SIZE and the given size for the largest size that fits the
     * space inside the compound paddings. Example: with sizes 5..40, 22 is tried first; if it fits,
     * 23..40 are searched next, otherwise 5..21.
     */
    private void adjustTextSize() {
        // The TextView constructor sets the text before init() has run.
        if (sizeTester == null) {
            return;
        }
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        availableSpace.right = width;
        availableSpace.bottom = height;

        int low = MIN_TEXT_SIZE;
        int high = maxTextSize;
        int best = MIN_TEXT_SIZE;
        while (low <= high) {
            int size = (low + high) >>> 1;
            if (sizeTester.onTestSize(size, availableSpace) < 0) {
                best = size;
                low = size + 1;
            } else {
                high = size - 1;
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        if (width != oldwidth || height != oldheight) {
            adjustTextSize();
        }
    }
}
