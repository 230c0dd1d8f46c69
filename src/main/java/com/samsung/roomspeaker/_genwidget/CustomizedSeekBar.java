/*
 * Adds the same thumb replacement as the music seek bar on top of VolumeSeekBar. When the styled
 * attributes give a drawable, it becomes the thumb, rescaled to a square of the given width.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;

public class CustomizedSeekBar extends VolumeSeekBar {

    protected CustomizedSeekBar(Context context) {
        super(context);
    }
    
    public CustomizedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public CustomizedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomizedSeekBar);   
    	Drawable drawable = typedArray.getDrawable(0);
    	
    	if(drawable != null) {
    		// Without the size attribute the thumb is 40 by 40 px. The drawable must be a
    		// BitmapDrawable for the cast to succeed, and the resized drawable's bounds come from
    		// its intrinsic size.
    		int width = typedArray.getDimensionPixelSize(1, 40);
        	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        	Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, width, true);
        	Drawable drawbleNew = new BitmapDrawable(getResources(),bitmapResized);	    
        	drawbleNew.setBounds(0, 0, drawbleNew.getIntrinsicWidth(), drawbleNew.getIntrinsicHeight());
	        setThumb(drawbleNew);
	        // The offset attribute is optional; when it is absent, the inherited offset is kept.
	        int thumbOffset = typedArray.getDimensionPixelSize(2, getThumbOffset());
	        setThumbOffset(thumbOffset);
    	}
    	typedArray.recycle();
    	
    }
}
