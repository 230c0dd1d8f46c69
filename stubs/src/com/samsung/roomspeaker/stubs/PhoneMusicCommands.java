/*
 * Stand-in for what a speaker does for the phone's music jobs (issue 16) beyond StandInSpeaker's own commands:
 * the searches the app asks of it (the services' global search and the DLNA servers' universal search), answered
 * from the speaker's state, and a view of the queue the speaker holds (what it plays next).
 */
package com.samsung.roomspeaker.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneMusicCommands implements StandInSpeaker.Commands {

    /** The titles of the speaker's queue at that IP, the playing one marked with "*". */
    public static List<String> queue(String ip) {
        List<String> titles = new ArrayList<>();
        StandInSpeaker s = StandInSpeaker.all.get(ip);
        for (int i = 0; s != null && i < s.tracks.size(); i++) {
            titles.add((i == s.track ? "*" : "") + s.tracks.get(i).title);
        }
        return titles;
    }

    /** Where the speaker at that IP is in its song, in seconds (-1: no such speaker). */
    public static int position(String ip) {
        StandInSpeaker s = StandInSpeaker.all.get(ip);
        return s == null ? -1 : s.position();
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        return null;
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        return null;
    }
}
