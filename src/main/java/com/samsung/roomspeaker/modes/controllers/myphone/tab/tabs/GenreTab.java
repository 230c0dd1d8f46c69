/*
 * Shows the phone library grouped by genre: the root lists genre directories, and opening a genre
 * lists its songs. A keyword search returns songs rather than genres. Loading on a background
 * thread and paging come from MyPhoneTab, which calls the fetch methods here.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.List;

public class GenreTab extends MyPhoneTab {
    private final String TAG = getClass().getSimpleName();

    public GenreTab(TabViewManager tabM, Context ctx, AddSongModeListener editModeListener) {
        super(tabM, ctx, editModeListener);
    }

    @Override
    protected MusicListAdapter createAdapter() {
        final MusicListAdapter result = super.createAdapter();
        // Passes GENRES, the value getType returns, to the adapter built by the base class before
        // it is used.
        result.setTabType(getType());
        return result;
    }

    @Override
    protected List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex) {
        // Null makes the root load in MyPhoneTab fall back to getMediaDirectories, so the first
        // screen lists genres.
        return null;
    }

    @Override
    protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController, String objectId, int startIndex,
            int endIndex) {
        // objectId is the browse ID of the chosen genre row, which convert2MediaModels stores for
        // CONTAINER rows.
        return lmcController.getGenreDirectoryContent(objectId, startIndex, endIndex);
    }

    @Override
    protected List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex, int endIndex) {
        return lmcController.getGenreDirectories(startIndex, endIndex);
    }

    @Override
    public TabType getType() {
        return TabType.GENRES;
    }

    @Override
    protected List<MediaItem> getMediaSearchedItems(LmcController lmcController, int startIndex, int endIndex,
            String keyword) {
        WLog.d(TAG, "Calls getSongsSearchedByGenre(...), Keyword: " + keyword, false);
        // Unlike FolderTab's search, this returns song items, not directories, and the handler
        // passes them to fillSearchData as they are.
        return lmcController.getSongsSearchedByGenre(startIndex, endIndex, keyword);
    }

    @Override
    protected String getMoreTabTitle() {
        return context.getResources().getString(R.string.genre);
    }
}
