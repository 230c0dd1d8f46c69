/*
 * A VolumeProgressBar for group rows in the speaker list that only swaps the inflated seek bar
 * layout; listener routing and seek locking come from the parent class.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;

public class SpeakerListGroupVolumeProgressBar extends VolumeProgressBar {

    public SpeakerListGroupVolumeProgressBar(Context context) {
        super(context);
    }

    public SpeakerListGroupVolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerListGroupVolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the parent constructors after the parent's listener field is initialized, so the
     * shared listener is already set when it is attached here.
     */
    @Override
    protected void initControlViews() {
        setWillNotDraw(false);

        progressSeekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.speakerlist_group_progress_bar, this, false);
        progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        addView(progressSeekBar);
    }
}
