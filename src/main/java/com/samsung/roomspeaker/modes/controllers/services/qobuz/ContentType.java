/*
 * Lists the Qobuz row kinds, each tied to the layout resource inflated for it. The adapter reports
 * a row's type as its ordinal, so the constant order defines the view type numbers.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.ListRowView;

enum ContentType implements ListRowView {

	TRACK_RADIO(R.layout.services_row_radio_track),
	ALBUM_ARTIST_PLAYLIST(R.layout.services_row_album),
	FOLDER(R.layout.services_row_simple_folder),
	INFO(R.layout.qobuz_album_info),
	HISTORY_TITLE (R.layout.qobuz_history_title),
	HISTORY_QUERY_STRING (R.layout.qobuz_history_query_string),
	HISTORY_CLEAR_BUTTON (R.layout.qobuz_history_clear_button),
	;

	private final int mLayout;

	ContentType(int layout) {
		mLayout = layout;
	}

	@Override
	public int layout() {
		return mLayout;
	}
}
