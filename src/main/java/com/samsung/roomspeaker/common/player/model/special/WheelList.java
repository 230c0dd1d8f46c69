/*
 * Declares one no-argument request that fetches the wheel list data.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface WheelList {

    void getWheelList();

}
