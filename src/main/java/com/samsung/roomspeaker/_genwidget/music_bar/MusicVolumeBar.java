/*
 * Wraps an inflated SeekBar as a volume bar. It picks a phone or tablet layout, caps the bar at
 * the volume maximum from MusicBarListener, and forwards touch and progress events to two optional
 * listeners. The BarListener gets start, stop and user-made progress events with this bar as the
 * source. The plain SeekBar listener gets every event with the inner SeekBar as the source.
 * Progress, maximum, drawable and enabled state are all handed to the inner SeekBar.
 */
package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genmodel.volume_bar.MusicBarListener;
import com.samsung.roomspeaker.resource.Constants;

public class MusicVolumeBar extends MusicBar {
    protected SeekBar seekBar;

    protected BarListener musicBarListener;
    protected SeekBar.OnSeekBarChangeListener simpleSeekBarChangeListener;

    /**
     * set and initialize MusicVolumeBar. Set UI for SeekBar object
     *
     * @param context context - activity context
     * @param attrs
     * @param defStyle
     */
    public MusicVolumeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControlViews();
    }

    public MusicVolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControlViews();
    }

    public MusicVolumeBar(Context context) {
        super(context);
        initControlViews();
    }

    protected void initControlViews() {
        // Makes the view system call this group's onDraw, which a ViewGroup skips by default.
        setWillNotDraw(false);
        seekBar = getPlayerSeekBar();
        addView(seekBar);
        // Starts at the volume maximum from MusicBarListener; setMax can change it later.
        seekBar.setMax(MusicBarListener.MAX_VOLUME_LEVEL_50);

        // Instance field initializers run right after super() returns, so this listener is already
        // set when these constructors call initControlViews.
        seekBar.setOnSeekBarChangeListener(generalSeekBarChangeListener);
    }

    /* inner class as listener to handle seek bar events */
    /* General Listener */
    protected final SeekBar.OnSeekBarChangeListener generalSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (musicBarListener != null) {
                musicBarListener.onStopTrackingTouch(MusicVolumeBar.this);
            }
            if (simpleSeekBarChangeListener != null) {
                simpleSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (musicBarListener != null) {
                musicBarListener.onStartTrackingTouch(MusicVolumeBar.this);
            }
            if (simpleSeekBarChangeListener != null) {
                simpleSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-made changes reach the BarListener, so progress set from code is not
            // echoed back to it. The plain listener gets both kinds and can tell them apart by
            // fromUser.
            if (musicBarListener != null && fromUser) {
                musicBarListener.onProgressChanged(MusicVolumeBar.this,
                        progress, fromUser);
            }
            if (simpleSeekBarChangeListener != null) {
                simpleSeekBarChangeListener.onProgressChanged(seekBar,
                        progress, fromUser);
            }
        }
    };

    /**
     * Set {@link com.samsung.roomspeaker._genmodel.volume_bar.MusicBarListener} for SeekBar. A listener receiving a
     * callback when inner SeekBar thumb moves.
     */
    @Override
    public void setMusicBarListener(BarListener musicBarListener) {
        // The old listener, if it is a MusicBarListener, is told to stop tracking before it is
        // replaced; passing null just clears it.
        if (this.musicBarListener instanceof MusicBarListener) {
            ((MusicBarListener)this.musicBarListener).stopTracking();
        }
        this.musicBarListener = musicBarListener;
    }

    /**
     * Sets the maximum value for the MusicVolumeBar.
     *
     * @param max Maximum value for the MusicVolumeBar.
     * @see #setMax(int)
     */
    public void setMax(int max) {
        seekBar.setMax(max);
    }

    /**
     * Sets the current progress to the specified value.
     *
     * @param progress The new progress.
     * @see #setProgress(int)
     */
    @Override
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Return current progress
     *
     * @return current progress
     */
    @Override
    public int getProgress() {
        return seekBar.getProgress();
    }

    public SeekBar getSeekBar() {
        return this.seekBar;
    }

    /**
     * @param sscl object of
     *            {@link android.widget.SeekBar.OnSeekBarChangeListener}
     */
    public void setSimpleSeekBarChangeListener(SeekBar.OnSeekBarChangeListener sscl) {
        // Only one plain listener is kept: a new one replaces the old, and null stops forwarding.
        this.simpleSeekBarChangeListener = sscl;
    }

    public void setProgressDrawable(int resid) {
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(resid));
    }

    protected SeekBar getPlayerSeekBar() {
        SeekBar seekBar;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated against this view to get layout params but not attached, because
        // initControlViews adds it itself.
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            seekBar = (SeekBar) inflater.inflate(R.layout.player_volume_progress_bar, this, false);

        } else {
            /* Creating of seekbar view */
            seekBar = (SeekBar) inflater.inflate(R.layout.tablet_player_volume_progress_bar, this, false);
        }
        return seekBar;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner bar is switched; super.setEnabled is not called, so this view's own
        // enabled flag stays as it was.
        seekBar.setEnabled(enabled);
    }
}
