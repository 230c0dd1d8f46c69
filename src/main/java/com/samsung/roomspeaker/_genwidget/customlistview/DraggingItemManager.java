/*
 * Callbacks the drag-and-drop list uses to create, move and dispose of the floating dragged view.
 */
package com.samsung.roomspeaker._genwidget.customlistview;

import android.graphics.Point;
import android.view.View;

public interface DraggingItemManager {
	
    public void onDragDraggedItem(View draggedView, Point position, Point touch);
    
    public View onCreateDraggedItem(int position);
    
    public void onDestroyDraggedItem(View draggedView);

}
