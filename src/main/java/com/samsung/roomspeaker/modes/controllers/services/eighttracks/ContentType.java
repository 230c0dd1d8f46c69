/*
 * Row kinds of the 8tracks list, each tied to a layout resource. EightTracksAdapter returns the
 * ordinal as the view type, so the declaration order fixes the view type numbers.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {
    TAG(R.layout.services_row_simple),
    MIX(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder),
    TRACK(R.layout.eighttracks_row_track);

    private final int mLayout;

    ContentType(int layout) {
        mLayout = layout;
    }

    @Override
    public int layout() {
        return mLayout;
    }
}
