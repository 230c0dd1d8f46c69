/*
 * Binds each kind of row in the service list to the layout resource it inflates, returned through
 * ListRowView.layout(). TRACK and RADIO share one layout, and the adapter uses each constant's
 * ordinal as the list view type.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {
    FOLDER_ARTIST_GENRE(R.layout.services_row_simple_folder),
    TRACK(R.layout.services_row_radio_track),
    RADIO(R.layout.services_row_radio_track),
    ALBUM_PLAYLIST(R.layout.services_row_album),
    INFO(R.layout.services_playlist_info);


    private final int mLayout;

    ContentType(int layout) {
        mLayout = layout;
    }

    @Override
    public int layout() {
        return mLayout;
    }

}
