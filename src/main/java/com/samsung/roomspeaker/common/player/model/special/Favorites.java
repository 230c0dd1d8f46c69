package com.samsung.roomspeaker.common.player.model.special;

/**
 * Favorite toggle by flag; which item it applies to is left to the implementer.
 */
public interface Favorites {

    /**
     * @param favorite false = unfavorite; true = favorite
     */
    void onManageFavorites(boolean favorite);
}
