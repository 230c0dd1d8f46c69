/*
 * Builds a song row with artist and album as subtitles plus an adult flag. Its divider is the
 * title's first letter under the Songs root and the album name otherwise.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class SongsRowData extends AmazonBaseRowData {

    /**
     * Set only by the two-argument constructor, and still null while convert runs from the base
     * constructor.
     */
    String root;

    public SongsRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    public SongsRowData(ResponseItem responseItem, String root) {
        super(responseItem);
        this.root = root;
    }

	@Override
	public String getTextOnDivider() {
		String txt;
		if (root != null && root.equalsIgnoreCase("Songs")) {
			// Example: "The Beatles" gives "B", while a title of exactly "The " is not longer than
			// 4 and gives "T".
			String title = getTitle();
			// Skip a leading "The " article when picking the divider letter
			if ((title.startsWith("The ") || title.startsWith("the ") || title
					.startsWith("THE ")) && title.length() > 4)
				txt = getTitle().substring(4, 5);
			else
				txt = title.substring(0, 1);
		} else {
			txt = getSubtitle2();
		}

		return txt;
	}

	@Override
	protected void convert(MenuItem menuItem) {
		super.convert(menuItem);
		setSubtitle1(menuItem.getArtist());
		setAdult(menuItem.getAdult());
		setSubtitle2(menuItem.getAlbum());
	}
}
