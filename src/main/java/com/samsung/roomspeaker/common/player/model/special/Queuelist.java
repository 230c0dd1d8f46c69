/*
 * Requests the current queue list between a start and end index.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface Queuelist {

    void getCurrentQueuelist(int startIndex, int endIndex);
}
