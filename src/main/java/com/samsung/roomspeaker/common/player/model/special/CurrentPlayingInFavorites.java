package com.samsung.roomspeaker.common.player.model.special;

/**
 * Capability to favorite or unfavorite whatever is playing now, using a single flag.
 */
public interface CurrentPlayingInFavorites {
    /**
     * Add current playing to favorite list
     *
     * @param favorite false = unfavorite; true = favorite
     */
    void onManageCurrentPlayingInFavorites(boolean favorite);
}
