// Stand-in for the Samsung look SDK's Slook. It answers as the host's phone is: without the edge screen (the
// default) no feature is enabled; with one (edgeScreen, set by the host) every feature is.
package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Slook {
    /** The host's phone has the edge screen. */
    public static volatile boolean edgeScreen;

    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int type) {
        return edgeScreen;
    }
}
