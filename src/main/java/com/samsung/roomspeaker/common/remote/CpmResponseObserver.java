package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

/**
 * Reactions on CPM commands
 */
public interface CpmResponseObserver {

    /**
     * Called when CPM command is parsed
     *
     * @param cpmItem parsed CPM data
     */
    void onCpmResponse(final CpmItem cpmItem);

}
