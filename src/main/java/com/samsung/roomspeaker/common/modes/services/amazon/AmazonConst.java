/*
 * Gathers the fixed strings and ids for the service's browse menus, search and store links, so
 * screens and requests share one set of values.
 */
package com.samsung.roomspeaker.common.modes.services.amazon;

public final class AmazonConst {
    public static final String TAG = "AMAZON";
    //For Amazon we need show 5 submenu
    public static final int SUBMENU_AMOUNT = 5;
    public static final String PLAYLISTS = "Playlists";
    public static final String SONGS = "Songs";
    public static final String ALBUMS = "Albums";
    public static final String ARTISTS = "Artists";
    public static final String GENRES = "Genres";
    public static final String SEARCH = "Search";
    public static final String MORE = "More+";
    public static final String SUBMENUS = "Submenus";

    /**
     * Menu ids are not in declaration order: songs is 0 and playlists is 1. Ids 0 to 4 cover the
     * five browse submenus and 5 to 7 the three search targets.
     */
    public static final int MENU_PLAYLISTS = 1;
    public static final int MENU_SONGS = 0;
    public static final int MENU_ALBUMS = 2;
    public static final int MENU_ARTISTS = 3;
    public static final int MENU_GENRES = 4;
    public static final int MENU_SEARCH_SONGS = 5;
    public static final int MENU_SEARCH_ALBUMS = 6;
    public static final int MENU_SEARCH_ARTISTS = 7;

    /**
     * A track or album search link is built as prefix, then query, then the matching suffix.
     */
    public static final String SITE_PREFIX = "https://www.amazon.com/gp/dmusic/device/mp3/store/search/";
    public static final String SITE_SUFFIX_TRACKS = "+type:tracks?tag=ASSOCIATE_TAG";
    public static final String SITE_SUFFIX_ALBUMS = "+type:albums?tag=ASSOCIATE_TAG";
    public static final String AMAZON_MUSIC_STORE = "https://www.amazon.com/gp/dmusic/device/mp3/store/home?tag=ASSOCIATE_TAG";


    private AmazonConst() {
        //Non-instance utilities class
    }
}
