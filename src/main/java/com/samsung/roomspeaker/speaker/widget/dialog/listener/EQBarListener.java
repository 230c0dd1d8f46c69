/*
 * Declares the three SeekBar callbacks that EqDelayedListener implements to throttle equalizer
 * commands while a bar is dragged.
 */
package com.samsung.roomspeaker.speaker.widget.dialog.listener;

import android.widget.SeekBar;

public interface EQBarListener {
    
    public abstract void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    public abstract void onStartTrackingTouch(SeekBar seeBar);

    public abstract void onStopTrackingTouch(SeekBar seeBar);
}
