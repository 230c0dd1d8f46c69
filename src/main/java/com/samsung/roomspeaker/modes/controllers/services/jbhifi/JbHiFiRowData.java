/*
 * Copies the fields of a menu item from a list response into the row fields the adapter displays.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class JbHiFiRowData extends AbstractRowData {

    public JbHiFiRowData(ResponseItem data) {
        super(data);
    }

    @Override
    protected void convert(MenuItem item) {
        setId(item.getContentId());
        setTitle(item.getTitle());
        // The category becomes the divider text, so adjacent rows with the same category share one
        // header in the adapter.
        setTextOnDivider(item.getCat());
        setThumbUrl(item.getThumbnail());
        setPlaying(item.isCurrentPlaying());
        setNumberTrack(item.getTrackNumber());
        setMediaId(item.getMediaId());
        // Only track, album and playlist rows and their info rows get the artist as subtitle;
        // other types leave subtitle1 unset here.
        switch (item.getType()) {
            case TRACK:
            case PLAYLIST:
            case ALBUM:
            case ALBUM_INFO:
            case PLAYLIST_INFO:
                setSubtitle1(item.getArtist());
                break;
        }
    }
}
