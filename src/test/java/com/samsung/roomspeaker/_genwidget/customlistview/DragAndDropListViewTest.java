/*
 * Builds a six-row DragAndDropListView in a bare activity, each row 50 high with a 40-wide
 * drag_area handle before its title. One DragAndDropController serves as both the list's drag
 * manager and its touch listener, with sorting on and removal off. The listener logs every drag,
 * drop and remove call, and on a drop it reorders the backing list and refreshes the adapter.
 * Tests send one gesture at a time through touch(), then compare the log, the backing list and the
 * titles on screen.
 */
package com.samsung.roomspeaker._genwidget.customlistview;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropListViewTest {

    /**
     * Touch heights derive from it: y 25 is the middle of row 0, 75 of row 1, 125 of row 2.
     */
    private static final int ROW_HEIGHT = 50;

    /**
     * A resizable list that the adapter also reads, so the reorder done in onDrop shows once the
     * adapter is notified.
     */
    private final List<String> items = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F"));
    private final List<String> calls = new ArrayList<String>();
    private DragAndDropListView list;
    /**
     * Set on ACTION_DOWN and reused for every later event, so all events of one gesture share one
     * down time.
     */
    private long downTime;

    /** A reorder list set up as the services' "More" editor (TabMorePresenter) sets up its own. */
    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragAndDropListView(activity, null);
        // Resource 0 is never inflated because getView builds every row itself.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(activity);
                    row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
                    View handle = new View(activity);
                    // Same id the controller is given below, so it can find the handle inside a
                    // row.
                    handle.setId(R.id.drag_area);
                    row.addView(handle, new LinearLayout.LayoutParams(40, ROW_HEIGHT));
                    row.addView(new TextView(activity));
                }
                ((TextView) row.getChildAt(1)).setText(getItem(position));
                return row;
            }
        };
        list.setAdapter(adapter);
        DragAndDropController dragController = new DragAndDropController(list, R.id.drag_area);
        dragController.setEnableRemove(false);
        dragController.setEnableSort(true);
        dragController.setDraggedItemInitMode(0);
        list.setDraggingItemManager(dragController);
        list.setOnTouchListener(dragController);
        list.setListStatesListener(new ListStatesListener() {
            @Override
            public void onDrop(int from, int to) {
                calls.add("drop " + from + " " + to);
                // For drop 0 2 on A to F this leaves B, C, A, D, E, F.
                Utils.reorder(items, from, to);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDrag(int from, int to) {
                calls.add("drag " + from + " " + to);
            }

            @Override
            public void onRemove(int which) {
                calls.add("remove " + which);
            }
        });
        // 6 × 50 = 300 high, so all six rows are laid out at once and each can be touched.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6 * ROW_HEIGHT));
        // Runs the pending layout so the rows exist before the first touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the list at x 20 (on the handles) and y in the list. */
    private void touch(int action, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        int[] loc = new int[2];
        list.getLocationOnScreen(loc);
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, loc[0] + 20, loc[1] + y, 0);
        // The event is built at screen position and shifted back, so getX/getY are list-local
        // while the raw coordinates keep the screen position.
        ev.offsetLocation(-loc[0], -loc[1]);
        list.dispatchTouchEvent(ev);
        ev.recycle();
        // Lets work posted by the event run before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the rows on screen, top down. */
    private List<String> shownRows() {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is a DragAndDropItem wrapping the adapter's row as its first child.
            LinearLayout row = (LinearLayout) ((DragAndDropItem) list.getChildAt(i)).getChildAt(0);
            shown.add(((TextView) row.getChildAt(1)).getText().toString());
        }
        return shown;
    }

    @Test
    public void rowDraggedTwoRowsDownIsDroppedThere() {
        touch(MotionEvent.ACTION_DOWN, 25);
        touch(MotionEvent.ACTION_MOVE, 75);
        touch(MotionEvent.ACTION_MOVE, 125);

        // While dragging, the rows stand in the order the drop will leave, with A's place empty.
        assertEquals(Arrays.asList("B", "C", "A", "D", "E", "F"), shownRows());
        assertEquals(View.INVISIBLE, list.getChildAt(2).getVisibility());
        // One drag call per row crossed: 25 to 75 moves A from 0 to 1, and 75 to 125 moves it from
        // 1 to 2.
        assertEquals(Arrays.asList("drag 0 1", "drag 1 2"), calls);

        touch(MotionEvent.ACTION_UP, 125);

        // The drop reports the gesture's start and end positions, not the last step.
        assertEquals(Arrays.asList("drag 0 1", "drag 1 2", "drop 0 2"), calls);
        assertEquals(Arrays.asList("B", "C", "A", "D", "E", "F"), items);
        assertEquals(Arrays.asList("B", "C", "A", "D", "E", "F"), shownRows());
        assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());
    }

    /** The copy stays inside the list, so a finger below it drops on the last row. */
    @Test
    public void fingerBelowTheListDropsOnTheLastRow() {
        touch(MotionEvent.ACTION_DOWN, 75);
        // 500 is 200 below the 300-high list; B starts at index 1 and lands on index 5, the last.
        touch(MotionEvent.ACTION_MOVE, 6 * ROW_HEIGHT + 200);
        touch(MotionEvent.ACTION_UP, 6 * ROW_HEIGHT + 200);

        assertEquals("drop 1 5", calls.get(calls.size() - 1));
        assertEquals(Arrays.asList("A", "C", "D", "E", "F", "B"), items);
    }

    /** A row marked to skip, as a preset section header, can't be dragged. */
    @Test
    public void skippedRowIsNotDragged() {
        list.addItemToSkip(0);

        touch(MotionEvent.ACTION_DOWN, 25);
        touch(MotionEvent.ACTION_MOVE, 125);
        touch(MotionEvent.ACTION_UP, 125);

        assertEquals(new ArrayList<String>(), calls);
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), items);
    }

    /** With dragging off, as outside edit mode, a touch on the handle moves nothing. */
    @Test
    public void noDragWhileDraggingIsOff() {
        list.setDragEnabled(false);

        touch(MotionEvent.ACTION_DOWN, 25);
        touch(MotionEvent.ACTION_MOVE, 125);
        touch(MotionEvent.ACTION_UP, 125);

        assertEquals(new ArrayList<String>(), calls);
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), items);
    }
}
