/*
 * Turns an Anghami MenuItem into the display fields that AnghamiAdapter binds to a row. The
 * divider text comes from the item's category, so rows that share a category share one divider
 * heading.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class AnghamiRowData extends AbstractRowData {

    public AnghamiRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setMediaId(menuItem.getMediaId());
        setTitle(menuItem.getTitle());
        setSubtitles(menuItem);
        // The category becomes the divider text that AnghamiAdapter.initDivider compares between
        // neighbouring rows.
        setTextOnDivider(menuItem.getCat());
        setThumbUrl(menuItem.getThumbnail());
        setPlaying(menuItem.isCurrentPlaying());
    }

    /**
     * For every item type, subtitle1 ends up as the release date when that is non-null and
     * non-empty, and as the artist otherwise.
     */
    private void setSubtitles(MenuItem menuItem) {
        switch (menuItem.getType()) {
        case TRACK:
        case ALBUM:
        case ARTIST:
        case RADIO_MIX:
            setSubtitle1((menuItem.getRelDate() != null) && !menuItem.getRelDate().isEmpty() ? menuItem
                    .getRelDate() : menuItem.getArtist());
            break;
        case DEFAULT:
        case PLAYLIST:
        }
        setSubtitle1((menuItem.getRelDate() != null) && !menuItem.getRelDate().isEmpty() ? menuItem
                .getRelDate() : menuItem.getArtist());
    }
}
