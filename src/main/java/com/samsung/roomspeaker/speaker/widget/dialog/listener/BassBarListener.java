/*
 * Forwards the throttled bass value from EqDelayedListener, already centred on zero, to
 * Equalization.setBass, passing along the flag that the base class always sets to true.
 */
package com.samsung.roomspeaker.speaker.widget.dialog.listener;

import android.widget.SeekBar;

import com.samsung.roomspeaker.common.speaker.model.Equalization;

public class BassBarListener extends EqDelayedListener {

    public BassBarListener(Equalization equalization, SeekBar seekBar) {
        super(equalization, seekBar);
    }

    @Override
    protected void sendCommand(int value, boolean sendToRemote) {
        Equalization eq = getEqualization();
        eq.setBass(value, sendToRemote);
    }

}
