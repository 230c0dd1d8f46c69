/*
 * Lists the kinds of Melon list rows, each paired with its row layout resource. MelonAdapter uses
 * a constant's ordinal as the list view type, so the order of the constants fixes the view type
 * numbers.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {

    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    RADIO(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder),
    HISTORY_TITLE(R.layout.bugs_history_title),
    HISTORY_QUERY_STRING(R.layout.bugs_history_query_string),
    HISTORY_CLEAR_BUTTON(R.layout.bugs_history_clear_button);

    private final int mLayout;

    private ContentType(int layout) {
        mLayout = layout;
    }

    @Override
    public int layout() {
        return mLayout;
    }

}
