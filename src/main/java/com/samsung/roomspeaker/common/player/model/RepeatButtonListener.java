/*
 * Tracks the repeat state behind a repeat button as an index into two parallel arrays, one holding
 * RepeatMode integer codes and one holding RepeatType values at matching positions. setCurrentMode
 * loads the index from a RepeatType, each click advances it in a cycle, and the getters read both
 * arrays at that index. Plain style cycles OFF, ONE, ALL; after setUsbStyle the cycle also
 * includes RANDOM.
 */
package com.samsung.roomspeaker.common.player.model;

import android.view.View;

import com.samsung.roomspeaker.common.speaker.enums.RepeatType;

public class RepeatButtonListener implements View.OnClickListener {
    /**
     * Positions 0 to 3 mean OFF, ONE, ALL, RANDOM, while the stored RepeatMode codes differ;
     * position 0 holds REPEAT_OFF, which is 2.
     */
    private int[] modeQueue = new int[4];
    private RepeatType[] repeatTypeQueue = {RepeatType.OFF, RepeatType.ONE, RepeatType.ALL, RepeatType.RANDOM};
    private int currentMode = 0;
    private boolean isUsbStyle = false;

    public RepeatButtonListener() {
        modeQueue[0] = RepeatMode.REPEAT_OFF;
        modeQueue[1] = RepeatMode.REPEAT_ONE;
        modeQueue[2] = RepeatMode.REPEAT_ALL;
        modeQueue[3] = RepeatMode.REPEAT_RANDOM;
    }

    public void setCurrentMode(RepeatType repeatType) {
        // A null repeatType throws here; any constant not listed falls back to position 0, OFF.
        switch (repeatType) {
            case OFF:
                currentMode = 0;
                break;
            case ONE:
                currentMode = 1;
                break;
            case ALL:
                currentMode = 2;
                break;
            case RANDOM:
                currentMode = 3;
                break;
            default:
                currentMode = 0;
                break;
        }
    }

    public int getCurrentMode() {
        // Returns a RepeatMode code, not the position: with currentMode 2 (ALL) this returns 0.
        return modeQueue[currentMode];
    }

    public RepeatType getRepeatType() {
        return repeatTypeQueue[currentMode];
    }

    /**
     * There is no way to switch back, so once set the RANDOM step stays in the cycle.
     */
    public void setUsbStyle() {
        isUsbStyle = true;
    }

    public String getRepeatString(int repeatType) {
        // Expects a RepeatMode code such as getCurrentMode returns; any unknown code also yields
        // "off".
        return (repeatType == RepeatMode.REPEAT_OFF) ? "off" :
                (repeatType == RepeatMode.REPEAT_ONE) ? "one" :
                        (repeatType == RepeatMode.REPEAT_ALL) ? "all" :
                                (repeatType == RepeatMode.REPEAT_RANDOM) ? "random" : "off";
    }

    @Override
    public void onClick(View view) {
        // Only advances the index. Plain style from 2 goes to 3 and wraps to 0, so RANDOM is
        // skipped; a RANDOM set through setCurrentMode also wraps to OFF on the next click.
        currentMode++;
        if (isUsbStyle) {
            if (currentMode > 3)
                currentMode = 0;
        } else {
            if (currentMode > 2)
                currentMode = 0;

        }
    }
}
