/*
 * Builds a row for a song in an artist's list: after the shared menu conversion, the first
 * subtitle shows the album instead of the artist, and the second stays empty.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class ArtistsSongRowData extends AmazonBaseRowData {

	public ArtistsSongRowData(ResponseItem responseItem) {
		super(responseItem);
	}

	@Override
	protected void convert(MenuItem menuItem) {
		super.convert(menuItem);
		setSubtitle1(menuItem.getAlbum());
	}
}
