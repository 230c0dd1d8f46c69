/*
 * Shows the phone library as a folder tree: the root lists folder directories, opening one lists
 * its contents, and a search returns matching folders. Paging and background loading come from
 * MyPhoneTab, which calls the fetch methods here. In search mode, the back button steps up one
 * folder level, or at the root brings back the list shown before the search. The search panel is
 * hidden whenever a list is shown below the root.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;

import java.util.List;

public class FolderTab extends MyPhoneTab {
    private final String TAG = getClass().getSimpleName();

    public FolderTab(TabViewManager tabM, Context ctx, AddSongModeListener editModeListener) {
        super(tabM, ctx, editModeListener);
    }

    @Override
    protected List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex) {
        // Returning null makes MyPhoneTab.fillListByRootContent fall back to getMediaDirectories,
        // so the root shows folders instead of a flat song list.
        return null;
    }

    @Override
    protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController, String objectId, int startIndex,
            int endIndex) {
        return lmcController.getFolderDirectoryContent(objectId, startIndex, endIndex);
    }

    @Override
    protected List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex, int endIndex) {
        return lmcController.getFolderDirectories(startIndex, endIndex);
    }

    @Override
    public TabType getType() {
        return TabType.FOLDERS;
    }

    @Override
    protected List<MediaDirectory> getMediaSearchedItems(LmcController lmcController, int startIndex, int endIndex,
            String keyword) {
        WLog.d(TAG, "Calls getDirectoriesSearchedByFolder(...), Keyword: " + keyword, false);
        // The results are directories, so convert2MediaModels turns each entry into a CONTAINER
        // row unless its type is FILE.
        return lmcController.getDirectoriesSearchedByFolder(startIndex, endIndex, keyword);
    }

    @Override
    protected void loadPreviousListInSearchMode() {
        /*
         * Inside a nested folder, go back one level; otherwise, at the
         * root, show the list that was there before the search.
         */
        if (getNestingLevel() > 0) {
            // Goes back one folder level while keeping the search results in view.
            goToPreviousState();

            // stay in search mode only if a pre-search list exists
            setSearchMode(preSearchItems != null);
        }

        // if we are in root
        else {
            // At the root there is no level to return to, so the saved pre-search list is shown
            // again.
            showPreSearchItems();
        }
    }

    @Override
    protected void fillData(List<MediaModel> articles, boolean isReplaceItems) {
        super.fillData(articles, isReplaceItems);

        // Applied after the base fill, so it runs on every page loaded below the root; at the root
        // the panel stays as the base class left it.
        if (getNestingLevel() != 0) {
            tabViewHolder.hideSearchPanel();
        }
    }

    @Override
    protected boolean onBackBtnClick() {

        // In search mode the list is moved back first and the search text is cleared, and the base
        // back handling then still runs and its result is returned.
        if (isSearchMode()) {
            loadPreviousListInSearchMode();

            tabViewHolder.cleanSearchForm();
        }
        return super.onBackBtnClick();
    }

    @Override
    protected String getMoreTabTitle() {
        return context.getResources().getString(R.string.folder);
    }
}
