/*
 * Lists phone music by album through LmcController. The top level shows album directories, opening
 * one loads its content, and search returns directories matched by album. AUDIO rows are regrouped
 * so that each artist run gets a label row and numbered tracks, except in add-song mode. In search
 * mode a back press first unwinds the search, and below the root the search panel is hidden after
 * each fill.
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

public class AlbumTab extends AddSongsTab {

    private final String TAG = getClass().getSimpleName();

    public AlbumTab(TabViewManager tabM, Context context,
            AddSongModeListener editModeListener) {
        super(tabM, context, editModeListener);
    }

    @Override
	protected MusicListAdapter createAdapter() {
		MusicListAdapter musicListAdapter = super.createAdapter();
		musicListAdapter.setTabType(getType());
		
		return musicListAdapter;
	}

    @Override
    protected List<MediaItem> getMediaItems(LmcController lmcController, int startIndex, int endIndex) {
        // Returns no flat item list; rows come from the directory and search queries instead.
        return null;
    }

    @Override
    protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController,
            String directoryObjectId, int startIndex, int endIndex) {
        return lmcController.getAlbumDirectoryContent(directoryObjectId, startIndex, endIndex);
    }

    @Override
    protected List<MediaDirectory> getMediaDirectories(LmcController lmcController, int startIndex,
            int endIndex) {
        return lmcController.getAlbumDirectories(startIndex, endIndex);
    }

    @Override
    public TabType getType() {
        return TabType.ALBUMS;
    }

    @Override
    protected List<MediaDirectory> getMediaSearchedItems(LmcController lmcController,
            int startIndex, int endIndex, String keyword) {
        WLog.d(TAG, "Calls getSongsSearchedByAlbum(...), Keyword: " + keyword, false);
        return lmcController.getDirectoriesSearchedByAlbum(startIndex, endIndex, keyword);
    }

    @Override
    protected void loadPreviousListInSearchMode() {
        if (getNestingLevel() > 0) {
            goToPreviousState();
            // Search mode stays on only if a pre-search list was saved to return to.
            setSearchMode(preSearchItems != null);
        } else {
            // At the root there is no earlier level, so the saved pre-search list is restored.
            showPreSearchItems();
        }
    }

    @Override
	protected boolean onBackBtnClick() {
	   if (isSearchMode()) {
           // Unwinds the search and clears its text before the base back handling runs; the base
           // result is returned either way.
           loadPreviousListInSearchMode();
           tabViewHolder.cleanSearchForm();
       }
		return super.onBackBtnClick();
	}
    
    @Override
	protected String getMoreTabTitle() {
		return context.getResources().getString(R.string.albums);
	}

	@Override
	protected void fillData(List<MediaModel> listRes, boolean withReplace) {
		super.fillData(listRes, withReplace);
		// Inside an album the search panel is hidden after the base fill.
		if (getNestingLevel() != 0) {
			tabViewHolder.hideSearchPanel();
		}
	}
	
	@Override
    protected void inflateListView(List<MediaModel> listRes, boolean replaceData) {
	    String currArtistName = null;
        int songsCount = 0;        
        List<MediaModel> targetList = new ArrayList<MediaModel>();
        
        for(MediaModel model : listRes) {
            // Only AUDIO rows are kept. Each model needs a non-null type, or equals throws.
            if(model.getType().equals("AUDIO")) {
                // A label starts whenever the artist differs from the previous AUDIO row, so rows
                // must arrive grouped by artist. Example: artists A, A, B give label A, A at 1, A
                // at 2, label B, B at 1.
                boolean needAddLabel = !isAddSongMode() && ((currArtistName == null) || !currArtistName.equals(model.getArtist()));
                if(needAddLabel) {
                    currArtistName = model.getArtist();
                    songsCount = 0;
                    // The label copies the track's fields with null as the fifth argument, and is
                    // then flagged as a label with no object id.
                    MediaModel artistModel = new MediaModel(model.getTitle(), model.getArtist(), model.getAlbum(), model.getType(),
                                                  null, model.getThumbnail(), model.getLocalFilePath(), model.getSongDuration(), model.getUuid(),
                                                  model.getParentId1(), model.getParentId2(), model.getPlayIndex(), model.getAlbumArtLocalPath(),
                                                  model.getMediaId());
                    artistModel.setIsLabel(true);
                    artistModel.setObjectId(null);
                    targetList.add(artistModel);
                }
                songsCount++;
                // In add-song mode the count never resets, so positions run from 1 to n across the
                // whole list passed in.
                model.setPositionInAlbum(songsCount);
                targetList.add(model);
            }
        }
        if(targetList.isEmpty()) {
            // When nothing is AUDIO, the original list is shown unchanged.
            targetList = listRes;
        }
        super.inflateListView(targetList, replaceData);
    }
	
}
