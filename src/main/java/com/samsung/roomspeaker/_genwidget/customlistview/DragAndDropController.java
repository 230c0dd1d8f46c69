/*
 * Turns touches on a DragAndDropListView into sort drags and swipe or tap removals, and builds the
 * floating image that follows the finger. onTouch feeds each event to the main GestureDetector,
 * and during a remove-enabled drag also to a fling-only detector. onDown records the hit row, then
 * onDown or onScroll calls startDragging, and the list calls onCreateDraggedItem,
 * onDragDraggedItem and onDestroyDraggedItem. itemIsRemoving, isDragging and posX are shared by
 * these paths.
 */
package com.samsung.roomspeaker._genwidget.customlistview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.samsung.roomspeaker.R;

public class DragAndDropController implements DraggingItemManager, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private final DragAndDropListView draggableList;

	/**
	 * MODE_ON_DOWN starts a drag as soon as the handle is touched; MODE_ON_DRAG waits in onScroll
	 * for vertical movement past the touch slop.
	 */
	public static final int MODE_ON_DOWN = 0;
	public static final int MODE_ON_DRAG = 1;
	private int draggedItemInitMode;

	/**
	 * REMOVE_CLICK adds tap-to-remove through the removeItemId view; swipe removal in onScroll
	 * does not check this mode.
	 */
	public static final int REMOVE_CLICK = 3;
	public static final int REMOVE_FLING = 4;
	private int draggedItemRemoveMode = REMOVE_CLICK;
    private final int mTouchSlop;     // pixels
    
	private boolean enableSort = true;
	private boolean enableRemove;
	private final GestureDetector gestureDetector;
	private final GestureDetector removeByFlingDetector;
	private final int dragItemId;
	private int currX;
	private int currY;
	private int posX;
	
    private int removeItemId;
    private boolean itemIsRemoving;
    private boolean canDrag;
    private boolean isDragging;

	private Bitmap draggedItemBitmap;
	private View draggedItemImageView;
	private int itemBgColor = R.color.my_phone_modes_more_item;
	public static final int MISS = -1;
	private int hitPos = MISS;
    private int flingHitPos = MISS;
    private int removeHitPos = MISS;
	
	private int itemX;
	private int itemY;
	
	private final int[] dragItemLocation = new int[2];
	
	private final float removeFlingSpeed = 2000;
	
	/**
	 * Zero or less turns off the vertical clamp in onDragDraggedItem.
	 */
	private int countOfItemsToMoveBetween = -1;
	
	public DragAndDropController(DragAndDropListView list, int dragItemId) {
		this(list, MODE_ON_DOWN, dragItemId);
	}

	public DragAndDropController(DragAndDropListView listView, 
			int dragInitMode, int dragItemId) {
	    draggableList = listView;
		this.dragItemId = dragItemId;
		gestureDetector = new GestureDetector(listView.getContext(), this);
		removeByFlingDetector = new GestureDetector(listView.getContext(), mFlingRemoveListener);
		// With long press off, a finger held still before swiping does not become a long press,
		// after which the detector would report no fling.
		removeByFlingDetector.setIsLongpressEnabled(false);
		final ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mTouchSlop = vc.getScaledTouchSlop();

		setDraggedItemInitMode(dragInitMode);
	}

	public int getDraggedItemInitMode() {
		return draggedItemInitMode;
	}

	public void setDraggedItemInitMode(int mode) {
		this.draggedItemInitMode = mode;
	}
	
	public void setRemoveMode(int mode) {
		this.draggedItemRemoveMode = mode;
	}
	
	public int getRemoveMode() {
		return draggedItemRemoveMode;
	}

	public void setEnableSort(boolean enabled) {
		this.enableSort = enabled;
	}

	public boolean isSortEnabled() {
		return enableSort;
	}

	public void setEnableRemove(boolean isEnabled) {
		this.enableRemove = isEnabled;
	}

	public boolean isRemoveEnabled() {
        return enableRemove;
    }
	/**
	 * Sorting gets vertical flags only while not removing, and a remove swipe gets horizontal
	 * flags only if removal is on; otherwise the flags stay 0. The header count is subtracted from
	 * the list position. The result kept in isDragging gates the fling detector in onTouch and
	 * blocks a second start in onScroll.
	 */
	public boolean startDragging(int position, int deltaX, int deltaY) {
		int flag = 0;
		if (enableSort && itemIsRemoving == false) {
			// vertical dragging flags
			flag |= 0xc;
		}
		if (enableRemove && itemIsRemoving) {
			// horizontal dragging flags
			flag |= 1;
			flag |= 2;
		}
		isDragging = draggableList.startDrag(position - draggableList.getHeaderViewsCount(), 
				flag, deltaX, deltaY);
        return isDragging;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Always returns false so the list still handles each event; nothing runs while dragging
		// is off or the list has taken the gesture.
		if (!draggableList.isDragEnabled() || draggableList.listViewIntercepted()) {
			return false;
		}

		gestureDetector.onTouchEvent(ev);
		
		if (enableRemove && isDragging) {
			removeByFlingDetector.onTouchEvent(ev);
		}
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			currX = (int) ev.getX();
	        currY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Releasing a remove swipe past half the list width removes the row with zero
			// velocity; e.g. width 720 gives 360, so posX -400 removes and posX 300 does not. UP
			// then falls through to the reset it shares with CANCEL.
			if (enableRemove && itemIsRemoving) {
			    int deltaX = posX >= 0 ? posX : -posX;
	            final int removePoint = draggableList.getWidth() / 2;
                if (deltaX > removePoint) {
                    draggableList.stopDragWithVelocity(true, 0);
                }
			}
        case MotionEvent.ACTION_CANCEL:
            itemIsRemoving = false;
            isDragging = false;
            break;
		}
		
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
    // Dragging behavior
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onDragDraggedItem(View floatView, Point position, Point touch) {
		// With a row count set, the floating item's top is capped at count-1 heights of the
		// floating view; e.g. 100 px rows and count 4 cap y at 300. The Point is changed in place,
		// and draggedItemImageView must already exist from onCreateDraggedItem.
		if (countOfItemsToMoveBetween > 0) {
			int heightOfListCutted = (draggedItemImageView.getHeight() * (countOfItemsToMoveBetween - 1));			
			if (position.y > heightOfListCutted) {
				position.y = heightOfListCutted;	
			}
		}
		if (enableRemove && itemIsRemoving) {
	        posX = position.x;
		}
	}

    public int startDragPosition(MotionEvent ev) {
        return dragHandleHitPosition(ev);
    }

    public int startFlingPosition(MotionEvent ev) {
        return flingHandleHitPosition(ev);
    }

    public int dragHandleHitPosition(MotionEvent ev) {
        return viewIdHitPosition(ev, dragItemId);
    }
    
    public int flingHandleHitPosition(MotionEvent ev) {
        return viewIdHitPosition(ev, 0);
    }

    /**
     * Returns the adapter position, headers included, of the row under the touch if the raw point
     * lies strictly inside the view with this id, or inside the whole row when id is 0; otherwise
     * MISS. Headers, footers and invalid positions are rejected first. A hit also stores the row's
     * left and top in itemX and itemY, from which later calls compute the finger's offset inside
     * the row.
     */
    public int viewIdHitPosition(final MotionEvent ev, final int id) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        
        final int touchPos = draggableList.pointToPosition(x, y);
        
        final int numHeaders = draggableList.getHeaderViewsCount();
        final int numFooters = draggableList.getFooterViewsCount();
        final int count = draggableList.getCount();

        if (touchPos != AdapterView.INVALID_POSITION && touchPos >= numHeaders
                && touchPos < (count - numFooters)) {
            final View item = draggableList.getChildAt(touchPos - draggableList.getFirstVisiblePosition());

            final int rawX = (int) ev.getRawX();
            final int rawY = (int) ev.getRawY();

            View dragHandle = id == 0 ? item : item.findViewById(id);
            if (dragHandle != null) {
                dragHandle.getLocationOnScreen(dragItemLocation);

                // Screen coordinates on both sides keep the test correct however the row is
                // scrolled or nested.
                if (rawX > dragItemLocation[0] && rawY > dragItemLocation[1]
                        && rawX < dragItemLocation[0] + dragHandle.getWidth()
                        && rawY < dragItemLocation[1] + dragHandle.getHeight()) {
                    itemX = item.getLeft();
                    itemY = item.getTop();
                    return touchPos;
                }
            }
        }

        return MISS;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        // The remove test runs only in click mode. The handle test follows and in MODE_ON_DOWN
        // starts a drag at once. The flags are reset next, and the whole-row fling test runs last.
        // Returning true keeps the detector sending the scroll and tap events that follow.
        if (enableRemove && draggedItemRemoveMode == REMOVE_CLICK) {
            removeHitPos = viewIdHitPosition(ev, removeItemId);
        }
        hitPos = startDragPosition(ev);
        if (hitPos != MISS && draggedItemInitMode == MODE_ON_DOWN) {
            startDragging(hitPos, ((int) ev.getX()) - itemX, ((int) ev.getY()) - itemY);
        }
        itemIsRemoving = false;
        canDrag = true;
        posX = 0;
        flingHitPos = startFlingPosition(ev);
        return true;   
    }

    @Override
    public void onShowPress(MotionEvent ev) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        if (enableRemove && draggedItemRemoveMode == REMOVE_CLICK && removeHitPos != MISS) {
            draggableList.removeItem(removeHitPos - draggableList.getHeaderViewsCount());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        final int startX = (int) e1.getX();
        final int startY = (int) e1.getY();
        final int currX = (int) e2.getX();
        final int currY = (int) e2.getY();
        final int deltaX = currX - itemX;
        final int deltaY = currY - itemY;   
        
        // At most one start per gesture, and only from a row hit on down. Vertical movement past
        // the slop starts sorting; otherwise horizontal movement past it starts a remove swipe,
        // with itemIsRemoving set first so startDragging chooses horizontal flags. E.g. slop 16,
        // down at y 100, now 120: 20 > 16 starts sorting.
        if (canDrag && !isDragging && (hitPos != MISS || flingHitPos != MISS)) {
            if (hitPos != MISS && draggedItemInitMode == MODE_ON_DRAG && Math.abs(currY - startY) > mTouchSlop && enableSort) {
                startDragging(hitPos, deltaX, deltaY);
            } else if (flingHitPos != MISS && draggedItemInitMode != MODE_ON_DOWN && Math.abs(currX - startX) > mTouchSlop && enableRemove) {
                itemIsRemoving = true;
                startDragging(flingHitPos, deltaX, deltaY);
            }
        }
        return false;
    }
    

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }
    
    private final GestureDetector.OnGestureListener mFlingRemoveListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onFling(MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // A fling faster than removeFlingSpeed removes the row unless the row already sits
            // more than a seventh of the width on the opposite side. E.g. width 700 gives 100, so
            // a rightward fling fails only when posX is -100 or less. itemIsRemoving is cleared
            // either way.
            if (enableRemove && itemIsRemoving) {
                final int width = draggableList.getWidth();
                final int removePoint = width / 7;
                if (velocityX > removeFlingSpeed) {
                    if (posX > -removePoint) {
                        draggableList.stopDragWithVelocity(true, velocityX);
                    }
                } else if (velocityX < -removeFlingSpeed) {
                    if (posX < removePoint) {
                        draggableList.stopDragWithVelocity(true, velocityX);
                    }
                }
                itemIsRemoving = false;
            }
            return false;
        }
    };
	
	public void setBackgroundColor(int color) {
		this.itemBgColor = color;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateDraggedItem(int position ) {
		// position excludes headers, so they are added back and the first visible position
		// subtracted to reach the child; an off-screen row has no child and gives null.
		View sourceListItemView = draggableList.getChildAt(position + 
				draggableList.getHeaderViewsCount() - draggableList.getFirstVisiblePosition());
		
		if (sourceListItemView == null) {
			return null;
		}
		
		sourceListItemView.setDrawingCacheEnabled(true);
		draggedItemBitmap = Bitmap.createBitmap(sourceListItemView.getDrawingCache());
		sourceListItemView.setDrawingCacheEnabled(false);

		// One floating view is made lazily and reused; each call gives it the new bitmap and the
		// source row's size.
		if (draggedItemImageView == null) {
			draggedItemImageView = new View(draggableList.getContext());	
		} 
		
		BitmapDrawable drawable = new BitmapDrawable(draggableList.getContext().
				getResources(), draggedItemBitmap);
		draggedItemImageView.setBackgroundColor(itemBgColor);
		draggedItemImageView.setPadding(0, 0, 0, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			draggedItemImageView.setBackground(drawable);
		} else {
			draggedItemImageView.setBackgroundDrawable(drawable);
		}
		draggedItemImageView.setLayoutParams(new ViewGroup.LayoutParams(sourceListItemView.getWidth(), 
				sourceListItemView.getHeight()));
	
		return draggedItemImageView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyDraggedItem(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(null);
		} else {
			view.setBackgroundDrawable(null);
		}
		// The background is cleared first so the view stops drawing the bitmap being recycled.
		draggedItemBitmap.recycle();
		draggedItemBitmap = null;
	}

	public void setCountOfItemsToMoveBetween(int countOfItemsToMoveBetween) {
		this.countOfItemsToMoveBetween = countOfItemsToMoveBetween;
	}

	public void setRemoveItemId(int removeItemId) {
	    this.removeItemId = removeItemId;
	}

}
