/*
 * Stand-in for the speaker-list controls of a networked speaker (the far side of the native link): naming,
 * grouping (multi-room and surround; a home theatre's through a speaker: HomeTheatreCommands), the
 * surround channel volumes and test tone, the battery of a portable speaker and leaving Bluetooth input. Each
 * answer is built from the speaker's state: the shared fields of StandInSpeaker (name, group, volume, mute,
 * function) and, per speaker, the keys of its object in the speakers file that only these jobs read:
 * "battery" (percent, -1: none), "batterymode" (battery / charging / chargingerror), "groupmode" (aasync /
 * avsync), "channeltype", "chvol", "multichinfo" (on: can join a surround set).
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;

class SpeakerControlsCommands implements StandInSpeaker.Commands {
    /** Per speaker: its own state of these jobs, read from its object in the speakers file. */
    private static final Map<StandInSpeaker, State> STATES = new WeakHashMap<>();

    static class State {
        int battery = -1, chvol;
        String batterymode = "battery", groupmode = "aasync", channeltype = "", testtone = "", multichinfo = "off";

        State(JsonObject j) {
            battery = j.has("battery") ? j.get("battery").getAsInt() : battery;
            batterymode = j.has("batterymode") ? j.get("batterymode").getAsString() : batterymode;
            groupmode = j.has("groupmode") ? j.get("groupmode").getAsString() : groupmode;
            channeltype = j.has("channeltype") ? j.get("channeltype").getAsString() : channeltype;
            chvol = j.has("chvol") ? j.get("chvol").getAsInt() : chvol;
            multichinfo = j.has("multichinfo") ? j.get("multichinfo").getAsString() : multichinfo;
        }
    }

    static synchronized State state(StandInSpeaker s) {
        return STATES.computeIfAbsent(s, k -> new State(k.json));
    }

    /** MainInfo's part of these jobs: the group mode, channel and whether the speaker can join a surround set. */
    static String mainInfo(StandInSpeaker s) {
        State st = state(s);
        return StandInSpeaker.tag("groupmode", st.groupmode) + StandInSpeaker.tag("channeltype", st.channeltype)
                + StandInSpeaker.tag("channelvolume", st.chvol) + StandInSpeaker.tag("multichinfo", st.multichinfo);
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (cpm) {
            return null;
        }
        State st = state(s);
        String reply;
        switch (cmd) {
            case "SetSpkName":
                s.name = StandInSpeaker.need(p, "spkname");
                reply = "SpkName";
                break;
            case "SetGroupName": {
                String name = StandInSpeaker.need(p, "groupname");
                for (StandInSpeaker m : StandInSpeaker.all.values()) {
                    if (m != s && !s.grouptype.equals("N") && m.group.equals(s.group)) {
                        m.group = name;
                    }
                }
                s.group = name;
                reply = "GroupName";
                break;
            }
            case "SetMultispkGroup": case "SetMultichGroup": {
                boolean main = StandInSpeaker.need(p, "type").equals("main");
                s.group = StandInSpeaker.need(p, "name");
                s.grouptype = main ? "M" : "S";
                st.groupmode = cmd.equals("SetMultichGroup") ? "avsync" : "aasync";
                st.channeltype = p.getOrDefault("channeltype", "");
                st.chvol = Integer.parseInt(p.getOrDefault("channelvolume", "0"));
                SourceCommands.link(s, p, events); // a main speaker given an AV source plays it
                return cmd.substring(3); // the reply tells the app the group; no event
            }
            case "SetUngroup":
                SourceCommands.unlink(s, events);
                s.group = "";
                s.grouptype = "N";
                st.groupmode = "aasync";
                st.channeltype = "";
                return "Ungroup";
            case "SelectSpk": return "SelectSpk";
            case "GetChVolMultich": return "ChVolMultich";
            case "SetChVolMultich": case "SetTesttoneChVolMultich":
                st.chvol = Integer.parseInt(StandInSpeaker.need(p, "chvol"));
                return "ChVolMultich";
            case "SetEqualizeVolMultich":
                st.chvol = 0;
                return "ChVolMultich";
            case "PositionedSpkInGroupMultiCh":
                st.testtone = StandInSpeaker.need(p, "channel");
                return cmd;
            case "GetBatteryStatus":
                if (st.battery < 0) {
                    throw new IllegalStateException("no battery");
                }
                return "BatteryStatus";
            case "DisconnectBluetooth":
                if (!s.function.equals("bt")) {
                    throw new IllegalStateException("not in bt");
                }
                s.function = "wifi";
                s.submode = "dlna";
                s.connection = "";
                events.add("CurrentFunc");
                return "ConnectionStatus";
            default:
                return null;
        }
        events.add(reply);
        return reply;
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        State st = state(s);
        switch (method) {
            case "SpkName": return StandInSpeaker.cdata("spkname", s.name);
            case "GroupName": return StandInSpeaker.cdata("groupname", s.group);
            case "MultispkGroup": case "MultichGroup": {
                boolean main = s.grouptype.equals("M");
                String b = StandInSpeaker.cdata("groupname", s.group) + StandInSpeaker.tag("grouptype", s.grouptype)
                        + StandInSpeaker.tag("groupspknum", p.getOrDefault("spknum", "1"))
                        + StandInSpeaker.tag("groupmainip", main ? s.ip : p.get("mainspkip"))
                        + StandInSpeaker.tag("groupmainmacaddr", main ? s.mac : p.get("mainspkmacaddr"));
                return method.equals("MultispkGroup") ? b
                        : b + StandInSpeaker.tag("channeltype", st.channeltype)
                        + StandInSpeaker.tag("channelvolume", st.chvol);
            }
            case "ChVolMultich":
                return StandInSpeaker.tag("chvol", st.chvol) + StandInSpeaker.tag("channelvolume", st.chvol);
            case "BatteryStatus":
                return StandInSpeaker.tag("batteryrate", st.battery) + StandInSpeaker.tag("batterymode", st.batterymode);
            case "ConnectionStatus":
                return StandInSpeaker.tag("function", s.function) + StandInSpeaker.tag("submode", s.submode)
                        + StandInSpeaker.tag("connection", s.connection);
            default:
                return null;
        }
    }

}
