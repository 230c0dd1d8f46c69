/*
 * Callbacks that switch add-song mode on or off and handle add-song clicks for a playlist.
 */
package com.samsung.roomspeaker.modes.controllers;

public interface AddSongModeListener {
	public void setAddSongMode(boolean isEditMode);
	public void clickAddSongBtn(String itemTitle, int playlistId);
}
