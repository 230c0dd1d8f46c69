/*
 * Stand-in for the account states of streaming services that a speaker meets on the app's behalf, beyond the shared
 * walk of ServiceCommands: a trial account redeems a promotion code (Promotions, the service's "promo" in
 * stubs/services.json; the account then is no longer a trial), and an account whose stream runs on another device ("elsewhere") is asked before it plays here: SetPlaySelect gets a
 * ShowPopup prompt with a countdown, PopupAction Status 1 plays the picked items, Status 0 leaves the other stream.
 */
package com.samsung.roomspeaker.stubs;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MoreServiceCommands implements StandInSpeaker.Commands {
    /** The seconds a speaker waits for an answer to its prompt. */
    static final int COUNTDOWN = 10;
    /** Each speaker's play request waiting for the answer to its prompt. */
    private static final Map<StandInSpeaker, Map<String, String>> WAITING = new WeakHashMap<>();

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        ServiceCommands.State st = cpm ? ServiceCommands.state(s) : null;
        JsonObject service = st != null ? ServiceCommands.service(st.service) : null;
        if (service == null) {
            return null;
        }
        switch (cmd) {
            case "Promotions":
                if (!p.getOrDefault("Code", "").equalsIgnoreCase(ServiceCommands.str(service, "promo"))) {
                    StandInSpeaker.Ng ng = new StandInSpeaker.Ng("Promotions", "The promotion code is not valid");
                    ng.head = StandInSpeaker.tag("cpname", st.service); // the refusal names the service, as its reply
                    throw ng;
                }
                service.addProperty("trial", false);
                return "Promotions";
            case "SetPlaySelect":
                synchronized (WAITING) {
                    if (!service.has("elsewhere") || !service.get("elsewhere").getAsBoolean()
                            || WAITING.containsKey(s)) {
                        return null;
                    }
                    WAITING.put(s, new HashMap<>(p));
                }
                return "ShowPopup";
            case "PopupAction": {
                Map<String, String> play;
                synchronized (WAITING) {
                    play = WAITING.remove(s);
                }
                if (play == null) {
                    throw new IllegalStateException("no prompt to answer");
                }
                if (!"1".equals(StandInSpeaker.need(p, "Status"))) {
                    return "PopupAction";
                }
                // the stream moves here: the other device's stops, the picked items play
                service.addProperty("elsewhere", false);
                return new ServiceCommands().handle(s, true, "SetPlaySelect", play, ids, events);
            }
            default:
                return null;
        }
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        ServiceCommands.State st = ServiceCommands.state(s);
        if (!cpm || ServiceCommands.service(st.service) == null) {
            return null;
        }
        String name = StandInSpeaker.tag("cpname", st.service);
        switch (method) {
            case "Promotions": case "PopupAction":
                return name;
            case "ShowPopup":
                return name + StandInSpeaker.tag("popup", 1) + StandInSpeaker.tag("countdown", COUNTDOWN);
            default:
                return null;
        }
    }

    /** Forgets the prompts waiting (a test's set-up). */
    public static void reset() {
        synchronized (WAITING) {
            WAITING.clear();
        }
    }
}
