/*
 * Joins the general service response callbacks with the search-history callback, so the parser can
 * reach both through one type.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ShowHistorySearchListener;

interface BugsResponseListener extends ServicesResponseListener, ShowHistorySearchListener {

}
