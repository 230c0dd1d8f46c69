/*
 * A SeekBar that only reacts to drags that start on its thumb. A press outside the thumb's
 * horizontal bounds is swallowed, so taps on the track do not make the progress jump. setThumb
 * keeps the drawable whose bounds onTouchEvent reads, so a thumb must be set before any touch
 * arrives.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RoomSpeakerSeekBar extends SeekBar {
    private Drawable thumb;
    private boolean trackingThumb;

    public RoomSpeakerSeekBar(Context context) {
        super(context);
    }

    public RoomSpeakerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomSpeakerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to true, so ignored events are still consumed and not passed on to parent
        // views.
        boolean toReturn = true;
        int thumbLeftBound = thumb.getBounds().left;
        int thumbRightBound = thumb.getBounds().right;
        float touchX = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the horizontal bounds are checked, so a press anywhere above or below the
                // thumb's column still counts.
                if (touchX >= thumbLeftBound && touchX <= thumbRightBound) {
                    trackingThumb = true;
                    toReturn = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag on UP and on CANCEL means the next gesture must start on the
                // thumb again.
                if (trackingThumb) {
                    trackingThumb = false;
                    toReturn = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // moves are processed only while the thumb is being tracked
                if (trackingThumb) {
                    toReturn = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (trackingThumb) {
                    trackingThumb = false;
                    toReturn = super.onTouchEvent(event);
                }
                break;
            default:
                break;
        }

        return toReturn;
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        // Registering this view as the callback lets the drawable ask for a redraw when its state
        // changes.
        this.thumb.setCallback(this);
        super.setThumb(this.thumb);
    }
}
