/*
 * Lays out a three-column drag-and-drop grid with four stations and two empty placeholder cells.
 * It drives one drag with raw touch events and records the listener's calls in order. Cells are
 * fixed at CELL pixels, so each touch point maps to a known cell. The test checks that a drop on a
 * placeholder is reported on the last station's cell, and that the dragged cell is hidden during
 * the drag and shown again after it.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropGridViewTest {

    /**
     * Cell side in pixels. It sets both the cell size and the grid width, so the touch coordinates
     * below fall in known cells.
     */
    private static final int CELL = 100;

    /**
     * The iHeart favorites grid: four stations and two placeholder cells in rows of three. A
     * station dragged onto a placeholder is dropped on the last station's cell.
     */
    @Test
    public void dropOnPlaceholderGoesToLastRealCell() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DragAndDropGridView grid = new DragAndDropGridView(activity, null);
        grid.setNumColumns(3);
        // Six items: s1 to s4 at positions 0 to 3, and two empty strings at positions 4 and 5 as
        // placeholders.
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("s1", "s2", "s3", "s4", "", "")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = new TextView(activity);
                cell.setLayoutParams(new AbsListView.LayoutParams(CELL, CELL));
                cell.setText(getItem(position));
                return cell;
            }
        });
        final List<String> calls = new ArrayList<String>();
        grid.setDragAndDropListener(new DragAndDropGridView.DragAndDropListener() {
            @Override
            public void onDragItem(int from) {
                calls.add("drag " + from);
            }

            @Override
            public void onDraggingItem(int from, int to) {
                calls.add("over " + to);
            }

            @Override
            public void onDropItem(int from, int to) {
                calls.add("drop " + from + " " + to);
            }

            @Override
            public boolean isDragAndDropEnabled(int position) {
                return true;
            }
        });
        // A width of three cells fits exactly the three columns of CELL each.
        activity.setContentView(grid, new ViewGroup.LayoutParams(3 * CELL, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Running the main looper's queued work lets the layout complete before sizes and children
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both rows are shown, though the grid's height is left to its content.
        assertEquals(2 * CELL, grid.getHeight());

        long downTime = SystemClock.uptimeMillis();
        // (50, 50) is the middle of the cell at row 0, column 0, which is position 0.
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // What IHeartGridViewController does on a long click in edit mode.
        grid.setMaxPosition(4);
        grid.startDragAndDrop();
        // The cell being dragged is hidden while the drag is on.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).getVisibility());
        // (150, 50) is row 0, column 1, which is position 1, so the listener is told "over 1".
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_MOVE, 150, 50, 0));
        // (250, 150) is row 1, column 2, which is position 3 + 2 = 5, a placeholder. With max
        // position set to 4, the listener is told 3, the last station.
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_MOVE, 250, 150, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 30, MotionEvent.ACTION_UP, 250, 150, 0));

        // Exactly one drag call, two over calls and one drop call, in this order. The drop is
        // reported from 0 to 3, not to 5.
        assertEquals(Arrays.asList("drag 0", "over 1", "over 3", "drop 0 3"), calls);
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());
    }
}
