package com.samsung.roomspeaker.modes.common.tab;

/**
 * Any changes in tab disposition came to this listener.
 */
public interface DispositionListener {

    /**
     * @param dispositionSet Current set of ids.
     */
    void updateTabNames(int[] dispositionSet);

}
