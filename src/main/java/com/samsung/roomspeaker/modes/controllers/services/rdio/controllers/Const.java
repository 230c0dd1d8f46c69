/*
 * Holds the submenu id that identifies the search tab for this service.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.controllers;

final class Const {

    static final String TAB_SEARCH_ID = "2";

}
