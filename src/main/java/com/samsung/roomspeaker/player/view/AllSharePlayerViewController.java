/*
 * Adapts the phone player view controller to the ALL_SHARE player type. It reports that type,
 * returns a fixed broadcast action for connecting, and chooses the source label by whether the
 * playing track belongs to this device. OK responses go straight to the parent unchanged.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.player.HomeTopViewManager;

/**
 * Common controller for AllShare.
 */
class AllSharePlayerViewController extends MyPhonePlayerViewController {
    public AllSharePlayerViewController(Context context, View playerView,
            HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);

    }

    
    @Override
    public PlayerType getType() {
        return PlayerType.ALL_SHARE;
    }

    @Override
    protected String getSourceName() {
        StringBuilder source = new StringBuilder();

        // With no current track it falls back to this device's source name; otherwise
        // isCheckMyDevice on the track's deviceUdn decides between that name and
        // getSourceNameByUdn().
        if (currentPlayingTrack != null) {
            if (isCheckMyDevice(currentPlayingTrack.deviceUdn)) {
                source.append(getMyDeviceSourceName());
            } else {
                source.append(getSourceNameByUdn());
            }
        } else {
            source.append(getMyDeviceSourceName());
        }

        return source.toString();
    }
    
    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_allshare";
    }
    
    
    @Override
    protected void onProcessOkResponse(int what, Bundle response) {
        // Adds nothing to the parent's handling, so the parent's behavior applies unchanged.
        super.onProcessOkResponse(what, response);
    }
}
