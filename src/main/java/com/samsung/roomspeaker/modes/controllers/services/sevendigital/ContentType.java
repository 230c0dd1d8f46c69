/*
 * Maps each kind of list row to the layout it inflates; the adapter returns each constant's
 * ordinal as a view type, so reordering the constants changes those numbers.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

public enum ContentType implements ListRowView {

    FOLDER(R.layout.services_row_simple_folder_7digital),
    TRACK(R.layout.seven_digital_track),
    PLAYLIST(R.layout.seven_digital_playlist),
    ALBUM_ARTIST(R.layout.services_row_album);

    private final int mLayout;

    private ContentType(int layout) {
        mLayout = layout;
    }

    @Override
    public int layout() {
        return mLayout;
    }

}
