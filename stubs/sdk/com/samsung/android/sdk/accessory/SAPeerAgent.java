// Stand-in for the Samsung accessory SDK's SAPeerAgent: the watch-side agent. A run or test makes
// one, overriding receive to see what the phone sends, and hands it to SAAgent.offerPeerAgent.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    /**
     * Called with every payload that a socket connected to this peer sends.
     */
    protected void receive(int channelId, byte[] data) {
    }
}
