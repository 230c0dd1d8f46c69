/*
 * Polling action that sends a set command carrying the band given to setBandTypeToSave. It reports
 * the band the hub returns to a Callback.
 */
package com.samsung.roomspeaker.settings.bhub;

import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.SetWirelessBandInfo;
import com.samsung.roomspeaker.common.remote.bhub.data.WirelessBandType;

public class WirelessBandSaver extends WirelessBandAction {

    public interface Callback {
        public void onWirelessBandSaved(WirelessBandType bandTypes);
    }

    private Callback callback;

    private WirelessBandType bandTypeToSave;

    public WirelessBandSaver(Callback callback) {
        this.callback = callback;
    }

    /**
     * Call this before start. getCommand builds a new command from this field on every poll, so a
     * change takes effect at the next resend.
     */
    public void setBandTypeToSave(WirelessBandType bandTypeToSave) {
        this.bandTypeToSave = bandTypeToSave;
    }

    @Override
    public void clear() {
        super.clear();
        callback = null;
    }

    @Override
    protected BhubCommand getCommand() {
        return new SetWirelessBandInfo(bandTypeToSave);
    }

    @Override
    protected void onResult(WirelessBandType bandTypes) {
        if (callback != null) {
            callback.onWirelessBandSaved(bandTypes);
        }
    }
}
