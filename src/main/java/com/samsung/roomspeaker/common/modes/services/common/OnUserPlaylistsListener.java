/*
 * Receives a user-playlists response: the whole item on success, otherwise a code and message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public interface OnUserPlaylistsListener {

    public void onUserPlaylistsOk(CpmItem cpmItem);

    public void onUserPlaylistsNg(int code, String msg);
}
