/*
 * Single no-argument callback invoked to signal an error has occurred.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface ErrorEvent {
    public void onError();
}
