/*
 * Lists the Juke row kinds, each bound to one layout resource; JukeAdapter returns an entry's
 * ordinal as the list view type, so the order of entries matters.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView{
    FOLDER_ARTIST_GENRE(R.layout.services_row_simple_folder),
    RADIO_TRACK(R.layout.services_row_radio_track),
    ALBUM_PLAYLIST(R.layout.services_row_album),
    INFO(R.layout.services_playlist_info);

    private final int mLayout;

    ContentType(int resId) {
        this.mLayout = resId;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
