/*
 * A MusicBar that wraps a single inflated SeekBar and relays its events to an optional
 * BarListener. Subclasses override initControlViews to inflate a different seek bar layout, and
 * each constructor calls it after the listener field is initialized. When seeking is disabled,
 * user drags are undone: the progress at touch start is remembered and restored on each user
 * change, and nothing reaches the listener.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genmodel.volume_bar.MusicBarListener;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;

public class VolumeProgressBar extends MusicBar {

    protected SeekBar progressSeekBar;
    private BarListener musicBarListener;
    private boolean canSeek = true;
    /**
     * Progress captured at touch start while seeking is off; reset to 0 when that touch ends.
     */
    private int rememberedProgress;

    public VolumeProgressBar(Context context) {
        super(context);
        initControlViews();
    }

    public VolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControlViews();
    }

    public VolumeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControlViews();
    }

    protected void initControlViews() {
        setWillNotDraw(false);

        progressSeekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, this, false);
        progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        addView(progressSeekBar);
    }

    @Override
    public void setMusicBarListener(BarListener musicBarListener) {
        // Replacing the listener first calls stopTracking on the old one when it is a
        // MusicBarListener; passing null does the same and then clears the field.
        if (this.musicBarListener instanceof MusicBarListener) {
            ((MusicBarListener) this.musicBarListener).stopTracking();
        }
        this.musicBarListener = musicBarListener;
    }

    @SuppressWarnings("deprecation")
    public void setThumb(int resId) {
        // Below HONEYCOMB the call is skipped and the current thumb stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            progressSeekBar.setThumb(getContext().getResources().getDrawable(resId));
        }
    }

    public void setMax(int max) {
        progressSeekBar.setMax(max);

    }

    @Override
    public void setProgress(int i) {
        progressSeekBar.setProgress(i);
    }

    public int getMax() {
        return progressSeekBar.getMax();
    }

    @Override
    public int getProgress() {
        return progressSeekBar.getProgress();
    }

    public void removeSeeker() {
        // A transparent drawable hides the thumb while the progress track stays visible.
        progressSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setServicesStyle() {
        removeSeeker();
        enableSeek(false);
    }

    public void enableSeek(boolean enable) {
        canSeek = enable;
    }

    /**
     * Detaches the seek bar listener, drops the field, and stops the current BarListener through
     * setMusicBarListener(null).
     */
    public void clearListeners() {
        progressSeekBar.setOnSeekBarChangeListener(null);
        onSeekBarChangeListener = null;
        setMusicBarListener(null);
    }

    protected SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user moves snap back; programmatic changes arrive with fromUser false. For
            // example, at 30 with seeking off, a drag to 50 fires with fromUser true and
            // setProgress(30) restores it; that restore fires again with fromUser false and is
            // ignored.
            if (canSeek) {
                if (musicBarListener != null) {
                    musicBarListener.onProgressChanged(VolumeProgressBar.this, progress, fromUser);
                }
            } else {
                if (fromUser) {
                    setProgress(rememberedProgress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (canSeek) {
                if (musicBarListener != null) {
                    musicBarListener.onStartTrackingTouch(VolumeProgressBar.this);
                }
            } else {
                rememberedProgress = getProgress();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (canSeek) {
                if (musicBarListener != null) {
                    musicBarListener.onStopTrackingTouch(VolumeProgressBar.this);
                }
            } else {
                rememberedProgress = 0;
            }

        }
    };
}
