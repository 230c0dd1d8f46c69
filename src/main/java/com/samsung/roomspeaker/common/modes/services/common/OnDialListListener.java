/*
 * Callbacks for a dial list request: an Ok call with the CpmItem, or an Ng call with error
 * details.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public interface OnDialListListener {
public void onDialListOk(CpmItem responseItems);

public void onDialListNg(String errorCode, String uri, int remoteErrorCode,
        String message);

}
