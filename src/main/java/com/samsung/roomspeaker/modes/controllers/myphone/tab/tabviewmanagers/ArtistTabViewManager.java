/*
 * Artist tab of the phone-music browser; all behaviour comes from the shared tab view manager base
 * class, built from the given context, view and tab components.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.modes.common.tab.TabComponents;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;

public class ArtistTabViewManager extends TabViewManager {
    public ArtistTabViewManager(Context context, View mView, TabComponents tabComponents) {
        super(context, mView, tabComponents);
    }
}
