package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A CustomGridView whose cells can be dragged onto other cells. startDragAndDrop, called while a
 * cell is touched (on its long click), lifts a copy of that cell, which then follows the finger;
 * the DragAndDropListener hears which cell the finger is over and where it is let go. The
 * listener moves the data.
 */
public class DragAndDropGridView extends CustomGridView {

    public interface DragAndDropListener {
        void onDragItem(int from);

        void onDraggingItem(int from, int to);

        void onDropItem(int from, int to);

        boolean isDragAndDropEnabled(int position);
    }

    private DragAndDropListener dragAndDropListener;
    private int maxPosition = Integer.MAX_VALUE;

    private int touchX;
    private int touchY;
    /**
     * The dragged cell and the cell it would be dropped on; from is INVALID_POSITION when no drag
     * runs. The dragged cell stays empty while its copy moves.
     */
    private int from = INVALID_POSITION;
    private int to;
    private View draggedCell;
    private Bitmap draggedImage;
    private int offsetX;
    private int offsetY;

    public DragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAndDropListener(DragAndDropListener listener) {
        dragAndDropListener = listener;
    }

    /**
     * Cells from maxPosition on take no drop: over them the drop goes to the cell before.
     */
    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Lifts the cell under the finger, if the listener lets it be dragged.
     */
    public void startDragAndDrop() {
        final int position = pointToPosition(touchX, touchY);
        if (from != INVALID_POSITION || position == INVALID_POSITION || dragAndDropListener == null
                || !dragAndDropListener.isDragAndDropEnabled(position)) {
            return;
        }
        draggedCell = getChildAt(position - getFirstVisiblePosition());
        draggedImage = Bitmap.createBitmap(draggedCell.getWidth(), draggedCell.getHeight(), Bitmap.Config.ARGB_8888);
        draggedCell.draw(new Canvas(draggedImage));
        draggedCell.setVisibility(View.INVISIBLE);
        offsetX = touchX - draggedCell.getLeft();
        offsetY = touchY - draggedCell.getTop();
        from = position;
        to = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        dragAndDropListener.onDragItem(position);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return from != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    /**
     * During a drag the moves and the release are the drag's; CANCEL puts the cell back without a
     * drop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (from == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                final int position = pointToPosition(touchX, touchY);
                final int target = Math.min(position, maxPosition - 1);
                if (position != INVALID_POSITION && target != to) {
                    to = target;
                    dragAndDropListener.onDraggingItem(from, to);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                final int dragged = from;
                endDrag();
                dragAndDropListener.onDropItem(dragged, to);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (draggedImage != null) {
            canvas.drawBitmap(draggedImage, touchX - offsetX, touchY - offsetY, null);
        }
    }

    private void endDrag() {
        draggedCell.setVisibility(View.VISIBLE);
        draggedCell = null;
        draggedImage.recycle();
        draggedImage = null;
        from = INVALID_POSITION;
        invalidate();
    }
}
