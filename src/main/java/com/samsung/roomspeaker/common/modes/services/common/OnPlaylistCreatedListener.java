/*
 * Callbacks for creating a playlist: Ng with error code and message, or a bare Ok.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnPlaylistCreatedListener {

public void onPlaylistCreatedNg(int errorCode, String message);

public void onPlaylistCreatedOk();
}
