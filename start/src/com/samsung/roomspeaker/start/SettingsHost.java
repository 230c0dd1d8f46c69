/*
 * The host's part for the settings rows: `settings NAME` prints what the stand-in speaker so named keeps of its
 * settings (front LED, sound feedback, Linkmate output, network standby, software version, KPI consent), so that a
 * change made in the app is read back from the speaker itself.
 */
package com.samsung.roomspeaker.start;

import com.samsung.roomspeaker.stubs.SettingsCommands;

public class SettingsHost implements Host.Actions {
    @Override
    public boolean act(String verb, String arg) {
        if (!verb.equals("settings")) {
            return false;
        }
        String state = SettingsCommands.state(arg);
        Host.out.println("== settings of " + (state != null ? state : arg + ": no such speaker"));
        return true;
    }
}
