/*
 * Stand-in for the Amazon music service that a speaker reaches on the app's behalf (CPM commands of the Amazon
 * screen and of Settings' Amazon row). The speaker is registered with the service or not (the key "amazon" of its
 * object in the speakers file: {"registered": true}); RegisterDevice asks the service for a registration code (the
 * "code" of the "Amazon" entry of the services file), which the person enters on the service's site (complete());
 * asked again before that, the wait ends unregistered (error 4000). Once registered the speaker browses the cloud
 * library of that entry: its five tabs, their folders, a search by title (songs), album or artist, and plays the
 * picked tracks, with its player's playlist.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class AmazonCommands implements StandInSpeaker.Commands {
    static final String AMAZON = "Amazon";
    /** the service's error codes the app knows: not registered, nothing found */
    static final String NOT_REGISTERED = "4000", NOT_FOUND = "63";
    private static final Map<StandInSpeaker, State> STATES = new WeakHashMap<>();

    static class State {
        boolean registered;
        /** the registration code the speaker waits on, null when none */
        String pending;
        List<ServiceCommands.Node> tabs = new ArrayList<>();
        /** the tab (or the search) and the folders walked from it to the list shown */
        List<ServiceCommands.Node> path = new ArrayList<>();
        String query = "";
        int start, count;
    }

    /** Forgets every speaker's registration and walk (a test's set-up). */
    public static synchronized void reset() {
        STATES.clear();
    }

    static synchronized State state(StandInSpeaker s) {
        return STATES.computeIfAbsent(s, k -> {
            State st = new State();
            JsonObject own = s.json.has("amazon") ? s.json.getAsJsonObject("amazon") : new JsonObject();
            st.registered = own.has("registered") && own.get("registered").getAsBoolean();
            return st;
        });
    }

    /**
     * The person enters a registration code on the service's site: the speaker waiting on it is registered.
     * Returns that speaker's name, null when no speaker waits on the code.
     */
    public static synchronized String complete(String code) {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            State st = state(s);
            if (code.equals(st.pending)) {
                st.pending = null;
                st.registered = true;
                return s.name;
            }
        }
        return null;
    }

    /** Whether the speaker of that name is registered, or the code it waits on: for the start's `amazon NAME`. */
    public static synchronized String state(String name) {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            if (s.name.equals(name)) {
                State st = state(s);
                return name + (st.registered ? " is registered" : st.pending != null ? " waits on the code " + st.pending
                        : " is not registered");
            }
        }
        return name + ": no such speaker";
    }

    private static String head() {
        return StandInSpeaker.tag("cpname", AMAZON);
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (!cpm) {
            return null;
        }
        State st = state(s);
        if (cmd.equals("SetSelectAmazonCp")) {
            s.browsing = AMAZON;
            st.path.clear();
            if (!st.registered) {
                throw new StandInSpeaker.Ng("AmazonCpSelected", NOT_REGISTERED, head(), "device not registered");
            }
            return "AmazonCpSelected";
        }
        if (cmd.equals("GetCpPlayerPlaylist") || cmd.equals("SetPlayCpPlaylistTrack")) {
            if (!AMAZON.equals(s.cp) || !s.submode.equals("cp")) {
                return null;
            }
            if (cmd.equals("GetCpPlayerPlaylist")) {
                st.start = Integer.parseInt(p.getOrDefault("startindex", "0"));
                st.count = Integer.parseInt(p.getOrDefault("listcount", "360"));
                return "RadioPlayList";
            }
            int track = Integer.parseInt(StandInSpeaker.need(p, "selectitemid"));
            if (track < 0 || track >= s.tracks.size()) {
                throw new IllegalArgumentException("no track " + track + " of " + s.tracks.size());
            }
            s.track = track;
            playFromStart(s, events);
            return "RadioInfo";
        }
        if (!AMAZON.equals(s.browsing)) {
            return null;
        }
        JsonObject service = ServiceCommands.service(AMAZON);
        switch (cmd) {
            case "RegisterDevice":
                // asked again while the code waits unused (the person did not enter it): the wait ends unregistered
                if (!st.registered && st.pending != null) {
                    st.pending = null;
                    throw new StandInSpeaker.Ng("DeviceInfo", NOT_REGISTERED, head(), "code not entered");
                }
                if (!st.registered) {
                    st.pending = ServiceCommands.str(service, "code");
                }
                return "DeviceInfo";
            case "CancelDeviceRegistration":
                st.pending = null;
                return "DeviceInfo";
            case "UnregisterDevice":
                registered(st, "DeviceInfo");
                st.registered = false;
                st.path.clear();
                return "DeviceInfo";
            case "GetCpSubmenu":
                registered(st, "SubMenu");
                st.tabs = ServiceCommands.tabs(service);
                return "SubMenu";
            case "SetSelectCpSubmenu": {
                registered(st, "RadioList");
                String id = StandInSpeaker.need(p, "contentid");
                ServiceCommands.Node tab = null;
                for (ServiceCommands.Node t : st.tabs) {
                    tab = t.id.equals(id) ? t : tab;
                }
                if (tab == null) {
                    throw new IllegalArgumentException("no tab " + id);
                }
                st.path.clear();
                st.path.add(tab);
                return list(st, p, 0);
            }
            case "GetSelectRadioList": {
                registered(st, "RadioList");
                ServiceCommands.Node child = shown(st).items.get(Integer.parseInt(StandInSpeaker.need(p, "contentid")));
                if (child.playable()) {
                    throw new IllegalArgumentException("not a folder: " + child.title);
                }
                st.path.add(child);
                return list(st, p, 0);
            }
            case "GetUpperRadioList":
                registered(st, "RadioList");
                if (st.path.size() > 1) {
                    st.path.remove(st.path.size() - 1);
                }
                return list(st, p, 0);
            case "GetCurrentRadioList":
                registered(st, "RadioList");
                return list(st, p, Integer.parseInt(p.getOrDefault("startindex", "0")));
            case "SearchQuery":
                registered(st, "QueryList");
                return search(st, p);
            case "SetPlaySelect":
                registered(st, "RadioInfo");
                play(s, st, p, events);
                return "RadioInfo";
            default:
                return null;
        }
    }

    private static void registered(State st, String reply) {
        if (!st.registered) {
            throw new StandInSpeaker.Ng(reply, NOT_REGISTERED, head(), "device not registered");
        }
    }

    private static ServiceCommands.Node shown(State st) {
        if (st.path.isEmpty()) {
            throw new IllegalStateException("no list shown");
        }
        return st.path.get(st.path.size() - 1);
    }

    private static String list(State st, Map<String, String> p, int start) {
        shown(st);
        st.start = start;
        st.count = Integer.parseInt(p.getOrDefault("listcount", "250"));
        return "RadioList";
    }

    /** The library's songs whose title has the query, or (cat album / artist) its albums or artists by name. */
    private static String search(State st, Map<String, String> p) {
        st.query = StandInSpeaker.need(p, "query");
        String cat = p.getOrDefault("cat", "");
        ServiceCommands.Node found = new ServiceCommands.Node();
        found.title = cat.equals("album") ? "Albums" : cat.equals("artist") ? "Artists" : "Songs";
        String q = st.query.toLowerCase(Locale.ROOT);
        for (ServiceCommands.Node tab : st.tabs) {
            if (tab.title.equals(found.title)) {
                for (ServiceCommands.Node n : tab.items) {
                    if (n.title.toLowerCase(Locale.ROOT).contains(q)) {
                        found.items.add(n);
                    }
                }
            }
        }
        ServiceCommands.Node search = new ServiceCommands.Node();
        search.title = "Search";
        search.search = true;
        st.path.clear();
        st.path.add(search);
        st.path.add(found);
        if (found.items.isEmpty()) {
            throw new StandInSpeaker.Ng("QueryList", NOT_FOUND, head() + place(st), "nothing found for " + st.query);
        }
        st.start = 0;
        st.count = Integer.parseInt(p.getOrDefault("listcount", "250"));
        return "QueryList";
    }

    /** A track picked plays the shown list's tracks from it on; several picked (multi-selection) play as a list. */
    private static void play(StandInSpeaker s, State st, Map<String, String> p, List<String> events) {
        List<ServiceCommands.Node> shown = shown(st).items, play = new ArrayList<>();
        String[] picked = p.getOrDefault("items", p.getOrDefault("selectitemid", "")).split(",");
        int first = 0;
        if (picked.length == 1) {
            ServiceCommands.Node n = shown.get(Integer.parseInt(picked[0].trim()));
            for (ServiceCommands.Node t : shown) {
                if (t.playable()) {
                    first = t == n ? play.size() : first;
                    play.add(t);
                }
            }
            if (!n.playable()) {
                throw new IllegalArgumentException("not a track: " + n.title);
            }
        } else {
            for (String id : picked) {
                ServiceCommands.Node n = shown.get(Integer.parseInt(id.trim()));
                if (n.playable()) {
                    play.add(n);
                }
            }
        }
        if (play.isEmpty()) {
            throw new IllegalArgumentException("nothing to play");
        }
        s.tracks = new ArrayList<>();
        for (ServiceCommands.Node n : play) {
            StandInSpeaker.Track t = new StandInSpeaker.Track();
            t.title = n.title;
            t.artist = n.artist;
            t.album = n.album;
            t.length = ServiceCommands.TRACK_SECONDS;
            s.tracks.add(t);
        }
        s.cp = AMAZON;
        s.function = "wifi";
        s.submode = "cp";
        s.track = first;
        events.add("CurrentFunc");
        playFromStart(s, events);
    }

    private static void playFromStart(StandInSpeaker s, List<String> events) {
        s.playstatus = "play";
        s.playtime = 0;
        s.since = System.currentTimeMillis();
        events.add("RadioInfo");
        events.add("StartPlaybackEvent");
    }

    /** root and category of the list shown: the tab (or "Search") and the list's own title */
    private static String place(State st) {
        ServiceCommands.Node shown = shown(st);
        return StandInSpeaker.tag("root", st.path.get(0).title) + "<category isroot=\""
                + (st.path.size() == 1 ? 1 : 0) + "\" category_id=\"" + st.path.size() + "\">" + shown.title
                + "</category>";
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        State st = state(s);
        if (!cpm) {
            return null;
        }
        if (method.equals("RadioPlayList") && AMAZON.equals(s.cp)) {
            StringBuilder b = new StringBuilder();
            int end = Math.min(s.tracks.size(), st.start + st.count);
            b.append(StandInSpeaker.tag("totallistcount", s.tracks.size()))
                    .append(StandInSpeaker.tag("startindex", st.start))
                    .append(StandInSpeaker.tag("listcount", Math.max(end - st.start, 0))).append("<menulist>");
            for (int i = st.start; i < end; i++) {
                b.append(item(i, "1", s.tracks.get(i).title, s.tracks.get(i).artist, s.tracks.get(i).album,
                        i == s.track, 0));
            }
            return b.append("</menulist>").toString();
        }
        if (!AMAZON.equals(s.browsing)) {
            return null;
        }
        StringBuilder b = new StringBuilder(head());
        switch (method) {
            case "AmazonCpSelected":
                return b.append(StandInSpeaker.tag("signinstatus", st.registered ? 1 : 0)).toString();
            case "DeviceInfo":
                b.append(StandInSpeaker.tag("signinstatus", st.registered ? 1 : 0))
                        .append(StandInSpeaker.tag("registrationstatus", st.registered ? 1 : 0))
                        .append(StandInSpeaker.tag("unregister", st.registered || st.pending != null ? 0 : 1));
                if (st.pending != null) {
                    b.append(StandInSpeaker.tag("registrationcode", st.pending));
                }
                return b.toString();
            case "SubMenu": {
                b.append("<submenu selected_id=\"").append(st.tabs.get(0).id).append("\">");
                for (ServiceCommands.Node tab : st.tabs) {
                    b.append("<submenuitem id=\"").append(tab.id).append("\" text=\"").append(tab.title).append("\">")
                            .append(StandInSpeaker.tag("submenuitem_localized", tab.title)).append("</submenuitem>");
                }
                return b.append("</submenu>").toString();
            }
            case "RadioList": case "QueryList": {
                ServiceCommands.Node shown = shown(st);
                int end = Math.min(shown.items.size(), st.start + st.count);
                b.append(place(st))
                        .append(StandInSpeaker.cdata("searchquery", st.path.get(0).search ? st.query : ""))
                        .append(StandInSpeaker.tag("totallistcount", shown.items.size()))
                        .append(StandInSpeaker.tag("startindex", st.start))
                        .append(StandInSpeaker.tag("listcount", Math.max(end - st.start, 0)))
                        .append("<menulist>");
                for (int i = st.start; i < end; i++) {
                    ServiceCommands.Node n = shown.items.get(i);
                    b.append(item(i, n.type, n.title, n.artist, n.album, false, n.items.size()));
                }
                return b.append("</menulist>").toString();
            }
            default:
                return null;
        }
    }

    private static String item(int id, String type, String title, String artist, String album, boolean playing,
            int count) {
        return "<menuitem type=\"" + type + "\"" + (playing ? " currentplaying=\"1\"" : "") + ">"
                + StandInSpeaker.cdata("title", title) + StandInSpeaker.cdata("artist", artist)
                + StandInSpeaker.cdata("album", album) + StandInSpeaker.tag("contentid", id)
                + StandInSpeaker.tag("mediaid", "a" + Math.abs((title + artist).hashCode()))
                + (count > 0 ? StandInSpeaker.tag("totallistcount", count)
                : StandInSpeaker.tag("tracklength", ServiceCommands.TRACK_SECONDS))
                + "</menuitem>";
    }
}
