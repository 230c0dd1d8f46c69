/*
 * Maps the category strings carried by menu items to constants, each paired with the string
 * resource used as its group header title. A static table built from every constant lets forName
 * turn a string back into a constant, with NULL as the fallback.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.content;

import com.samsung.roomspeaker.R;

import java.util.HashMap;
import java.util.Map;

public enum RhapsodyCategory {

	TRACK("track", R.string.tracks),
	ALBUM("album", R.string.albums),

    MAIN_RELEASES("Main Releases", R.string.main_releases),
    SINGLES_EPS("Singles & EPs", R.string.singles_eps),
    COMPILATIONS("Compilations", R.string.compilations),

	ARTIST("artist", R.string.artists),
	OTHERS("other", R.string.others),

    FOLLOWING_ARTIST("Following Artists", R.string.following_artists),
    CONTEMPORARY_ARTIST("Contemporary Artists", R.string.contemporary_artists),
    INFLUENCING_ARTIST("Influencing Artists", R.string.influencing_artists),
    RELATED_PROJECTS("Related Projects", R.string.related_projects),

	UNKNOWN("unknown", R.string.unknown),
	/**
	 * forName returns this for any unmatched or null name. Rows from non-menu sources also keep
	 * it, and addMenuItems never inserts a header for it.
	 */
	NULL("null", R.string.empty);


	private final String name;
	private final int headerTitleId;

	private static final Map<String, RhapsodyCategory> catMap = new HashMap<String, RhapsodyCategory>();

	static {
		for (RhapsodyCategory catType: RhapsodyCategory.values()){
			// The key is the name field, not the enum's own name(), so lookup is exact and
			// case-sensitive. For example, "track" finds TRACK but "Track" finds nothing.
			catMap.put(catType.name, catType);
		}
	}

	RhapsodyCategory(String name, int groupHeaderId) {
		this.name = name;
		headerTitleId = groupHeaderId;
	}

	public static RhapsodyCategory forName(String name){
		final RhapsodyCategory category = catMap.get(name);
		return category == null ? NULL : category;
	}

	public int getHeaderTitleId() {
		return headerTitleId;
	}

}
