/*
 * Stand-in for what a streaming-service account keeps beyond its catalogue, reached through the speaker (CPM): the
 * account's playlists, favourites, stations and presets, and what the person said of the tracks it played (likes,
 * bans, bookmarks, library, listen later). A tab or folder of a catalogue in stubs/services.json with "list": NAME
 * is the account's list NAME (its "items" are the list's start); the speaker's ServiceCommands walk then shows the
 * account's own list, so a change shows in the next browse. The lists live in memory, one set an account (service),
 * from the first time the service is selected until reset().
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the speaker's CPM commands in two steps: handle() changes the static per-service lists
 * and marks and returns the name of a reply, and body() then builds that reply's XML from the same
 * state. The static maps are shared by every StandInSpeaker in the process. join() swaps each
 * catalogue node that has a "list" name for the account's single copy, so edits show up in later
 * browses. Commands about the current track throw IllegalStateException when the service is not
 * signed in or nothing is playing.
 */
public class ServiceListsCommands implements StandInSpeaker.Commands {
    /** Each account's lists by name, and its marks ("liked:", "banned:", "fav:track:" ... and a track's title). */
    private static final Map<String, Map<String, ServiceCommands.Node>> LISTS = new HashMap<>();
    private static final Map<String, Set<String>> MARKS = new HashMap<>();

    /** Forgets every account's changes (a test's set-up). */
    public static synchronized void reset() {
        LISTS.clear();
        MARKS.clear();
    }

    /**
     * Adds a service's own tabs ("lists" of its entry in the data) after its catalogue's, and puts the account's own
     * lists in place of the "list" nodes.
     */
    static synchronized void join(String service, List<ServiceCommands.Node> tabs) {
        JsonObject data = ServiceCommands.service(service);
        int next = 0;
        for (ServiceCommands.Node tab : tabs) {
            next = Math.max(next, Integer.parseInt(tab.id) + 1);
        }
        for (int i = 0; data != null && data.has("lists") && i < data.getAsJsonArray("lists").size(); i++) {
            ServiceCommands.Node tab = ServiceCommands.node(data.getAsJsonArray("lists").get(i).getAsJsonObject());
            tab.id = String.valueOf(next++);
            tabs.add(tab);
        }
        own(service, tabs);
    }

    private static void own(String service, List<ServiceCommands.Node> nodes) {
        Map<String, ServiceCommands.Node> lists = LISTS.computeIfAbsent(service, k -> new HashMap<>());
        for (int i = 0; i < nodes.size(); i++) {
            ServiceCommands.Node n = nodes.get(i);
            if (!n.list.isEmpty()) {
                ServiceCommands.Node own = lists.computeIfAbsent(n.list, k -> n);
                own.id = n.id;
                nodes.set(i, own);
            } else {
                own(service, n.items);
            }
        }
    }

    /** The account's list NAME, made empty if its catalogue has none. */
    static synchronized ServiceCommands.Node list(String service, String name) {
        return LISTS.computeIfAbsent(service, k -> new HashMap<>()).computeIfAbsent(name, k -> {
            ServiceCommands.Node n = new ServiceCommands.Node();
            n.title = name;
            n.list = name;
            return n;
        });
    }

    static synchronized Set<String> marks(String service) {
        return MARKS.computeIfAbsent(service, k -> new LinkedHashSet<>());
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        ServiceCommands.State st = ServiceCommands.state(s);
        // the list commands act on the account browsed, the current-track ones on the one playing
        String service = st.service;
        String playing = s.submode.equals("cp") ? s.cp : null;
        if (!cpm) {
            return null;
        }
        switch (cmd) {
            case "GetMyPlaylists":
                signedIn(s, service);
                return "UserPlaylists";
            case "CreatePlaylist": {
                signedIn(s, service);
                ServiceCommands.Node made = new ServiceCommands.Node();
                made.title = StandInSpeaker.need(p, "playlistname");
                made.type = "7";
                made.view = "10";
                made.items.addAll("1".equals(p.get("currentplaying")) ? track(s) : picked(st, p));
                list(service, "playlists").items.add(made);
                return "PlaylistCreated";
            }
            case "AddToPlaylist": case "AddToPlaylistCurrentPlaying": {
                signedIn(s, service);
                ServiceCommands.Node to = at(list(service, "playlists"), StandInSpeaker.need(p, "playlistid"));
                to.items.addAll(cmd.endsWith("CurrentPlaying") ? track(s) : picked(st, p));
                return "PlaylistAdded";
            }
            case "DeletePlaylist":
                signedIn(s, service);
                remove(list(service, "playlists"), p);
                return "PlaylistDeleted";
            case "RemoveFromPlaylist":
                signedIn(s, service);
                remove(shown(st), p);
                return "PlaylistRemoved";
            case "AddToFavorite": case "RemoveFromFavorite": {
                boolean add = cmd.startsWith("Add");
                if (p.containsKey("type")) { // the current track's track (1), artist (3) or album (4): Qobuz
                    mark(s, playing, add, "fav:" + p.get("type") + ":" + favourite(s, p.get("type")));
                    return add ? "FavoriteAdded" : "FavoriteRemoved";
                }
                signedIn(s, service);
                ServiceCommands.Node favs = list(service, "favourites");
                if (add) {
                    favs.items.addAll(picked(st, p));
                } else if (shown(st) == favs) {
                    remove(favs, p);
                } else {
                    favs.items.removeIf(n -> titles(picked(st, p)).contains(n.title));
                }
                return add ? "FavoriteAdded" : "FavoriteRemoved";
            }
            case "AddToFavoriteCurrentPlaying": case "RemoveFromFavoriteCurrentPlaying": {
                boolean add = cmd.startsWith("Add");
                mark(s, playing, add, "fav:1:" + s.current().title);
                List<ServiceCommands.Node> favs = list(playing, "favourites").items;
                favs.removeIf(n -> n.title.equals(s.current().title));
                if (add) {
                    favs.addAll(track(s));
                }
                return add ? "FavoriteAdded" : "FavoriteRemoved";
            }
            case "SetLikeStatus": {
                boolean liked = "1".equals(StandInSpeaker.need(p, "isLiked"));
                mark(s, playing, liked, "liked:" + s.current().title);
                if (TrackStatus.THUMBS.contains(playing)) { // a thumb down, kept per track; Pandora then plays on
                    mark(s, playing, !liked, "disliked:" + s.current().title);
                    if (!liked && playing.equals("Pandora")) {
                        events.add("RadioInfo");
                    }
                }
                return "LikeStatus";
            }
            case "SetLikeMix":
                mark(s, playing, "1".equals(StandInSpeaker.need(p, "isLiked")), "mixliked:" + s.current().album);
                return "MixLikeStatus";
            case "BanCurrentTrack":
                mark(s, playing, true, "banned:" + s.current().title);
                return "BanStatus";
            case "AddSongBookmark":
                mark(s, playing, true, "bookmark:" + s.current().title);
                return "BookmarkSong";
            case "AddToLibrary": case "RemoveFromLibraryCurrentPlaying":
                mark(s, playing, cmd.startsWith("Add"), "library:" + s.current().title);
                if (playing.equals("Milk Music")) { // Milk's my stations: the station playing
                    List<ServiceCommands.Node> mine = list(playing, "stations").items;
                    mine.removeIf(n -> n.title.equals(s.current().title));
                    if (cmd.startsWith("Add")) {
                        mine.add(station(s.current().title));
                    }
                }
                return cmd.startsWith("Add") ? "AddToLibrary" : "RemovedFromLibrary";
            case "AddToListenLaterCurrentPlaying": case "RemoveFromListenLaterCurrentPlaying":
                mark(s, playing, cmd.startsWith("Add"), "later:" + s.current().title);
                return cmd.startsWith("Add") ? "ListenLaterAdded" : "ListenLaterRemoved";
            case "WhyThisTrack":
                mark(s, playing, true, "asked:" + s.current().title);
                return "TrackExplain";
            case "GoLive":
                mark(s, playing, true, "live:" + s.current().title); // the live stream: TrackStatus
                s.playtime = 0;
                s.since = System.currentTimeMillis();
                events.add("RadioInfo");
                events.add("StartPlaybackEvent");
                return "GoLive";
            case "SetSavePreset": case "SetRemovePreset": {
                if (playing == null || playing.equals("TuneIn")) {
                    return null; // the speaker's own radio (SourceCommands)
                }
                ServiceCommands.Node presets = list(playing, "presets");
                presets.items.removeIf(n -> n.title.equals(s.current().album));
                if (cmd.equals("SetSavePreset")) {
                    presets.items.add(station(s.current().album));
                }
                return cmd.equals("SetSavePreset") ? "SavePreset" : "PresetList";
            }
            case "SetMovePreset": {
                if (service == null || !s.browsing.equals(service)) {
                    return null; // TuneIn's presets (SourceCommands)
                }
                // iHeartRadio's favourites grid: the content ids of its stations in their new order; the list's other
                // rows (its live stations) follow them
                ServiceCommands.Node favs = shown(st);
                List<ServiceCommands.Node> moved = new ArrayList<>();
                for (String i : p.getOrDefault("items", "").split(",")) {
                    moved.add(at(favs, i));
                }
                favs.items.removeAll(moved);
                favs.items.addAll(0, moved);
                return "PresetList";
            }
            case "SetCreateNewStation": {
                // a station of the picked rows' (else the track playing's) artists: it is kept and plays their tracks
                String of = p.containsKey("itemid") || p.containsKey("items") ? service : playing;
                signedIn(s, of);
                List<ServiceCommands.Node> from = of.equals(service) ? picked(st, p) : track(s);
                Set<String> artists = new LinkedHashSet<>();
                for (ServiceCommands.Node n : from) {
                    artists.add(n.artist.isEmpty() ? n.title : n.artist);
                }
                ServiceCommands.Node made = station(String.join(", ", artists) + " Radio");
                list(of, "stations").items.add(made);
                List<ServiceCommands.Node> tracks = new ArrayList<>();
                byArtist(st.tabs, artists, tracks);
                play(s, of, made, tracks.isEmpty() ? from : tracks, events);
                return "CreateStationStatus";
            }
            case "SetDeleteStation":
                signedIn(s, service);
                for (ServiceCommands.Node n : remove(list(service, "stations"), p)) {
                    marks(service).remove("library:" + n.title); // no longer in the account's stations
                }
                return "DeleteStationStatus";
            case "BookmarkStation":
                signedIn(s, service);
                for (ServiceCommands.Node n : picked(st, p)) {
                    list(service, "stations").items.add(station(n.title)); // Milk: to my stations
                }
                return "StationBookmarked";
            default:
                return null;
        }
    }

    /** The tracks of a catalogue by the given artists. */
    private static void byArtist(List<ServiceCommands.Node> nodes, Set<String> artists,
            List<ServiceCommands.Node> out) {
        for (ServiceCommands.Node n : nodes) {
            if (n.playable() && artists.contains(n.artist) && !titles(out).contains(n.title)) {
                out.add(n);
            }
            byArtist(n.items, artists, out);
        }
    }

    /** The speaker plays a station of a service: its tracks, from the first. */
    private static void play(StandInSpeaker s, String service, ServiceCommands.Node station,
            List<ServiceCommands.Node> tracks, List<String> events) {
        s.tracks = new ArrayList<>();
        for (ServiceCommands.Node n : tracks) {
            StandInSpeaker.Track t = new StandInSpeaker.Track();
            t.title = n.title;
            t.artist = n.artist;
            t.album = station.title;
            t.length = ServiceCommands.TRACK_SECONDS;
            s.tracks.add(t);
        }
        ServiceCommands.playFromStart(s, service, events);
    }

    private static void signedIn(StandInSpeaker s, String service) {
        if (service == null || !Boolean.TRUE.equals(s.services.get(service))) {
            throw new IllegalStateException("not signed in to " + service);
        }
    }

    /** Notes (or takes back) what the person said of the track playing. */
    private static void mark(StandInSpeaker s, String playing, boolean on, String mark) {
        signedIn(s, playing);
        if (s.tracks.isEmpty()) {
            throw new IllegalStateException("nothing playing");
        }
        if (on) {
            marks(playing).add(mark);
        } else {
            marks(playing).remove(mark);
        }
    }

    private static String favourite(StandInSpeaker s, String type) {
        StandInSpeaker.Track t = s.current();
        return type.equals("3") ? t.artist : type.equals("4") ? t.album : t.title;
    }

    private static ServiceCommands.Node shown(ServiceCommands.State st) {
        if (st.path.isEmpty()) {
            throw new IllegalStateException("no list shown");
        }
        return st.path.get(st.path.size() - 1);
    }

    /** The node at a row (content id) of a list. */
    private static ServiceCommands.Node at(ServiceCommands.Node list, String row) {
        int i = Integer.parseInt(row.trim());
        if (i < 0 || i >= list.items.size()) {
            throw new IllegalArgumentException("no row " + i + " in " + list.title);
        }
        return list.items.get(i);
    }

    /** The rows the command names (selectitemids, selectitemid, itemid, itemids) of the list shown. */
    private static List<ServiceCommands.Node> picked(ServiceCommands.State st, Map<String, String> p) {
        String rows = p.getOrDefault("items", p.getOrDefault("selectitemid", p.getOrDefault("itemid", "")));
        List<ServiceCommands.Node> nodes = new ArrayList<>();
        for (String row : rows.split(",")) {
            if (!row.trim().isEmpty()) {
                nodes.add(at(shown(st), row));
            }
        }
        return nodes;
    }

    /** Takes out of a list the rows the command names (and gives them). */
    private static List<ServiceCommands.Node> remove(ServiceCommands.Node list, Map<String, String> p) {
        List<ServiceCommands.Node> gone = new ArrayList<>();
        for (String row : p.getOrDefault("items", p.getOrDefault("selectitemid", "")).split(",")) {
            gone.add(at(list, row));
        }
        list.items.removeAll(gone);
        return gone;
    }

    private static Set<String> titles(List<ServiceCommands.Node> nodes) {
        Set<String> titles = new LinkedHashSet<>();
        for (ServiceCommands.Node n : nodes) {
            titles.add(n.title);
        }
        return titles;
    }

    /** The track playing, as a row of a list. */
    private static List<ServiceCommands.Node> track(StandInSpeaker s) {
        if (s.tracks.isEmpty()) {
            throw new IllegalStateException("nothing playing");
        }
        ServiceCommands.Node n = new ServiceCommands.Node();
        n.title = s.current().title;
        n.artist = s.current().artist;
        n.album = s.current().album;
        n.type = "1";
        List<ServiceCommands.Node> one = new ArrayList<>();
        one.add(n);
        return one;
    }

    private static ServiceCommands.Node station(String title) {
        ServiceCommands.Node n = new ServiceCommands.Node();
        n.title = title;
        n.artist = title;
        n.type = "2";
        return n;
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        if (!cpm) {
            return null;
        }
        ServiceCommands.State st = ServiceCommands.state(s);
        StandInSpeaker.Track t = s.current();
        String playing = s.cp;
        switch (method) {
            case "UserPlaylists": {
                List<ServiceCommands.Node> lists = list(st.service, "playlists").items;
                int start = Integer.parseInt(p.getOrDefault("startindex", "0"));
                int end = Math.min(lists.size(), start + Integer.parseInt(p.getOrDefault("listcount", "25")));
                StringBuilder b = new StringBuilder(StandInSpeaker.tag("cpname", st.service))
                        .append(StandInSpeaker.tag("totallistcount", lists.size()))
                        .append(StandInSpeaker.tag("startindex", start))
                        .append(StandInSpeaker.tag("listcount", Math.max(end - start, 0)))
                        .append(StandInSpeaker.tag("hasnext", end < lists.size() ? 1 : 0)).append("<menulist>");
                for (int i = start; i < end; i++) {
                    b.append("<menuitem type=\"7\">").append(StandInSpeaker.cdata("title", lists.get(i).title))
                            .append(StandInSpeaker.tag("contentid", i))
                            .append(StandInSpeaker.tag("totallistcount", lists.get(i).items.size()))
                            .append("</menuitem>");
                }
                return b.append("</menulist>").toString();
            }
            case "PlaylistCreated": case "PlaylistAdded": case "PlaylistDeleted": case "PlaylistRemoved":
            case "StationBookmarked": case "CreateStationStatus": case "DeleteStationStatus":
                return StandInSpeaker.tag("cpname", st.service != null ? st.service : playing);
            case "FavoriteAdded": case "FavoriteRemoved": {
                // a row's favourite: the service browsed; the current track's: the one playing
                boolean menu = p.containsKey("items") || p.containsKey("selectitemid");
                String of = menu ? st.service : playing;
                Set<String> marks = marks(of);
                return StandInSpeaker.tag("cpname", of) + StandInSpeaker.tag("source", menu ? "menu" : "player")
                        + StandInSpeaker.tag("is_favorite_track", marks.contains("fav:1:" + t.title) ? 1 : 0)
                        + StandInSpeaker.tag("is_favorite_artist", marks.contains("fav:3:" + t.artist) ? 1 : 0)
                        + StandInSpeaker.tag("is_favorite_album", marks.contains("fav:4:" + t.album) ? 1 : 0);
            }
            case "LikeStatus":
                return StandInSpeaker.tag("cpname", playing)
                        + StandInSpeaker.tag("likestatus", marks(playing).contains("liked:" + t.title) ? 1 : 0);
            case "MixLikeStatus":
                return StandInSpeaker.tag("cpname", playing)
                        + StandInSpeaker.tag("mixlikestatus", marks(playing).contains("mixliked:" + t.album) ? 1 : 0);
            case "TrackExplain":
                // what the service knows of the track: its performers, or (Pandora) why it chose it
                return StandInSpeaker.tag("cpname", playing) + StandInSpeaker.cdata("title", t.title)
                        + StandInSpeaker.cdata("performers", t.artist + " (" + t.album + ")")
                        + StandInSpeaker.tag("tracklength", t.length)
                        + StandInSpeaker.cdata("trackexplain", "This track has the sound of " + t.artist
                        + ", as the other tracks of \"" + t.album + "\" that you played.");
            case "BanStatus": case "BookmarkSong": case "AddToLibrary": case "RemovedFromLibrary":
            case "ListenLaterAdded": case "ListenLaterRemoved": case "GoLive": case "SavePreset":
                return StandInSpeaker.tag("cpname", playing);
            case "PresetList": {
                // the presets of the service playing, or (iHeartRadio's grid moved) of the one browsed
                String of = p.containsKey("items") && st.service != null && st.service.equals(s.browsing) ? st.service
                        : playing;
                if (of == null || of.equals("TuneIn")) {
                    return null;
                }
                StringBuilder b = new StringBuilder(StandInSpeaker.tag("cpname", of)).append("<presetlist>");
                List<ServiceCommands.Node> presets = list(of, "presets").items;
                for (int i = 0; i < presets.size(); i++) {
                    b.append("<preset id=\"").append(i).append("\">").append(StandInSpeaker.tag("kind", "my"))
                            .append(StandInSpeaker.cdata("title", presets.get(i).title))
                            .append(StandInSpeaker.tag("contentid", i)).append("</preset>");
                }
                return b.append("</presetlist>").toString();
            }
            default:
                return null;
        }
    }
}
