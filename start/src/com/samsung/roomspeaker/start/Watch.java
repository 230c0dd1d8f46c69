/*
 * The host's part for the watch: the accessory framework (binds the app's WearableCommunicationService, as the
 * framework does for a declared agent, and offers it a watch peer) and the watch itself, which sends the JSON
 * requests that a person's taps on the watch make and prints what the phone sends back.
 *
 *   watch connect        the watch app comes up and connects
 *   watch {JSON}         the watch sends a request, e.g. {"version":"3219_105"}, {"playStatus":"pause"},
 *                        {"updateVolume":"5","macAddress":"..."}
 */
package com.samsung.roomspeaker.start;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableCommunicationService;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableSocketConnection;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Watch implements Host.Actions {
    /** What the watch got from the phone, in order. */
    public static final List<String> received = new ArrayList<>();

    @Override
    public boolean act(String verb, String arg) {
        if (!verb.equals("watch")) {
            return false;
        }
        if (arg.equals("connect")) {
            connect();
        } else {
            send(arg);
        }
        return true;
    }

    /** The framework binds the agent service and offers it the watch as a peer. */
    public static void connect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WearableCommunicationService.class);
        Host.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((WearableCommunicationService.LocalBinder) service).getService().offerPeerAgent(new SAPeerAgent() {
                    @Override
                    protected void receive(int channelId, byte[] data) {
                        String json = new String(data, StandardCharsets.UTF_8);
                        synchronized (received) {
                            received.add(json);
                        }
                        Host.out.println("== the watch got: " + json);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        Host.run(200);
    }

    /** The watch sends a request over its connection. */
    public static void send(String json) {
        WearableSocketConnection socket = WearableCommunicationService.getmConnectionsMap() == null ? null
                : WearableCommunicationService.getmConnectionsMap().get(WearableCommunicationService.getmConnectionId());
        if (socket == null) {
            Host.out.println("== the watch is not connected");
            return;
        }
        socket.onReceive(3591, json.getBytes(StandardCharsets.UTF_8));
    }
}
