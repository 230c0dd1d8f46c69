/*
 * Stand-in for what a speaker does for the phone's music jobs beyond StandInSpeaker's own commands:
 * the searches the app asks of it, and a view of the queue the speaker holds (what it plays next).
 *  - CPM GlobalSearch (a service's search, type song/artist/album/station): the items of that type whose title
 *    contains the query, from the speaker's "catalogue" in the speakers file: {"TuneIn": {"station": [{"title": ..,
 *    "mediaid": .., "details": ..}], ...}} for its current service.
 *  - UIC SearchUniversalQuery (the DLNA servers the speaker sees): the songs of each server named whose title, artist
 *    or album contain the query, one reply for each (categories title, artist, album), from the server's songs in the
 *    catalogue file (SourceCommands).
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneMusicCommands implements StandInSpeaker.Commands {

    /** The titles of the speaker's queue at that IP, the playing one marked with "*". */
    public static List<String> queue(String ip) {
        List<String> titles = new ArrayList<>();
        StandInSpeaker s = StandInSpeaker.all.get(ip);
        for (int i = 0; s != null && i < s.tracks.size(); i++) {
            titles.add((i == s.track ? "*" : "") + s.tracks.get(i).title);
        }
        return titles;
    }

    /** Where the speaker at that IP is in its song, in seconds (-1: no such speaker). */
    public static int position(String ip) {
        StandInSpeaker s = StandInSpeaker.all.get(ip);
        return s == null ? -1 : s.position();
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (cpm && cmd.equals("GlobalSearch")) {
            StandInSpeaker.need(p, "query");
            return "GlobalSearch";
        } else if (!cpm && cmd.equals("SearchUniversalQuery")) {
            StandInSpeaker.need(p, "query");
            // a reply for the last server's titles; each server's other lists follow as the speaker finds them
            for (String udn : StandInSpeaker.need(p, "device_udn[]").split(",")) {
                for (String category : new String[] {"title", "artist", "album"}) {
                    Map<String, String> q = new java.util.HashMap<>(p);
                    q.put("device_udn", udn);
                    q.put("category", category);
                    if (!udn.equals(p.get("device_udn")) || !category.equals("title")) {
                        s.send(false, "public", "UniversalSearchMusicList", music(q), null);
                    }
                }
            }
            p.put("category", "title");
            return "UniversalSearchMusicList";
        }
        return null;
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        if (method.equals("GlobalSearch")) {
            String type = StandInSpeaker.need(p, "type");
            JsonObject catalogue = s.json.has("catalogue") ? s.json.getAsJsonObject("catalogue") : new JsonObject();
            JsonArray items = catalogue.has(s.cp) && catalogue.getAsJsonObject(s.cp).has(type)
                    ? catalogue.getAsJsonObject(s.cp).getAsJsonArray(type) : new JsonArray();
            StringBuilder b = new StringBuilder(StandInSpeaker.tag("category", type))
                    .append(StandInSpeaker.tag("timestamp", p.getOrDefault("timestamp", "")))
                    .append("<").append(type).append("s>");
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (matches(item, p.get("query"), "title")) {
                    b.append("<").append(type).append(">").append(StandInSpeaker.cdata("title", text(item, "title")))
                            .append(StandInSpeaker.tag("mediaid", text(item, "mediaid")))
                            .append(StandInSpeaker.tag("thumbnail", ""))
                            .append(StandInSpeaker.cdata("details", text(item, "details")))
                            .append(StandInSpeaker.tag("browsing_available", type.equals("song") ? 0 : 1))
                            .append(StandInSpeaker.tag("playback_available", 1)).append("</").append(type).append(">");
                }
            }
            return b.append("</").append(type).append("s>").toString();
        } else if (method.equals("UniversalSearchMusicList")) {
            return music(p);
        }
        return null;
    }

    /** The songs of the DLNA server p names whose title, artist or album (p's category) contain the query. */
    private static String music(Map<String, String> p) {
        String udn = p.getOrDefault("device_udn", "");
        String field = p.get("category");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject song : SourceCommands.serves(udn) ? SourceCommands.children(udn, "songs")
                : new ArrayList<JsonObject>()) {
            if (matches(song, p.get("query"), field)) {
                found.add(song);
            }
        }
        StringBuilder b = new StringBuilder(StandInSpeaker.tag("device_udn", udn))
                .append(StandInSpeaker.tag("category", field))
                .append(StandInSpeaker.tag("timestamp", p.getOrDefault("timestamp", "")))
                .append(StandInSpeaker.tag("listtotalcount", found.size())).append(StandInSpeaker.tag("liststartindex", 0))
                .append(StandInSpeaker.tag("listcount", found.size())).append("<musiclist>");
        for (int i = 0; i < found.size(); i++) {
            JsonObject song = found.get(i);
            b.append("<music object_id=\"").append(text(song, "id")).append("\">")
                    .append(StandInSpeaker.tag("type", "AUDIO")).append(StandInSpeaker.tag("playindex", i))
                    .append(StandInSpeaker.cdata("title", text(song, "title")))
                    .append(StandInSpeaker.cdata("artist", text(song, "artist")))
                    .append(StandInSpeaker.cdata("album", text(song, "album")))
                    .append(StandInSpeaker.tag("thumbnail", "")).append("</music>");
        }
        return b.append("</musiclist>").toString();
    }

    private static boolean matches(JsonObject item, String query, String field) {
        return text(item, field).toLowerCase().contains(query.toLowerCase());
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : "";
    }
}
