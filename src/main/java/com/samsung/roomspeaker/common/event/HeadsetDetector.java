/*
 * Registers an application-context receiver for headset plug broadcasts and reports each valid
 * plugged or unplugged state to one listener, also recording it in the static headsetPlugged flag.
 */
package com.samsung.roomspeaker.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HeadsetDetector {
    public static final String HEADSET_STATE = "state";
    public static final int UNPLUGGED = 0;
    public static final int PLUGGED = 1;
    /**
     * Static, so it reflects the last valid broadcast seen by any instance; false until one
     * arrives.
     */
    public static boolean headsetPlugged = false;

    private final StateListener headsetStateListener;

    public interface StateListener {
        void onChangeHeadsetState(Boolean isPlugged);
    }

    HeadsetDetector(Context context, StateListener listener) {
        headsetStateListener = listener;

        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    // A missing extra yields Integer.MIN_VALUE, which the next check drops along
                    // with any value other than 0 or 1, so the listener only hears real plug
                    // states.
                    int state = intent.getIntExtra(HEADSET_STATE, Integer.MIN_VALUE);
                    if (state == UNPLUGGED || state == PLUGGED) {
                        headsetPlugged = state == PLUGGED;

                        headsetStateListener.onChangeHeadsetState(state == PLUGGED);
                    }
                }
            }
        }, headsetFilter);
    }
}
