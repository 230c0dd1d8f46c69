/*
 * Receives a sign-in outcome: the whole response item on success, otherwise an error code and
 * message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public interface OnSignInListener {

    public void onSignInOk(CpmItem cpmItem);

    public void onSignInNg(int code, String errorMessage);
}
