/*
 * Callbacks for removing a favorite: Ng with remote error code and message, or a bare Ok.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnFavoriteRemovedListener {

void onFavoriteRemovedNg(int remoteErrorCode, String message);

void onFavoriteRemovedOk();

}
