/*
 * Fills the row fields from a menu item: ids, title, divider text from the category, thumbnail,
 * playing flag and track number. The divider text drives the section headers in the adapter.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.services.common.AbstractRowData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class SevenDigitalRowData extends AbstractRowData {

    public SevenDigitalRowData(Context ctx, ResponseItem item) {
        super(ctx, item);
    }

    @Override
    protected void convert(MenuItem item) {
        setId(item.getContentId());

        setMediaId(item.getMediaId());
        setTitle(item.getTitle());
        setTextOnDivider(item.getCat());
        setThumbUrl(item.getThumbnail());
        setPlaying(item.isCurrentPlaying());
        setNumberTrack(item.getTrackNumber());

        // Artists with a non-empty total count get a count subtitle, for example "12" becomes "12
        // albums" in the localized word. All other items, and artists with no count, show the
        // artist name.
        if (item.getType() == MenuItem.Type.ARTIST
                && !TextUtils.isEmpty(item.getTotalListCount())) {
            setSubtitle1(item.getTotalListCount() + " "
                    +
                    context.getApplicationContext().getResources()
                            .getString(R.string.albums));
        } else {
            setSubtitle1(item.getArtist());
        }

    }

}
