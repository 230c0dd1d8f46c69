package com.samsung.roomspeaker.start;

import com.samsung.roomspeaker.stubs.ActivationCommands;

/**
 * The host's part of a service's activation-code registration: {@code activate SERVICE CODE}, a person enters the
 * code that the app shows on the service's own page (a browser elsewhere); the service then knows the speaker.
 */
public class ActivationHost implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) {
        if (!verb.equals("activate")) {
            return false;
        }
        int space = arg.lastIndexOf(' ');
        String service = arg.substring(0, Math.max(space, 0));
        boolean taken = space > 0 && ActivationCommands.activate(service, arg.substring(space + 1));
        Host.out.println(taken ? "== " + service + "'s page took the code" : "== " + service + "'s page: wrong code");
        return true;
    }
}
