/*
 * Callbacks for a like status change: a bare Ok, or Ng with remote code and message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnLikeStatusListener {

public void onLikeStatusOk();

public void onLikeStatusNg(int remoteErrorCode, String message);

}
