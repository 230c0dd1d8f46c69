/*
 * Combines the general services response callbacks with the favorite-added, favorite-removed and
 * playlist-removed callbacks into one package-private type, which the SiriusXM response parser
 * casts its listener to.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;

interface SiriusXMResponseListener
		extends ServicesResponseListener,
				OnFavoriteAddedListener,
				OnFavoriteRemovedListener,
				OnPlaylistRemovedListener {
}
