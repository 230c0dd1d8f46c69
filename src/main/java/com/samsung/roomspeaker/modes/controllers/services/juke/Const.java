/*
 * Holds the tab id that JukeEmptyView treats as the search tab.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

final class Const {
    static final String SEARCH_TAB_ID = "1";
}
