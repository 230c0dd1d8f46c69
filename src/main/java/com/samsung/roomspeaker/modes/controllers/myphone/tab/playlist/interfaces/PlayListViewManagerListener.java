package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces;

/**
 * Receives item clicks and edit-mode changes from the playlist view holder.
 */
public interface PlayListViewManagerListener {

	void onClickPlayListItem(int position);

	/**
	 * specify adapter regime
	 * @param editMode - if true adapter will be work in command mode
	 */
	void setEditMode(boolean editMode);

}
