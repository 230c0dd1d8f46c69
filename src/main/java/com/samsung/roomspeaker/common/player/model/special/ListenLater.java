package com.samsung.roomspeaker.common.player.model.special;

/**
 * Listen-later marking toggled by one flag: true marks, false unmarks.
 */
public interface ListenLater {
    /**
     * @param decision false = unmark for listen later; true = mark for listen later
     */
    void onManageListenLater(boolean decision);
}
