package com.samsung.roomspeaker.common.player.model.special;

/**
 * Player capability; addBookmark acts on the current track and takes no arguments.
 */
public interface Bookmark {

    /**
     * Add current playing track to bookmarks
     */
    void addBookmark();
}
