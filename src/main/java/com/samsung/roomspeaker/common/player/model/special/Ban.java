package com.samsung.roomspeaker.common.player.model.special;

/**
 * Player capability with one action; setBan takes no song argument and returns nothing.
 */
public interface Ban {

    /**
     * Ban a song
     */
    void setBan();

}
