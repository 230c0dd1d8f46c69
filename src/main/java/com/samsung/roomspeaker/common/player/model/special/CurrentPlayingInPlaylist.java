package com.samsung.roomspeaker.common.player.model.special;

/**
 * Capability to add the playing track to a playlist, passing its play time.
 */
public interface CurrentPlayingInPlaylist {
    /**
     * Add current playing track to playlist
     *
     * @param playtime play time
     */
    void addToPlaylistCurrentPlaying(int playtime);
}
