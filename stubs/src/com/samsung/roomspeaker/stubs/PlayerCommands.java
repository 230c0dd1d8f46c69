/*
 * Stand-in for the player part of a networked speaker (the speaker's own transport beyond StandInSpeaker's
 * switch): seeking, the CPM station player's shuffle, the station selection, and the speaker's own
 * clock that ends a song of its queue and goes on to the next one as its repeat and shuffle modes say, with the
 * events a speaker sends then. Another controller (a second phone) can send a speaker a command (other()).
 */
package com.samsung.roomspeaker.stubs;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayerCommands implements StandInSpeaker.Commands {
    /** The user identifier of another controller's commands. */
    static final String OTHER = "other-controller";
    static Random random = new Random();

    PlayerCommands() {
        ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "StandInSpeaker-clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleWithFixedDelay(() -> ShadowTvRemoconApi.NATIVE.execute(PlayerCommands::tick),
                250, 250, TimeUnit.MILLISECONDS);
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        switch ((cpm ? "CPM " : "UIC ") + cmd) {
            case "UIC SetSearchTime": {
                int to = Integer.parseInt(StandInSpeaker.need(p, "playtime"));
                if (!s.submode.equals("dlna") || to < 0 || to > s.current().length) {
                    throw new IllegalArgumentException("no time " + to + " in " + s.function + s.submode);
                }
                s.playtime = to;
                s.since = System.currentTimeMillis();
                events.add("SkipPlaybackEvent");
                return "MusicPlayTime";
            }
            case "CPM SetToggleShuffle":
                s.shuffle = "1".equals(StandInSpeaker.need(p, "mode")) ? "on" : "off";
                return "ToggleShuffle";
            default:
                return null;
        }
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        switch (method) {
            case "SkipPlaybackEvent": return StandInSpeaker.tag("playtime", s.position());
            case "ToggleShuffle": return StandInSpeaker.tag("shufflemode", s.shuffle.equals("on") ? 1 : 0);
            default: return null;
        }
    }

    /** Runs on the native thread: a song of a speaker's queue that has played to its end. */
    static void tick() {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            if (s.playstatus.equals("play") && s.submode.equals("dlna") && s.current().length > 0
                    && s.position() >= s.current().length) {
                ended(s);
            }
        }
    }

    /** The next song as the speaker's repeat and shuffle modes say; off after the last one: it stops. */
    static void ended(StandInSpeaker s) {
        int n = s.tracks.size();
        boolean last = s.track == n - 1;
        s.playtime = 0;
        s.since = System.currentTimeMillis();
        if (s.repeat.equals("one")) {
            s.send(false, "public", "StartPlaybackEvent", s.body("StartPlaybackEvent", false, Map.of()), null);
            return;
        }
        if (last && s.repeat.equals("off") && !s.shuffle.equals("on")) {
            s.playstatus = "stop";
            s.send(false, "public", "StopPlaybackEvent", s.body("StopPlaybackEvent", false, Map.of()), null);
            return;
        }
        s.track = s.shuffle.equals("on") && n > 1 ? (s.track + 1 + random.nextInt(n - 1)) % n : (s.track + 1) % n;
        s.send(false, "public", "MusicInfo", s.body("MusicInfo", false, Map.of()), null);
        s.send(false, "public", "StartPlaybackEvent", s.body("StartPlaybackEvent", false, Map.of()), null);
    }

    /** Another controller sends the speaker of that name a command (UIC?cmd=... or CPM?cmd=...). */
    public static boolean other(String name, String command) {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            if (s.name.equals(name)) {
                ShadowTvRemoconApi.NATIVE.execute(() -> s.handle(OTHER, command));
                return true;
            }
        }
        return false;
    }

    /** The titles of the queue of the speaker of that name, in its order. */
    public static String queue(String name) {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            if (s.name.equals(name)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.tracks.size(); i++) {
                    sb.append(i == 0 ? "" : ", ").append('"').append(s.tracks.get(i).title).append('"');
                }
                return sb.toString();
            }
        }
        return "";
    }

    /** The speaker of that name, as a person reads it off the speaker: play state, song, position, modes, volume. */
    public static String state(String name) {
        for (StandInSpeaker s : StandInSpeaker.all.values()) {
            if (s.name.equals(name)) {
                return s.name + ": " + s.playstatus + " \"" + s.current().title + "\" (" + (s.track + 1) + " of "
                        + s.tracks.size() + ") at " + s.position() + "s, shuffle " + s.shuffle + ", repeat " + s.repeat
                        + ", volume " + s.volume + (s.mute.equals("on") ? " muted" : "");
            }
        }
        return HomeTheatreCommands.state(name);
    }
}
