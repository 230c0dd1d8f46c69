/*
 * Maps one Stitcher MenuItem from a CPM response into the generic row fields that a list displays.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class StitcherRowData extends AbstractRowData {


    public StitcherRowData(ResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected void convert(MenuItem item) {

        setId(item.getContentId());
        setMediaId(item.getMediaId());
        setTitle(item.getTitle());
        final String subtitle;
        // The subtitle prefers the release date. A null or empty date falls back to the
        // description, so a relDate of "" shows the description.
        if(item.getRelDate() != null && !item.getRelDate().isEmpty() ) {
            subtitle = item.getRelDate();
        }else {
            subtitle = item.getDescription();
        }
        
        setSubtitle1(subtitle);
        
        // The item's category becomes the divider text above the row.
        setTextOnDivider(item.getCat());
        setThumbUrl(item.getThumbnail());
        setPlaying(item.isCurrentPlaying());
    }

}
