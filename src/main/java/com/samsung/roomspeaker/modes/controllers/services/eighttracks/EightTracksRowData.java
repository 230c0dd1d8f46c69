/*
 * Maps one 8tracks MenuItem onto the generic row fields used by the shared list code. The
 * description becomes the first subtitle, the artist the second, and the item's category becomes
 * the divider text.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class EightTracksRowData extends AbstractRowData {

    public EightTracksRowData(ResponseItem item) {
        super(item);
    }

    @Override
    protected void convert(MenuItem item) {
        setId(item.getContentId());
        setTitle(item.getTitle());
        setSubtitle1(item.getDescription());
        setSubtitle2(item.getArtist());
        setThumbUrl(item.getThumbnail());
        setPlaying(item.isCurrentPlaying());
        setMediaId(item.getMediaId());
        setBuyLink(item.getBuyLink());
        setTextOnDivider(item.getCat());
    }
}
