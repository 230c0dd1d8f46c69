/*
 * Maps one menu item from a service response into the fields a list row shows, using the item's
 * category as the divider text.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class MurfieRowData extends AbstractRowData {
	
	public MurfieRowData(ResponseItem responseItem) {
		super(responseItem);
	}

	@Override
	protected void convert(MenuItem item) {
		setId(item.getContentId());
		setMediaId(item.getMediaId());
		setTitle(item.getTitle());	
		setNumberTrack(item.getTrackNumber());		
		// The subtitle prefers the release date; an item whose date is null or an empty string
		// shows its artist instead.
		String releaseOrArtist;
		if (item.getRelDate() != null && !item.getRelDate().isEmpty()) {
			releaseOrArtist = item.getRelDate();
		} else {
			releaseOrArtist = item.getArtist();
		}
		setSubtitle1(releaseOrArtist);
		setTextOnDivider(item.getCat());
		setThumbUrl(item.getThumbnail());
		setPlaying(item.isCurrentPlaying());
	}	

}
