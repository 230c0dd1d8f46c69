// Stand-in for the Samsung accessory SDK's SA entry point. There is no accessory framework to
// start here, so initialize succeeds without doing anything.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
