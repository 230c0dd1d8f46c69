/*
 * Callbacks for adding to a playlist: Ng with error code and message, or a bare Ok.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnPlaylistAddedListener {

public void onPlaylistAddedNg(int errorCode, String message);

public void onPlaylistAddedOk();
}
