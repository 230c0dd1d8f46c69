/*
 * Song tab of the phone-music browser, which ignores root-level changes and shows the add button
 * only while songs are being added.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.modes.common.tab.TabComponents;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;

public class SongTabViewManager extends TabViewManager {
    public SongTabViewManager(Context context, View mView, TabComponents tabComponents) {
        super(context, mView, tabComponents);
    }

    /**
     * Empty body, so root-level changes have no effect on this tab.
     */
    @Override
    public void setRootLevel(boolean b) {
    }

    @Override
    public void setAddSongsMode(boolean isAddingSongs) {
        super.setAddSongsMode(isAddingSongs);
        // True gives VISIBLE and false gives GONE, applied after the base class has handled the
        // mode.
        setAddBtnVisibility(isAddingSongs ? View.VISIBLE : View.GONE);
    }
}
