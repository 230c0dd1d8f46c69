// Stand-in for the Samsung mobile SDK's SsdkUnsupportedException (the SDK jar is not on any public
// repository). Thrown by SA.initialize and Slook.initialize when the device lacks the feature.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
