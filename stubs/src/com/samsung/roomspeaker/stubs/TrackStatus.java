/*
 * Stand-in for what a streaming service tells the speaker of the track it plays, beyond its title (the service's
 * side of the speaker's RadioInfo): whether the person may rate it (allowfeedback; for iHeartRadio: whether the
 * station can still be saved as a preset; for Milk Music: whether the track is not a favourite), whether it is in
 * the library (Milk's my stations), the rating the person gave it (songrating, likestatus: the marks that
 * ServiceListsCommands keeps per account), the station of a thumbs service, and for SiriusXM whether it plays on demand (allowgolive) or the live
 * stream (its own media id) after GoLive.
 */
package com.samsung.roomspeaker.stubs;

import java.util.Set;

final class TrackStatus {
    /** The services whose players rate a track with thumbs up and down. */
    static final Set<String> THUMBS = Set.of("Pandora", "iHeartRadio");

    private TrackStatus() {
    }

    /** RadioInfo's tags of the track a service plays (empty for the speaker's own radio). */
    static String of(StandInSpeaker s) {
        String cp = s.cp;
        if (!s.submode.equals("cp") || "TuneIn".equals(cp) || s.tracks.isEmpty()
                || ServiceCommands.service(cp) == null) {
            return "";
        }
        StandInSpeaker.Track t = s.current();
        Set<String> marks = ServiceListsCommands.marks(cp);
        boolean preset = ServiceListsCommands.list(cp, "presets").items.stream().anyMatch(n -> n.title.equals(t.album));
        boolean milkFavourite = cp.equals("Milk Music") && marks.contains("fav:1:" + t.title);
        String tags = StandInSpeaker.tag("allowfeedback", cp.equals("iHeartRadio") && preset || milkFavourite ? 0 : 1)
                + StandInSpeaker.tag("isincollection", marks.contains("library:" + t.title) ? 1 : 0)
                + StandInSpeaker.tag("songrating", marks.contains("liked:" + t.title) ? 1
                        : marks.contains("disliked:" + t.title) ? -1 : 0)
                + StandInSpeaker.tag("likestatus", marks.contains("liked:" + t.title) ? 1 : 0);
        if (THUMBS.contains(cp)) { // the station playing: a station the account made, else the catalogue's station
            boolean made = ServiceListsCommands.list(cp, "stations").items.stream()
                    .anyMatch(n -> n.title.equals(t.album));
            tags += StandInSpeaker.cdata("station", made ? t.album : t.title);
        }
        if (cp.equals("SiriusXM")) {
            boolean live = marks.contains("live:" + t.title);
            tags += StandInSpeaker.tag("mediaid", (live ? "live-" : "") + t.title)
                    + StandInSpeaker.tag("allowgolive", live ? 0 : 1);
        }
        return tags;
    }
}
