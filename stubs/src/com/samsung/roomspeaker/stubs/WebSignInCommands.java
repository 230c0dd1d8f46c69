/*
 * Stand-in for the speaker's side of the services with a web sign-in (Rdio, Beats Music, JB HI-FI Now, Milk Music;
 * their "signin" page and "web" code in stubs/services.json): SetSignIn with the access token that the page's
 * redirect carried; Milk's RegisterDevice, answered with DeviceInfo naming the sign-in page with the speaker's
 * registration, which the page completes (then the speaker tells its controllers, DeviceInfo signed in); and Milk's
 * captcha: while the speaker's object in the speakers file has "milkcaptcha": true, RegisterDevice is refused with
 * the service's code 14216 until the challenge that GetCaptcha hands out (on WebSignInPages' captcha server) is
 * solved.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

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
                    StandInSpeaker.Ng ng = new StandInSpeaker.Ng("DeviceInfo", "captcha required");
                    ng.tags = StandInSpeaker.tag("errcode", CAPTCHA_NEEDED) + StandInSpeaker.tag("cpname", name);
                    throw ng;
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
            default:
                return null;
        }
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
            default:
                return null;
        }
    }
}
