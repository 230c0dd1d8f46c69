/*
 * Callbacks reporting station creation success, or failure with code and text.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface CreateStationStatus {

    void onCreateStation();

    void onCreateStationNg(int error, String status_str);

}
