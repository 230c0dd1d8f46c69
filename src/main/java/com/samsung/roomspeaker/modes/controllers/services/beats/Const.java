/*
 * Submenu ids as strings. SEARCH_ID is what identifies the search tab in the empty view and the
 * service.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

class Const {

    public static final String HOME_ID = "0";
    public static final String SEARCH_ID = "1";
    public static final String MY_PLAYLISTS_ID = "2";
    public static final String MY_LIBRARY_ID = "3";
}
