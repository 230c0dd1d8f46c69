package com.samsung.roomspeaker._genwidget.customlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows can be dragged to another place or swiped away. DragAndDropController
 * starts the drags from the touches and the DraggingItemManager builds the floating copy of the
 * row. While a row is dragged the list shows the rows in the order a drop would leave, with an
 * empty place under the copy, and the ListStatesListener hears of the moves, the drop and the
 * removal. The listener changes the adapter's data; the list changes none.
 */
public class DragAndDropListView extends ListView {

    /**
     * Drag flags: 1 | 2 let the copy move sideways (remove swipes), 4 | 8 up and down (sorting).
     */
    private static final int DRAG_X = 1 | 2;
    private static final int DRAG_Y = 4 | 8;

    private boolean dragEnabled = true;
    private DraggingItemManager draggingItemManager;
    private ListStatesListener listStatesListener;
    private final Set<Integer> itemsToSkip = new HashSet<Integer>();
    private ItemAdapter itemAdapter;

    /**
     * The floating copy; null when no drag runs. srcPos and floatPos are list positions, headers
     * included: the dragged row and the place it would be dropped at.
     */
    private View draggedView;
    private int srcPos = -1;
    private int floatPos = -1;
    private int dragFlags;
    private int dragDeltaX;
    private int dragDeltaY;
    private final Point floatLoc = new Point();
    private final Point touch = new Point();

    private boolean dragInGesture;
    private boolean intercepted;
    private boolean scrolling;

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each row of the adapter is shown inside a DragAndDropItem.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (itemAdapter != null) {
            itemAdapter.unregister();
        }
        itemAdapter = adapter == null ? null : new ItemAdapter(adapter);
        super.setAdapter(itemAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (itemAdapter != null) {
            itemAdapter.register();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (itemAdapter != null) {
            itemAdapter.unregister();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Gives back the adapter that was set, as a ListView without header or footer views does
     * (MusicItemClickHandler casts it).
     */
    @Override
    public ListAdapter getAdapter() {
        if (itemAdapter != null && getHeaderViewsCount() == 0 && getFooterViewsCount() == 0) {
            return itemAdapter.adapter;
        }
        return super.getAdapter();
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDraggingItemManager(DraggingItemManager manager) {
        draggingItemManager = manager;
    }

    public void setListStatesListener(ListStatesListener listener) {
        listStatesListener = listener;
    }

    /**
     * The row at this adapter position can't be dragged, as a section header.
     */
    public void addItemToSkip(int position) {
        itemsToSkip.add(position);
    }

    /**
     * True when the list took the current gesture for scrolling.
     */
    public boolean listViewIntercepted() {
        return intercepted;
    }

    /**
     * Starts dragging the row at this adapter position (headers not counted). The touch is
     * deltaX, deltaY from the row's top-left corner, and the copy keeps that offset to the finger.
     * Returns false when dragging is off, a drag runs already, the row is skipped or not on
     * screen, or no copy is made.
     */
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
        final int listPos = position + getHeaderViewsCount();
        final View row = getChildAt(listPos - getFirstVisiblePosition());
        if (!dragEnabled || draggedView != null || draggingItemManager == null || row == null
                || itemsToSkip.contains(position)) {
            return false;
        }
        final View view = draggingItemManager.onCreateDraggedItem(position);
        if (view == null) {
            return false;
        }
        view.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        draggedView = view;
        srcPos = listPos;
        floatPos = listPos;
        this.dragFlags = dragFlags;
        dragDeltaX = deltaX;
        dragDeltaY = deltaY;
        floatLoc.set(row.getLeft(), row.getTop());
        dragInGesture = true;

        // The rest of the gesture moves the copy, so the list neither clicks nor scrolls on it.
        final MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);

        itemAdapter.notifyDataSetChanged();
        invalidate();
        return true;
    }

    /**
     * Ends the drag: with remove the row is reported removed, otherwise dropped where the copy
     * is. The row goes at once, so velocityX, the speed of the swipe, is not used.
     */
    public void stopDragWithVelocity(boolean remove, float velocityX) {
        if (draggedView == null) {
            return;
        }
        final int from = srcPos - getHeaderViewsCount();
        final int to = floatPos - getHeaderViewsCount();
        endDrag();
        if (listStatesListener != null) {
            if (remove) {
                listStatesListener.onRemove(from);
            } else {
                listStatesListener.onDrop(from, to);
            }
        }
    }

    /**
     * Reports the row at this adapter position removed.
     */
    public void removeItem(int which) {
        if (listStatesListener != null) {
            listStatesListener.onRemove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            intercepted = false;
            dragInGesture = draggedView != null;
        }
        if (draggedView != null) {
            return true;
        }
        if (super.onInterceptTouchEvent(ev)) {
            intercepted = true;
            return true;
        }
        return false;
    }

    /**
     * Once a drag started in a gesture, the gesture is the drag's: UP drops, CANCEL puts the row
     * back, and nothing reaches the ListView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragInGesture) {
            return super.onTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        if (draggedView != null) {
            touch.set((int) ev.getX(), (int) ev.getY());
            if (action == MotionEvent.ACTION_MOVE) {
                moveDraggedItem();
            } else if (action == MotionEvent.ACTION_UP) {
                stopDragWithVelocity(false, 0);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                endDrag();
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragInGesture = false;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (draggedView != null) {
            canvas.save();
            canvas.translate(floatLoc.x, floatLoc.y);
            draggedView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The copy follows the finger in the directions the drag flags allow, then the manager may
     * limit it, and it stays inside the list.
     */
    private void moveDraggedItem() {
        if ((dragFlags & DRAG_X) != 0) {
            floatLoc.x = touch.x - dragDeltaX;
        }
        if ((dragFlags & DRAG_Y) != 0) {
            floatLoc.y = touch.y - dragDeltaY;
        }
        if (draggingItemManager != null) {
            draggingItemManager.onDragDraggedItem(draggedView, floatLoc, touch);
        }
        final int maxY = getHeight() - getPaddingBottom() - draggedView.getHeight();
        floatLoc.y = Math.max(getPaddingTop(), Math.min(floatLoc.y, maxY));
        updateFloatPos();
        if (!scrolling && getScrollStep() != 0) {
            scrolling = true;
            postOnAnimation(dragScroller);
        }
        invalidate();
    }

    /**
     * The drop place is the row under the middle of the copy, kept between the headers and the
     * footers.
     */
    private void updateFloatPos() {
        final int centerY = floatLoc.y + draggedView.getHeight() / 2;
        final int first = getFirstVisiblePosition();
        final int count = getChildCount();
        int pos = first + count - 1;
        for (int i = 0; i < count; i++) {
            if (centerY < getChildAt(i).getBottom()) {
                pos = first + i;
                break;
            }
        }
        pos = Math.max(getHeaderViewsCount(), Math.min(pos, getCount() - getFooterViewsCount() - 1));
        if (pos != floatPos) {
            final int old = floatPos;
            floatPos = pos;
            itemAdapter.notifyDataSetChanged();
            if (listStatesListener != null) {
                listStatesListener.onDrag(old - getHeaderViewsCount(), pos - getHeaderViewsCount());
            }
        }
    }

    /**
     * While a sorting finger is in the top or bottom sixth of the list, the list scrolls by a
     * quarter of the dragged row each frame.
     */
    private int getScrollStep() {
        if ((dragFlags & DRAG_Y) == 0) {
            return 0;
        }
        final int edge = getHeight() / 6;
        final int step = Math.max(1, draggedView.getHeight() / 4);
        if (touch.y < edge) {
            return -step;
        }
        if (touch.y > getHeight() - edge) {
            return step;
        }
        return 0;
    }

    private final Runnable dragScroller = new Runnable() {
        @Override
        public void run() {
            final int step = draggedView == null ? 0 : getScrollStep();
            if (step != 0 && canScrollList(step)) {
                scrollListBy(step);
                updateFloatPos();
                invalidate();
                postOnAnimation(this);
            } else {
                scrolling = false;
            }
        }
    };

    private void endDrag() {
        removeCallbacks(dragScroller);
        scrolling = false;
        final View view = draggedView;
        draggedView = null;
        srcPos = -1;
        floatPos = -1;
        if (draggingItemManager != null) {
            draggingItemManager.onDestroyDraggedItem(view);
        }
        itemAdapter.notifyDataSetChanged();
        invalidate();
    }

    /**
     * Wraps the caller's adapter. While a row is dragged, the dragged row is shown, empty, at the
     * drop place and the rows between move up or down by one.
     */
    private final class ItemAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private boolean registered;

        ItemAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            register();
        }

        private void register() {
            if (!registered) {
                adapter.registerDataSetObserver(observer);
                registered = true;
            }
        }

        private void unregister() {
            if (registered) {
                adapter.unregisterDataSetObserver(observer);
                registered = false;
            }
        }

        /**
         * For example, dragging 1 to 3 shows the adapter's rows 0, 2, 3, 1, 4.
         */
        private int toAdapterPosition(int position) {
            final int src = srcPos - getHeaderViewsCount();
            final int dst = floatPos - getHeaderViewsCount();
            if (draggedView == null) {
                return position;
            }
            if (position == dst) {
                return src;
            }
            if (src < dst && position >= src && position < dst) {
                return position + 1;
            }
            if (dst < src && position > dst && position <= src) {
                return position - 1;
            }
            return position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(toAdapterPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(toAdapterPosition(position));
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(toAdapterPosition(position));
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(toAdapterPosition(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DragAndDropItem item = (DragAndDropItem) convertView;
            final View oldChild = item == null ? null : item.getChildAt(0);
            final View child = adapter.getView(toAdapterPosition(position), oldChild, DragAndDropListView.this);
            if (item == null) {
                item = new DragAndDropItem(getContext());
                item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            if (child != oldChild) {
                item.removeAllViews();
                item.addView(child);
            }
            final boolean empty = draggedView != null && position == floatPos - getHeaderViewsCount();
            item.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            return item;
        }
    }
}
