/*
 * Maps a Tidal menu item onto the row fields of AbstractRowData. Most fields are copied directly,
 * while the subtitle text depends on the item type.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class TidalRowData extends AbstractRowData {

    public TidalRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setMediaId(menuItem.getMediaId());
        setTitle(menuItem.getTitle());
        setSubtitles(menuItem);
        setTextOnDivider(menuItem.getCat());
        setThumbUrl(menuItem.getThumbnail());
        setPlaying(menuItem.isCurrentPlaying());
        setAdult(menuItem.getAdult());
    }

    private void setSubtitles(MenuItem menuItem) {
        switch (menuItem.getType()) {
            case TRACK:
            case ALBUM:
            case ARTIST:
            case RADIO_MIX:
                // A non-empty release date wins; otherwise the artist is shown. For example, an
                // album with an empty release date shows its artist name.
                setSubtitle1(!(menuItem.getRelDate() == null || menuItem.getRelDate().isEmpty()) ? menuItem.getRelDate() : menuItem.getArtist());
                break;
            case PLAYLIST:
                // A playlist whose total count is "12" shows "12 " followed by the tracks string.
                // A null or empty count leaves subtitle 1 empty.
                setSubtitle1((menuItem.getTotalListCount() == null || menuItem.getTotalListCount().isEmpty()) ? ""
                        : menuItem.getTotalListCount() + " " + context.getString(R.string.tracks));
                // Subtitle 2 is set only for a playlist with a non-empty creator; no other branch
                // sets it.
                if (!menuItem.getCreatedBy().isEmpty()) {
                    setSubtitle2(menuItem.getCreatedBy());
                }
                break;
            // Any type not listed above uses the same release-date-or-artist rule as tracks and
            // albums.
            default:
                setSubtitle1(!(menuItem.getRelDate() == null || menuItem.getRelDate().isEmpty()) ? menuItem.getRelDate() : menuItem.getArtist());
                break;
        }
    }
}
