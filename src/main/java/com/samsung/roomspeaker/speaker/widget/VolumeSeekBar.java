/*
 * A SeekBar that ignores taps on the track: a gesture moves the bar only when it begins within a
 * margin around the thumb's bounds. setThumb keeps its own reference so that the hit test can read
 * the thumb's current bounds, and isDragging carries the decision from the down event through move
 * and up.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.util.DisplayUtil;

public class VolumeSeekBar extends SeekBar {

    Drawable mThumb;
    private boolean isDragging;
    private Context mContext;

    public VolumeSeekBar(Context context) {
        super(context);
        mContext = context;
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }

    /**
     * Grows the thumb bounds by the margin resource on each side. For example, a 40x40 thumb at
     * left 100 with a 10 px margin becomes a 60x60 box spanning 90 to 150. A thumb must have been
     * set through setThumb, since its bounds are read directly.
     */
    private boolean isWithinThumb(MotionEvent event) {
        int thumbMargin = DisplayUtil.getDimenPixelSize(mContext, R.dimen.dimen_10dp);
        Rect trackRect = new Rect(getSeekBarThumb().getBounds());
        trackRect.left -= thumbMargin;
        trackRect.top -= thumbMargin;
        trackRect.right += thumbMargin;
        trackRect.bottom += thumbMargin;


        return trackRect.contains((int) event.getX(), (int) event.getY());
    }

    // Only a drag that starts on the thumb moves the bar; other touches are consumed.
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar gets the default handling, without the thumb check.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isWithinThumb(event)) {
                    isDragging = true;
                    return super.onTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    return true;
                }
                return super.onTouchEvent(event);
            // Cancel always clears the drag flag, so the next gesture starts fresh.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    return super.onTouchEvent(event);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
