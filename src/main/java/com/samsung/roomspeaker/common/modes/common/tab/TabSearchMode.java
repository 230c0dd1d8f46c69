/*
 * Lists the states a tab moves through between normal browsing and search.
 */
package com.samsung.roomspeaker.common.modes.common.tab;

public enum TabSearchMode {
    NORMAL, SEARCH_INIT, SEARCH_ACTION, SEARCH_LEVEL
}
