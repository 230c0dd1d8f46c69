/*
 * Turns seek-bar drags into equalizer commands without sending one per progress step.
 * onProgressChanged stores the user's position as a pending value, shifted so the bar's centre is
 * zero. While the thumb is held, a Handler loop started by onStartTrackingTouch sends any pending
 * value every 250 ms, and onStopTrackingTouch stops the loop and sends whatever remains.
 * Subclasses choose which setting sendCommand changes.
 */
package com.samsung.roomspeaker.speaker.widget.dialog.listener;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.model.Equalization;

public abstract class EqDelayedListener implements EQBarListener {
    
    private static final int MAX_VALUE = 6;
    private final int TIME_DELTA = 250;
    /**
     * Sentinel meaning no value is pending; it lies outside the -3..3 range produced from a 0..6
     * bar.
     */
    private final int WRONG_VALUE = -100;
    protected final SeekBar seekBar;
    private final Equalization equalization;
    private int value = WRONG_VALUE;
    
    // While tracking, the pending value is sent at most once every TIME_DELTA ms.
    private final Handler commandSender = new Handler() {
        // Each message schedules one run of sendDelayedCommand, which sends another message, so
        // the loop continues until removeCallbacksAndMessages stops it.
        @Override
        public void handleMessage(Message msg) {
            commandSender.postDelayed(sendDelayedCommand, TIME_DELTA);
        }
    };
    
    private final Runnable sendDelayedCommand = new Runnable() {
        @Override
        public void run() {
            if (value != WRONG_VALUE) {
                sendCommand(value, true);
                value = WRONG_VALUE;
            }
            commandSender.sendEmptyMessage(0);
        }
    };
    
    public EqDelayedListener(Equalization equalization, SeekBar seekBar) {
        this.equalization = equalization;
        this.seekBar = seekBar;
        // With MAX_VALUE 6 the bar runs from 0 to 6.
        this.seekBar.setMax(getMaxValue());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            seekBar.setThumb(seekBar.getContext().getResources()
                    .getDrawable(R.drawable.player_volume_progress_thumb_pressed));
        }
        commandSender.sendEmptyMessage(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Centres the range: progress 5 with max 6 gives 5 - 3 = 2, and progress 0 gives -3.
            value = progress - (getMaxValue() / 2);
        } else {
            // Programmatic changes discard any pending user value, so they are not echoed to the
            // speaker.
            value = WRONG_VALUE;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            seekBar.setThumb(seekBar.getContext().getResources()
                    .getDrawable(R.drawable.player_volume_progress_thumb));
        }
        // Passing null removes every pending message and runnable, ending the loop before the
        // final value is sent directly.
        commandSender.removeCallbacksAndMessages(null);
        if (value != WRONG_VALUE) {
            sendCommand(value, true);
            value = WRONG_VALUE;
        }
    }
    
    protected Equalization getEqualization() {
        return equalization;
    }
    
    /**
     * Every call in this class passes true.
     */
    protected abstract void sendCommand(int value, boolean fromUser);
    
    protected int getMaxValue() {
        return MAX_VALUE;
    }

}
