package com.samsung.roomspeaker.modes.common.tab;

/**
 * This interface provides obtaining of the users disposition set.
 */
public interface TabDispositionAble {

    /**
     * Returns the saved tab order as disposition item indices, or a default order.
     */
    int[] obtainUsersDispositionSet();
}
