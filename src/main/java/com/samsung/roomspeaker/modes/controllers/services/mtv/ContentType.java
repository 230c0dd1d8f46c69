/*
 * Lists the row kinds of the MTV music list, each tied to the layout resource that layout()
 * returns. MtvMusicAdapter uses a kind's ordinal as the list's item view type.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {
    TRACK_RADIO(R.layout.services_row_radio_track),
    TRACK_STATION(R.layout.services_row_radio_track_mtv_station),
    FOLDER_ARTIST_GENRE(R.layout.services_row_simple_folder),
    ALBUM_PLAYLIST(R.layout.services_row_album),
    INFO(R.layout.services_playlist_info);

    /**
     * This is the layout resource id that the row of this kind is built from.
     */
    private final int mLayout;

    ContentType(final int mLayout) {
        this.mLayout = mLayout;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
