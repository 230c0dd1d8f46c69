package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces;

import android.view.View;

/**
 * View side of one playlist's contents. The controller drives it through these methods and gets
 * callbacks through the notifier set below.
 */
public interface ContentPresenter {
	
	/**
	 * fill list of view presenter by views
	 */
	public void depictPlayList();

	/**
	 * hide list of views
	 */
	public void hide();
	
	/**
	 * show list of views
	 */
	public void show();
	
	/**
	 * @return root view of view presenter
	 */
	public View getView();

	/**
	 * load song from Database
	 */
	public void getSongsFromDb();
	
	/**
	 * @return name of current playlist
	 */
	public String getPlaylistTitle();
	
	/**
	 * @return id of current playlist 
	 */
	public int getPlaylistId();
	
	/**
	 * set listener for interaction between controller and presenter
	 * @param clickManager - presenter manager
	 */
	public void setPlayListContentNotifier(PlayListContentNotifier clickManager);

	/**
	 * @return true if method has been catched action
	 */
	boolean onBackPressed();

	/**
	 * stop all async operations
	 */
	void onDestroy();
	
}
