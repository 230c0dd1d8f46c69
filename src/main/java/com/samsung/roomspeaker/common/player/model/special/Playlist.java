/*
 * Requests the current playlist within a start and end index range.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface Playlist {

    void getCurrentPlaylist(int start_index, int end_index);
}
