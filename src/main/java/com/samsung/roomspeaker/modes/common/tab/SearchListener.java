/*
 * Receives the entered text when a search is requested.
 */
package com.samsung.roomspeaker.modes.common.tab;

public interface SearchListener {

    void performSearch(String text);
}
