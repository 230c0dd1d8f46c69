/*
 * Enumerates the streaming services the app knows, each paired with the display string used to
 * match names coming from elsewhere. getByName turns such a string back into a constant, with
 * DEFAULT as the fallback.
 */
package com.samsung.roomspeaker.common.modes;

import android.text.TextUtils;

public enum ServicesInfo {

    RHAPSODY("Rhapsody"),
    PANDORA("Pandora"),
    SPOTIFY("Spotify"),
    AMAZON("Amazon"),
    TUNE_IN("TuneIn"),
    DEEZER("Deezer"),
    DEEZER_RADIO("DeezerRadio"),
    NAPSTER("Napster"),
    EIGHT_TRACKS("8tracks"),
    I_HEART("iHeartRadio"),
    RDIO("Rdio"),
    SEVEN_DIGITAL("7digital"),
    JUKE("JUKE"),
    BUGS("BugsMusic"),
    MURFIE("Murfie"),
    JB_HI_FI_NOW("JB HI-FI Now"),
    QOBUZ("Qobuz"),
    BEATS_MUSIC("Beats Music"),
    STITCHER("Stitcher"),
    MTV_MUSIC("MTV Music"),
    MILK_MUSIC("Milk Music"),
    MELON("MelOn"),
    MILK_MUSIC_RADIO("Milk Music Radio"),
    TIDAL("Tidal HiFi"),
    SIRIUSXM("SiriusXM"),
    ANGHAMI("Anghami"),
    DEFAULT("Unknown");

    private final String mName;

    ServicesInfo(String name) {
        mName = name;
    }

    /**
     * Returns the display string rather than the constant name, so string concatenation shows the
     * service's label.
     */
    @Override
    public String toString() {
        return mName;
    }

    public String getName() {
        return mName;
    }

    /**
     * The match is exact and case-sensitive over all constants. Null, empty or unmatched input
     * yields DEFAULT, and so does passing the DEFAULT label itself.
     */
    public static ServicesInfo getByName(String name) {
        if (!TextUtils.isEmpty(name))
            for (ServicesInfo item : values()) {
                if(item.getName().equals(name)) {
                    return item;
                }
            }

        return DEFAULT;
    }
}
