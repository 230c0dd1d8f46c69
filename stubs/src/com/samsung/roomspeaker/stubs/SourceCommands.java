/*
 * Stand-in for what a networked speaker browses and plays beyond the phone: the DLNA servers it sees on the
 * network, a USB stick in its port, its TuneIn radio (category tree, stations, presets) and the AV devices (TV,
 * Blu-ray player) it can link to. All of it is read from the catalogue file (system property "catalogue.file",
 * default stubs/catalogue.json); each speaker keeps its own place in the TuneIn tree, its presets (the speaker's, kind
 * "speaker", and those saved from the player, kind "my"), its USB repeat mode and AV link. Lists are answered from the catalogue by id, page (start index and count) and query.
 */
package com.samsung.roomspeaker.stubs;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.samsung.roomspeaker.stubs.StandInSpeaker.cdata;
import static com.samsung.roomspeaker.stubs.StandInSpeaker.need;
import static com.samsung.roomspeaker.stubs.StandInSpeaker.tag;

public class SourceCommands implements StandInSpeaker.Commands {
    private static final String TAG = "SourceCommands";
    /** The browse commands that TuneIn shares with the services. */
    private static final List<String> RADIO = Arrays.asList("GetSelectRadioList", "GetCurrentRadioList",
            "GetUpperRadioList", "SearchQuery", "SetPlaySelect");
    public static final String FILE = "catalogue.file";

    private static JsonObject catalogue;
    /** Servers gone from the network (udn). */
    static final Set<String> gone = new HashSet<>();
    /** Per speaker: the TuneIn list shown (its node, or the search results), presets, USB repeat, AV link. */
    static final Map<StandInSpeaker, State> states = new HashMap<>();

    static class State {
        JsonObject node;
        List<JsonObject> shown = new ArrayList<>();
        String root = "Browse";
        List<String> presets = new ArrayList<>(), my = new ArrayList<>();
        String usbrepeat = "off", acmmode = "aasync", avmac = "", avname = "", avtype = "";
    }

    /** Forgets the speakers' states and gone servers, and reads the catalogue file again. */
    public static synchronized void reset() {
        catalogue = null;
        gone.clear();
        states.clear();
    }

    static synchronized JsonObject catalogue() {
        if (catalogue == null) {
            String file = System.getProperty(FILE, "stubs/catalogue.json");
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                catalogue = JsonParser.parseReader(in).getAsJsonObject();
            } catch (IOException e) {
                Log.w(TAG, "no catalogue: " + e);
                catalogue = new JsonObject();
            }
            number(array("tunein"), new int[1]);
        }
        return catalogue;
    }

    static JsonArray array(String key) {
        JsonElement e = catalogue().get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** Gives each TuneIn entry its content id, its place in the tree (the id the app sends back). */
    private static void number(JsonArray items, int[] next) {
        for (JsonElement e : items) {
            e.getAsJsonObject().addProperty("contentid", next[0]++);
            if (e.getAsJsonObject().has("items")) {
                number(e.getAsJsonObject().getAsJsonArray("items"), next);
            }
        }
    }

    static synchronized State state(StandInSpeaker s) {
        State st = states.get(s);
        if (st == null) {
            st = new State();
            for (JsonElement e : array("presets")) {
                st.presets.add(e.getAsString());
            }
            states.put(s, st);
        }
        return st;
    }

    /** The DLNA servers (and the USB stick) of the catalogue, by udn. */
    private static Map<String, JsonObject> devices() {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        for (JsonElement e : array("servers")) {
            all.put(e.getAsJsonObject().get("udn").getAsString(), e.getAsJsonObject());
        }
        JsonObject usb = catalogue().getAsJsonObject("usb");
        if (usb != null) {
            all.put(usb.get("udn").getAsString(), usb);
        }
        return all;
    }

    /** The servers a speaker lists: those of the catalogue still there. */
    static synchronized Map<String, String> servers() {
        Map<String, String> list = new LinkedHashMap<>();
        for (JsonElement e : array("servers")) {
            String udn = e.getAsJsonObject().get("udn").getAsString();
            if (!gone.contains(udn)) {
                list.put(udn, e.getAsJsonObject().get("name").getAsString());
            }
        }
        return list;
    }

    /** True when the udn names a server or the USB stick of the catalogue that is still there. */
    static boolean serves(String udn) {
        return devices().containsKey(udn) && !gone.contains(udn);
    }

    static boolean isUsb(String udn) {
        JsonObject usb = catalogue().getAsJsonObject("usb");
        return usb != null && usb.get("udn").getAsString().equals(udn);
    }

    /** A server leaves the network: every speaker drops it from its DmsList and tells the app. */
    public static void remove(String name) {
        for (JsonElement e : array("servers")) {
            JsonObject server = e.getAsJsonObject();
            if (server.get("name").getAsString().equals(name)) {
                String udn = server.get("udn").getAsString();
                gone.add(udn);
                for (StandInSpeaker s : StandInSpeaker.all.values()) {
                    s.send(false, "public", "DMSDeletedEvent", tag("device_udn", udn), null);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no server " + name);
    }

    static JsonObject find(JsonArray items, String key, String id) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(id)) {
                return o;
            }
            JsonObject in = o.has("items") ? find(o.getAsJsonArray("items"), key, id) : null;
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    private static void songs(JsonArray items, List<JsonObject> out) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has("items")) {
                songs(e.getAsJsonObject().getAsJsonArray("items"), out);
            } else {
                out.add(e.getAsJsonObject());
            }
        }
    }

    /** The entries under a parent id of a server: "0" its top, "songs" all its songs; null if no such folder. */
    static List<JsonObject> children(String udn, String parent) {
        JsonObject device = devices().get(udn);
        if (device == null || gone.contains(udn)) {
            throw new IllegalArgumentException("no server " + udn);
        }
        List<JsonObject> list = new ArrayList<>();
        if (parent.equals("songs")) {
            songs(device.getAsJsonArray("items"), list);
            return list;
        }
        JsonObject folder = parent.equals("0") || parent.equals("folder") ? device : find(device.getAsJsonArray("items"), "id", parent);
        if (folder == null || !folder.has("items")) {
            throw new IllegalArgumentException("no folder " + parent);
        }
        for (JsonElement e : folder.getAsJsonArray("items")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The object ids of the songs under a parent id of a server, in order. */
    static List<String> songsOf(String udn, String parent) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : children(udn, parent)) {
            if (!o.has("items")) {
                ids.add(o.get("id").getAsString());
            }
        }
        return ids;
    }

    /** A song of the catalogue's servers or stick as a queue entry, null if none has that object id. */
    static StandInSpeaker.Track track(String id) {
        for (JsonObject device : devices().values()) {
            JsonObject o = find(device.getAsJsonArray("items"), "id", id);
            if (o != null && !o.has("items")) {
                StandInSpeaker.Track t = new StandInSpeaker.Track();
                t.objectid = id;
                t.title = o.get("title").getAsString();
                t.artist = o.get("artist").getAsString();
                t.album = o.get("album").getAsString();
                t.length = o.get("length").getAsInt();
                return t;
            }
        }
        return null;
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        State st = state(s);
        if (cpm && RADIO.contains(cmd) && !"TuneIn".equals(s.browsing)) {
            return null; // a service's list (ServiceCommands)
        }
        switch ((cpm ? "CPM " : "UIC ") + cmd) {
            case "UIC GetAvSourceAll": return "AvSourceAll";
            case "UIC GetAcmMode": return "AcmMode";
            case "UIC SetAcmMode":
                st.acmmode = need(p, "acmmode");
                st.avmac = need(p, "audiosourcemacaddr");
                st.avname = p.getOrDefault("audiosourcename", "");
                st.avtype = p.getOrDefault("audiosourcetype", "");
                s.function = "wifi";
                s.submode = "device";
                events.add("CurrentFunc");
                return "AcmMode";
            case "UIC SetDms":
                children(need(p, "device_udn"), "0");
                return "ReturnDms";
            case "UIC GetMusicListByID": case "UIC GetMusicListByCategory":
                children(need(p, "device_udn"), p.containsKey("parentid") ? p.get("parentid") : need(p, "categoryid"));
                return "MusicList";
            case "UIC SearchQuery": need(p, "query"); return "SearchMusicList";
            case "UIC SetUsbPlaybackControl":
                usb(s);
                s.playtime = s.position();
                s.since = System.currentTimeMillis();
                s.playstatus = need(p, "playbackcontrol").equals("pause") ? "pause"
                        : p.get("playbackcontrol").equals("stop") ? "stop" : "play";
                events.add("UsbPlaybackStatus");
                events.add("MusicInfo");
                return "UsbPlaybackStatus";
            case "UIC SetUsbTrickMode":
                usb(s);
                int step = need(p, "trickmode").equals("next") ? 1 : -1;
                s.track = (s.track + step + s.tracks.size()) % s.tracks.size();
                s.playtime = 0;
                s.since = System.currentTimeMillis();
                events.add("MusicInfo");
                return "UsbTrickMode";
            case "UIC GetUsbRepeatMode": return "UsbRepeatMode";
            case "UIC SetUsbRepeatMode":
                st.usbrepeat = need(p, "repeatmode");
                events.add("UsbRepeatMode");
                return "UsbRepeatMode";
            case "CPM SetSelectRadio":
                s.cp = "TuneIn";
                s.browsing = "TuneIn";
                return "RadioSelected";
            case "CPM BrowseMain":
                st.node = null;
                st.root = "Browse";
                st.shown = list(array("tunein"));
                return "RadioList";
            case "CPM GetSelectRadioList": {
                JsonObject node = find(array("tunein"), "contentid", need(p, "contentid"));
                if (node == null || !node.has("items")) {
                    throw new IllegalArgumentException("no category " + p.get("contentid"));
                }
                st.node = node;
                st.shown = list(node.getAsJsonArray("items"));
                return "RadioList";
            }
            case "CPM GetCurrentRadioList": return "RadioList";
            case "CPM GetUpperRadioList": {
                JsonObject upper = st.node == null ? null : parent(array("tunein"), st.node, null);
                st.node = upper;
                st.root = "Browse";
                st.shown = list(upper == null ? array("tunein") : upper.getAsJsonArray("items"));
                return "RadioList";
            }
            case "CPM SearchQuery": {
                String query = need(p, "query").toLowerCase(Locale.ROOT);
                List<JsonObject> all = new ArrayList<>();
                songs(array("tunein"), all);
                st.shown = new ArrayList<>();
                for (JsonObject o : all) {
                    if (o.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                        st.shown.add(o);
                    }
                }
                st.root = "Search";
                return "QueryList";
            }
            case "CPM SetPlaySelect":
                playStation(s, find(array("tunein"), "contentid", need(p, "selectitemid")), events);
                return "RadioPlaySelection";
            case "CPM GetPresetList": return "PresetList";
            case "CPM SetPlayPreset": {
                List<String> kind = "0".equals(p.get("presettype")) ? st.my : st.presets;
                playStation(s, find(array("tunein"), "id", kind.get(Integer.parseInt(need(p, "presetindex")))), events);
                return "RadioPlaySelection";
            }
            case "CPM SetSavePreset": {
                String id = s.current().objectid;
                if (!"TuneIn".equals(s.cp) || find(array("tunein"), "id", id) == null) {
                    throw new IllegalStateException("no station playing");
                }
                if (!st.my.contains(id)) {
                    st.my.add(id);
                }
                return "SavePreset";
            }
            case "CPM SetRemovePreset":
                st.my.remove(p.containsKey("presetindex") ? st.my.get(Integer.parseInt(p.get("presetindex")))
                        : s.current().objectid);
                return "PresetList";
            case "CPM SetMovePreset": {
                // movedirection: 0 my to my, 1 my to speaker, 2 speaker to speaker, 3 speaker to my
                int direction = Integer.parseInt(p.getOrDefault("movedirection", "2"));
                List<String> from = direction < 2 ? st.my : st.presets;
                List<String> to = direction == 0 || direction == 3 ? st.my : st.presets;
                int a = Integer.parseInt(need(p, "presetfromindex")), b = Integer.parseInt(need(p, "presettoindex"));
                from.set(a, to.set(b, from.get(a))); // the two presets change places, as the app's list swaps them
                return "PresetList";
            }
            default:
                return null;
        }
    }

    /**
     * SetMultichGroup of a group's main speaker with an AV source (the TV row on a group): it plays that source. Its
     * own MAC as source (a group outside DEVICE mode) keeps the speaker's mode.
     */
    static void link(StandInSpeaker s, Map<String, String> p, List<String> events) {
        if (p.containsKey("audiosourcemacaddr") && !s.mac.equalsIgnoreCase(p.get("audiosourcemacaddr"))) {
            State st = state(s);
            st.acmmode = "avsync";
            st.avmac = p.get("audiosourcemacaddr");
            st.avname = p.getOrDefault("audiosourcename", "");
            st.avtype = p.getOrDefault("audiosourcetype", "");
            s.function = "wifi";
            s.submode = "device";
            events.add("CurrentFunc");
        }
    }

    /** SetUngroup: the group's AV source ends with the group; the speaker goes back to its own source (cp). */
    static void unlink(StandInSpeaker s, List<String> events) {
        State st = state(s);
        if (st.acmmode.equals("avsync") && !s.grouptype.equals("N")) {
            st.acmmode = "aasync";
            st.avmac = st.avname = st.avtype = "";
            s.submode = s.submode.equals("device") ? "cp" : s.submode;
            events.add("CurrentFunc");
        }
    }

    private static void usb(StandInSpeaker s) {
        if (!s.function.equals("usb") || s.tracks.isEmpty()) {
            throw new IllegalStateException("nothing in usb to play");
        }
    }

    private static List<JsonObject> list(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject parent(JsonArray items, JsonObject child, JsonObject of) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject() == child) {
                return of;
            }
            JsonObject in = e.getAsJsonObject().has("items")
                    ? parent(e.getAsJsonObject().getAsJsonArray("items"), child, e.getAsJsonObject()) : null;
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    private static void playStation(StandInSpeaker s, JsonObject station, List<String> events) {
        if (station == null || station.has("items")) {
            throw new IllegalArgumentException("no station");
        }
        StandInSpeaker.Track t = new StandInSpeaker.Track();
        t.objectid = station.get("id").getAsString();
        t.title = station.get("title").getAsString();
        t.artist = station.get("description").getAsString();
        t.album = station.get("title").getAsString();
        s.tracks = new ArrayList<>();
        s.tracks.add(t);
        s.track = 0;
        s.cp = "TuneIn";
        s.function = "wifi";
        s.submode = "cp";
        s.playstatus = "play";
        s.playtime = 0;
        s.since = System.currentTimeMillis();
        events.add("CurrentFunc");
        events.add("RadioInfo");
        events.add("StartPlaybackEvent");
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        State st = state(s);
        switch (method) {
            case "AvSourceAll": {
                StringBuilder b = new StringBuilder("<avsourcelist>");
                for (JsonElement e : array("avdevices")) {
                    JsonObject d = e.getAsJsonObject();
                    b.append("<avsource>").append(tag("avdevicemacaddr", d.get("mac").getAsString()))
                            .append(tag("avdeviceip", d.get("ip").getAsString()))
                            .append(tag("avdevicename", d.get("name").getAsString()))
                            .append(tag("avdevicetype", d.get("type").getAsString()))
                            .append(tag("avdevicemultichinfo", "off")).append("</avsource>");
                }
                return b.append("</avsourcelist>").toString();
            }
            case "AcmMode":
                return tag("acmmode", st.acmmode) + tag("audiosourcemacaddr", st.avmac)
                        + tag("audiosourcename", st.avname) + tag("audiosourcetype", st.avtype);
            case "ReturnDms": return tag("device_udn", p.get("device_udn"));
            case "MusicList": case "SearchMusicList": {
                String udn = p.get("device_udn");
                String parent = p.containsKey("parentid") ? p.get("parentid") : p.getOrDefault("categoryid", "0");
                List<JsonObject> all = children(udn, method.equals("MusicList") ? parent : "songs");
                if (method.equals("SearchMusicList")) {
                    String query = p.get("query").toLowerCase(Locale.ROOT);
                    all.removeIf(o -> !(o.get("title").getAsString() + " " + o.get("artist").getAsString() + " "
                            + o.get("album").getAsString()).toLowerCase(Locale.ROOT).contains(query));
                }
                int start = Integer.parseInt(p.getOrDefault("liststartindex", "0"));
                int end = Math.min(all.size(), start + Integer.parseInt(p.getOrDefault("listcount", "30")));
                StringBuilder b = new StringBuilder(tag("device_udn", udn)).append(tag("parentid", parent))
                        .append(tag("listtotalcount", all.size())).append(tag("liststartindex", start))
                        .append(tag("listcount", Math.max(end - start, 0))).append("<musiclist>");
                for (int i = start; i < end; i++) {
                    JsonObject o = all.get(i);
                    boolean folder = o.has("items");
                    b.append("<music object_id=\"").append(o.get("id").getAsString()).append("\">")
                            .append(tag("type", folder ? "CONTAINER" : "AUDIO")).append(tag("playindex", i))
                            .append(cdata("name", o.get("title").getAsString()))
                            .append(cdata("title", o.get("title").getAsString()))
                            .append(cdata("artist", folder ? "" : o.get("artist").getAsString()))
                            .append(cdata("album", folder ? "" : o.get("album").getAsString()))
                            .append(tag("thumbnail", "")).append("</music>");
                }
                return b.append("</musiclist>").toString();
            }
            case "UsbPlaybackStatus": return tag("playstatus", s.playstatus);
            case "UsbTrickMode": return "";
            case "UsbRepeatMode": return tag("repeat", st.usbrepeat);
            case "RadioSelected": case "RadioPlaySelection": case "SavePreset": return "";
            case "RadioList": case "QueryList": {
                if (!"TuneIn".equals(s.browsing)) {
                    return null; // a service's list (ServiceCommands)
                }
                int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
                int end = Math.min(st.shown.size(), start + Integer.parseInt(p.getOrDefault("listcount", "30")));
                StringBuilder b = new StringBuilder(tag("root", st.root));
                b.append("<category isroot=\"").append(st.node == null ? 1 : 0).append("\" category_id=\"")
                        .append(st.node == null ? 0 : st.node.get("contentid").getAsInt()).append("\">")
                        .append(st.node == null ? st.root : st.node.get("title").getAsString()).append("</category>");
                if (method.equals("QueryList")) {
                    b.append(cdata("searchquery", p.getOrDefault("query", "")));
                }
                b.append(tag("totallistcount", st.shown.size())).append(tag("startindex", start))
                        .append(tag("listcount", Math.max(end - start, 0))).append("<menulist>");
                for (int i = start; i < end; i++) {
                    b.append(menuitem(s, st.shown.get(i)));
                }
                return b.append("</menulist>").toString();
            }
            case "PresetList": {
                List<String> all = new ArrayList<>(st.presets);
                all.addAll(st.my);
                int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
                int end = Math.min(all.size(), start + Integer.parseInt(p.getOrDefault("listcount", "30")));
                StringBuilder b = new StringBuilder(tag("totallistcount", all.size()))
                        .append(tag("startindex", start)).append(tag("listcount", Math.max(end - start, 0)))
                        .append("<presetlist>");
                for (int i = start; i < end; i++) {
                    JsonObject o = find(array("tunein"), "id", all.get(i));
                    boolean speaker = i < st.presets.size();
                    int slot = speaker ? i : i - st.presets.size(); // the app names a preset by its slot in its kind
                    b.append("<preset id=\"").append(slot).append("\">").append(tag("kind", speaker ? "speaker" : "my"))
                            .append(cdata("title", o.get("title").getAsString()))
                            .append(cdata("description", o.get("description").getAsString()))
                            .append(tag("thumbnail", "")).append(tag("contentid", slot))
                            .append(tag("mediaid", o.get("id").getAsString())).append("</preset>");
                }
                return b.append("</presetlist>").toString();
            }
            default:
                return null;
        }
    }

    /** RadioInfo's allowfeedback for a TuneIn station: 1 when it can be saved as a preset, 0 when it is one. */
    static String feedback(StandInSpeaker s) {
        if (!"TuneIn".equals(s.cp) || s.tracks.isEmpty() || find(array("tunein"), "id", s.current().objectid) == null) {
            return "";
        }
        return tag("allowfeedback", state(s).my.contains(s.current().objectid) ? 0 : 1);
    }

    private static String menuitem(StandInSpeaker s, JsonObject o) {
        boolean folder = o.has("items");
        String id = o.get("id").getAsString();
        StringBuilder b = new StringBuilder("<menuitem type=\"").append(folder ? 0 : 2).append("\"");
        if (!folder) {
            b.append(" cat=\"Stations\"");
            if ("TuneIn".equals(s.cp) && s.submode.equals("cp") && id.equals(s.current().objectid)) {
                b.append(" currentplaying=\"1\"");
            }
        }
        b.append(">").append(cdata("title", o.get("title").getAsString()));
        if (!folder) {
            b.append(cdata("description", o.get("description").getAsString())).append(tag("thumbnail", ""))
                    .append(tag("mediaid", id));
        }
        return b.append(tag("contentid", o.get("contentid").getAsInt())).append("</menuitem>").toString();
    }
}
