/*
 * Listener with three int callbacks named for drag, drop and remove list events.
 */
package com.samsung.roomspeaker._genwidget.customlistview;

public interface ListStatesListener {
    
    public void onDrag(int start, int stop);
    
    public void onDrop(int from, int to);
    
    public void onRemove(int item);
    
}
