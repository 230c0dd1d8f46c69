/*
 * Controls the playlist tab. It owns the LibraryAdapter of playlists, gives it to the
 * PlayListViewManager, and creates a PlayListContent presenter that shows one chosen playlist's
 * songs. It switches between these two screens, recording which one is up in
 * isContentOfChosenPlayListShown so that select() can restore it. A BroadcastReceiver registered
 * in the constructor refreshes the list on library broadcasts and opens a playlist after
 * additions. clean() unregisters it and detaches the listeners.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.abstraction.AbstractPlayListTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.abstraction.AbstractPlayListViewHolder;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.ContentPresenter;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.PlayListContentNotifier;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.PlayListViewManagerListener;
import com.samsung.roomspeaker.mymusic.adapters.LibraryAdapter;

public class PlaylistTab extends AbstractPlayListTab implements PlayListContentNotifier, PlayListViewManagerListener {
	private final String TAG = this.getClass().getSimpleName();
	private final LibraryAdapter mLibraryAdapter;
	private ContentPresenter mContentPresenter;
	private BroadcastReceiver mScreenUpdater;
	/**
	 * True while a chosen playlist's songs are shown instead of the list; unSelect keeps it, so
	 * returning to the tab reopens the same screen.
	 */
	private boolean isContentOfChosenPlayListShown;
	
	public static final String PLAYLIST_TAB_SELECT_TAB 			= "playlist_tab_select_tab";
	public static final String PLAYLIST_TAB_TITLE 					= "playlist_tab_title";
	public static final String PLAYLIST_TAB_SONG_COUNT 		= "playlist_tab_song_count";
	public static final String PLAYLIST_TAB_ID 							= "playlist_tab_id";

	public PlaylistTab(AbstractPlayListViewHolder vHolder, Context ctx, AddSongModeListener editModeListener) {
		super(vHolder, ctx, editModeListener);
		WLog.i(TAG, "constructor()");  
		// Uses the context field set by the superclass constructor, so this must follow super().
		mLibraryAdapter = new LibraryAdapter(context);
		mLibraryAdapter.setArrowBtnEnableStatus(true);
		// The view holder receives the adapter's edit callbacks, which drive the delete button and
		// select-all box.
		mLibraryAdapter.setOnEditListener(vHolder);
		getViewManager().setAdapter(mLibraryAdapter);
		getViewManager().setViewManagerListener(this);
		// Must follow setAdapter, because resetPanels reads the adapter's emptiness.
		getViewManager().resetPanels();		
				
		// Registered before the presenter exists, which is why the receiver paths check
		// mContentPresenter for null.
		registerReceiver();
		
		mContentPresenter = new PlayListContent(context, vHolder.getView(), this);
		mContentPresenter.setPlayListContentNotifier(this);
	}
	
	private AbstractPlayListViewHolder getViewManager() {
		// Casts to the concrete manager; the tab's view holder must be a PlayListViewManager.
		return (PlayListViewManager) tabViewHolder;
	}

	private void registerReceiver() {
		mScreenUpdater = new ScreenUpdater();
		// One receiver is registered once per action; the single unregisterReceiver call in clean
		// removes all five registrations.
		context.registerReceiver(mScreenUpdater, new IntentFilter("com.samsung.roomspeaker.mymusic.ACTION_ADD_PLAYLIST"));
		context.registerReceiver(mScreenUpdater, new IntentFilter("com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST"));
		context.registerReceiver(mScreenUpdater, new IntentFilter("com.samsung.roomspeaker.mymusic.DELETE_PLAYLIST"));
		context.registerReceiver(mScreenUpdater, new IntentFilter("com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY"));
		context.registerReceiver(mScreenUpdater, new IntentFilter("com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS"));

	}
	
	private class ScreenUpdater extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every broadcast first reloads the playlists and resets the panels, then takes its
			// action-specific step, then redraws the list.
			updateLibrary();
			
			if ("com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY".equals(action)) {
				if(mContentPresenter != null){
					mContentPresenter.depictPlayList();
				}
			}else{
				if("com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST".equals(action)){
					// After a playlist is created or songs are added, openPlaylist switches to the
					// content screen, but only if the tab is selected.
					openPlaylist();
				}else if("com.samsung.roomspeaker.mymusic.ACTION_ADD_PLAYLIST".equals(action)){
					openPlaylist();
				}else if("com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS".equals(action)){
					openPlaylist();
				}else if("com.samsung.roomspeaker.mymusic.DELETE_PLAYLIST".equals(action)){
					// Leaves edit mode after a deletion.
					setEditMode(false);
				}
			}
			getViewManager().invalidateListView();
		}
		
		private void updateLibrary() {
			mLibraryAdapter.refreshPlaylists();
			getViewManager().resetPanels();
		}
	}

	@Override
	public void onClickPlayListItem(int position) {
		// Maps the clicked row to its playlist and forwards the playlist's id and title.
		Playlist playlist = mLibraryAdapter.getItem(position);
		onClickPlayListItem(playlist.getId(), playlist.getTitle());
	}
	
	public void onClickPlayListItem(int playlistId,String playlistTitle) {
		// The id and title go into shared preferences before openPlaylist runs, which then has the
		// presenter load songs from the database.
		MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_ID", String.valueOf(playlistId));
		MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_TITLE", playlistTitle);
		openPlaylist();
	}

	private void openPlaylist() {
		// Skipped when the tab is not selected, so a broadcast received in the background does not
		// switch screens.
		if(mContentPresenter != null && isSelected()){
			mContentPresenter.getSongsFromDb();
			setContentOfChosenPlayListShown(true);
			showContentOfChosenPlayList();			
			hideListOfPlayLists();
		}
	}
	
	@Override
	public void setEditMode(boolean edit) {
		// Ignored in add-song mode; leaving edit mode also hides the soft keyboard.
		if(!isAddSongMode()){
			super.setEditMode(edit);
			mLibraryAdapter.setEditMode(edit);
			if(!edit){
				Utils.hideSoftKeyboard(context);
			}
		}
	}
	
	@Override
	public void addSongs(String selectTabName,String playListTitle,int playListId,int playlistSongCount) {
		// The selection is passed on by a broadcast whose extras use the four PLAYLIST_TAB keys
		// above.
		Intent intent = new Intent();
		intent.setAction("ON_com.samsung.roomspeaker.modes.controllers.myphone.tab");
		intent.putExtra(PLAYLIST_TAB_SELECT_TAB, selectTabName);
		intent.putExtra(PLAYLIST_TAB_TITLE, playListTitle);
		intent.putExtra(PLAYLIST_TAB_SONG_COUNT, playlistSongCount);
		intent.putExtra(PLAYLIST_TAB_ID, playListId);
		context.sendBroadcast(intent);
	}
		
	@Override
	public void onBackButtonPressedInPlayListContent() {
		// Clearing the flag makes the next select() show the list rather than the songs.
		showListOfPlayLists();
		setContentOfChosenPlayListShown(false);
	}

	@Override
	protected void showTopPanel() {
		
	}
	
	@Override
	protected void setTitle(String title) {
		
	}
	
	@Override
	public void select() {
		setSelect(true);
		setPlayerStateListener();
		// Restores whichever screen was last shown; the list branch also resets the manager out of
		// edit mode.
		if (isContentOfChosenPlayListShown()) {
			showContentOfChosenPlayList();
		} else{
			showListOfPlayLists();
			getViewManager().setEditMode(false);		
		}

		// The loading progress is hidden only on the first selection.
		if (!isLoaded()) {
			hideProgress();
			setLoaded(true);
		}
		
	}

	@Override
	public void unSelect() {
		// Hides both screens and leaves edit mode, but keeps the shown-content flag for the next
		// select().
		setSelect(false);
		hideTopPanel();
		hideContentOfChosenPlayList();
		hideListOfPlayLists();
		
		setEditMode(false);
		getViewManager().resetPanels();
	}
	
	private void showListOfPlayLists() {
		getViewManager().showListOfPlayLists();
	}
	
	private void hideListOfPlayLists() {
		getViewManager().hideListOfPlayLists();
	}
	
	private void showContentOfChosenPlayList() {	
		mContentPresenter.getView().setVisibility(View.VISIBLE);
	}
	
	private void hideContentOfChosenPlayList() {
		mContentPresenter.getView().setVisibility(View.GONE);		
	}
	
	private void setContentOfChosenPlayListShown(boolean status) {
		isContentOfChosenPlayListShown = status;
	}
	
	private boolean isContentOfChosenPlayListShown() {
		return isContentOfChosenPlayListShown;
	}

	@Override
	public void clean() {
		// Unregisters the receiver added in the constructor and breaks the listener links between
		// adapter, manager and presenter before the superclass cleans up.
		context.unregisterReceiver(mScreenUpdater);
		getViewManager().setViewManagerListener(null);
		if (mContentPresenter != null) {
			mContentPresenter.setPlayListContentNotifier(null);
			mContentPresenter.onDestroy();
		}
		mLibraryAdapter.setOnEditListener(null);
		super.clean();
	}
	
	@Override
	public boolean onBackPressed () {
		boolean stopProcess = false;
		// Back is handled in this order: the presenter, if songs are shown; otherwise leave edit
		// mode, then stop editing a playlist name, then the superclass. True means this tab
		// consumed the press.
		if (isContentOfChosenPlayListShown()) {
			stopProcess = mContentPresenter.onBackPressed();
		} else {
			if (mLibraryAdapter.isEditable()) {
				setEditMode(false);
				stopProcess = true;
			} else if (mLibraryAdapter.isEditPlaylistName()) {
				mLibraryAdapter.setPlaylistNameEditable(false);
				stopProcess = true;
			} else {
				stopProcess = super.onBackPressed();
			}
		}
		return stopProcess;
	}

	@Override
	public void showEditPanel() {
		// Edit mode is offered only when there is at least one playlist.
		if(!mLibraryAdapter.isEmpty()){
			getViewManager().setEditMode(true);
		}
	}

	public void changeAddSongsMode() {
		((PlayListContent)mContentPresenter).clickAddSongsBtn();
	}

	public int getPlaylistSongCount(int playlistId) {
		return mLibraryAdapter.getPlaylistSongCount(playlistId);
	}
	
	@Override
	public void goToMenu() {
		// Hides the tab, then shows the list again and clears the content flag, then cancels
		// add-songs mode, before the superclass leaves for the menu.
		unSelect();
		onBackButtonPressedInPlayListContent();
		onCancelBtnClickInAddSongsMode();
		super.goToMenu();
	}
	
	@Override
	protected void hideEditPanel() {
		// Leaves song edit mode inside the chosen playlist first; the superclass panel logic runs
		// only when the songs are not being edited.
		PlayListContent playlistContent = (PlayListContent) mContentPresenter;
		if(playlistContent.isEditable()) {
			playlistContent.setEditMode(false);
		} else {
			super.hideEditPanel();
		}
	}
}
