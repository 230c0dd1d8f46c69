// Stand-in for the Samsung accessory SDK's internal SAAdapter: only the peer-agent callback that
// the SDK's own PeerAgentListener (kept out of the build) implements.
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.List;

public class SAAdapter {

    public interface c {
        void a(int status, List<SAPeerAgent> peerAgents);

        void b(int status, List<SAPeerAgent> peerAgents);
    }
}
