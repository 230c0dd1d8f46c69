/*
 * Builds a list row for an album from a menu entry. The artist becomes the first subtitle, a song
 * count such as "12 songs" the second, and the divider shows the title's first letter.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class AlbumsRowData extends AmazonBaseRowData {

	public AlbumsRowData(ResponseItem responseItem) {
		super(responseItem);
	}

	@Override
	public String getTextOnDivider() {
		return getTitle().substring(0, 1);
	}

	@Override
	protected void convert(MenuItem menuItem) {
		super.convert(menuItem);
		setSubtitle1(menuItem.getArtist());
		setSubtitle2(prepareSongsCountSubtitle(menuItem));
	}
}
