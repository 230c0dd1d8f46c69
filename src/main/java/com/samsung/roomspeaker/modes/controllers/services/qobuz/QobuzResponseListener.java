/*
 * Joins the general service response callbacks with the search-history callback so the parser can
 * call showSearchHistory.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ShowHistorySearchListener;

interface QobuzResponseListener extends ServicesResponseListener,
		ShowHistorySearchListener {

}
