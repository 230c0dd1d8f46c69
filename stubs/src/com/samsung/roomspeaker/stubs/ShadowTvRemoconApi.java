/*
 * Stand-in for the native speaker-link library behind TvRemoconApi (libUPnP / libRemoteApi): the natives the
 * app calls. Discovery, connections and commands go to the in-process StandInSpeaker objects read from the
 * speakers file; everything the library reports comes back through TvRemoconApi's own static callbacks, from
 * one background "native" thread as a JNI library would call back. Event ids are the ordinals that
 * TvRemoconApi decodes (RCEventID.values()[id]).
 */
package com.samsung.roomspeaker.stubs;

import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(TvRemoconApi.class)
public class ShadowTvRemoconApi {
    /** Every command the app handed over, as "ip command", in order. */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    static final ExecutorService NATIVE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RemoteApi-native");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Integer, StandInSpeaker> slots = new ConcurrentHashMap<>();
    private static volatile String uuid;
    private static volatile boolean created;

    /** Config shadows keep static state between tests: call this in each test's set-up. */
    public static void reset() {
        slots.clear();
        SENT.clear();
        uuid = null;
        created = false;
        StandInSpeaker.all = new LinkedHashMap<>();
    }

    @Implementation
    protected static float GetCoreLibVersion() {
        return 1.0f;
    }

    @Implementation
    protected static int Create(String name, String path, String area) {
        created = true;
        NATIVE.execute(ShadowTvRemoconApi::discover);
        return 0;
    }

    @Implementation
    protected static String getUUID() {
        return uuid;
    }

    @Implementation
    protected static boolean setUUID(String uid) {
        uuid = uid;
        return true;
    }

    /** The wrapper drops commands until this returns, so the speakers are announced a moment later. */
    @Implementation
    protected static int RefreshDiscovery() {
        NATIVE.execute(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            discover();
        });
        return 0;
    }

    /** Reads the speakers file again: speakers gone from it are DELETED, all others (re)announced as ADDED. */
    private static void discover() {
        if (!created) {
            return;
        }
        for (StandInSpeaker gone : StandInSpeaker.load()) {
            slots.values().remove(gone);
            gone.slot = -1;
            TvRemoconApi.OnDeviceDiscoveryCallback(RCEventID.MSG_UPNP_DEVICE_DELETED.ordinal(), tvinfo(gone));
        }
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            TvRemoconApi.OnDeviceDiscoveryCallback(RCEventID.MSG_UPNP_DEVICE_ADDED.ordinal(), tvinfo(s));
        }
        StandInHub.announced();
    }

    private static TVINFO tvinfo(StandInSpeaker s) {
        String udn = "uuid:00000000-0000-1000-8000-" + s.mac.replace(":", "").toUpperCase();
        return new TVINFO(s.name, s.model, s.ip, udn, 55001, 0, false, false, 0, 0, 0, s.btmac);
    }

    @Implementation
    protected static int SecurityConnectRoomSpeakerAES128Key(int idx, String ip, byte[] key, int len) {
        StandInSpeaker s = StandInSpeaker.all.get(ip);
        if (!created || s == null) {
            return -1;
        }
        s.slot = idx;
        slots.put(idx, s);
        return 0;
    }

    @Implementation
    protected static boolean IsRoomSpeakerConnect(int idx) {
        return slots.containsKey(idx);
    }

    @Implementation
    protected static int SendRoomSpeakerAction(int idx, String requestUuid, String model, String os, String command) {
        StandInSpeaker s = slots.get(idx);
        if (s == null) {
            return 0;
        }
        SENT.add(s.ip + " " + command);
        NATIVE.execute(() -> s.handle(requestUuid, command));
        return 1;
    }

    @Implementation
    protected static int CloseRoomSpeakerConnection(int idx) {
        StandInSpeaker s = slots.remove(idx);
        if (s != null && s.slot == idx) {
            s.slot = -1;
        }
        return 0;
    }

    @Implementation
    protected static int Destroy() {
        created = false;
        for (StandInSpeaker s : slots.values()) {
            s.slot = -1;
        }
        slots.clear();
        return 0;
    }

    /** On a phone this fails now and then (a short random key); the stand-in speakers do not read the key. */
    @Implementation
    protected static byte[] makeAES128key(int idx) {
        return new byte[128];
    }

    /** A document from a speaker to the app: MSG_ROOMSPEAKER_METADATA_RECEIVE (size, slot, xml). */
    static void deliver(int slot, String xml) {
        TvRemoconApi.OnCommandResultCallback(RCEventID.MSG_ROOMSPEAKER_METADATA_RECEIVE.ordinal(),
                xml.length(), slot, xml, null);
    }
}
