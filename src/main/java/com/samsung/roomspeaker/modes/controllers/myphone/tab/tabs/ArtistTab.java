/*
 * Lists phone music by artist through LmcController. The root holds artist directories, opening
 * one fetches its content, and search returns directories matched by artist. AUDIO rows are
 * regrouped so that each album run gets a label row and tracks numbered within that album, except
 * in add-song mode. In search mode, back first restores the pre-search state, and any non-root
 * fill hides the search panel.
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
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArtistTab extends AddSongsTab {

    private final String TAG = getClass().getSimpleName();

    public ArtistTab(TabViewManager tabM, Context context, AddSongModeListener addSongModeListener) {
		super(tabM, context, addSongModeListener);
	}

    @Override
	protected MusicListAdapter createAdapter() {
		MusicListAdapter musicListAdapter = super.createAdapter();
		musicListAdapter.setTabType(getType());
		
		return musicListAdapter;
	}

    @Override
    protected List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex) {
        // No flat item list is produced; directory and search queries supply the rows.
        return null;
    }

    @Override
    protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController,
            String objectId, int startIndex, int endIndex) {
        return lmcController.getArtistDirectoryContent(objectId, startIndex, endIndex);
    }

    @Override
    protected List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex,
            int endIndex) {
        return lmcController.getArtistDirectories(startIndex, endIndex);
    }

    @Override
    public TabType getType() {
        return TabType.ARTISTS;
    }

    @Override
    protected List<MediaDirectory> getMediaSearchedItems(LmcController lmcController,
            int startIndex, int endIndex, String keyword) {
        WLog.d(TAG, "Calls getSongsSearchedByArtist(...), Keyword: " + keyword, false);
        return lmcController.getDirectoriesSearchedByArtist(startIndex, endIndex, keyword);
    }

    @Override
    protected void loadPreviousListInSearchMode() {
        if (getNestingLevel() > 0) {
            goToPreviousState();
            // Search mode is kept only while a saved pre-search list exists.
            setSearchMode(preSearchItems != null);
        } else {
            // At the root, the list saved before searching is shown again.
            showPreSearchItems();
        }
    }

    @Override
    protected boolean onBackBtnClick() {
       if (isSearchMode()) {
           // The search state is rolled back and its text cleared first; the base handler's result
           // is always returned.
           loadPreviousListInSearchMode();
           tabViewHolder.cleanSearchForm();
       }
        return super.onBackBtnClick();
    }

    @Override
    protected void inflateListView(List<MediaModel> listRes, boolean replaceData) {
        String currAlbumName = null;
        int songsCount = 0;        
        List<MediaModel> targetList = new ArrayList<MediaModel>();
        
        for(MediaModel model : listRes) {
            // Rows whose type is not AUDIO are dropped; a null type makes equals throw.
            if(model.getType().equals("AUDIO")) {
                // A new label is inserted each time the album changes from the previous AUDIO row,
                // so rows must be grouped by album. Example: albums X, Y, Y give label X, X at 1,
                // label Y, Y at 1, Y at 2.
                boolean needAddLabel = !isAddSongMode() && ((currAlbumName == null) || !currAlbumName.equals(model.getAlbum()));
                if(needAddLabel) {
                    currAlbumName = model.getAlbum();
                    songsCount = 0;
                    // The label duplicates the track's fields with null as the fifth argument,
                    // then is marked as a label and given no object id.
                    MediaModel albumModel = new MediaModel(model.getTitle(), model.getArtist(), model.getAlbum(), model.getType(),
                                                  null, model.getThumbnail(), model.getLocalFilePath(), model.getSongDuration(), model.getUuid(),
                                                  model.getParentId1(), model.getParentId2(), model.getPlayIndex(), model.getAlbumArtLocalPath(),
                                                  model.getMediaId());
                    albumModel.setIsLabel(true);
                    albumModel.setObjectId(null);
                    targetList.add(albumModel);
                }
                songsCount++;
                // Without labels (add-song mode) the counter is never reset, numbering every track
                // 1 to n.
                model.setPositionInAlbum(songsCount);
                targetList.add(model);
            }
        }
        if(targetList.isEmpty()) {
            // If no row is AUDIO, the list passed in is used as is.
            targetList = listRes;
        }
        super.inflateListView(targetList, replaceData);
    }

    @Override
    protected void fillData(List<MediaModel> listRes, boolean withReplace) {
        super.fillData(listRes, withReplace);
        // Once below the root level, the search panel is hidden after the base fill.
        if (getNestingLevel() != 0) {
            tabViewHolder.hideSearchPanel();
        }
    }
    
    @Override
	protected String getMoreTabTitle() {
		return context.getResources().getString(R.string.artists);
	}

}
