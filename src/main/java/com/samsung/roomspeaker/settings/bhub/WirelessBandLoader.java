/*
 * Polling action that asks the hub for its current wireless band using a fixed get command. It
 * reports the first band received to a Callback.
 */
package com.samsung.roomspeaker.settings.bhub;

import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.SingleBhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.data.WirelessBandType;

public class WirelessBandLoader extends WirelessBandAction {

    public interface Callback {
        public void onWirelessBandLoaded(WirelessBandType bandTypes);
    }

    private Callback callback;

    public WirelessBandLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void clear() {
        super.clear();
        // The callback is nulled after cancelling, so a response that arrives after clear is not
        // delivered.
        callback = null;
    }

    @Override
    protected BhubCommand getCommand() {
        return SingleBhubCommand.GET_WIRELESS_BAND_INFO;
    }

    @Override
    protected void onResult(WirelessBandType bandTypes) {
        if (callback != null) {
            callback.onWirelessBandLoaded(bandTypes);
        }
    }
}
