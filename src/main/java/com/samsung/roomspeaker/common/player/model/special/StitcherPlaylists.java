/*
 * Declares one no-argument request for fetching the Stitcher playlists list.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface StitcherPlaylists {

    void onGetStitcherPlaylists();

}
