/*
 * Stand-in for a speaker's own options, the far side of the app's speaker option dialog and its settings screens:
 * the sleep timer (it counts down and sends SleepTimeEvent when it runs out; a speaker with auto update on then
 * takes the firmware named by "newversion" and is found again with it), the 3-band equaliser (the stand-in's
 * eqbass / eqtreble / eqbalance / eqdrc), the 7-band equaliser with its presets and up to ten custom ones, up to
 * three alarms and the built-in alarm sounds. Starting values come from the speaker's object in the speakers file:
 * "eqpresets" [{"name", "values": [7 ints]}] (the speaker's own presets), "eqpreset" (the current one), "alarms"
 * [{"hour", "min", "week", "volume", "set", "title", "sound", "duration", ...}], "alarmsounds" [names],
 * "autoupdate", "newversion". An alarm's TuneIn station (GetStationData) is taken from the TuneIn catalogue that
 * SourceCommands browses.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SpeakerOptionsCommands implements StandInSpeaker.Commands {
    static final int MAX_ALARMS = 3;
    static final int MAX_CUSTOM_PRESETS = 10;
    private static final String[] ALARM_KEYS = {"hour", "min", "week", "volume", "title", "description", "thumbnail",
            "stationurl", "soundenable", "sound", "duration"};
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in speaker timers");
        t.setDaemon(true);
        return t;
    });
    private static final Map<StandInSpeaker, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One speaker's options. */
    static class State {
        String sleepOption = "off";
        /** while started: when the timer runs out; else the seconds left */
        long sleepEnd;
        int sleepLeft;
        ScheduledFuture<?> sleepTimer;
        String autoupdate;
        String newversion;
        /** preset index -> name, values; the speaker's own presets first */
        Map<Integer, String> presetNames = new LinkedHashMap<>();
        Map<Integer, int[]> presetValues = new LinkedHashMap<>();
        int ownPresets;
        int preset;
        int[] values = new int[7];
        /** alarm slots; null is free */
        Map<String, String>[] alarms = newAlarms();
        List<String> sounds = new ArrayList<>();

        @SuppressWarnings("unchecked")
        private static Map<String, String>[] newAlarms() {
            return new Map[MAX_ALARMS];
        }
    }

    static State state(StandInSpeaker s) {
        synchronized (STATES) {
            State st = STATES.get(s);
            if (st == null) {
                st = read(s.json);
                STATES.put(s, st);
            }
            return st;
        }
    }

    private static State read(JsonObject json) {
        State st = new State();
        st.autoupdate = json.has("autoupdate") ? json.get("autoupdate").getAsString() : "off";
        st.newversion = json.has("newversion") ? json.get("newversion").getAsString() : null;
        if (json.has("eqpresets")) {
            for (JsonElement e : json.getAsJsonArray("eqpresets")) {
                int[] v = new int[7];
                for (int i = 0; i < 7; i++) {
                    v[i] = e.getAsJsonObject().getAsJsonArray("values").get(i).getAsInt();
                }
                st.presetNames.put(st.ownPresets, e.getAsJsonObject().get("name").getAsString());
                st.presetValues.put(st.ownPresets++, v);
            }
        }
        st.preset = json.has("eqpreset") ? json.get("eqpreset").getAsInt() : 0;
        if (st.presetValues.containsKey(st.preset)) {
            st.values = st.presetValues.get(st.preset).clone();
        }
        if (json.has("alarms")) {
            int i = 0;
            for (JsonElement e : json.getAsJsonArray("alarms")) {
                Map<String, String> a = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    a.put(f.getKey(), f.getValue().getAsString());
                }
                a.putIfAbsent("set", "on");
                st.alarms[i++] = a;
            }
        }
        if (json.has("alarmsounds")) {
            for (JsonElement e : json.getAsJsonArray("alarmsounds")) {
                st.sounds.add(e.getAsString());
            }
        }
        return st;
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (cpm) {
            return cmd.equals("GetStationData") ? "StationData" : null;
        }
        State st = state(s);
        synchronized (st) {
            switch (cmd) {
                case "GetSleepTimer":
                    return "SleepTime";
                case "SetSleepTimer":
                    sleep(s, st, StandInSpeaker.need(p, "option"), Integer.parseInt(StandInSpeaker.need(p, "sleeptime")));
                    events.add("SleepTimeEvent");
                    return "SleepTime";
                case "GetAutoUpdate":
                    return "AutoUpdate";
                case "SetAutoUpdate":
                    st.autoupdate = onOff(StandInSpeaker.need(p, "autoupdate"));
                    return "AutoUpdate";
                case "GetEQDrc": case "GetEQBass": case "GetEQTreble": case "GetEQBalance":
                    return cmd.substring(3);
                case "SetEQDrc":
                    s.eqdrc = onOff(StandInSpeaker.need(p, "eqdrc"));
                    return "EQDrc";
                case "SetEQBass":
                    s.eqbass = Integer.parseInt(StandInSpeaker.need(p, "eqbass"));
                    return "EQBass";
                case "SetEQTreble":
                    s.eqtreble = Integer.parseInt(StandInSpeaker.need(p, "eqtreble"));
                    return "EQTreble";
                case "SetEQBalance":
                    s.eqbalance = Integer.parseInt(StandInSpeaker.need(p, "eqbalance"));
                    return "EQBalance";
                case "Get7BandEQList":
                    return "7BandEQList";
                case "GetCurrentEQMode":
                    return "CurrentEQMode";
                case "Set7bandEQMode":
                    st.preset = preset(st, p);
                    st.values = st.presetValues.get(st.preset).clone();
                    return "7bandEQMode";
                case "Set7bandEQValue":
                case "Reset7bandEQValue":
                    st.preset = preset(st, p);
                    for (int i = 0; i < 7; i++) {
                        st.values[i] = Integer.parseInt(StandInSpeaker.need(p, "eqvalue" + (i + 1)));
                    }
                    return cmd.startsWith("Set") ? "7bandEQValue" : cmd;
                case "AddCustomEQMode": {
                    int index = Integer.parseInt(StandInSpeaker.need(p, "presetindex"));
                    String name = StandInSpeaker.need(p, "presetname");
                    if (index < st.ownPresets || name.trim().isEmpty()
                            || st.presetNames.size() - st.ownPresets >= MAX_CUSTOM_PRESETS
                            && !st.presetNames.containsKey(index)) {
                        throw new IllegalArgumentException("no custom preset " + index + " " + name);
                    }
                    st.presetNames.put(index, name);
                    st.presetValues.put(index, st.values.clone());
                    st.preset = index;
                    return cmd;
                }
                case "DelCustomEQMode": {
                    int index = preset(st, p);
                    if (index < st.ownPresets) {
                        throw new IllegalArgumentException("preset " + index + " is the speaker's own");
                    }
                    st.presetNames.remove(index);
                    st.presetValues.remove(index);
                    if (st.preset == index) {
                        st.preset = 0;
                    }
                    return cmd;
                }
                case "GetAlarmInfo":
                    return "AllAlarmInfo";
                case "SetAlarmInfo": {
                    int index = alarm(p.get("index"));
                    Map<String, String> a = new LinkedHashMap<>();
                    for (String key : ALARM_KEYS) {
                        if (p.containsKey(key)) {
                            a.put(key, p.get(key));
                        }
                    }
                    // the days kept as a number, answered in two hex digits
                    a.put("week", String.format("0x%02X", Integer.decode(StandInSpeaker.need(p, "week"))));
                    a.put("set", "on");
                    if (a.containsKey("sound") && !"off".equals(a.get("soundenable"))) {
                        int sound = Integer.parseInt(a.get("sound"));
                        a.put("alarmsoundname", sound >= 0 && sound < st.sounds.size() ? st.sounds.get(sound) : "");
                    }
                    st.alarms[index] = a;
                    return "AlarmInfo";
                }
                case "SetAlarmOnOff": {
                    int index = alarm(p.get("index"));
                    if (st.alarms[index] == null) {
                        throw new IllegalArgumentException("no alarm " + index);
                    }
                    st.alarms[index].put("set", onOff(StandInSpeaker.need(p, "alarm")));
                    return "AlarmOnOff";
                }
                case "DelAlarm": {
                    int count = Integer.parseInt(StandInSpeaker.need(p, "totaldelnum"));
                    String[] indexes = StandInSpeaker.need(p, "index[]").split(",");
                    for (int i = 0; i < count; i++) {
                        st.alarms[alarm(indexes[i])] = null;
                    }
                    return "DelAlarm";
                }
                case "GetAlarmSoundList":
                    return "AlarmSoundList";
                default:
                    return null;
            }
        }
    }

    private static String onOff(String v) {
        if (!v.equals("on") && !v.equals("off")) {
            throw new IllegalArgumentException("not on/off: " + v);
        }
        return v;
    }

    private static int preset(State st, Map<String, String> p) {
        int index = Integer.parseInt(StandInSpeaker.need(p, "presetindex"));
        if (!st.presetNames.containsKey(index)) {
            throw new IllegalArgumentException("no preset " + index);
        }
        return index;
    }

    private static int alarm(String index) {
        int i = Integer.parseInt(index);
        if (i < 0 || i >= MAX_ALARMS) {
            throw new IllegalArgumentException("no alarm slot " + index);
        }
        return i;
    }

    /** Starts, pauses or stops the sleep timer; when a started one runs out the speaker goes to sleep. */
    private static void sleep(StandInSpeaker s, State st, String option, int seconds) {
        if (st.sleepTimer != null) {
            st.sleepTimer.cancel(false);
            st.sleepTimer = null;
        }
        switch (option) {
            case "start":
                if (seconds <= 0) {
                    throw new IllegalArgumentException("sleeptime " + seconds);
                }
                st.sleepEnd = System.currentTimeMillis() + seconds * 1000L;
                st.sleepTimer = TIMER.schedule(() -> ShadowTvRemoconApi.NATIVE.execute(() -> asleep(s, st)),
                        seconds, TimeUnit.SECONDS);
                break;
            case "pause":
                st.sleepLeft = sleepLeft(st);
                break;
            case "off":
                st.sleepLeft = 0;
                break;
            default:
                throw new IllegalArgumentException("option " + option);
        }
        st.sleepOption = option;
    }

    private static int sleepLeft(State st) {
        if (st.sleepOption.equals("start")) {
            return (int) Math.max(0, (st.sleepEnd - System.currentTimeMillis() + 999) / 1000);
        }
        return st.sleepOption.equals("pause") ? st.sleepLeft : 0;
    }

    /** The timer ran out: the speaker stops playing and says so; with auto update on it takes its new firmware. */
    private static void asleep(StandInSpeaker s, State st) {
        boolean update;
        synchronized (st) {
            st.sleepOption = "off";
            st.sleepLeft = 0;
            st.sleepTimer = null;
            s.playstatus = "stop";
            update = st.autoupdate.equals("on") && st.newversion != null && !st.newversion.equals(s.version);
        }
        s.send(false, "public", "SleepTimeEvent", s.body("SleepTimeEvent", false, null), null);
        if (update) {
            TvRemoconApi.OnDeviceDiscoveryCallback(RCEventID.MSG_UPNP_DEVICE_DELETED.ordinal(), tvinfo(s));
            s.version = st.newversion;
            TIMER.schedule(() -> ShadowTvRemoconApi.NATIVE.execute(() -> TvRemoconApi.OnDeviceDiscoveryCallback(
                    RCEventID.MSG_UPNP_DEVICE_ADDED.ordinal(), tvinfo(s))), 3, TimeUnit.SECONDS);
        }
    }

    /** The TuneIn station with that content id: its title, description and the url the speaker plays it from. */
    private static String station(String contentid) {
        JsonObject o;
        synchronized (SourceCommands.class) {
            o = SourceCommands.find(SourceCommands.array("tunein"), "contentid", contentid);
        }
        if (o == null || o.has("items")) {
            throw new IllegalArgumentException("no station " + contentid);
        }
        return StandInSpeaker.cdata("title", o.get("title").getAsString())
                + StandInSpeaker.cdata("description", o.get("description").getAsString())
                + StandInSpeaker.tag("thumbnail", "")
                + StandInSpeaker.cdata("stationurl", "tunein:" + o.get("id").getAsString());
    }

    private static TVINFO tvinfo(StandInSpeaker s) {
        String udn = "uuid:00000000-0000-1000-8000-" + s.mac.replace(":", "").toUpperCase();
        return new TVINFO(s.name, s.model, s.ip, udn, 55001, 0, false, false, 0, 0, 0, s.btmac);
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        if (cpm) {
            return method.equals("StationData") ? station(StandInSpeaker.need(p, "selectitemid")) : null;
        }
        State st = state(s);
        StringBuilder b = new StringBuilder();
        synchronized (st) {
            switch (method) {
                case "SleepTime": case "SleepTimeEvent":
                    // sleepoption is read only as the first child of <response>
                    return StandInSpeaker.tag("sleepoption", st.sleepOption)
                            + StandInSpeaker.tag("sleeptime", sleepLeft(st));
                case "AutoUpdate": return StandInSpeaker.tag("autoupdate", st.autoupdate);
                case "EQDrc": return StandInSpeaker.tag("eqdrc", s.eqdrc);
                case "EQBass": return StandInSpeaker.tag("eqbass", s.eqbass);
                case "EQTreble": return StandInSpeaker.tag("eqtreble", s.eqtreble);
                case "EQBalance": return StandInSpeaker.tag("eqbalance", s.eqbalance);
                case "7BandEQList":
                    b.append(StandInSpeaker.tag("listcount", st.presetNames.size()))
                            .append(StandInSpeaker.tag("presetlistcount", st.ownPresets)).append("<presetlist>");
                    for (Map.Entry<Integer, String> e : st.presetNames.entrySet()) {
                        b.append("<preset index=\"").append(e.getKey()).append("\">")
                                .append(StandInSpeaker.tag("presetindex", e.getKey()))
                                .append(StandInSpeaker.cdata("presetname", e.getValue())).append("</preset>");
                    }
                    return b.append("</presetlist>").toString();
                case "CurrentEQMode": case "7bandEQMode": case "7bandEQValue": case "Reset7bandEQValue":
                case "AddCustomEQMode":
                    b.append(StandInSpeaker.tag("presetindex", st.preset))
                            .append(StandInSpeaker.cdata("presetname", st.presetNames.getOrDefault(st.preset, "")));
                    for (int i = 0; i < 7; i++) {
                        b.append(StandInSpeaker.tag("eqvalue" + (i + 1), st.values[i]));
                    }
                    return b.append(StandInSpeaker.tag("eqdrc", s.eqdrc)).toString();
                case "DelCustomEQMode": return StandInSpeaker.tag("presetindex", p.get("presetindex"));
                case "AllAlarmInfo": {
                    int count = 0;
                    for (int i = 0; i < MAX_ALARMS; i++) {
                        if (st.alarms[i] == null) {
                            continue;
                        }
                        count++;
                        b.append("<alarm index=\"").append(i).append("\">");
                        for (Map.Entry<String, String> f : st.alarms[i].entrySet()) {
                            b.append(f.getKey().matches("title|description|thumbnail|stationurl|alarmsoundname")
                                    ? StandInSpeaker.cdata(f.getKey(), f.getValue())
                                    : StandInSpeaker.tag(f.getKey(), f.getValue()));
                        }
                        b.append("</alarm>");
                    }
                    return StandInSpeaker.tag("totalindexcount", count) + "<alarmList>" + b + "</alarmList>";
                }
                case "AlarmOnOff":
                    return StandInSpeaker.tag("index", p.get("index")) + StandInSpeaker.tag("alarm", p.get("alarm"));
                case "AlarmSoundList":
                    b.append(StandInSpeaker.tag("listcount", st.sounds.size())).append("<alarmlist>");
                    for (int i = 0; i < st.sounds.size(); i++) {
                        b.append("<alarmsound>").append(StandInSpeaker.tag("alarsoundindex", i))
                                .append(StandInSpeaker.cdata("alarmsoundname", st.sounds.get(i))).append("</alarmsound>");
                    }
                    return b.append("</alarmlist>").toString();
                case "AlarmInfo": case "DelAlarm":
                    return "";
                default:
                    return null;
            }
        }
    }
}
