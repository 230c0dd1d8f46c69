/*
 * Process-wide singleton holding the current Player and three Handlers (player, service and
 * lockscreen), so the service and the UI can reach each other. The service sends its messages
 * through the player handler and registers its own handler as the service handler. Each handler
 * setter drops all pending callbacks and messages of the handler it replaces, so nothing queued
 * for the old owner is delivered after a swap; passing null empties the slot the same way.
 */
package com.samsung.roomspeaker.common.player;

import android.os.Handler;

import com.samsung.roomspeaker.common.player.interfaces.Player;

public class ConnectedPlayerManager {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static ConnectedPlayerManager instance = new ConnectedPlayerManager();

    public static ConnectedPlayerManager getInstance() {
        return instance;
    }

    private Player playerViewController;
    private Handler playerHandler;
    private Handler serviceHandler;
    private Handler lockscreenHandler;

    public Player getCurrentPlayer() {
        return playerViewController;
    }

    /**
     * When both the old and the new player are non-null and their types differ, the old one is
     * cleared before it is replaced; a same-type swap or a swap involving null just overwrites it
     * without clearing.
     */
    public void setCurrentPlayer(Player plyer) {

        if (playerViewController != null && plyer != null) {
            if (playerViewController.getType() != plyer.getType()) {
                playerViewController.clear();
                playerViewController = null;
            }
        }
        playerViewController = plyer;

    }

    public Handler getPlayerHandler() {
        return playerHandler;
    }

    public void setPlayerHandler(Handler playerHandler) {
        if (this.playerHandler != null) {
            this.playerHandler.removeCallbacksAndMessages(null);
            this.playerHandler = null;
        }
        this.playerHandler = playerHandler;
    }

    public Handler getServiceHandler() {
        return serviceHandler;
    }

    public void setServiceHandler(Handler serviceHandler) {
        if (this.serviceHandler != null) {
            this.serviceHandler.removeCallbacksAndMessages(null);
            this.serviceHandler = null;
        }
        this.serviceHandler = serviceHandler;
    }

    public Handler getLockscreenHandler() {
        return lockscreenHandler;
    }

    public void setLockscreenHandler(Handler lockscreenHandler) {
        if (this.lockscreenHandler != null) {
            this.lockscreenHandler.removeCallbacksAndMessages(null);
            this.lockscreenHandler = null;
        }
        this.lockscreenHandler = lockscreenHandler;
    }
}
