/*
 * Declares the callbacks for creating and deleting playlists, each as an Ok call on success or an
 * Ng call with an error code and message; removal callbacks are inherited.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.parser;

import com.samsung.roomspeaker.common.modes.services.common.OnPlaylistRemovedListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesResponseListener;

public interface SevenDigitalResponseListener extends ServicesResponseListener, OnPlaylistRemovedListener {
    void onPlayListCreatedOk();

    void onPlaylistCreatedNg(int errorCode, String errorMessage);

    void onPlaylistDeletedOk();

    void onPlaylistDeletedNg(int errorCode, String errorMessage);
}
