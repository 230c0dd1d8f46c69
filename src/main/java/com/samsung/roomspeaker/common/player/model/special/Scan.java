package com.samsung.roomspeaker.common.player.model.special;

/**
 * Scan capability starting from a preset track; it takes no arguments.
 */
public interface Scan {

    /**
     * Scan from preset track
     */
    void scan();
}
