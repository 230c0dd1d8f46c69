/*
 * Receives a wheel response: the whole item on success, otherwise a code and message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public interface OnWheelListener {
    public void onGetWheelOk(CpmItem cpmItem);
    public void onGetWheelNg(int code, String msg);
}
