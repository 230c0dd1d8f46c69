/*
 * Defines the two row kinds of the Murfie list, each tied to a layout resource that layout()
 * returns; MurfieAdapter uses their ordinals as view types.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {

    TRACK(R.layout.services_row_radio_track_with_number_track),
    ALBUM(R.layout.services_row_album);

    private final int mLayout;

    @Override
    public int layout() {
        return mLayout;
    }

    ContentType(int layout) {
        mLayout = layout;
    }
}
