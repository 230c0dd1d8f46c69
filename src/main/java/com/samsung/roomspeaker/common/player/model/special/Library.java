package com.samsung.roomspeaker.common.player.model.special;

/**
 * Library add and remove for the current item; addToLibraryNg reports a failure with a code and
 * text.
 */
public interface Library {

    /**
     * Remove current track|album|artist|playlist from library (cp)
     */
    void removeFromLibrary();

    /**
     * Add current track|album|artist|playlist to library (cp)
     */
    void addToLibrary();

    void addToLibraryNg(int error, String status_str);
}
