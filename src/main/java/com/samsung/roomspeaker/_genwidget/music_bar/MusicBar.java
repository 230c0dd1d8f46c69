package com.samsung.roomspeaker._genwidget.music_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;

/**
 * Base of the bars that wrap an inflated SeekBar: subclasses add the SeekBar as their child and
 * report its touches to a {@link BarListener} with this bar as the source.
 */
public abstract class MusicBar extends FrameLayout {

    public MusicBar(Context context) {
        super(context);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setMusicBarListener(BarListener musicBarListener);

    public abstract void setProgress(int progress);

    public abstract int getProgress();
}
