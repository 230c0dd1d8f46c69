/*
 * Builds a row for a playlist, artist or genre. The title comes from the menu entry, the first
 * subtitle is a song count such as "3 songs", and the divider shows the title's first letter.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class PlaylistsArtistsGenresRowData extends AmazonBaseRowData {

	public PlaylistsArtistsGenresRowData(ResponseItem responseItem) {
		super(responseItem);
	}

	@Override
	public String getTextOnDivider() {
		return getTitle().substring(0, 1);
	}

	@Override
	protected void convert(MenuItem menuItem) {
		super.convert(menuItem);
		setTitle(menuItem.getTitle());
		setSubtitle1(prepareSongsCountSubtitle(menuItem));
	}


}
