/*
 * Stand-in for the streaming services that a speaker reaches on the app's behalf (CPM commands of the service
 * screens): each service's account and catalogue come from stubs/services.json (or the file that the system property
 * "services.file" names). The speaker keeps which service is selected, whether it is signed in (the speaker's
 * "services" in the speakers file), the list the person has walked to and what it plays. Sign-in checks the
 * account, the lists are walked and paged from the catalogue, a search filters its tracks by the query, and
 * SetPlaySelect plays the picked items.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class ServiceCommands implements StandInSpeaker.Commands {
    /** How long each track of a catalogue plays. */
    static final int TRACK_SECONDS = 200;
    /** The service data, read once a run (reset() reads it again). */
    private static JsonObject data;
    /** Each speaker's walk through its selected service. */
    private static final Map<StandInSpeaker, State> STATES = new WeakHashMap<>();

    /** One entry of a catalogue: a tab, a folder or a playable item. */
    static class Node {
        /** a tab's submenu id */
        String id = "";
        String title, artist = "", album = "";
        String type = "0";
        /** an account's own list (ServiceListsCommands), the screen's view id of the list */
        String list = "", view = "";
        /** the row's category (a list's: that of its rows that name none) */
        String cat = "";
        boolean search;
        List<Node> items = new ArrayList<>();

        boolean playable() {
            return items.isEmpty() && !search && !type.equals("0") && !type.equals("7"); // a playlist, even empty
        }
    }

    static class State {
        /** the tabs of the selected service; the path from a tab to the list shown */
        /** the service selected on the speaker (SetCpService); it plays (s.cp) only once an item is picked */
        String service;
        List<Node> tabs = new ArrayList<>();
        List<Node> path = new ArrayList<>();
        String query = "";
        int start, count;
    }

    /** Reads the service data again and forgets every speaker's walk (a test's set-up). */
    public static synchronized void reset() {
        data = null;
        STATES.clear();
    }

    static synchronized JsonObject data() {
        if (data == null) {
            String file = System.getProperty("services.file", "stubs/services.json");
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /** The account and catalogue of a service, null if the data has none. */
    static JsonObject service(String name) {
        JsonObject services = data().getAsJsonObject("services");
        return name != null && services.has(name) ? services.getAsJsonObject(name) : null;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : null;
    }

    static synchronized State state(StandInSpeaker s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    /** The tabs of a service's catalogue. */
    static List<Node> tabs(JsonObject service) {
        JsonElement menu = service.has("menu") ? service.get("menu")
                : data().getAsJsonObject("catalogues").get(service.get("catalogue").getAsString());
        // the search tab has the id the service's screen knows it by ("searchid"), the others count up around it
        String searchId = str(service, "searchid");
        List<Node> tabs = new ArrayList<>();
        int next = 0;
        for (JsonElement e : menu.getAsJsonArray()) {
            Node tab = node(e.getAsJsonObject());
            next += String.valueOf(next).equals(searchId) ? 1 : 0;
            tab.id = tab.search && searchId != null ? searchId : String.valueOf(next++);
            tabs.add(tab);
        }
        return tabs;
    }

    static Node node(JsonObject o) {
        Node n = new Node();
        n.title = o.get("title").getAsString();
        n.artist = o.has("artist") ? o.get("artist").getAsString() : "";
        n.album = o.has("album") ? o.get("album").getAsString() : "";
        n.search = o.has("search") && o.get("search").getAsBoolean();
        n.list = o.has("list") ? o.get("list").getAsString() : "";
        n.view = o.has("viewid") ? o.get("viewid").getAsString() : "";
        n.cat = o.has("cat") ? o.get("cat").getAsString() : "";
        n.type = o.has("type") ? o.get("type").getAsString() : o.has("items") || o.has("tracks") || n.search ? "0"
                : "1";
        if (o.has("items")) {
            for (JsonElement e : o.getAsJsonArray("items")) {
                n.items.add(node(e.getAsJsonObject()));
            }
        }
        for (int i = 1; o.has("tracks") && i <= o.get("tracks").getAsInt(); i++) {
            Node t = new Node();
            t.title = n.title + " " + i;
            t.artist = "Artist " + (i % 7 + 1);
            t.album = n.title;
            t.type = "1";
            n.items.add(t);
        }
        return n;
    }

    /** The playable items under a node, in order. */
    private static void leaves(Node n, List<Node> out) {
        if (n.playable()) {
            out.add(n);
        }
        for (Node c : n.items) {
            leaves(c, out);
        }
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (!cpm) {
            return null;
        }
        State st = state(s);
        JsonObject service = service(st.service);
        switch (cmd) {
            case "SetCpService": {
                int id = Integer.parseInt(StandInSpeaker.need(p, "cpservice_id"));
                List<String> names = new ArrayList<>(s.services.keySet());
                names.remove("TuneIn"); // numbered as in the speaker's CpList, which leaves TuneIn and Amazon out
                names.remove(AmazonCommands.AMAZON);
                if (id < 0 || id >= names.size() || service(names.get(id)) == null) {
                    return null;
                }
                st.service = names.get(id);
                s.browsing = st.service;
                st.tabs = tabs(service(st.service));
                ServiceListsCommands.join(st.service, st.tabs);
                st.path.clear();
                return "SelectCpService";
            }
            case "SetSignIn": {
                need(service, st);
                String code = p.get("authcode");
                boolean ok = code != null ? code.equals(str(service, "web"))
                        : p.getOrDefault("username", "").equals(str(service, "user"))
                        && p.getOrDefault("password", "").equals(str(service, "password"));
                if (!ok) {
                    StandInSpeaker.Ng ng = new StandInSpeaker.Ng("SignInStatus", "wrong user name or password");
                    ng.head = StandInSpeaker.tag("cpname", st.service); // the refusal names the service too
                    throw ng;
                }
                s.services.put(st.service, true);
                return "SignInStatus";
            }
            case "SetSignOut":
                need(service, st);
                s.services.put(st.service, false);
                st.path.clear();
                return "SignOutStatus";
            case "GetCpSubmenu":
                signedIn(service, s, st);
                return "SubMenu";
            case "SetSelectCpSubmenu": {
                signedIn(service, s, st);
                String id = StandInSpeaker.need(p, "contentid");
                Node tab = null;
                for (Node t : st.tabs) {
                    tab = t.id.equals(id) ? t : tab;
                }
                if (tab == null) {
                    throw new IllegalArgumentException("no tab " + id);
                }
                st.path.clear();
                st.path.add(tab);
                st.query = "";
                return list(st, p, 0);
            }
            case "GetSelectRadioList": {
                signedIn(service, s, st);
                Node child = shown(st).items.get(Integer.parseInt(StandInSpeaker.need(p, "contentid")));
                if (child.playable()) {
                    throw new IllegalArgumentException("not a folder: " + child.title);
                }
                st.path.add(child);
                return list(st, p, 0);
            }
            case "GetUpperRadioList":
                signedIn(service, s, st);
                if (st.path.size() > 1) {
                    st.path.remove(st.path.size() - 1);
                }
                return list(st, p, 0);
            case "GetCurrentRadioList":
                signedIn(service, s, st);
                return list(st, p, Integer.parseInt(p.getOrDefault("startindex", "0")));
            case "SearchQuery": {
                signedIn(service, s, st);
                st.query = StandInSpeaker.need(p, "query");
                Node found = new Node();
                found.title = "Search";
                found.search = true;
                List<Node> all = new ArrayList<>();
                for (Node tab : st.tabs) {
                    leaves(tab, all);
                }
                String q = st.query.toLowerCase(Locale.ROOT);
                for (Node n : all) {
                    if ((n.title + " " + n.artist + " " + n.album).toLowerCase(Locale.ROOT).contains(q)) {
                        found.items.add(n);
                    }
                }
                st.path.clear();
                st.path.add(found);
                list(st, p, 0);
                return "QueryList";
            }
            case "SetPlaySelect": {
                signedIn(service, s, st);
                List<String> picked = new ArrayList<>();
                for (String id : p.getOrDefault("items", p.getOrDefault("selectitemid", "")).split(",")) {
                    picked.add(id);
                }
                List<Node> play = new ArrayList<>();
                for (String id : picked) {
                    leaves(shown(st).items.get(Integer.parseInt(id)), play);
                }
                if (play.isEmpty()) {
                    throw new IllegalArgumentException("nothing to play in " + picked);
                }
                s.tracks = new ArrayList<>();
                for (Node n : play) {
                    StandInSpeaker.Track t = new StandInSpeaker.Track();
                    t.title = n.title;
                    t.artist = n.artist;
                    t.album = n.album;
                    t.length = TRACK_SECONDS;
                    s.tracks.add(t);
                }
                events.add("CurrentFunc");
                playFromStart(s, st.service, events);
                return "RadioInfo";
            }
            default:
                return null;
        }
    }

    private static void need(JsonObject service, State st) {
        if (service == null) {
            throw new IllegalStateException("no service data for " + st.service);
        }
    }

    private static void signedIn(JsonObject service, StandInSpeaker s, State st) {
        need(service, st);
        if (!Boolean.TRUE.equals(s.services.get(st.service))) {
            throw new IllegalStateException("not signed in to " + st.service);
        }
    }

    /** The speaker plays its tracks of the service from the first one's start (and tells the app). */
    static void playFromStart(StandInSpeaker s, String service, List<String> events) {
        s.cp = service;
        s.track = 0;
        s.function = "wifi";
        s.submode = "cp";
        s.playstatus = "play";
        s.playtime = 0;
        s.since = System.currentTimeMillis();
        events.add("RadioInfo");
        events.add("StartPlaybackEvent");
    }

    private static Node shown(State st) {
        if (st.path.isEmpty()) {
            throw new IllegalStateException("no list shown");
        }
        return st.path.get(st.path.size() - 1);
    }

    /** Notes the page of the shown list that the reply holds. */
    private static String list(State st, Map<String, String> p, int start) {
        shown(st);
        st.start = start;
        st.count = Integer.parseInt(p.getOrDefault("listcount", "200"));
        return "RadioList";
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        State st = state(s);
        JsonObject service = service(st.service);
        if (!cpm || service == null) {
            return null;
        }
        // the selected service names the reply (the parser keeps the last cpname, after the playing one)
        StringBuilder b = new StringBuilder(StandInSpeaker.tag("cpname", st.service));
        switch (method) {
            case "SelectCpService": case "SignInStatus": case "SignOutStatus": {
                boolean in = Boolean.TRUE.equals(s.services.get(st.service));
                b.append(StandInSpeaker.tag("signinstatus", in ? 1 : 0));
                if (!in && service.has("signin")) { // a web sign-in: the page the app shows
                    b.append(StandInSpeaker.cdata("registrationurl", WebSignInPages.address(str(service, "signin"))));
                }
                b.append(in && service.has("user") ? StandInSpeaker.cdata("username", str(service, "user")) : "");
                if (in && service.has("trial")) {
                    b.append(StandInSpeaker.tag("istrial_user", service.get("trial").getAsBoolean() ? 1 : 0));
                }
                if (in && service.has("subscription")) {
                    b.append(StandInSpeaker.cdata("subscription_info", str(service, "subscription")));
                }
                return b.toString();
            }
            case "SubMenu": {
                b.append(StandInSpeaker.tag("totallistcount", st.tabs.size())) // the tabs, for the list of them
                        .append("<submenu selected_id=\"").append(st.tabs.get(0).id).append("\">");
                for (Node tab : st.tabs) {
                    String title = tab.title;
                    b.append("<submenuitem id=\"").append(tab.id).append("\" text=\"").append(title).append("\">")
                            .append(StandInSpeaker.tag("submenuitem_localized", title)).append("</submenuitem>");
                }
                return b.append("</submenu>").toString();
            }
            case "RadioList": case "QueryList": {
                Node shown = shown(st);
                Node root = st.path.get(0);
                int end = Math.min(shown.items.size(), st.start + st.count);
                b.append(StandInSpeaker.tag("root", root.title))
                        .append("<category isroot=\"").append(st.path.size() == 1 ? 1 : 0)
                        .append("\" category_id=\"").append(st.path.size()).append("\">")
                        .append(shown.title).append("</category>")
                        .append(shown.view.isEmpty() ? "" : StandInSpeaker.tag("viewid", shown.view))
                        .append(StandInSpeaker.tag("searchable", root.search ? 1 : 0))
                        .append(StandInSpeaker.cdata("searchquery", root.search ? st.query : ""))
                        .append(StandInSpeaker.tag("totallistcount", shown.items.size()))
                        .append(StandInSpeaker.tag("startindex", st.start))
                        .append(StandInSpeaker.tag("listcount", Math.max(end - st.start, 0)))
                        .append(StandInSpeaker.tag("hasnext", end < shown.items.size() ? 1 : 0))
                        // a folder of tracks below a tab (that names no view of its own) lets several be picked to play
                        // (view 4, cancel / play)
                        .append(shown.view.isEmpty() ? StandInSpeaker.tag("viewid", st.path.size() > 1
                                && !shown.items.isEmpty() && shown.items.stream().allMatch(Node::playable) ? 4 : 0) : "")
                        .append("<menulist>");
                for (int i = st.start; i < end; i++) {
                    Node n = shown.items.get(i);
                    b.append("<menuitem type=\"").append(n.type).append("\" available=\"1\"")
                            .append(n.cat.isEmpty() && shown.cat.isEmpty() ? "" : " cat=\"" + (n.cat.isEmpty()
                            ? shown.cat : n.cat) + "\"").append(">")
                            .append(StandInSpeaker.cdata("title", n.title))
                            .append(StandInSpeaker.cdata("artist", n.artist))
                            .append(StandInSpeaker.cdata("album", n.album))
                            .append(StandInSpeaker.tag("contentid", i))
                            .append(StandInSpeaker.tag("mediaid", "m" + Math.abs(n.title.hashCode())))
                            .append(StandInSpeaker.tag("tracklength", n.playable() ? TRACK_SECONDS : 0))
                            .append("</menuitem>");
                }
                return b.append("</menulist>").toString();
            }
            default:
                return null;
        }
    }
}
