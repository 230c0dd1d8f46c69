/*
 * Shows the songs marked as favorites, loaded asynchronously from the library database rather than
 * through LmcController, whose hooks all return null here. Selecting the tab starts the load. On
 * success the rows are inflated on the UI thread and the multi-select and play-all buttons follow
 * whether any song exists. The option menu offers multi-select, shuffle and refresh, and a
 * confirmation dialog clears the favorite flag on checked items and then reloads the list. The tab
 * relies on its holder being a FavoriteTabViewManager.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaDirectory;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.modes.common.tab.TabViewHolder;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.favorite.FavoriteListMusicListAdapter;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.FavoriteTabViewManager;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.InflateListViewManager;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.LibraryListManager;
import com.samsung.roomspeaker.mymusic.LibraryManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTab extends AddSongsTab {

	/**
	 * Inflates Song rows into the base list view through the tab's adapter.
	 */
	private final InflateListViewManager<Song> listViewManager;
	/**
	 * Favorites from the last load: emptied before each reload and replaced by the database result
	 * on success.
	 */
	private List<Song> mSongs;
	/**
	 * The open delete-confirmation dialog, or null once it is dismissed.
	 */
	BaseDialog favoriteDeleteDialog;

	public FavoriteTab(TabViewHolder tabViewManager, Context context,
			AddSongModeListener editModeListener) {
		super(tabViewManager, context, editModeListener);
		// Wraps the base listView and musicListAdapter fields, read after the super constructor
		// has run.
		listViewManager = new LibraryListManager(listView, musicListAdapter);
		getViewManager().setAdapter(musicListAdapter);
	}

    @Override
	protected MusicListAdapter createAdapter() {
		// Uses a favorites adapter bound to this tab in place of the base adapter.
		return new FavoriteListMusicListAdapter(context, this);
	}

	@Override
	protected AdapterType getAdapterType() {
		return AdapterType.FAVORITE;
	}

	private FavoriteTabViewManager getViewManager() {
		// Assumes the holder passed to the constructor is a FavoriteTabViewManager; any other
		// holder throws ClassCastException here.
		return (FavoriteTabViewManager) tabViewHolder;
	}

	public void depictFavoritesList() {
		musicListAdapter.refreshAdapter(true);
		if(mSongs == null) {
		        mSongs = new ArrayList<Song>(0);
		}
		// Cleared up front, so a failed query leaves mSongs empty rather than stale.
		mSongs.clear();
		LibraryManager.instance(context)
                        .getDatabase()
                        .getFavoriteSongs(
                                        new DatabaseManager.Callback<List<Song>>() {
                                            private static final long serialVersionUID = 1L;

                                            @Override
                                            public void onSuccess(
                                                            List<Song> songs) {
                                                // The steps run in this order: store the list, set
                                                // the song-exist flag, inflate the rows, update the
                                                // buttons, hide progress. setBtnEnable reads the
                                                // flag set just before it.
                                                mSongs = songs;
                                                setIsSongExist(mSongs.size() > 0);
                                                fillSongsToListView(songs);
                                                setBtnEnable();
                                                hideProgress();
                                            }

                                            @Override
                                            public void onFail(
                                                            com.samsung.roomspeaker.common.database.common.Error error) {
                                                // On failure only progress is hidden, and mSongs
                                                // stays empty.
                                                hideProgress();
                                            }
                                        });
	}

    private void fillSongsToListView(final List<Song> songList) {
    	// Rows are inflated only when the context is an Activity, posted to its UI thread whatever
    	// thread runs the callback; with any other context the list is not touched.
    	if (context != null && context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listViewManager.inflate(songList);
				}
			});
		}
    }

	@Override
	protected List<MediaItem> getMediaItems(LmcController lmcController,
			int startIndex, int endIndex) {
		return null;
	}

	@Override
	protected List<MediaItem> getMediaDirectoryContent(LmcController lmcController,
			String directoryObjectId, int startIndex, int endIndex) {
		return null;
	}

	@Override
	protected List<MediaDirectory> getMediaDirectories(LmcController lmcController,
			int startIndex, int endIndex) {
		return null;
	}

	@Override
	public TabType getType() {
		return TabType.FAVORITE;
	}

	@Override
	protected List<MediaItem> getMediaSearchedItems(LmcController lmcController,
			int startIndex, int endIndex, String keyword) {
		return null;
	}

	@Override
	protected String getMoreTabTitle() {
		return context.getResources().getString(R.string.favorites);
	}

	@Override
	public void onOptionMenuClick(View v) {
		int[] menu;
    	// With songs the menu has multi-select, shuffle all and refresh; with none it has refresh
    	// only, so empty favorites give a one-entry menu.
    	if (isSongExist()) {
    		menu = new int[] { MENU_BUTTON_MULTI_SELECT, MENU_BUTTON_SHUFFLE_ALL, MENU_BUTTON_REFRESH };
    	} else {
    		menu = new int[] { MENU_BUTTON_REFRESH };
    	}
		DialogFactory.newCustomizedPopupDialog(context, v, menu, this);
	}
	
	@Override
	public void onMenuClick(View v, int item) {
		// The listed ids go to the base handler, and the add-to-playlist id opens the delete
		// confirmation instead. Any other id does nothing here.
		switch (item) {
			case MENU_BUTTON_SELECTALL:
			case MENU_BUTTON_PLAY:
			case MENU_BUTTON_ADD_TO_QUEUE:
			case MENU_BUTTON_CANCEL_EDITMODE:
			case MENU_BUTTON_PLAYLIST_ADD:
			case MENU_BUTTON_MULTI_SELECT:
			case MENU_BUTTON_REFRESH:
			case MENU_BUTTON_PLAY_ALL:
				super.onMenuClick(v, item);
				break;
			case MENU_BUTTON_ADD_TO_PLAYLIST:
				deleteFavorite();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void select() {
		// Marks the tab selected, shows the header and title, and starts the async load. The list
		// and option menu are then shown without waiting for the load to finish.
		setSelect(true);
		showTopPanel();
 		setTitle(currentDirTitle);
		depictFavoritesList();
		showListOfFavorites();
		tabViewHolder.showOptionMenuPanel();
	}
	
	public void setBtnEnable() {
		// Multi-select and play-all are enabled together exactly when songs exist; with a null
		// holder both calls are skipped.
		if(tabViewHolder != null) {
			if (isSongExist()) {
				tabViewHolder.setMultiBtnEnable(true);
				tabViewHolder.setPlayAllBtnEnable(true);
			} else {
				tabViewHolder.setMultiBtnEnable(false);
				tabViewHolder.setPlayAllBtnEnable(false);
			}
		}
	}
	
	@Override
	public void unSelect() {
		// Edit mode is switched off as well, so a later select starts outside edit mode.
		setSelect(false);
		setEditMode(false);
		hideListOfFavorites();
	}
	
	private void showListOfFavorites() {
		getViewManager().showListOfFavorites();
	}

	private void hideListOfFavorites() {
		getViewManager().hideListOfFavorites();
	}
	
    private void deleteFavorite() {
    	// The button texts are no, then yes, matched in order with the two listeners below.
    	favoriteDeleteDialog =
    			new SimpleDialogBuilder(context)
	    			.setHeaderText(R.string.delete)
	    			.setBodyText(R.string.menu_tree_missing_176)
	    			.setButtonText(R.string.no, R.string.yes)
	    			.setButtonClickListener(
			    			new View.OnClickListener() {
								@Override
								public void onClick(
										View v) {
			                    	// Nulling the field after dismissal keeps a later click from
			                    	// dismissing the same dialog again.
			                    	if (favoriteDeleteDialog != null) { favoriteDeleteDialog.dismiss(); favoriteDeleteDialog = null; }
								}
    						},
    						new View.OnClickListener() {
								@Override
								public void onClick(
										View v) {
			                    	if (favoriteDeleteDialog != null) { favoriteDeleteDialog.dismiss(); favoriteDeleteDialog = null; }
									// Sets the favorite flag to false on every checked adapter
									// item. On success the list is reloaded and then onBackPressed
									// runs; on failure only onBackPressed runs.
									LibraryManager
					                    .instance(context)
					                    .getDatabase()
					                    .updateSongToFavorite(
											musicListAdapter.getCheckedItems(), false,
					                        new DatabaseManager.Callback<Boolean>() {

												private static final long serialVersionUID = 1L;

												@Override
					                            public void onSuccess(Boolean data) {
					                            	depictFavoritesList();
					                            	onBackPressed();
					                            }

					                            @Override
					                            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
					                            	onBackPressed();
					                            }
					
				                        });									
								}
	    					}
    					)
	    			.build();
		    		
    	favoriteDeleteDialog.show();    		
    }

}
