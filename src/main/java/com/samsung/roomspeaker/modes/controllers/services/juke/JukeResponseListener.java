package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;

/**
 * Special response listener for the Juke service.
 * 
 * Compared to the
 * {@link com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener
 * ServicesResponseListener} it adds methods to handle the FavoriteAdded,
 * FavoriteRemoved and PlaylistRemoved responses.
 */
interface JukeResponseListener extends ServicesResponseListener, OnFavoriteAddedListener,
        OnFavoriteRemovedListener, OnPlaylistRemovedListener {

}
