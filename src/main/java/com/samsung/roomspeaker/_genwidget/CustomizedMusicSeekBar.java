/*
 * A SeekBar whose thumb can be replaced from XML attributes: the image is rescaled to a square and
 * an optional thumb offset is applied. Built with only a context, it skips the attributes and
 * keeps the default thumb.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;

public class CustomizedMusicSeekBar extends SeekBar {

    protected CustomizedMusicSeekBar(Context context) {
        super(context);
    }

    public CustomizedMusicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomizedMusicSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomizedSeekBar);
        Drawable drawable = typedArray.getDrawable(0);
        if(drawable != null) {
            // The width defaults to 40 px when the attribute is absent. The bitmap is scaled to
            // width by width, so a non-square image is stretched. The cast requires the attribute
            // to reference a bitmap drawable.
            int width = typedArray.getDimensionPixelSize(1, 40);
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, width, true);
            Drawable drawableNew = new BitmapDrawable(getResources(),bitmapResized);
            drawableNew.setBounds(0, 0, drawableNew.getIntrinsicWidth(), drawableNew.getIntrinsicHeight());
            setThumb(drawableNew);
            // Falls back to the current offset, so a missing attribute leaves it unchanged.
            int thumbOffset = typedArray.getDimensionPixelSize(2, getThumbOffset());
            setThumbOffset(thumbOffset);
        }
        // Recycled whether or not a drawable was found.
        typedArray.recycle();
    }
}
