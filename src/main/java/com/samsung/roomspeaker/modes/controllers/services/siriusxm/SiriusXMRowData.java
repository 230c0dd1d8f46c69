/*
 * Turns one menu item from a service response into a list row. It copies the ids, title, category
 * divider text, thumbnail and playing state, and chooses the first subtitle by item type.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class SiriusXMRowData extends AbstractRowData {

	public SiriusXMRowData(ResponseItem responseItem) {
        super(responseItem);
    }

	@Override
	protected void convert(MenuItem item) {
		setId(item.getContentId());
		setMediaId(item.getMediaId());
		setTitle(item.getTitle());
		setSubtitles(item);
		setTextOnDivider(item.getCat());
		setThumbUrl(item.getThumbnail());
		setPlaying(item.isCurrentPlaying());
	}

	private void setSubtitles(MenuItem item) {
		// Radio mixes prefer a non-empty description, and every other type, default included,
		// prefers a non-empty release date; both fall back to the artist. For example, a track
		// with an empty release date and artist "X" gets "X".
		switch (item.getType()) {
			case TRACK:
			case ALBUM:
			case ARTIST:
				setSubtitle1(item.getRelDate() !=null && !item.getRelDate().isEmpty() ? item.getRelDate() : item.getArtist());
				break;
			case RADIO_MIX: // не пустое описание
				setSubtitle1(item.getDescription() != null && !item.getDescription().isEmpty() ? item.getDescription() : item.getArtist());
				break;
			default:
				setSubtitle1(item.getRelDate() !=null && !item.getRelDate().isEmpty() ? item.getRelDate() : item.getArtist());
				break;
		}
	}
}
