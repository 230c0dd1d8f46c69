/*
 * Holds the tab set for a shared device, which is a single FolderTab. The tab's views are managed
 * by a DevicesTabViewManager bound to the FOLDER widget ids. The radio-button list is left empty
 * so that no tab buttons are linked to the holder.
 */
package com.samsung.roomspeaker.modes.controllers.allshare.tab;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabHolder;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.allshare.tab.tabs.FolderTab;

import java.util.ArrayList;

public class DevicesTabHolder extends TabHolder {

    public DevicesTabHolder(View v, Context con, final AddSongModeListener addListener) {
        super(con);
        TabViewManager viewManager = new DevicesTabViewManager(con, v, DevicesTabIds.FOLDER);
        Tab folderTab = new FolderTab(viewManager, con, addListener);

        tabs = new Tab[1];
        tabs[0] = folderTab;
        // The list may not exist yet, so it is created if needed and then emptied, guaranteeing
        // zero radio buttons whether or not it was already set.
        if (this.radioButtons == null)
            this.radioButtons = new ArrayList<>();

        this.radioButtons.clear();
    }
}
