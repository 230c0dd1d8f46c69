/*
 * Copies a response menu item's fields onto the row data shown in the service list.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class BugsRowData extends AbstractRowData {
    public BugsRowData(ResponseItem item) {
        super(item);
    }

    @Override
    protected void convert(MenuItem menuItem) {
        setId(menuItem.getContentId());
        setMediaId(menuItem.getMediaId());
        setTitle(menuItem.getTitle());
        // The subtitle prefers the release date and falls back to the artist when the date is null
        // or empty, so a track with no date shows its artist.
        String subTitle = menuItem.getRelDate();
        if (subTitle == null || subTitle.isEmpty()) {
            subTitle = menuItem.getArtist();
        }
        setSubtitle1(subTitle);
        // The item's category text appears on the row divider.
        setTextOnDivider(menuItem.getCat());
        setThumbUrl(menuItem.getThumbnail());
        setPlaying(menuItem.isCurrentPlaying());
        setAdult(menuItem.getAdult());
    }
}
