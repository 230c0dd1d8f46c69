/*
 * Declares how to set an item's favorite flag by id, or dismiss a pending change.
 */
package com.samsung.roomspeaker.player.model;

public interface FavoriteStatusManager {
	public void dismissChangeFavoriteStatus();

	public void setFavoriteStatus(int itemId, boolean status);
}
