/*
 * Names the iHeartRadio content categories by their display text. forName looks a name up in a map
 * built once from values() in the static block. An unknown or null name returns NULL rather than
 * null, so callers never need a null check.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.content;

import java.util.HashMap;
import java.util.Map;

public enum IHeartCategory {
    LIVE_RADIO("Live Radio"),
    CREATE_STATION("Create Station"),
    STATIONS("Stations"),
    PERFECT_FOR("Perfect For"),
    SHOWS_PERSONALITIES("Shows & Personalities"),
    /**
     * Its key is the literal text "null", so forName("null") also yields NULL.
     */
    NULL("null");

    private final String name;
    private static final Map<String, IHeartCategory> catMap =
            new HashMap<String, IHeartCategory>();

    static {
        for (IHeartCategory catType : values()) {
            catMap.put(catType.name, catType);
        }
    }

    IHeartCategory(String name) {
        this.name = name;
    }

    public static IHeartCategory forName(String name) {
        IHeartCategory modeType = catMap.get(name);
        // For example, forName("Stations") returns STATIONS, while forName("stations") misses
        // because the lookup is case-sensitive and returns NULL.
        modeType = modeType == null ? NULL : modeType;
        return modeType;
    }

    public String getName() {
        return name;
    }
}
