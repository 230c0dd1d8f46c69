/*
 * Lists the Milk row kinds, each tied to the layout resource that the list inflates for it.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

/**
 * MilkMusicAdapter uses each constant's ordinal() as its view type, so reordering or inserting
 * constants renumbers every view type.
 */
enum ContentType implements ListRowView {

    TRACK_RADIO(R.layout.milk_services_row_radio_track),
    TRACK_RADIO_INACTIVE(R.layout.services_row_radio_track_inactive),
    FOLDER_ARTIST_GENRE(R.layout.services_row_simple_folder),
    FOLDER_ARTIST_GENRE_INACTIVE(R.layout.services_row_simple_folder_inactive),
    ALBUM_PLAYLIST(R.layout.services_row_album),
    INFO(R.layout.services_playlist_info),
    HISTORY_TRACK_RADIO(R.layout.milk_history_services_row_radio_track),
    CUSTOMIZE_DIAL(R.layout.milk_customize_dial_row),
    PLAYER_TRACK_RADIO(R.layout.milk_player_row_radio_track);

    private final int mLayout;

    private ContentType(int id) {
        mLayout = id;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
