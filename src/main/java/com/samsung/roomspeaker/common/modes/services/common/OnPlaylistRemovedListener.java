/*
 * Callbacks for removing a playlist: Ng with error code and message, or a bare Ok.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnPlaylistRemovedListener {

public void onPlaylistRemovedNg(int errorCode, String message);

public void onPlaylistRemovedOk();
}
