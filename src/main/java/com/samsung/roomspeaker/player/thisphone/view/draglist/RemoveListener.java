/*
 * Callback that receives the position of a list item to remove.
 */
package com.samsung.roomspeaker.player.thisphone.view.draglist;

public interface RemoveListener {
    void onRemove(int which);
}
