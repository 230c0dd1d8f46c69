/*
 * Lists the kinds of content tabs a browse view can show.
 */
package com.samsung.roomspeaker.common.modes.common.tab;

public enum TabType {
    SONGS,
    ALBUMS,
    FOLDERS,
    ARTISTS,
    GENRES,
    FILTER,
    PLAYLIST,
    FAVORITE,
    RECENTLY_ADDED
}
