package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

/**
 * ListRowView Types should not change order as items in adapter returns it ordinal.
 */
/* package */enum ContentType implements ListRowView {
    /**
     * TRACK must stay first, because getItemViewType falls back to 0. ARTIST shares the album
     * layout, and RADIO shares the track layout.
     */
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    PLAYLIST(R.layout.services_row_playlist),
    RADIO(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder);

    private final int mLayout;

    private ContentType(int layout) {
        mLayout = layout;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
