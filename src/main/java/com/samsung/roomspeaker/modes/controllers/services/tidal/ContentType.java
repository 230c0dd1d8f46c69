/*
 * Lists the kinds of list row, each bound to the layout resource that layout() returns; the
 * adapter uses a constant's ordinal as the row's view type.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

/**
 * Simple enumeration defining available content type
 * 
 */

enum ContentType implements ListRowView {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    /**
     * ARTIST reuses the album row layout, and RADIO further down reuses the track layout.
     */
    ARTIST(R.layout.services_row_album),
    PLAYLIST(R.layout.tidal_row_playlist),
    PLAYLIST_MY_MUSIC(R.layout.tidal_row_my_music_playlist),
    RADIO(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder);

    private final int mLayout;

    ContentType(int layoutId) {
        mLayout = layoutId;
    }

    @Override
    public int layout() {
        return mLayout;
    }

}
