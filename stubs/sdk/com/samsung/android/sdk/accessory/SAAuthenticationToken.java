// Stand-in for the Samsung accessory SDK's SAAuthenticationToken: the peer's authentication type
// (1547 none, 1548 certificate) and its key.
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {

    private final int mAuthenticationType;
    private final byte[] mKey;

    SAAuthenticationToken(int authenticationType, byte[] key) {
        mAuthenticationType = authenticationType;
        mKey = key;
    }

    public int getAuthenticationType() {
        return mAuthenticationType;
    }

    public byte[] getKey() {
        return mKey;
    }
}
