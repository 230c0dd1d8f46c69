package com.samsung.roomspeaker.common.player.model.special;

/**
 * One int index serves as a track, album or artist id; the implementer decides which kind it is.
 */
public interface FavoriteWithType {

    /**
     * Add track|album|artist to favorites
     *
     * @param index is trackid | albumid | artistid
     */
    void addToFavorites(int index);

    /**
     * Remove track|album|artist from favorites
     *
     * @param index is trackid | albumid | artistid
     */
    void removeFromFavorites(int index);
}
