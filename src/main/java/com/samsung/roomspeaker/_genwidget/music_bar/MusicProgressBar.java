package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genmodel.volume_bar.MusicBarListener;
import com.samsung.roomspeaker.resource.Constants;

/**
 * Position bar around an inflated SeekBar. It forwards touch events to a BarListener.
 * enableSeek(false) locks the position against touch.
 */
public class MusicProgressBar extends MusicBar {
    protected SeekBar progressSeekBar;
    private BarListener musicBarListener;

    // when false, the user is not allowed to change the play position of the current audio
    private boolean canSeek = true;
    private int rememberedProgress; // progress to restore while seeking is disabled, so the position is not changed by touch

    protected SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // !canSeek: touches must not move the position
            if (canSeek) {
                if (musicBarListener != null) {
                    musicBarListener.onStopTrackingTouch(MusicProgressBar.this);
                }
            } else {
                // Cleared once the blocked touch ends; the next blocked touch captures a fresh
                // value at its start.
                rememberedProgress = 0;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // !canSeek: remember the position to restore it
            if (canSeek) {
                if (musicBarListener != null) {
                    musicBarListener.onStartTrackingTouch(MusicProgressBar.this);
                }
            } else {
                // Captured when the touch starts, so later user moves can be reverted to it.
                rememberedProgress = getProgress();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // !canSeek: undo changes made by the user
            if (canSeek) {
                if (musicBarListener != null) {
                    musicBarListener.onProgressChanged(MusicProgressBar.this,
                            progress, fromUser);
                }
            } else {
                if (fromUser) {
                    // Only user changes are reverted. The setProgress call here reports fromUser
                    // false, so it does not loop. Changes made from code still move the bar while
                    // locked. No change reaches the BarListener while locked.
                    setProgress(rememberedProgress);
                }
            }
        }
    };

    /**
     * set and initialize MusicProgressBar. Set UI for SeekBar object
     *
     * @param context - activity context
     * @param attrs
     * @param defStyle
     */
    public MusicProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControlViews();
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControlViews();
    }

    public MusicProgressBar(Context context) {
        super(context);
        initControlViews();
    }

    protected void initControlViews() {
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        /* Creating of seekbar view */
        if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE) {
            // Inflated unattached so it gets this parent's layout params, then added explicitly
            // below.
            progressSeekBar = (SeekBar) inflater.inflate(R.layout.player_music_progress_bar, this, false);
        } else {
            progressSeekBar = (SeekBar) inflater.inflate(R.layout.tablet_player_music_progress_bar, this, false);
        }
        progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        addView(progressSeekBar);
    }

    /**
     * Set {@link MusicBarListener} for SeekBar. A listener receiving a callback when
     * inner SeekBar thumb moves.
     */
    @Override
    public void setMusicBarListener(BarListener musicBarListener) {
        // The outgoing listener gets stopTracking() before it is replaced. This also happens when
        // the new one is null or the same object.
        if (this.musicBarListener instanceof MusicBarListener) {
            ((MusicBarListener) this.musicBarListener).stopTracking();
        }
        this.musicBarListener = musicBarListener;
    }

    /**
     * Sets the maximum value for the MusicProgressBar.
     *
     * @param max Maximum value for the MusicProgressBar.
     * @see #setMax(int)
     */
    public void setMax(int max) {
        progressSeekBar.setMax(max);
    }

    /**
     * Sets the current progress to the specified value.
     *
     * @param progress The new progress.
     * @see #setProgress(int)
     */
    @Override
    public void setProgress(int progress) {
        progressSeekBar.setProgress(progress);
    }

    /**
     * Return maximum progress value
     *
     * @return maximum progress value
     */
    public int getMax() {
        return progressSeekBar.getMax();
    }

    /**
     * Return current progress
     *
     * @return current progress
     */
    @Override
    public int getProgress() {
        return progressSeekBar.getProgress();
    }

    /**
     * Remove thumb from music progress bar
     */
    public void removeSeeker() {
        progressSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets the services style: removes the thumb and disables seeking.
     */
    public void setServicesStyle() {
        removeSeeker();
        // With seeking off, user drags are reverted by the inner listener and never reported.
        enableSeek(false);
    }

    /**
     * Enables or disables ability to seek inside current progress.
     *
     * @param value true if can seek
     */
    public void enableSeek(boolean value) {
        canSeek = value;
    }

    /**
     * Stops all reporting. The old BarListener still gets stopTracking() through
     * setMusicBarListener(null). The inner listener field is nulled, so nothing here can reattach
     * it.
     */
    public void clearListeners() {
        progressSeekBar.setOnSeekBarChangeListener(null);
        onSeekBarChangeListener = null;
        setMusicBarListener(null);
    }
}
