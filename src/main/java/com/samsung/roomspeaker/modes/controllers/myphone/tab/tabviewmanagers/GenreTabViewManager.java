/*
 * Genre tab of the phone-music browser, which hides the genre search panel at construction and
 * turns off search panel showing, keeping the base add-songs behaviour.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.modes.common.tab.TabComponents;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;

public class GenreTabViewManager extends TabViewManager {
    public GenreTabViewManager(Context context, View mView, TabComponents tabComponents) {
        super(context, mView, tabComponents);
        // Runs after the base constructor so the inherited panel exists before it is hidden.
        hideGenreSearchPanel();
    }

    @Override
    public void setAddSongsMode(boolean isAddingSongs) {
        // Unlike the song tab, this does not toggle the add button.
        super.setAddSongsMode(isAddingSongs);
    }

    /**
     * Empty body, so a request to show the search panel leaves it hidden.
     */
    @Override
    public void showSearchPanel() {
    }
}
