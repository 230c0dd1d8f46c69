package com.samsung.roomspeaker.common.player.model.special;

/**
 * Capability to explain the current track; no arguments and no return value.
 */
public interface WhyThisTrack {

    /**
     * Show explanation why this track is playing right now
     */
    void whyThisTrack();
}
