/*
 * Receives a sign-out outcome, with an error code and message when it fails.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnSignOutListener {
    public void onSignOutOk();

    public void onSignOutNg(int code, String errorMessage);
}
