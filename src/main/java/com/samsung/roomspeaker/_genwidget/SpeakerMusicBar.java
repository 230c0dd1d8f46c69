/*
 * Extends the music volume bar with a connected flag that is exposed as a custom drawable state.
 * The flag is read from XML, can be changed with setConnected, and is applied through
 * onCreateDrawableState so selectors can style the connected look.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.music_bar.MusicVolumeBar;

/**
 * A volume bar that also reflects the speaker's connected state.
 */
public class SpeakerMusicBar extends MusicVolumeBar {

    private static final int[] STATE_CONNECTED = {
            R.attr.state_connected
    };
    /**
     * Stays false when the view is built from code alone, or when the XML omits the attribute.
     */
    private boolean mConnected;

    public SpeakerMusicBar(Context context) {
        super(context);
    }

    public SpeakerMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.speaker);
        mConnected = t.getBoolean(R.styleable.speaker_connected, false);
        t.recycle();
    }

    public SpeakerMusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.speaker);
        mConnected = t.getBoolean(R.styleable.speaker_connected, false);
        t.recycle();
    }

    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setConnected(boolean connected) {
        mConnected = connected;

        // Refreshing triggers onCreateDrawableState, so the connected state reaches the drawables
        // straight away.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved in the array for STATE_CONNECTED, which is merged in only
        // while connected.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isConnected()) {
            mergeDrawableStates(drawableState, STATE_CONNECTED);
        }
        return drawableState;
    }
}
