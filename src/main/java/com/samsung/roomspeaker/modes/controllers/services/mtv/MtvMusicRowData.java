/*
 * Builds a list row from a MenuItem by copying its id, title, category divider text, thumbnail,
 * playing state, media id and track number. The first subtitle is chosen by item type.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class MtvMusicRowData extends AbstractRowData {

    public MtvMusicRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setTitle(menuItem.getTitle());
        setTextOnDivider(menuItem.getCat());
        setThumbUrl(menuItem.getThumbnail());
        setPlaying(menuItem.isCurrentPlaying());
        setMediaId(menuItem.getMediaId());
        setNumberTrack(menuItem.getTrackNumber());
        // Album, track, playlist and info rows use the artist as first subtitle, and radio mixes
        // use the description. Any other type leaves the first subtitle unset.
        switch (menuItem.getType()) {
            case ALBUM:
            case TRACK:
            case PLAYLIST:
            case ALBUM_INFO:
            case PLAYLIST_INFO:
                setSubtitle1(menuItem.getArtist());
                break;

            case RADIO_MIX:
                setSubtitle1(menuItem.getDescription());
                break;
        }
    }

}
