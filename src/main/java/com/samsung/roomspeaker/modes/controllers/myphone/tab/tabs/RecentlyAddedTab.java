/*
 * Lists the phone's songs ordered by date added, with no folder level, because both directory
 * fetches return null. A keyword search matches song titles. Whenever the tab is selected its
 * option panel is shown, and the option menu offers multi-select, shuffle all and refresh.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.List;

public class RecentlyAddedTab extends AddSongsTab {

    private final String TAG = getClass().getSimpleName();

    public RecentlyAddedTab(TabViewManager tabM, Context ctx, AddSongModeListener editModeListener) {
        super(tabM, ctx, editModeListener);
    }

    @Override
    protected MusicListAdapter createAdapter() {
        final MusicListAdapter result = super.createAdapter();
        // Passes RECENTLY_ADDED, the value getType returns, to the adapter built by the base
        // class.
        result.setTabType(getType());
        return result;
    }

    @Override
    protected List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex) {
        WLog.d(TAG, "getSongsSortedByDate", false);
        // The controller returns one page of date-ordered songs between startIndex and endIndex.
        return lmcController.getSongsSortedByDate(startIndex, endIndex);
    }

    @Override
    protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController, String objectId, int startIndex,
            int endIndex) {
        // Null because this tab has no directories to open.
        return null;
    }

    @Override
    protected List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex, int endIndex) {
        return null;
    }

    @Override
    public TabType getType() {
        return TabType.RECENTLY_ADDED;
    }

    @Override
    protected List<MediaItem> getMediaSearchedItems(LmcController lmcController, int startIndex, int endIndex,
            String keyword) {
        WLog.d(TAG, "Calls getSongsSearchedByTitle(...), Keyword: " + keyword, false);
        // Searches by title like SongTab, so matches come back in the order
        // getSongsSearchedByTitle gives, not by date.
        return lmcController.getSongsSearchedByTitle(startIndex, endIndex, keyword);
    }

    @Override
    protected String getMoreTabTitle() {
        return context.getResources().getString(R.string.recently_added);
    }
    
    @Override
    public void onOptionMenuClick(View view) {
    	
    	// Opens a popup at the tapped view with three entries, and this tab receives the chosen
    	// entry.
    	DialogFactory.newCustomizedPopupDialog(context,view,new int[] {MENU_BUTTON_MULTI_SELECT, MENU_BUTTON_SHUFFLE_ALL, MENU_BUTTON_REFRESH},this);
    }
    
    @Override
    public void setOptionMenu() {
    	((TabViewManager)tabViewHolder).showOptionMenuPanel();
    }
    
    @Override
    public void select() {
    	// The panel is shown again after the base select, so it is visible each time this tab
    	// becomes active. setOptionMenu does the same.
    	super.select();
    	((TabViewManager)tabViewHolder).showOptionMenuPanel();
    }
}
