/*
 * Enumerates SiriusXM row kinds, each bound to the layout its rows inflate. The adapter returns
 * ordinals as view types, so reordering constants changes those values.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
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
