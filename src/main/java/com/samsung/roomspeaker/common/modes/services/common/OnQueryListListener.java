/*
 * Callbacks for a query list: Ok with the CpmItem, or Ng with uri, command, remote code and
 * message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public interface OnQueryListListener {
public void onQueryListOk(CpmItem responseItems);

public void onQueryListNg(String uri, String command, int remoteErrorCode,
        String message);

}
