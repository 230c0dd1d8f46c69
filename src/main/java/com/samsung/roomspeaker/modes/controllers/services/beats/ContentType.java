/*
 * Row kinds for the Beats list, each tied to its row layout. The adapter uses their ordinals as
 * view types, so declaration order matters.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {
    /**
     * TRACK must stay first, because getItemViewType falls back to 0 for unknown menu types.
     */
    TRACK (R.layout.services_row_radio_track_beats), ALBUM (R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    GENRE (R.layout.services_row_genre_beats),
    PLAYLIST (R.layout.services_row_playlist),
    TAG (R.layout.services_row_simple),
    DEFAULT (R.layout.services_row_simple_folder);

    private final int mLayout;

    private ContentType(int rsId) {
        this.mLayout = rsId;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
