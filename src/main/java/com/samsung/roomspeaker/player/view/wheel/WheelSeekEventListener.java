/*
 * Callbacks from the wheel seek control: seek start and end per type, search-mode changes,
 * selection changes, and start-button clicks with their item.
 */
package com.samsung.roomspeaker.player.view.wheel;

import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;

public interface WheelSeekEventListener {
    public void onSeekStarted(int type);
    public void onSeekEnded(int type);
    public void onChangedSearchMode(boolean isSearchMode);
    public void onSelectedChanged(int selectedColor, String geoItemName);
    public void onClickMusicStartButton(int type, WheelSeekItem whellSeekItemData);
}
