// Stand-in for the Samsung accessory SDK's SAAgent: a Service that finds peers and connects them
// to sockets of the class it is given. Peers come from whatever a run or test hands to
// offerPeerAgent; they carry no certificate.
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class SAAgent extends Service {
    protected static final String TAG = "SAAgent";

    private static final int PEER_AGENT_FOUND = 0;
    private static final int CONNECTION_SUCCESS = 0;
    private static final int CONNECTION_ALREADY_EXIST = 1029;
    private static final int AUTHENTICATION_TYPE_NONE = 1547;

    private final Class<? extends SASocket> mSocketClass;
    private final Map<SAPeerAgent, SASocket> mSockets = new HashMap<SAPeerAgent, SASocket>();

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        mSocketClass = socketClass;
    }

    /**
     * A peer has been found and asks for a connection.
     */
    public void offerPeerAgent(SAPeerAgent peerAgent) {
        Log.d(TAG, "peer agent found");
        onFindPeerAgentResponse(peerAgent, PEER_AGENT_FOUND);
        onServiceConnectionRequested(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        if (mSockets.containsKey(peerAgent)) {
            onServiceConnectionResponse(peerAgent, mSockets.get(peerAgent), CONNECTION_ALREADY_EXIST);
            return;
        }
        SASocket socket;
        try {
            socket = mSocketClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        socket.connect(peerAgent);
        mSockets.put(peerAgent, socket);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    protected void authenticatePeerAgent(SAPeerAgent peerAgent) {
        onAuthenticationResponse(peerAgent, new SAAuthenticationToken(AUTHENTICATION_TYPE_NONE, null), 0);
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected abstract void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error);
}
