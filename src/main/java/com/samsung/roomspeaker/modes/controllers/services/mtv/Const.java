/*
 * Holds the package's search tab id.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

final class Const {
    static final String SEARCH_TAB_ID = "1";
}
