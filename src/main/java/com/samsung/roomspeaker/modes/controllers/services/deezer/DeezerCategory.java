/*
 * Maps category keys such as "track" or "album" to constants that carry the string resource used
 * as a list group header. forName looks keys up in a static map built from all constants and
 * returns NULL for any unknown or null key.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import com.samsung.roomspeaker.R;

import java.util.HashMap;
import java.util.Map;

public enum DeezerCategory {

    TRACK("track", R.string.tracks),
    ALBUM("album", R.string.albums),
    ARTIST("artist", R.string.artists),
    OTHERS("other", R.string.others),
    NULL("null", R.string.empty);

    /**
     * Filled once in the static block below, keyed by each constant's lower-case key rather than
     * its enum name.
     */
    private static final Map<String, DeezerCategory> catMap = new HashMap<String, DeezerCategory>();
    static {
        for (DeezerCategory catType : values()) {
            catMap.put(catType.name, catType);
        }
    }

    private final String name;
    private final int groupHeaderId;

    DeezerCategory(String name, int groupHeaderId) {
        this.name = name;
        this.groupHeaderId = groupHeaderId;
    }

    public int getGroupHeaderId() {
        return this.groupHeaderId;
    }

    /**
     * HashMap.get returns null for a missing or null key, and both cases fall back to NULL instead
     * of returning null.
     */
    public static DeezerCategory forName(String name) {
        DeezerCategory modeType = catMap.get(name);
        if (null == modeType) {
            modeType = NULL;
        }
        return modeType;
    }
}
