/*
 * Callbacks reporting station deletion success, or failure with code and text.
 */
package com.samsung.roomspeaker.common.player.model.special;

public interface DeleteStationStatus {

    void onDeleteStation();

    void onDeleteStationNg(int error, String status_str);
}
