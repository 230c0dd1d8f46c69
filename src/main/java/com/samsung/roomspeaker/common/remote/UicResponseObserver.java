/*
 * Callback that receives one UIC response item per call.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;

public interface UicResponseObserver {
	void onUicResponse(UicItem response);
}
