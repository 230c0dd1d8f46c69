/*
 * A VolumeProgressBar for single speaker rows in the speaker list that only swaps the inflated
 * seek bar layout; listener routing and seek locking come from the parent class.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;

public class SpeakerListVolumeProgressBar extends VolumeProgressBar {

    public SpeakerListVolumeProgressBar(Context context) {
        super(context);
    }

    public SpeakerListVolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerListVolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the parent constructors after the parent's listener field is initialized, so the
     * shared listener is already set when it is attached here.
     */
    @Override
    protected void initControlViews() {
        setWillNotDraw(false);

        progressSeekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.speakerlist_progress_bar, this, false);
        progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        addView(progressSeekBar);
    }
}
