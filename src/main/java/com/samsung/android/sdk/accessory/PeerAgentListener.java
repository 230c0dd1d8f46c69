/*
 * Relays peer-agent events from the accessory adapter to an SAAgent. Availability changes go
 * straight to onPeerAgentUpdated on the calling thread. Find-peer results are posted to the
 * agent's handler and delivered through onFindPeerAgentResponse.
 */
package com.samsung.android.sdk.accessory;

import android.util.Log;

import com.samsung.accessory.api.SAAdapter;

import java.util.List;

final class PeerAgentListener implements SAAdapter.c {
    /**
     * Target of every forwarded event; its handler field decides whether find results are
     * delivered at all.
     */
    final SAAgent saAgent;

    PeerAgentListener(SAAgent agent) {
        this.saAgent = agent;
    }

    @Override
    public void b(final int status, final List<SAPeerAgent> peerAgents) {
        // 1: peer agents became available, 2: peer agents became unavailable
        if (status == 1) {
            // Each peer in the list gets its own callback carrying the same status; any status
            // other than 1 or 2 is ignored.
            for (final SAPeerAgent peerAgent : peerAgents) {
                Log.i(SAAgent.TAG, "onPeerAgentUpdated : PEER_AGENT_AVAILABLE for service " + this.getClass().getSimpleName() );
                this.saAgent.onPeerAgentUpdated(peerAgent, 1);
            }
        } else if (status == 2) {
            for (final SAPeerAgent peerAgent : peerAgents) {
                Log.i(SAAgent.TAG, "onPeerAgentUpdated : PEER_AGENT_UNAVAILABLE for service " + this.getClass().getSimpleName() );

                this.saAgent.onPeerAgentUpdated(peerAgent, 2);
            }
        }
    }

    @Override
    public void a(final int error, final List<SAPeerAgent> peerAgents) {
        // Without a handler the find result is dropped, so the agent never receives
        // onFindPeerAgentResponse for this search.
        if (this.saAgent.handler != null) {
            this.saAgent.handler.post(new Runnable() {
                private PeerAgentListener listener;

                {
                    listener = PeerAgentListener.this;
                }

                public void run() {
                    SAAgent.access$6200(this.listener.saAgent);
                    // 0 means matching peer agents were found
                    if (error == 0) {
                        // On success each found peer is reported separately with result 0, so an
                        // empty list produces no callback.
                        for (final SAPeerAgent peerAgent : peerAgents) {
                            Log.i(SAAgent.TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND for service " + this.getClass().getSimpleName() );
                            this.listener.saAgent.onFindPeerAgentResponse(peerAgent, 0);
                        }
                    } else {
                        Log.d(SAAgent.TAG, "no matching peers found  send  null  to indicate UI");
                        // Any nonzero error becomes a single callback with a null peer, passing
                        // the error code through unchanged.
                        this.listener.saAgent.onFindPeerAgentResponse(null, error);
                    }
                }
            });
        }
    }
}
