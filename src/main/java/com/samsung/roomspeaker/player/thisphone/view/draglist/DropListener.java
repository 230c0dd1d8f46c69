/*
 * Callback reporting that a dragged list item moved between two positions.
 */
package com.samsung.roomspeaker.player.thisphone.view.draglist;

public interface DropListener {
    void onDrop(int from, int to);
}
