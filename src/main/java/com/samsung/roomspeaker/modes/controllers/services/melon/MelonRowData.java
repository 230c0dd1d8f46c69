/*
 * Maps a Melon MenuItem onto the shared row model by copying its ids, title, divider category,
 * thumbnail, playing and adult flags, and track number. The one computed field is the subtitle,
 * which may add a formatted release date.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class MelonRowData extends AbstractRowData {

    public MelonRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(MenuItem responseItem) {
        setId(responseItem.getContentId());
        setMediaId(responseItem.getMediaId());
        setTitle(responseItem.getTitle());
        // The subtitle is the artist alone when there is no release date or the item is a
        // playlist. Otherwise it becomes "artist - date", with the date passed through
        // Utils.parseDateMelon using the pattern yyyy.MM.dd.
        if ((responseItem.getRelDate() == null || responseItem.getRelDate().isEmpty()) || responseItem.getType() == MenuItem.Type.PLAYLIST) {
            setSubtitle1(responseItem.getArtist());
        } else {
            setSubtitle1(responseItem.getArtist() + " - " + Utils.parseDateMelon(responseItem.getRelDate(), "yyyy.MM.dd"));
        }
        setTextOnDivider(responseItem.getCat());
        setThumbUrl(responseItem.getThumbnail());
        setPlaying(responseItem.isCurrentPlaying());
        setAdult(responseItem.getAdult());
        setNumberTrack(responseItem.getTrackNumber());
    }

}
