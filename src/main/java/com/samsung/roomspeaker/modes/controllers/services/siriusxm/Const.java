/*
 * Holds string identifiers and category labels shared by the SiriusXM classes in this package,
 * which alone can see it.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

class Const {
    public static final String HOME_ID = "0";
    public static final String TAB_SEARCH_ID = "2";

    public static final String CHANNELS = "Channels";
    public static final String SHOWS = "Shows";
    public static final String FAVORITES = "Favorites";
    public static final String RECENT = "Recent";
}
