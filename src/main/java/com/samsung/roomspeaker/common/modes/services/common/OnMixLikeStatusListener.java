/*
 * Callbacks for a mix like status: a bare Ok, or Ng with remote code and message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnMixLikeStatusListener {

public void onMixLikeStatusOk();

public void onMixLikeStatusNg(int remoteErrorCode, String message);

}
