/*
 * Fills the row fields from a MenuItem: the content id becomes the row id, the category becomes
 * the divider text, and the title, thumbnail, track number, playing flag and media id are copied
 * as they are.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

/**
 * Contains slight modifications of the common row data for the Juke service.
 */
class JukeRowData extends AbstractRowData {

    public JukeRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setTitle(menuItem.getTitle());
        setTextOnDivider(menuItem.getCat());
        setThumbUrl(menuItem.getThumbnail());
        setNumberTrack(menuItem.getTrackNumber());
        setPlaying(menuItem.isCurrentPlaying());
        setMediaId(menuItem.getMediaId());
        // Only album, track and playlist items and their info variants get the artist as
        // subtitle1; every other type leaves subtitle1 untouched.
        switch(menuItem.getType()) {
        case ALBUM:
        case TRACK:
        case PLAYLIST:
        case ALBUM_INFO:
        case PLAYLIST_INFO:
            setSubtitle1(menuItem.getArtist());
            break;
        }        
    }

}
