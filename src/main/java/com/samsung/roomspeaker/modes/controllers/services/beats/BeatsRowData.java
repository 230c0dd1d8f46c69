/*
 * Turns a Beats MenuItem into the row fields the adapter shows: id, media id, title, one subtitle,
 * divider category, thumbnail URL and playing flag.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class BeatsRowData extends AbstractRowData {

    public BeatsRowData(ResponseItem item) {
        super(item);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setMediaId(menuItem.getMediaId());
        setTitle(menuItem.getTitle());
        // Release date takes precedence, then artist, then album
        final String artistInfo = menuItem.getRelDate() != null && !menuItem.getRelDate().isEmpty() ?
                menuItem.getRelDate() :
                menuItem.getArtist().isEmpty() ? menuItem.getAlbum() : menuItem.getArtist();
        // For example, a null or empty release date, an empty artist and album "Blue" give the
        // subtitle "Blue".
        setSubtitle1(artistInfo);
        // The category becomes the divider text, so rows of the same category in a run share one
        // label.
        setTextOnDivider(menuItem.getCat());
        setThumbUrl(menuItem.getThumbnail());
        setPlaying(menuItem.isCurrentPlaying());
    }
}
