/*
 * Holds the conversion shared by the Amazon row types: each convert overload copies a menu,
 * submenu or song response into the row's fields. Subclasses call the menu version first and then
 * add or overwrite subtitles. The divider text is empty unless a subclass overrides its getter.
 */
package com.samsung.roomspeaker.common.modes.services.amazon.rowdata;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

abstract class AmazonBaseRowData extends AbstractRowData implements AmazonRowData {

	/**
	 * Set only through setType, so it stays null for rows built from a song item, whose conversion
	 * never calls it.
	 */
	private MenuItem.Type mType;

	AmazonBaseRowData(ResponseItem responseItem) {
		super(responseItem);
	}

	@Override
	public String getTextOnDivider() {
		return "";
	}

	/**
	 * Ignores the text, so the divider comes only from getTextOnDivider and its overrides.
	 */
	@Override
	public void setTextOnDivider(String text) {
	}

	@Override
	public MenuItem.Type getType() {
		return mType;
	}

	@Override
	public void setType(MenuItem.Type type) {
		// A null type becomes NULL, so once set, getType does not return null.
		mType = (type == null) ? MenuItem.Type.NULL : type;
	}

	@Override
	protected void convert(MenuItem menuItem) {
		setId(menuItem.getContentId());
		setType(menuItem.getType());
		setThumbUrl(menuItem.getThumbnail());
		setTitle(menuItem.getTitle());
		setPlaying(menuItem.isCurrentPlaying());
		setMediaId(menuItem.getMediaId());
	}

	@Override
	protected void convert(SubmenuItem subMenuItem) {
		setTitle(subMenuItem.getText());
		setId(subMenuItem.getContentId());
		setType(MenuItem.Type.DEFAULT);
	}

	@Override
	protected void convert(SongItem songItem) {
		setId(songItem.playerId());
		setTitle(songItem.title());
		setAdult(songItem.adult());
		setSubtitle1(songItem.artist());
		setSubtitle2(songItem.album());
		setThumbUrl(songItem.thumb());
		setMediaId(songItem.mediaId());
	}

	/**
	 * Example: a count of "1" gives "1 song" and "12" gives "12 songs"; text that is not an
	 * integer falls to the catch and gets " songs" appended as it stands.
	 */
	String prepareSongsCountSubtitle(MenuItem menuItem) {
		String countStr;
		try {

			if (Integer.parseInt(menuItem.getTotalListCount()) == 1)
				countStr = " song";
			else
				countStr = " songs";

		} catch (NumberFormatException e) {
			countStr = " songs";
		}
		return menuItem.getTotalListCount() + countStr;
	}
}
