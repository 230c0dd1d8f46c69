package com.samsung.roomspeaker.common.player.model.special;

/**
 * Like capability; one boolean sets the state instead of separate like and unlike calls.
 */
public interface Like {
    /**
     * Like current track
     *
     * @param like true to like, false otherwise
     */
    void setLike(boolean like);
}
