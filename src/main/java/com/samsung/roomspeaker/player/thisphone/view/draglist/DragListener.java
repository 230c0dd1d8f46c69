/*
 * Drag gesture callbacks: start and stop get the dragged item view, while onDrag gets coordinates
 * and the list.
 */
package com.samsung.roomspeaker.player.thisphone.view.draglist;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onStartDrag(View itemView);

    void onDrag(int x, int y, ListView listView);

    void onStopDrag(View itemView);
}
