/*
 * Gives each kind of list row the layout resource it inflates. ALBUM and ARTIST share one layout,
 * so only their ordinals, which the adapter uses as view types, tell them apart.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    FOLDER(R.layout.services_row_simple_folder),;

    private final int mLayout;

    ContentType(int layoutId) {
        mLayout = layoutId;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
