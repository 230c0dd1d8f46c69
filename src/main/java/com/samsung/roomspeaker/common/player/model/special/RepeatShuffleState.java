/*
 * Declares two requests: one for shuffle state, one for repeat state.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface RepeatShuffleState {

    void requestShuffleState();

    void requestRepeatState();
}
