/*
 * Library-mode player built on the MyPhone controller. It reports the PLAY_LIST type and its own
 * service-connected broadcast, and it names the source after the device that holds the current
 * track.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.player.HomeTopViewManager;

class LibraryPlayerViewController extends MyPhonePlayerViewController {

    public LibraryPlayerViewController(Context context, View view, HomeTopViewManager homeTopViewManager) {
        super(context, view, homeTopViewManager);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.PLAY_LIST;
    }

    @Override
    protected String getSourceName() {
        // With no current track, or one whose deviceUdn passes isCheckMyDevice, the local device
        // name is used. Otherwise getSourceNameByUdn supplies it.
        StringBuilder sb = new StringBuilder();
        if (this.currentPlayingTrack != null) {
            if (isCheckMyDevice(currentPlayingTrack.deviceUdn)) {

                sb.append(getMyDeviceSourceName());
            } else {
                sb.append(getSourceNameByUdn());
            }
        } else {
            sb.append(getMyDeviceSourceName());
        }
        return sb.toString();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_library";

    }
}
