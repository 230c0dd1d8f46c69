/*
 * Runs one touch-driven drag and drop at a time, from picking up a view to delivering it to a drop
 * target. startDrag captures a bitmap of the source view, shows it as a floating DragView and may
 * hide the original. The host forwards touch events to processInterceptTouchEvent and
 * processTouchEvent, which move the image and track enter, over and exit on registered drop
 * targets until a drop or cancel. endDrag then restores the view, tells subscribed listeners the
 * outcome and clears the drag state. The cursor fields, scratch coordinates and listener map are
 * shared across all these calls.
 */
package com.samsung.roomspeaker.dragging.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.model.DropTarget;
import com.samsung.roomspeaker.dragging.model.DropTargetInfo;
import com.samsung.roomspeaker.dragging.widgets.DragView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragController {

    private static final String TAG = DragController.class.getSimpleName();
    private static final int VIBRATE_DURATION = 35;
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    public static final int PHONE_BHUB_SONG_DRAG_EVENT = 1000;
    public static final int PHONE_SINGLE_SPK_SONG_DRAG_EVENT = 1001;
    public static final int LIBRARY_BHUB_SONG_DRAG_EVENT = 1002;
    public static final int PLAYER_PLAYLIST_DRAG_EVENT = 1003;
    public static final int SPEAKER_DRAG_EVENT = 1004;
    public static final int SPEAKER_DRAG_THUMBNAIL = 1005;

    public static final int DRAG_START = 100;
    public static final int DRAG_END = 101;

    private int currentDragAction;
    private int currentDragEvent;

    /**
     * Only the first getInstance call creates the object, so the context passed then is the one
     * kept for reading display metrics; later contexts are ignored.
     */
    private volatile static DragController instance = null;

    private IBinder windowToken;
    private View originalView;
    private DragView dragView;
    private float motionDownX;
    private float motionDownY;
    private float touchOffsetX;
    private float touchOffsetY;
    private final Rect rectTemp = new Rect();
    /**
     * Scratch buffer reused by startDrag, findDropTarget, move, drop and cancelDrag; after a hit
     * test it holds target-local coordinates that cancelDrag later reuses for its exit callback.
     */
    private final int[] coordinatesTemp = new int[2];
    private DragSource dragSource;
    private Object dragInfo;

    private Context context;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private boolean isDragging;
    private boolean isSuccessDragged;

    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();

    private DropTarget lastDropTarget;
    /**
     * Each listener maps to the drag event codes it wants; putting the same listener again
     * replaces its list.
     */
    private final Map<DragListener, List<Integer>> dragListeners = new HashMap<DragListener, List<Integer>>();

    private DragController(Context context) {
        this.context = context;
    }

    /**
     * Get instance of class
     *
     * @param context
     * @return singleton
     */
    public static DragController getInstance(Context context) {
        if (instance == null) {
            instance = new DragController(context);
        }
        return instance;
    }

    public void startDrag(Context context, View v, DragSource source, Object dragInfo, int dragAction, int dragEvent) {
        writeLog("startDrag(isDragging=" + isDragging + ")");
        // A refused drag returns before any field changes, so an earlier drag state and isDragging
        // stay as they were.
        if (!source.isAllowDrag()) {
            return;
        }
        originalView = v;
        isSuccessDragged = false;
        currentDragAction = dragAction;
        currentDragEvent = dragEvent;
        isDragging = true;
        dragSource = source;
        this.dragInfo = dragInfo;
        // Listeners hear the start before the bitmap is built, so a failed capture below goes
        // through cancelDrag and endDrag, which still sends a matching stop.
        notifyDragStartEvent();
        final Bitmap b = getViewBitmap(v);
        if (b == null) {
            cancelDrag();
            return;
        }

        // Playlist drags hold the image by its centre; other drags keep the finger's offset inside
        // the view, e.g. a press at x=400 on a view whose screen left is 350 gives an offset of
        // 50. motionDownX and motionDownY come from the last ACTION_DOWN.
        if (dragEvent == PLAYER_PLAYLIST_DRAG_EVENT) {
            touchOffsetX = v.getWidth() / 2;
            touchOffsetY = v.getHeight() / 2;
        } else {
            final int[] loc = coordinatesTemp;
            v.getLocationOnScreen(loc);
            final int screenX = loc[0];
            final int screenY = loc[1];

            touchOffsetX = motionDownX - screenX;
            touchOffsetY = motionDownY - screenY;
        }
        dragView = new DragView(context, b, (int) touchOffsetX, (int) touchOffsetY, 0, 0, b.getWidth(), b.getHeight());
        // The highlight is drawn for every drag except playlist, speaker and speaker-thumbnail
        // drags.
        dragView.setDrawHighlight(dragEvent != PLAYER_PLAYLIST_DRAG_EVENT
                && dragEvent != SPEAKER_DRAG_EVENT
                && dragEvent != SPEAKER_DRAG_THUMBNAIL);

        try {
            dragView.show(windowToken, (int) motionDownX, (int) motionDownY);
        } catch (Exception e) {
            WLog.e(TAG, "Cannot show dragView", e);
            cancelDrag();
            b.recycle();
            return;
        }
        b.recycle();
        // Only move drags hide the source view; the speaker thumbnail stays INVISIBLE and keeps
        // its layout space, others become GONE and collapse it. endDrag sets it back to VISIBLE.
        if (dragAction == DRAG_ACTION_MOVE) {
            if (dragEvent == SPEAKER_DRAG_THUMBNAIL) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        // Caching flag and background colour are saved here and restored on both the failure and
        // success paths, so the view ends in its previous drawing-cache setup.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A non-transparent colour may already be baked into an existing cache, so the cache is
        // dropped to force a rebuild over the transparent background set above.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // Make a copy of cache bitmap
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public void cancelDrag() {
        // The exit callback reuses coordinatesTemp as left by the last hit test, i.e. coordinates
        // local to the last hovered target.
        if (isDragging && lastDropTarget != null) {
            lastDropTarget.onDragExit(dragSource, coordinatesTemp[0], coordinatesTemp[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
        }
        endDrag(null);
    }

    private void endDrag(DropTarget dropTarget) {
        writeLog("endDrag(isDragging=" + isDragging + ")");
        // The guard makes endDrag run once per drag; a repeated call from cancelDrag or clean does
        // nothing.
        if (!isDragging) {
            return;
        }
        isDragging = false;
        if (currentDragAction == DRAG_ACTION_MOVE && originalView != null) {
            originalView.setVisibility(View.VISIBLE);
        }
        // Listeners are told after the original view is visible again but while dragView,
        // dragSource and dragInfo are still set.
        notifyDragEndEvent(dropTarget);
        if (dragView != null) {
            try {
                dragView.remove();
            } catch (Exception e) {
                WLog.e(TAG, "Cannot remove dragView", e);
            }
            dragView = null;
        }
        lastDropTarget = null;
        originalView = null;
        dragInfo = null;
        dragSource = null;
    }

    public boolean processInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        writeLog("processInterceptTouchEvent(isDragging=" + isDragging + "): " + ev.toString());

        // Display size is read only on a press, so coordinates are clamped with the metrics from
        // the most recent ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) {
            recordScreenSize();
        }

        // Raw coordinates are clamped into the screen, e.g. with a width of 1080 a raw x of -5
        // becomes 0 and 1080 becomes 1079.
        final int screenX = getCoordinate((int) ev.getRawX(), 0, displayMetrics.widthPixels);
        final int screenY = getCoordinate((int) ev.getRawY(), 0, displayMetrics.heightPixels);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = screenX;
                motionDownY = screenY;
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    break;
                }
                DropTarget dropTarget = drop(screenX, screenY);
                endDrag(dropTarget);
                break;
            default:
                break;
        }

        // Returning true once a drag has started lets the host intercept the rest of the gesture
        // and route it to processTouchEvent.
        return isDragging;
    }

    public boolean processTouchEvent(MotionEvent ev) {
        writeLog("processTouchEvent(isDragging=" + isDragging + "): " + ev.toString());
        if (!isDragging) {
            return false;
        }

        final int screenX = getCoordinate((int) ev.getRawX(), 0, displayMetrics.widthPixels);
        final int screenY = getCoordinate((int) ev.getRawY(), 0, displayMetrics.heightPixels);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = screenX;
                motionDownY = screenY;
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    int rawX = (int) ev.getRawX();
                    int rawY = (int) ev.getRawY();
                    // The floating image follows the unclamped raw position, while target lookup
                    // uses the clamped values.
                    dragView.move(rawX, rawY);
                    move(screenX, screenY);
                } catch (Exception e) {
                    WLog.e(TAG, "Cannot move dragView", e);
                    cancelDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    break;
                }
                DropTarget dropTarget = drop(screenX, screenY);
                // For speaker drags the release event is stored in the target's info before
                // endDrag, so listeners receiving that info on success can read it.
                if (currentDragEvent == SPEAKER_DRAG_EVENT && dropTarget != null) {
                    dropTarget.getInfo().setData(ev);
                }
                endDrag(dropTarget);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        // Every event is consumed while a drag is active, including ones that end or cancel it.
        return true;
    }

    private void move(int x, int y) {
        writeLog("move(isDragging=" + isDragging + "): x=" + x + "; y=" + y);
        final int[] coordinates = coordinatesTemp;

        DropTarget dropTarget = findDropTarget(x, y, coordinates);

        if (dropTarget != null) {
            // Staying on the same target gives onDragOver; switching targets sends exit to the old
            // one before enter on the new one; leaving all targets sends only exit.
            if (lastDropTarget == dropTarget) {
                dropTarget.onDragOver(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
            } else {
                if (lastDropTarget != null) {
                    lastDropTarget.onDragExit(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
                }
                dropTarget.onDragEnter(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
            }
        } else {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
            }
        }
        lastDropTarget = dropTarget;
    }

    private DropTarget drop(float x, float y) {
        writeLog("drop(isDragging=" + isDragging + "): x=" + x + "; y=" + y);
        final int[] coordinates = coordinatesTemp;
        final DropTarget dropTarget = findDropTarget((int) x, (int) y, coordinates);
        if (dropTarget != null) {
            // The target gets an exit first, then is asked to accept; onDrop runs only when it
            // accepts. With no target under the finger the source is not told and isSuccessDragged
            // stays false.
            dropTarget.onDragExit(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
            if (dropTarget.acceptDrop(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo)) {
                dropTarget.onDrop(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragInfo);
                isSuccessDragged = true;
            } else {
                isSuccessDragged = false;
            }
            // The target is cast to View, so every registered DropTarget has to be a View
            // subclass.
            dragSource.onDropCompleted((View) dropTarget, isSuccessDragged);
        }
        return dropTarget;
    }

    private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        final Rect r = rectTemp;

        final ArrayList<DropTarget> dropTargets = this.dropTargets;
        final int count = dropTargets.size();
        // Scanning from the end of the list means the most recently added target wins where hit
        // areas overlap.
        for (int i = count - 1; i >= 0; i--) {
            final DropTarget target = dropTargets.get(i);
            target.getHitRect(r);
            target.getLocationOnScreen(dropCoordinates);
            // The hit rect is in parent coordinates; shifting by screen position minus left and
            // top moves it to screen space, e.g. left 100 with screen x 300 shifts by 200.
            r.offset(dropCoordinates[0] - target.getLeft(), dropCoordinates[1] - target.getTop());

            if (r.contains(x, y)) {
                // The buffer is turned into target-local coordinates: a touch at x=350 on a target
                // at screen x 300 gives 50. On a miss it keeps the last target's screen location.
                dropCoordinates[0] = x - dropCoordinates[0];
                dropCoordinates[1] = y - dropCoordinates[1];
                return target;
            }
        }
        return null;
    }

    private void writeLog(String note) {
    }

    private void recordScreenSize() {
        if (getContext() != null) {
            displayMetrics = getContext().getResources().getDisplayMetrics();
        } else {
            WLog.e(TAG, "context is null");
        }
    }

    private int getCoordinate(int value, int screenStart, int screenEnd) {
        int x = value;
        // Values below the start are raised to it and values at or beyond the end drop to end
        // minus one, keeping the result a valid pixel index.
        if (x < screenStart) {
            x = screenStart;
        } else if (x >= screenEnd) {
            x = screenEnd - 1;
        }
        return x;
    }

    private Context getContext() {
        return context;
    }

    public interface DragListener {
        public void onDragStart(DragSource source, Object info, int dragAction, int dragEvent);

        public void onDragStop(int dragEvent, boolean isSuccessDragged, DropTargetInfo info);
    }

    public void setWindowToken(IBinder token) {
        windowToken = token;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void addDragListener(DragListener dragListener, Integer[] notifyEvents) {
        // The array is wrapped as a fixed-size list; a listener is notified only for drags whose
        // event code appears in it.
        dragListeners.put(dragListener, Arrays.asList(notifyEvents));
    }

    public void removeDragListener(DragListener dragListener) {
        dragListeners.remove(dragListener);
    }

    /**
     * Add drop targets
     *
     * @param target
     */
    public void addDropTarget(final DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(final DropTarget target) {
        dropTargets.remove(target);
    }

    private void notifyDragStartEvent() {
        // Iterating over a copy lets a listener add or remove listeners from inside its callback
        // without disturbing this loop.
        final Map<DragListener, List<Integer>> listeners = new HashMap<DragListener, List<Integer>>(dragListeners);
        for (Map.Entry<DragListener, List<Integer>> entry : listeners.entrySet()) {
            DragListener dragListener = entry.getKey();
            List<Integer> events = entry.getValue();
            if (events.contains(currentDragEvent)) {
                dragListener.onDragStart(dragSource, dragInfo, currentDragAction, currentDragEvent);
            }
        }
    }

    private void notifyDragEndEvent(DropTarget dropTarget) {
        final Map<DragListener, List<Integer>> listeners = new HashMap<DragListener, List<Integer>>(dragListeners);
        for (Map.Entry<DragListener, List<Integer>> entry : listeners.entrySet()) {
            DragListener dragListener = entry.getKey();
            List<Integer> events = entry.getValue();
            if (events.contains(currentDragEvent)) {
                // Drop-target info is passed only for a successful drop; isSuccessDragged is true
                // only when drop found an accepting target, which is the one endDrag receives.
                DropTargetInfo dropTargetInfo = isSuccessDragged ? dropTarget.getInfo() : null;
                dragListener.onDragStop(currentDragEvent, isSuccessDragged, dropTargetInfo);
            }
        }
    }

    public void clean() {
        // Ends any drag in progress, then drops all listeners, targets and drag references.
        writeLog("clean(isDragging=" + isDragging + ")");
        // Cancelling before clearing the listener map lets current listeners still receive the
        // stop for an active drag.
        cancelDrag();
        dragListeners.clear();
        dropTargets.clear();
        lastDropTarget = null;
        originalView = null;
        dragView = null;
        dragInfo = null;
        dragSource = null;
    }
}
