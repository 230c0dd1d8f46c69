/*
 * Callback receiving the player chosen just before a play command is sent.
 */
package com.samsung.roomspeaker.modes.model.listviewcontrollers;

import com.samsung.roomspeaker.common.player.interfaces.Player;

public interface PlayerConsumer {

    void accept(Player player);

}
