/*
 * Declares the row contract for Amazon lists: a general row plus a menu item type, with an enum
 * naming the row kinds.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public interface AmazonRowData extends RowData {

	enum Type {
		ALBUMS,
		ARTISTS_SONGS,
		PLAYLISTS_ARTISTS_GENRES,
		SONGS,
		PLAYER
	}

	MenuItem.Type getType();

	void setType(MenuItem.Type type);

}
