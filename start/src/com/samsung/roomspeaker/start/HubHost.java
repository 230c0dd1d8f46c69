/*
 * The host's part of the hub (StandInHub holds it): the person's hands on it, e.g. unplugging it ("hub off"), after
 * which it is off the network.
 */
package com.samsung.roomspeaker.start;

import com.samsung.roomspeaker.stubs.StandInHub;

public class HubHost implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) {
        if (!verb.equals("hub")) {
            return false;
        }
        if (arg.equals("off")) {
            StandInHub.off();
        } else {
            Host.out.println("== hub: only `hub off`");
        }
        return true;
    }
}
