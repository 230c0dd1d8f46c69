package com.samsung.roomspeaker.modes.controllers.services.tidal;

/**
 * Class for tidal specific constants
 * 
 */
class Const {

    /**
     * Sub-menu id that makes TidalAdapter use the my-music playlist layout and hide subtitle1.
     */
    public static final String TAB_MY_MUSIC_ID = "5";
    public static final String TAB_SEARCH_ID = "6";

    /** Playlist created by user category name as literal string */
    public static final String CREADED_BY_USER = "USER";

    public static final String MY_MUSIC = "My Music";

    public static final String PLAYLIST = "Playlist";

    public static final String HOME_ID = "0";

}
