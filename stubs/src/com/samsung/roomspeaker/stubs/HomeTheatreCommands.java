/*
 * Stand-in for a home-theatre system on the network (an AV device of type "bdhts" in the catalogue file's
 * "avdevices", see SourceCommands), as the app reaches it: only through a speaker, naming it by its MAC
 * (htsmacaddr). Each keeps its own plain state: volume (the device's key "volume", else 10), mute, and the group
 * it was put in (its name and the main speaker's MAC).
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static com.samsung.roomspeaker.stubs.StandInSpeaker.cdata;
import static com.samsung.roomspeaker.stubs.StandInSpeaker.need;
import static com.samsung.roomspeaker.stubs.StandInSpeaker.tag;

class HomeTheatreCommands implements StandInSpeaker.Commands {
    /** Per home theatre (its object in the catalogue read): its own state. */
    private static final Map<JsonObject, State> STATES = new IdentityHashMap<>();

    static class State {
        String mac, mute = "off", group = "", main = "";
        int volume;

        State(JsonObject d) {
            mac = d.get("mac").getAsString();
            volume = d.has("volume") ? d.get("volume").getAsInt() : 10;
        }
    }

    /** The home theatre whose key (mac, name) has that value, else null. */
    private static synchronized State find(String key, String value) {
        for (JsonElement e : SourceCommands.array("avdevices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("type").getAsString().equals("bdhts") && d.get(key).getAsString().equalsIgnoreCase(value)) {
                return STATES.computeIfAbsent(d, State::new);
            }
        }
        return null;
    }

    private static State byMac(String mac) {
        State hts = find("mac", mac);
        if (hts == null) {
            throw new IllegalArgumentException("no home theatre " + mac);
        }
        return hts;
    }

    /** The home theatre of that name as a person reads it off it (volume, mute, group), for the start's `speaker`. */
    static String state(String name) {
        State hts = find("name", name);
        return hts == null ? name + ": no such speaker" : name + ": home theatre, volume " + hts.volume
                + (hts.mute.equals("on") ? " muted" : "") + ", group \"" + hts.group + "\"";
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (cpm || !cmd.matches("(Get|Set)Hts\\w+")) {
            return null;
        }
        State hts = byMac(need(p, "htsmacaddr"));
        switch (cmd) {
            case "GetHtsMainInfo": return "HtsMainInfo";
            case "GetHtsVolume": return "HtsVolumeLevel";
            case "GetHtsMute": return "HtsMuteStatus";
            case "SetHtsMultispkGroup":
                hts.group = need(p, "name");
                hts.main = need(p, "mainspkmacaddr");
                return "HtsMultispkGroup";
            case "SetHtsUngroup":
                hts.group = "";
                hts.main = "";
                return "HtsUngroup";
            case "SetHtsVolume":
                hts.volume = Integer.parseInt(need(p, "volume"));
                events.add("HtsVolumeLevel"); // the speakers tell every controller of the change
                return "HtsVolumeLevel";
            case "SetHtsMute":
                hts.mute = need(p, "mute");
                events.add("HtsMuteStatus");
                return "HtsMuteStatus";
            default:
                return null;
        }
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        State hts = method.startsWith("Hts") ? byMac(p.get("htsmacaddr")) : null;
        switch (method) {
            case "HtsMainInfo": case "HtsMultispkGroup": case "HtsUngroup":
                return tag("htsmacaddr", hts.mac) + cdata("groupname", hts.group)
                        + tag("grouptype", hts.group.isEmpty() ? "N" : "S") + tag("groupmainmacaddr", hts.main);
            case "HtsVolumeLevel": return tag("htsmacaddr", hts.mac) + tag("volume", hts.volume);
            case "HtsMuteStatus": return tag("htsmacaddr", hts.mac) + tag("mute", hts.mute);
            default:
                return null;
        }
    }
}
