/*
 * Callbacks for a radio list: Ok with the CpmItem, or Ng with uri, command, remote code and
 * message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public interface OnRadioListListener {
public void onRadioListOk(CpmItem responseItems);

public void onRadioListNg(String uri, String command, int remoteErrorCode,
        String message);
}
