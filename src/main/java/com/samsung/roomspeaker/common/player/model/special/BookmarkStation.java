/*
 * Callbacks reporting a station bookmark's success, or failure with code.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface BookmarkStation {

    void onStationBookmarkedOk();

    void onStationBookmarkedNg(int error, String status_str);
}
