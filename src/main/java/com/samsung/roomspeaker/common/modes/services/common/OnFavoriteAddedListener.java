/*
 * Callbacks for adding a favorite: Ng with remote error code and message, or a bare Ok.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnFavoriteAddedListener {

void onFavoriteAddedNg(int remoteErrorCode, String message);

void onFavoriteAddedOk();

}
