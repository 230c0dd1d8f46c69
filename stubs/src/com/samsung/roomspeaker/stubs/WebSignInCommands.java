/*
 * Stand-in for the speaker's side of the services with a web sign-in (Rdio, Beats Music, JB HI-FI Now, Milk Music;
 * their "signin" page and "web" code in stubs/services.json): SetSignIn with the access token that the page's
 * redirect carried; Milk's RegisterDevice, answered with DeviceInfo naming the sign-in page with the speaker's
 * registration, which the page completes (then the speaker tells its controllers, DeviceInfo signed in); and Milk's
 * captcha: while the speaker's object in the speakers file has "milkcaptcha": true, RegisterDevice is refused with
 * the service's code 14216 until the challenge that GetCaptcha hands out (on WebSignInPages' captcha server) is
 * solved; Milk's station wheel of the new-type speakers (GetWheel: a genre for each tab of its catalogue with the
 * tab's stations; PlayById plays one of them by its media id).
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class WebSignInCommands implements StandInSpeaker.Commands {
    /** The service's code for "a captcha must be solved first". */
    static final String CAPTCHA_NEEDED = "14216";
    /** Each speaker's open registration (its code) and captcha challenge (its uuid). */
    private static final Map<StandInSpeaker, String> REGISTRATIONS = new WeakHashMap<>();
    private static final Map<StandInSpeaker, String> CAPTCHAS = new WeakHashMap<>();

    /** Forgets the registrations and captchas (a test's set-up). */
    public static synchronized void reset() {
        REGISTRATIONS.clear();
        CAPTCHAS.clear();
        WebSignInPages.reset();
    }

    /** The service's page completed the registration with that code: the speaker is signed in and says so. */
    static void registered(String service, String code) {
        StandInSpeaker done = null;
        synchronized (WebSignInCommands.class) {
            for (Map.Entry<StandInSpeaker, String> e : REGISTRATIONS.entrySet()) {
                done = e.getValue().equals(code) ? e.getKey() : done;
            }
            REGISTRATIONS.values().remove(code);
        }
        if (done != null && service.equals(ServiceCommands.state(done).service)) {
            done.services.put(service, true);
            done.send(true, "public", "DeviceInfo", done.body("DeviceInfo", true, Map.of()), null);
        }
    }

    private static boolean captchaNeeded(StandInSpeaker s) {
        String uuid;
        synchronized (WebSignInCommands.class) {
            uuid = CAPTCHAS.get(s);
        }
        return s.json.has("milkcaptcha") && s.json.get("milkcaptcha").getAsBoolean()
                && (uuid == null || !WebSignInPages.solved(uuid));
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        String name = ServiceCommands.state(s).service;
        JsonObject service = ServiceCommands.service(name);
        if (!cpm || ServiceCommands.str(service, "signin") == null) {
            return null;
        }
        switch (cmd) {
            case "SetSignIn":
                if (!p.containsKey("access_token")) {
                    return null;
                }
                if (!p.get("access_token").equals(ServiceCommands.str(service, "web"))) {
                    throw new StandInSpeaker.Ng("SignInStatus", "access token not valid");
                }
                s.services.put(name, true);
                return "SignInStatus";
            case "RegisterDevice":
                if (captchaNeeded(s)) {
                    throw new StandInSpeaker.Ng("DeviceInfo", CAPTCHA_NEEDED, StandInSpeaker.tag("cpname", name),
                            "captcha required");
                }
                synchronized (WebSignInCommands.class) {
                    REGISTRATIONS.put(s, s.mac.replace(":", "").substring(6).toUpperCase());
                }
                return "DeviceInfo";
            case "GetCaptcha":
                synchronized (WebSignInCommands.class) {
                    CAPTCHAS.put(s, UUID.randomUUID().toString());
                }
                return "GetCaptcha";
            case "GetWheel":
                return name.equals(p.get("cpname")) ? "GetWheel" : null;
            case "PlayById": {
                if (!name.equals(p.get("cpname"))) {
                    return null;
                }
                ServiceCommands.Node station = null;
                for (ServiceCommands.Node n : stations(ServiceCommands.state(s).tabs, new ArrayList<>())) {
                    station = mediaId(n).equals(p.get("mediaid")) ? n : station;
                }
                if (station == null) {
                    throw new IllegalArgumentException("no station " + p.get("mediaid"));
                }
                // plays it as the pick of a list that holds only it
                ServiceCommands.Node list = new ServiceCommands.Node();
                list.title = station.title;
                list.items.add(station);
                ServiceCommands.state(s).path.clear();
                ServiceCommands.state(s).path.add(list);
                return new ServiceCommands().handle(s, true, "SetPlaySelect", Map.of("selectitemid", "0"), ids,
                        events);
            }
            default:
                return null;
        }
    }

    /** The playable items under the nodes (a tab's stations), in order. */
    private static List<ServiceCommands.Node> stations(List<ServiceCommands.Node> nodes,
            List<ServiceCommands.Node> out) {
        for (ServiceCommands.Node n : nodes) {
            if (n.playable()) {
                out.add(n);
            }
            stations(n.items, out);
        }
        return out;
    }

    /** A station's media id, as the catalogue's lists give it. */
    private static String mediaId(ServiceCommands.Node n) {
        return "m" + Math.abs(n.title.hashCode());
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        String name = ServiceCommands.state(s).service;
        JsonObject service = ServiceCommands.service(name);
        if (!cpm || ServiceCommands.str(service, "signin") == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(StandInSpeaker.tag("cpname", name));
        switch (method) {
            case "DeviceInfo": {
                boolean in = Boolean.TRUE.equals(s.services.get(name));
                String code;
                synchronized (WebSignInCommands.class) {
                    code = REGISTRATIONS.get(s);
                }
                b.append(StandInSpeaker.tag("signinstatus", in ? 1 : 0));
                if (in) {
                    b.append(StandInSpeaker.cdata("username", ServiceCommands.str(service, "user")));
                } else if (code != null) {
                    b.append(StandInSpeaker.tag("registrationcode", code)).append(StandInSpeaker.cdata(
                            "registrationurl", WebSignInPages.address(ServiceCommands.str(service, "signin")) + "&device=" + code));
                }
                return b.toString();
            }
            case "GetCaptcha": {
                String uuid;
                synchronized (WebSignInCommands.class) {
                    uuid = CAPTCHAS.get(s);
                }
                return b.append("<captcha>").append(StandInSpeaker.tag("url", WebSignInPages.challenge(uuid)))
                        .append(StandInSpeaker.tag("client", "roomspeaker"))
                        .append(StandInSpeaker.tag("useragent", s.model + "/" + s.version))
                        .append(StandInSpeaker.tag("uuid", uuid))
                        .append(StandInSpeaker.tag("public_key", Integer.toHexString(uuid.hashCode())))
                        .append(StandInSpeaker.tag("account_id", s.mac.replace(":", "")))
                        .append("</captcha>").toString();
            }
            case "GetWheel": {
                b.append("<genres>");
                for (ServiceCommands.Node tab : ServiceCommands.state(s).tabs) {
                    List<ServiceCommands.Node> stations = stations(List.of(tab), new ArrayList<>());
                    if (stations.isEmpty()) {
                        continue;
                    }
                    b.append("<genre>").append(StandInSpeaker.cdata("title", tab.title)).append("<stations>");
                    for (int i = 0; i < stations.size(); i++) {
                        b.append("<station>").append(StandInSpeaker.tag("mediaid", mediaId(stations.get(i))))
                                .append(StandInSpeaker.tag("number", i + 1))
                                .append(StandInSpeaker.cdata("title", stations.get(i).title))
                                // what the station plays now: the station's own track (PlayById plays it)
                                .append(StandInSpeaker.cdata("track_title", stations.get(i).title))
                                .append(StandInSpeaker.cdata("track_artist", stations.get(i).artist))
                                .append("</station>");
                    }
                    b.append("</stations></genre>");
                }
                return b.append("</genres>").toString();
            }
            default:
                return null;
        }
    }
}
