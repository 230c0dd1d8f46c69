package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the bar is drawn turned a quarter to the left, so the minimum is at the
 * bottom and the maximum at the top, and a touch sets the progress from its height. The
 * SeekBar's own layout runs with width and height swapped, so its horizontal paddings act along
 * the height (left at the bottom, right at the top).
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // SeekBar places the thumb from getWidth(); placing it again with the swapped size puts it
        // along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Kept here as well, because the touch handling below tells the start and end of a drag to it.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Vertical drags belong to this bar, not to a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Progress from the touch height, measured from the bottom inside the paddings. For example,
     * with a 300 px tall bar, paddings 0 and max 12, a touch at y = 75 gives 9.
     */
    private void trackTouch(MotionEvent event) {
        int length = getHeight() - getPaddingLeft() - getPaddingRight();
        float position = getHeight() - event.getY() - getPaddingLeft();
        float scale = length > 0 ? position / length : 0;
        if (scale < 0) {
            scale = 0;
        } else if (scale > 1) {
            scale = 1;
        }
        setProgress(Math.round(scale * getMax()));
    }
}
