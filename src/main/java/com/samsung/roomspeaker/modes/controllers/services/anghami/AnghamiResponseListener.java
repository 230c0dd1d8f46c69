/*
 * Callbacks that AnghamiResponseParser sends parsed device responses to. It adds sign-out,
 * playlist deletion, trial sign-in and promotion registration callbacks to the inherited service,
 * favorite and playlist callbacks. Each Ok/Ng pair is chosen by whether the response succeeded,
 * and the Ng side gets an error code and a message.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnFavoriteRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistAddedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistCreatedListener;
import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

/**
 * Few Response Methods Standard methods handled by superclass
 * 
 */

/* package */interface AnghamiResponseListener extends ServicesResponseListener,
        OnFavoriteAddedListener, OnFavoriteRemovedListener, OnPlaylistCreatedListener,
        OnPlaylistAddedListener, OnPlaylistRemovedListener {
    void showSignOutDialog();

    void onPlaylistDeletedOk();

    void onPlaylistDeletedNg(int errorCode, String errorMsg);

    void showTrialSignInView(boolean showText);

    /**
     * Gets the whole response item on success, so the receiver can read the promotion details from
     * it.
     */
    void onPromotionRegisteredOk(CpmItem item);

    void onPromotionRegisteredNg(int errorCode, String errorMsg);

}
