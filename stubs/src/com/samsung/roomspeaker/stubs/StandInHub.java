/*
 * Stand-in for the hub's own servers on its loopback IP (a hub is a speaker of the speakers file whose model starts
 * with WAM250; its keys: "hubversion" the firmware version, "band" 1 auto / 2 2.4 GHz / 3 5 GHz, "hubspeakers"
 * the IPs of the speakers behind it, which it bridges to the home network): the web admin on port 80 (login.html
 * with the version, login.cgi giving a session cookie, upgrade.cgi taking the firmware file from a logged-in
 * client, upgradestatus.html with the progress of the install, apply.cgi rebooting into the new version) and the binary protocol on TCP 60000
 * (GET_WBAND_INFO, SET_WBAND_INFO, SET_PAIRING_MODE, GET_SPEAKER_INFO), all from its own state. In pairing mode a new
 * speaker of the setup file that waits for a hub ("setup": "hub") pairs with it and is then behind it; unplugged
 * (off()), the hub leaves the network.
 */
package com.samsung.roomspeaker.stubs;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInHub {
    private static final String TAG = "StandInHub";
    private static final Pattern VERSION = Pattern.compile("SS_BHUB_v?([0-9]+\\.[0-9]+\\.[0-9]+)");
    /** The hubs running, by IP. */
    public static final Map<String, StandInHub> HUBS = new ConcurrentHashMap<>();

    final String ip;
    public volatile String version;
    public volatile int band, pairingMode;
    final List<String> speakers = new CopyOnWriteArrayList<>();
    private volatile String session;
    /** The install of an uploaded firmware: -1 none, else percent done (each status poll moves it on). */
    private volatile int install = -1;
    private volatile String uploaded;
    /** Unplugged: off the network. */
    private volatile boolean gone;
    private ServerSocket http;
    private ServerSocket tcp;

    StandInHub(String ip, JsonObject o) {
        this.ip = ip;
        version = o.has("hubversion") ? o.get("hubversion").getAsString() : "2.2.12";
        band = o.has("band") ? o.get("band").getAsInt() : 1;
        if (o.has("hubspeakers")) {
            for (JsonElement e : o.getAsJsonArray("hubspeakers")) {
                speakers.add(e.getAsString());
            }
        }
    }

    /** Starts the hubs of the speakers file (once a run; a hub already running keeps its state). */
    static synchronized void startAll() {
        String file = System.getProperty("speakers.file", "stubs/speakers.json");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String ip = o.get("ip").getAsString();
                if (o.get("model").getAsString().startsWith("WAM250") && !HUBS.containsKey(ip)) {
                    StandInHub hub = new StandInHub(ip, o);
                    try {
                        hub.start();
                        HUBS.put(ip, hub);
                    } catch (IOException x) {
                        Log.w(TAG, ip + ": can't serve: " + x);
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no hubs: " + e);
        }
    }

    /** The hubs of the speakers file as they start, whatever a test before did to them. */
    public static synchronized void reset() {
        HUBS.clear();
        startAll();
    }

    /** After discovery announced the speakers: with a hub among them, the library's hub check a moment later, once
     * the app has connected the speakers announced (the hub's list then names no speaker before the library does). */
    static void announced() {
        boolean any = false;
        for (String ip : StandInSpeaker.all.keySet()) {
            any |= HUBS.containsKey(ip);
        }
        if (any) {
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    for (int i = 0; i < 50 && StandInSpeaker.all.values().stream()
                            .anyMatch(s -> s.slot < 0 && !HUBS.containsKey(s.ip)); i++) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                TvRemoconApi.OnCommandResultCallback(RCEventID.MSG_BHUB_CHECK.ordinal(), 0, 0, null, null);
            }, "RemoteApi-hubcheck");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Whether the hub of that IP was unplugged. */
    static boolean gone(String ip) {
        StandInHub hub = HUBS.get(ip);
        return hub != null && hub.gone;
    }

    /** The hubs are unplugged: their servers stop and the next discovery finds them gone. */
    public static void off() {
        for (StandInHub hub : HUBS.values()) {
            hub.gone = true;
            try {
                hub.http.close();
                hub.tcp.close();
            } catch (IOException e) {
                Log.w(TAG, hub.ip + ": " + e);
            }
            Log.i(TAG, "hub " + hub.ip + " unplugged");
        }
        TvRemoconApi.RefreshDiscovery();
    }

    /** The hubs' sockets by IP in this JVM, where each Robolectric sandbox loads this class anew: a run's hub takes
     * its address over from the last run's. */
    @SuppressWarnings("unchecked")
    private static Map<String, ServerSocket[]> bound() {
        return (Map<String, ServerSocket[]>) System.getProperties().computeIfAbsent("stand-in.hubs",
                k -> new ConcurrentHashMap<String, ServerSocket[]>());
    }

    private void start() throws IOException {
        InetAddress at = InetAddress.getByName(ip);
        ServerSocket[] last = bound().remove(ip);
        for (int i = 0; last != null && i < last.length; i++) {
            last[i].close();
        }
        http = bind(80, at);
        Thread w = new Thread(this::webServe, "hub-web-" + ip);
        w.setDaemon(true);
        w.start();
        Log.i(TAG, "hub " + ip + " serves on 80 and 60000, version " + version);
        tcp = bind(60000, at);
        bound().put(ip, new ServerSocket[] {http, tcp});
        Thread t = new Thread(this::serve, "hub-" + ip);
        t.setDaemon(true);
        t.start();
    }

    /** A socket just closed while its server thread waits in accept() frees its port a moment later. */
    private static ServerSocket bind(int port, InetAddress at) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return new ServerSocket(port, 10, at);
            } catch (BindException e) {
                if (i == 20) {
                    throw e;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException x) {
                    throw e;
                }
            }
        }
    }

    // ---- port 80 ----

    /** HTTP/1.0 on a plain socket, a request a connection (header names keep their case, as the hub's do). */
    private void webServe() {
        while (!http.isClosed()) {
            try (Socket s = http.accept()) {
                s.setSoTimeout(5000);
                InputStream in = s.getInputStream();
                String[] line = readLine(in).split(" ");
                String cookie = null;
                int length = 0;
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    int c = h.indexOf(':');
                    String name = c < 0 ? h : h.substring(0, c).trim();
                    if (name.equalsIgnoreCase("Cookie")) {
                        cookie = h.substring(c + 1).trim();
                    } else if (name.equalsIgnoreCase("Content-Length")) {
                        length = Integer.parseInt(h.substring(c + 1).trim());
                    }
                }
                String path = line.length > 1 ? line[1].split("\\?")[0] : "/";
                Log.i(TAG, ip + ": " + line[0] + " " + path);
                web(path, in.readNBytes(length), cookie, s.getOutputStream());
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, ip + ": " + e);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    private void web(String path, byte[] body, String cookie, OutputStream os) throws IOException {
        String setCookie = "";
        boolean in = session != null && cookie != null && cookie.contains(session);
        String reply;
        int code = 200;
        switch (path) {
            case "/login.html":
                reply = "<html><head><title>Hub</title></head><body>SS_BHUB_" + version + "</body></html>";
                break;
            case "/login.cgi":
                if (new String(body, StandardCharsets.UTF_8).contains("loginid=admin")) {
                    session = UUID.randomUUID().toString();
                    setCookie = "Set-Cookie: SESSIONID=" + session + "; Path=/\r\n";
                    reply = "<html>ok</html>";
                } else {
                    code = 401;
                    reply = "no login";
                }
                break;
            case "/upgrade.cgi": {
                Matcher m = VERSION.matcher(new String(body, StandardCharsets.ISO_8859_1));
                if (!in || !m.find()) {
                    code = in ? 400 : 403;
                    reply = in ? "no firmware" : "login first";
                } else {
                    uploaded = m.group(1);
                    install = 0;
                    reply = "<html>upload ok</html>";
                }
                break;
            }
            case "/upgradestatus.html":
                if (install >= 0 && install < 100) {
                    install = Math.min(100, install + 25);
                }
                reply = "<script>var upgrade_status = '" + (install >= 100 ? "ok" : install < 0 ? "0" : install)
                        + "';</script>";
                break;
            case "/apply.cgi":
                if (in && install >= 100) {
                    version = uploaded;
                    install = -1;
                }
                reply = "<html>reboot</html>";
                break;
            default:
                code = 404;
                reply = "not found";
        }
        Log.i(TAG, ip + ": " + code + " " + reply);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        os.write(("HTTP/1.0 " + code + " OK\r\nContent-Type: text/html\r\n" + setCookie + "Content-Length: "
                + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
    }


    // ---- TCP 60000: 8-byte header (type 4 bytes, seq, opcode<<4|result, length 2 bytes), then the body ----

    private void serve() {
        while (!tcp.isClosed()) {
            try (Socket s = tcp.accept()) {
                s.setSoTimeout(5000);
                InputStream in = s.getInputStream();
                byte[] h = new byte[8];
                int n = in.readNBytes(h, 0, 8);
                int len = (h[6] & 0xff) << 8 | (h[7] & 0xff);
                byte[] body = n < 8 ? new byte[0] : in.readNBytes(len);
                byte[] reply = answer(h[3] & 0xff, body);
                Log.i(TAG, ip + ": 60000 type " + (h[3] & 0xff) + (reply == null ? ", no reply" : ", replied"));
                if (reply != null) {
                    s.getOutputStream().write(reply);
                    s.getOutputStream().flush();
                }
            } catch (IOException e) {
                Log.w(TAG, ip + ": " + e);
            }
        }
    }

    /** The reply to a request of that message type (written as one chunk), or null when it has none. */
    byte[] answer(int type, byte[] body) {
        switch (type) {
            case 0x04: { // GET_SPEAKER_INFO: a count, then 8-byte entries 'P', zone, zone type, function, IPv4
                byte[] out = new byte[1 + 8 * speakers.size()];
                out[0] = (byte) speakers.size();
                for (int i = 0; i < speakers.size(); i++) {
                    String[] q = speakers.get(i).split("\\.");
                    out[1 + 8 * i] = 'P';
                    out[2 + 8 * i] = (byte) (i + 1);
                    out[3 + 8 * i] = 'A';
                    out[4 + 8 * i] = 'w';
                    for (int k = 0; k < 4; k++) {
                        out[5 + 8 * i + k] = (byte) Integer.parseInt(q[k]);
                    }
                }
                return packet(type, 0, out);
            }
            case 0x06: { // SET_PAIRING_MODE: mode, timeout; no reply. A new speaker waiting for a hub pairs and joins
                pairingMode = body.length > 0 ? body[0] : 0;
                StandInSpeaker next = pairingMode == 0 ? null : SetupCommands.waiting("hub", null);
                if (next != null) {
                    speakers.add(next.ip);
                    SetupCommands.join(next);
                }
                return null;
            }
            case 0x07: // GET_WBAND_INFO
                return packet(type, 0, new byte[] {(byte) band});
            case 0x08: // SET_WBAND_INFO
                if (body.length < 1 || body[0] < 1 || body[0] > 3) {
                    return packet(type, 2, new byte[] {(byte) band});
                }
                band = body[0];
                return packet(type, 0, new byte[] {(byte) band});
            default:
                return packet(type, 2, new byte[0]);
        }
    }

    private static byte[] packet(int type, int result, byte[] body) {
        byte[] p = new byte[8 + body.length];
        p[3] = (byte) type;
        p[5] = (byte) (2 << 4 | result);
        p[6] = (byte) (body.length >> 8);
        p[7] = (byte) body.length;
        System.arraycopy(body, 0, p, 8, body.length);
        return p;
    }
}
