/*
 * Combines the service response callbacks with the search-history callback under one type, which
 * MelonResponseParser casts its listener to.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;
import com.samsung.roomspeaker.common.modes.services.common.ShowHistorySearchListener;

interface MelonResponseListener extends ServicesResponseListener, ShowHistorySearchListener {

}
