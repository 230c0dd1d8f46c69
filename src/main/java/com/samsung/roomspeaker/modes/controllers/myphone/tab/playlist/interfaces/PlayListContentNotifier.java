/*
 * Callbacks from playlist content back to its controller: back press and adding songs.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces;

public interface PlayListContentNotifier {

	void onBackButtonPressedInPlayListContent();

	void addSongs(String playlistStaticList, String playlistName, int i, int size);

}
