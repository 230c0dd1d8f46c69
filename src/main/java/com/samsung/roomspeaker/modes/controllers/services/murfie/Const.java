/*
 * Submenu ids that MurfieCpService.setSearchHint compares against to pick a search hint.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

class Const {
    public static final String ARTISTS_ID = "0";
    public static final String ALBUMS_ID = "1";
}
