/*
 * Lists all songs on the phone as one flat list. A stored preference decides whether the songs are
 * ordered by artist or by title. There is no folder level, and a keyword search always matches
 * titles. The option menu and option panel work as in RecentlyAddedTab.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.List;

public class SongTab extends AddSongsTab {

    private final String TAG = getClass().getSimpleName();
    private final SharedPreferences preference;

    public SongTab(TabViewManager tabM, Context ctx, AddSongModeListener editModeListener) {
        super(tabM, ctx, editModeListener);
        // The tab reads the sort preference from this private preferences file on every page
        // fetch.
        this.preference = ctx.getSharedPreferences("com.samsung.RoomSpeakerApplicationSharePrefConfig", Context.MODE_PRIVATE);
    }

    @Override
    protected List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex) {
        WLog.d(TAG, "getSongsSortedByTitle", false);
       // If "song_chk_box" is true the songs are sorted by artist. If it is false or missing they
       // are sorted by title. The value is read on each call, so a change takes effect at the next
       // page fetched.
       return preference.getBoolean("song_chk_box", false) 
    		   ? lmcController.getSongsSortedByArtist(startIndex, endIndex)
    		   : lmcController.getSongsSortedByTitle(startIndex, endIndex);
    }

    @Override
    protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController, String objectId, int startIndex,
            int endIndex) {
        // Null because the song list has no directories to open.
        return null;
    }

    @Override
    protected List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex, int endIndex) {
        return null;
    }

    @Override
    public TabType getType() {
        return TabType.SONGS;
    }

    @Override
    protected List<MediaItem> getMediaSearchedItems(LmcController lmcController, int startIndex, int endIndex,
            String keyword) {
        WLog.d(TAG, "Calls getSongsSearchedByTitle(...), Keyword: " + keyword, false);
        // Searches by title whatever the sort preference is.
        return lmcController.getSongsSearchedByTitle(startIndex, endIndex, keyword);
    }

    @Override
    protected String getMoreTabTitle() {
        return context.getResources().getString(R.string.songs);
    }
    
    @Override
    public void onOptionMenuClick(View view) {
    	// Offers the same three menu entries as RecentlyAddedTab, and this tab handles the choice.
    	DialogFactory.newCustomizedPopupDialog(context,view,new int[] {MENU_BUTTON_MULTI_SELECT, MENU_BUTTON_SHUFFLE_ALL, MENU_BUTTON_REFRESH},this);
    }
    
    @Override
    public void setOptionMenu() {
    	((TabViewManager)tabViewHolder).showOptionMenuPanel();
    }
    
    @Override
    public void select() {
    	// Shows the option panel again after the base select, so it appears each time the tab
    	// becomes active.
    	super.select();
    	((TabViewManager)tabViewHolder).showOptionMenuPanel();
    }
}
