/*
 * Joins the general services response callbacks with the favorite-added, favorite-removed and
 * playlist-removed callbacks, so one listener object can receive every outcome that
 * TidalResponseParser reports.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;

interface TidalResponseListener extends ServicesResponseListener, OnFavoriteAddedListener, OnFavoriteRemovedListener,
        OnPlaylistRemovedListener {
}
