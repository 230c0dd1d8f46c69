// Stand-in for the Samsung look SDK's Slook. It answers as a phone without the edge screen does:
// no feature is enabled.
package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Slook {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
