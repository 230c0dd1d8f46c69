/*
 * The host's part of setting up a new speaker (SetupCommands holds the speakers): the person's hands on a
 * new speaker, e.g. plugging in its network cable ("plug NAME"), after which it is on the home network.
 */
package com.samsung.roomspeaker.start;

import com.samsung.roomspeaker.stubs.SetupCommands;

import java.io.IOException;

public class SetupHost implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) throws IOException {
        switch (verb) {
            case "plug":
                if (SetupCommands.waiting("wired", arg) == null) {
                    Host.out.println("== no new wired speaker " + arg);
                } else {
                    SetupCommands.join(SetupCommands.waiting("wired", arg));
                }
                return true;
            default:
                return false;
        }
    }
}
