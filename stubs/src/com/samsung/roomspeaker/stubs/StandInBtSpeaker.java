/*
 * Stand-in for the Bluetooth side of a new speaker in easy setup (SetupCommands' speakers with "setup": "bt"):
 * put into easy-setup mode it shows its "btname" to a phone's discovery, and on its RFCOMM serial port it reads
 * the app's easy-connection frames (SOP 0xFF, type, size, code, param 0, data, XOR checksum of the data; the
 * security frame ends in two SOP bytes instead), then answers with the speaker's reply frame: success when the
 * SSID and password are a home AP's (the speaker then joins the home network), wrong password, or failure.
 */
package com.samsung.roomspeaker.stubs;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class StandInBtSpeaker {
    private static final String TAG = "StandInBtSpeaker";
    private static final int SOP = 0xFF, SSID = 0x01, PASSWORD = 0x02, SECURITY = 0x06;
    /** The speaker's replies: result byte 0 success, 1 failure, 2 wrong password. */
    private static final int OK = 0, FAIL = 1, WRONG_PASSWORD = 2;
    /** The names of the new speakers whose easy-setup mode is on (their Bluetooth setup button was pressed). */
    private static final Set<String> SETUP_MODE = new CopyOnWriteArraySet<>();

    public static void reset() {
        SETUP_MODE.clear();
    }

    /** The person puts the new speaker of that name into easy-setup mode; false when no such speaker waits. */
    public static boolean setupMode(String name) {
        StandInSpeaker s = SetupCommands.waiting("bt", name);
        if (s != null) {
            SETUP_MODE.add(s.name);
        }
        return s != null;
    }

    /** The Bluetooth address and name of each waiting speaker in easy-setup mode, as a discovery finds them. */
    public static Map<String, String> discoverable() {
        Map<String, String> found = new LinkedHashMap<>();
        for (StandInSpeaker s : SetupCommands.WAITING) {
            if (SETUP_MODE.contains(s.name) && SetupCommands.key(s, "setup").equals("bt")) {
                found.put(s.btmac.toUpperCase(), SetupCommands.btName(s));
            }
        }
        return found;
    }

    /** The name of the speaker at that Bluetooth address (waiting or not), or null. */
    public static String name(String btmac) {
        StandInSpeaker s = speaker(btmac);
        return s == null ? null : SetupCommands.btName(s);
    }

    private static StandInSpeaker speaker(String btmac) {
        for (StandInSpeaker s : SetupCommands.WAITING) {
            if (btmac.equalsIgnoreCase(s.btmac)) {
                return s;
            }
        }
        for (StandInSpeaker s : SetupCommands.JOINED) {
            if (btmac.equalsIgnoreCase(s.btmac)) {
                return s;
            }
        }
        return null;
    }

    /** The speaker at that address serves the RFCOMM link whose ends are in (the app's writes) and out. */
    public static void serve(String btmac, InputStream in, OutputStream out) {
        Thread t = new Thread(() -> {
            StandInSpeaker s = speaker(btmac);
            Map<Integer, String> got = new HashMap<>();
            try {
                while (true) {
                    byte[] frame = frame(in);
                    int code = frame[3] & 0xFF;
                    if (code != SECURITY) {
                        got.put(code, new String(frame, 5, frame.length - 6, StandardCharsets.US_ASCII));
                        continue;
                    }
                    int result = s == null || !SETUP_MODE.contains(s.name) ? FAIL
                            : SetupCommands.ap(got.getOrDefault(SSID, "")) == null ? FAIL
                            : SetupCommands.credentials(s, got.get(SSID), got.get(PASSWORD)) ? OK : WRONG_PASSWORD;
                    Log.i(TAG, btmac + " easy setup of " + got.get(SSID) + ": result " + result);
                    if (result == OK) {
                        SETUP_MODE.remove(s.name);
                    }
                    out.write(new byte[] {(byte) SOP, (byte) 0xEC, 0x02, 0x0A, (byte) result, (byte) SOP, (byte) SOP});
                    out.flush();
                }
            } catch (IOException e) {
                Log.i(TAG, btmac + " link closed: " + e);
            }
        }, "bt-speaker-" + btmac);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Reads one frame; a bad start byte or a checksum that is not the XOR of the data throws. The security frame
     * (code 0x06) has size 2 (code, security byte) and ends in two SOP bytes.
     */
    public static byte[] frame(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int sop = read(in, b);
        read(in, b);
        int size = read(in, b);
        if (sop != SOP) {
            throw new IOException("no frame start: " + sop);
        }
        for (int i = 0; i < size; i++) {
            read(in, b);
        }
        byte[] f = b.toByteArray();
        if ((f[3] & 0xFF) == SECURITY) {
            if (read(in, b) != SOP || read(in, b) != SOP) {
                throw new IOException("security frame without its end");
            }
            return b.toByteArray();
        }
        int crc = 0;
        for (int i = 5; i < f.length; i++) {
            crc ^= f[i] & 0xFF;
        }
        if (read(in, b) != crc) {
            throw new IOException("bad checksum");
        }
        return b.toByteArray();
    }

    private static int read(InputStream in, ByteArrayOutputStream b) throws IOException {
        int c = in.read();
        if (c < 0) {
            throw new EOFException();
        }
        b.write(c);
        return c;
    }
}
