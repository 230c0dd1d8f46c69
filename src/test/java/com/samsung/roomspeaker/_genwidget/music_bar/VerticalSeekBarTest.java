/*
 * Lays out a VerticalSeekBar with no padding, max 12 and a 40 × 300 size, sends it a down, a move
 * and an up touch directly, and checks the final progress and the order of listener events.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {

    /**
     * A band of the 7-band equaliser: a drag sets the band from the finger's height, counted from
     * the bottom, between a start and an end of tracking (the dialog sends the values then).
     */
    @Test
    public void dragSetsBandFromHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSeekBar bar = new VerticalSeekBar(activity);
        // No padding lets the track span all 300 pixels, so progress is the height above the
        // bottom over 300, times 12.
        bar.setPadding(0, 0, 0, 0);
        bar.setMax(12);
        final StringBuilder events = new StringBuilder();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                events.append(progress).append(' ');
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                events.append("start ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                events.append("stop");
            }
        });
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Measure and layout give the bar its 300 height, which the touch heights below are
        // measured against.
        bar.layout(0, 0, 40, 300);

        // y 250 is 50 above the bottom: 50 / 300 × 12 = 2.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 250, 0));
        // y 75 is 225 above the bottom: 225 / 300 × 12 = 9.
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 75, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 75, 0));

        assertEquals(9, bar.getProgress());
        assertEquals("start 2 9 stop", events.toString());
    }
}
