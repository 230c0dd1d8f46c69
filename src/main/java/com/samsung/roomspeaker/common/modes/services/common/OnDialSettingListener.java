/*
 * Callbacks for a dial setting: a bare Ok call, or Ng with code and message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface OnDialSettingListener {
public void onDialSettingOk();

public void onDialSettingNg(int errorCode, String message);

}
