/*
 * Stand-in speaker's settings (the app's Settings rows): front LED, sound feedback, Linkmate output, network
 * standby, the access point it is on, its sub-software versions, its device ID and the manual software upgrade
 * (SetManualSpeakerUpgrade start: with a "newversion" the speaker reports its upgrade as it advances and then runs
 * the new version; without, it says it has none). Each speaker keeps its own values, starting from the keys of its
 * object in the speakers file: led, audioui, linkmateoutput, networkstandbymode (on/off, variable/fixed), ssid,
 * apmac, rssi, ch, connectiontype, subversions (a list), deviceid, newversion, and "refuses": the Set commands
 * its firmware refuses (answered ng, the value kept).
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsCommands implements StandInSpeaker.Commands {
    private static final Map<StandInSpeaker, Map<String, String>> STATE = new HashMap<>();
    /** The upgrade steps a speaker reports, in percent. */
    static final int[] STEPS = {25, 50, 75, 100};
    static long stepMillis = 1000;

    /** Forgets every speaker's settings (a test's set-up). */
    public static void reset() {
        synchronized (STATE) {
            STATE.clear();
        }
    }

    /** The settings of the speaker so named, as a person near it would tell, or null if there is none. */
    public static String state(String name) {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            if (s.name.equals(name)) {
                Map<String, String> st = state(s);
                return s.name + ": led " + st.get("led") + ", sound feedback " + st.get("audioui") + ", output "
                        + st.get("linkmateoutput") + ", network standby " + st.get("networkstandbymode") + ", version "
                        + s.version + ", kpi " + s.kpi;
            }
        }
        return null;
    }

    private static Map<String, String> state(StandInSpeaker s) {
        synchronized (STATE) {
            return STATE.computeIfAbsent(s, k -> {
                Map<String, String> m = new HashMap<>();
                m.put("led", str(s.json, "led", "on"));
                m.put("audioui", str(s.json, "audioui", "on"));
                m.put("linkmateoutput", str(s.json, "linkmateoutput", "variable"));
                m.put("networkstandbymode", str(s.json, "networkstandbymode", "off"));
                m.put("ssid", str(s.json, "ssid", "HomeAP"));
                m.put("apmac", str(s.json, "apmac", "11:22:33:44:55:66"));
                m.put("rssi", str(s.json, "rssi", "3"));
                m.put("ch", str(s.json, "ch", "6"));
                m.put("connectiontype", str(s.json, "connectiontype", "wireless"));
                m.put("deviceid", str(s.json, "deviceid", s.mac.replace(":", "").toUpperCase()));
                m.put("newversion", str(s.json, "newversion", ""));
                m.put("refuses", s.json.has("refuses") ? s.json.get("refuses").toString() : "[]");
                StringBuilder sub = new StringBuilder();
                int i = 1;
                if (s.json.has("subversions")) {
                    for (JsonElement e : s.json.getAsJsonArray("subversions")) {
                        sub.append(StandInSpeaker.tag("Subversion" + i++, e.getAsString()));
                    }
                }
                m.put("subversions", sub.toString());
                return m;
            });
        }
    }

    private static String str(JsonObject o, String key, String dflt) {
        return o.has(key) ? o.get(key).getAsString() : dflt;
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        Map<String, String> st = state(s);
        if (cmd.startsWith("Set") && st.get("refuses").contains("\"" + cmd + "\"")) {
            // refused under the name of the reply that the app reads: the one its Get answers with
            throw new StandInSpeaker.Ng(handle(s, cpm, "Get" + cmd.substring(3), p, ids, events), cmd + " refused");
        }
        switch ((cpm ? "CPM " : "UIC ") + cmd) {
            case "UIC GetLed": return "LedStatus";
            case "UIC SetLed": st.put("led", on(StandInSpeaker.need(p, "option"))); return "LedStatus";
            case "UIC GetAudioUI": return "AudioUI";
            case "UIC SetAudioUI": st.put("audioui", on(StandInSpeaker.need(p, "audioui"))); return "AudioUI";
            case "UIC GetLinkMateOutput": return "LinkMateOutput";
            case "UIC SetLinkMateOutput":
                String out = StandInSpeaker.need(p, "linkmateoutput");
                if (!out.equals("variable") && !out.equals("fixed")) {
                    throw new IllegalArgumentException("linkmateoutput " + out);
                }
                st.put("linkmateoutput", out);
                return "LinkMateOutput";
            case "UIC GetNetworkStandByMode": return "NetworkStandByMode";
            case "UIC SetNetworkStandByMode":
                st.put("networkstandbymode", on(StandInSpeaker.need(p, "networkstandbymode")));
                return "NetworkStandByMode";
            case "UIC GetApInfo": return "APInfo";
            case "UIC GetSubSoftwareVersion": return "SubSoftwareVersion";
            case "CPM GetDeviceId": return "DeviceId";
            case "UIC SetManualSpeakerUpgrade":
                if ("stop".equals(StandInSpeaker.need(p, "event"))) {
                    st.put("upgrade", "stopped");
                    return "ManualSpeakerUpgrade";
                }
                if (st.get("newversion").isEmpty()) {
                    return "ManualSpeakerUpgradeErrorEvent";
                }
                upgrade(s, st);
                return "ManualSpeakerUpgrade";
            default: return null;
        }
    }

    private static String on(String v) {
        if (!v.equals("on") && !v.equals("off")) {
            throw new IllegalArgumentException("not on/off: " + v);
        }
        return v;
    }

    /** Runs the upgrade on the speaker's own clock: a status event a step, then the new version. */
    private static void upgrade(StandInSpeaker s, Map<String, String> st) {
        st.put("upgrade", "running");
        st.put("percent", "0");
        Thread t = new Thread(() -> {
            for (int step : STEPS) {
                try {
                    Thread.sleep(stepMillis);
                } catch (InterruptedException e) {
                    return;
                }
                if (!"running".equals(st.get("upgrade"))) {
                    return;
                }
                st.put("percent", String.valueOf(step));
                s.send(false, "public", "SpeakerUpgradeStatus", s.body("SpeakerUpgradeStatus", false, null), null);
            }
            st.put("upgrade", "done");
            String from = s.version;
            s.version = st.get("newversion");
            st.put("newversion", "");
            System.out.println("== " + s.name + " now runs " + s.version + " (was " + from + ")");
            s.send(false, "public", "ManualSpeakerUpgrade", s.body("ManualSpeakerUpgrade", false, null), null);
        }, "upgrade " + s.name);
        t.setDaemon(true);
        t.start();
    }

    private static String display(String version) {
        return version.substring(version.lastIndexOf('-') + 1);
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        Map<String, String> st = state(s);
        switch (method) {
            case "LedStatus": return StandInSpeaker.tag("led", st.get("led"));
            case "AudioUI": return StandInSpeaker.tag("audioui", st.get("audioui"));
            case "LinkMateOutput":
                return StandInSpeaker.tag("linkmateoutput", st.get("linkmateoutput"))
                        + StandInSpeaker.tag("volume", s.volume);
            case "NetworkStandByMode": return StandInSpeaker.tag("networkstandbymode", st.get("networkstandbymode"));
            case "APInfo":
                return StandInSpeaker.tag("ssid", st.get("ssid")) + StandInSpeaker.tag("mac", st.get("apmac"))
                        + StandInSpeaker.tag("rssi", st.get("rssi")) + StandInSpeaker.tag("ch", st.get("ch"))
                        + StandInSpeaker.tag("connectiontype", st.get("connectiontype"));
            case "SubSoftwareVersion": return st.get("subversions");
            case "DeviceId": return StandInSpeaker.tag("device_id", st.get("deviceid"));
            case "ManualSpeakerUpgrade": case "ManualSpeakerUpgradeErrorEvent": case "SpeakerUpgradeStatus":
                String to = st.get("newversion").isEmpty() ? s.version : st.get("newversion");
                return StandInSpeaker.tag("upgradestatus", st.getOrDefault("percent", "0"))
                        + StandInSpeaker.tag("percentstatus", st.getOrDefault("percent", "0"))
                        + StandInSpeaker.tag("currentversion", display(s.version))
                        + StandInSpeaker.tag("destinationversion", display(to));
            default: return null;
        }
    }
}
