/*
 * Callback with one method that enables a queue button.
 */
package com.samsung.roomspeaker.common.player.interfaces;

public interface OnQueueButtonListener {
    public void onSetEnableQueueButton();
}
