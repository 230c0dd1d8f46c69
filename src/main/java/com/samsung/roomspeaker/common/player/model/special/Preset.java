package com.samsung.roomspeaker.common.player.model.special;

public interface Preset {

    /**
     * Add or remove from preset current track
     *
     * @param decision true to add, false to remove
     */
    void onManagePreset(boolean decision);

    /**
     * The second argument is a count, not an end index as in Playlist and Queuelist.
     */
    void getPresetlist(int start_index, int list_count);
}
