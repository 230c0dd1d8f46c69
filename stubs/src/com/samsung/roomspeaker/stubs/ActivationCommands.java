/*
 * Stand-in for the activation-code registration of the streaming services that a speaker signs in to with a code
 * (stubs/services.json: "activation", the code the service gives the speaker, "url", the page where a person
 * enters it, "user", the account it is then signed in to, and "polls": the speaker asks the service until the code is entered and then tells the app, DeviceInfo
 * again). RegisterDevice answers the code (DeviceInfo); a person enters it on the service's page (activate(), the
 * start's "activate SERVICE CODE"); CheckRegistrationComplete answers RegisterStatus, registered and signed in once
 * the code was entered; signed out, the speaker needs a new code. BrowseMain (Pandora's main list) is the first tab
 * of the service's catalogue.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActivationCommands implements StandInSpeaker.Commands {
    /** The services whose code a person has entered on the service's page. */
    private static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();
    /** Each speaker that registers with a service, and that service. */
    private static final Map<StandInSpeaker, String> PENDING = new ConcurrentHashMap<>();

    /** Forgets every code entered and every registration under way (a test's set-up). */
    public static void reset() {
        ACTIVATED.clear();
        PENDING.clear();
    }

    /** A person enters CODE on SERVICE's page; false when the service gave no such code. */
    public static boolean activate(String service, String code) {
        JsonObject data = ServiceCommands.service(service);
        if (data == null || !code.equals(ServiceCommands.str(data, "activation"))) {
            return false;
        }
        ACTIVATED.add(service);
        for (Map.Entry<StandInSpeaker, String> e : PENDING.entrySet()) {
            StandInSpeaker s = e.getKey();
            if (e.getValue().equals(service) && data.has("polls") && data.get("polls").getAsBoolean()) {
                s.send(true, "public", "DeviceInfo", s.body("DeviceInfo", true, new HashMap<>()), null);
            }
        }
        return true;
    }

    /** The selected service's data when it registers with a code, else null. */
    private static JsonObject activation(StandInSpeaker s) {
        JsonObject data = ServiceCommands.service(ServiceCommands.state(s).service);
        return data != null && data.has("activation") ? data : null;
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        if (!cpm || activation(s) == null) {
            return null;
        }
        String service = ServiceCommands.state(s).service;
        switch (cmd) {
            case "RegisterDevice":
                PENDING.put(s, service);
                return "DeviceInfo";
            case "CheckRegistrationComplete":
                if (ACTIVATED.contains(service)) {
                    s.services.put(service, true);
                    PENDING.remove(s);
                }
                return "RegisterStatus";
            case "SetSignOut":
                ACTIVATED.remove(service); // the speaker is no longer known to the service: a new code is needed
                return null; // ServiceCommands signs the speaker out
            case "BrowseMain": {
                Map<String, String> first = new HashMap<>(p);
                first.put("contentid", ServiceCommands.state(s).tabs.get(0).id);
                return new ServiceCommands().handle(s, true, "SetSelectCpSubmenu", first, ids, events);
            }
            default:
                return null;
        }
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        JsonObject data = cpm ? activation(s) : null;
        if (data == null || !method.equals("DeviceInfo") && !method.equals("RegisterStatus")) {
            return null;
        }
        String service = ServiceCommands.state(s).service;
        boolean in = Boolean.TRUE.equals(s.services.get(service));
        return StandInSpeaker.tag("cpname", service) + StandInSpeaker.tag("signinstatus", in ? 1 : 0)
                + (method.equals("DeviceInfo")
                ? StandInSpeaker.tag("registrationcode", ServiceCommands.str(data, "activation"))
                + StandInSpeaker.cdata("registrationurl", ServiceCommands.str(data, "url"))
                : StandInSpeaker.tag("registrationstatus", in ? 1 : 0)
                + (in ? StandInSpeaker.cdata("username", ServiceCommands.str(data, "user")) : ""));
    }
}
