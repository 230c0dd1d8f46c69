package com.samsung.roomspeaker.common.player.model.special;

/**
 * Seek capability for the current track, taking an int play time.
 */
public interface SeekTo {
    /**
     * Set play position on current track
     *
     * @param playtime play time
     */
    void seekTo(int playtime);
}
