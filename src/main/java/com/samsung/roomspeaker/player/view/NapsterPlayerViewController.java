/*
 * Runs the Napster player screen with all playback and queue behaviour taken from the Rhapsody
 * controller; only the player type, source name, icon and service broadcast action differ.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.player.HomeTopViewManager;

class NapsterPlayerViewController extends RhapsodyPlayerViewController {
    
    public NapsterPlayerViewController(Context context, View playerView, HomeTopViewManager topView) {
        super(context, playerView, topView);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.NAPSTER;
    }

    @Override
    protected String getSourceName() {
        return context.getResources().getString(R.string.napster);
    }
    
    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_napster;
    }

    /**
     * Action of the broadcast this controller waits for to learn that the Napster player service
     * is connected.
     */
    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_napster";
    }
}
