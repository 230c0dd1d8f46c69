/*
 * Maps category strings to constants, each carrying the string resource id for its group header.
 * fromName looks the string up in a map that is filled once from all constants when the class
 * loads.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.model;

import com.samsung.roomspeaker.R;

import java.util.HashMap;
import java.util.Map;

public enum TuneInCategory {
    SHOWS("shows", R.string.shows),
    STATIONS("stations", R.string.stations),
    FEATURED("featured", R.string.featured),
    RELATED("related", R.string.related),
    PIVOT_GENRE("pivotGenre", R.string.pivotGenre),
    LOCAL("local", R.string.local),
    OTHERS("other", R.string.others),
    UNKNOWN("unknown", R.string.unknown),
    NULL("null", R.string.empty);

    private final String name;
    private final int groupHeaderId;

    /**
     * Keyed by the lowercase wire name such as "pivotGenre", not by the constant name.
     */
    private static final Map<String, TuneInCategory> catMap = new HashMap<String, TuneInCategory>();

    static {
        for (TuneInCategory catType : TuneInCategory.values()) {
            catMap.put(catType.name, catType);
        }
    }

    private TuneInCategory(final String name, final int groupHeaderId) {
        this.name = name;
        this.groupHeaderId = groupHeaderId;
    }

    public int getGroupHeaderId() {
        return groupHeaderId;
    }

    /**
     * A name that is not in the map falls back to NULL, and so does a null name, because
     * HashMap.get(null) finds no entry; only the exact string "unknown" yields UNKNOWN.
     */
    public static TuneInCategory fromName(String name) {
        TuneInCategory modeType = catMap.get(name);
        if (modeType == null) {
            modeType = NULL;
        }

        return modeType;
    }
}
