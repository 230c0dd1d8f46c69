/*
 * Callbacks for a new track starting, playback starting and the player being cleared.
 */
package com.samsung.roomspeaker.common.player.interfaces;

import com.samsung.roomspeaker.common.player.model.SongItem;

public interface OnPlayerStatesListener {
	
   public void onNewTrackStarted(SongItem item);
   
   public void onPlayerStarted();
   
   public void onPlayerCleared();

}
