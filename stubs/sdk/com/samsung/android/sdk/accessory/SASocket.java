// Stand-in for the Samsung accessory SDK's SASocket: the phone's end of a connection to one
// SAPeerAgent. send hands the bytes to the peer; the peer talks back through onReceive.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {

    private SAPeerAgent mPeerAgent;

    protected SASocket(String name) {
    }

    void connect(SAPeerAgent peerAgent) {
        mPeerAgent = peerAgent;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (mPeerAgent == null) {
            throw new IOException("not connected");
        }
        mPeerAgent.receive(channelId, data);
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int errorCode);
}
