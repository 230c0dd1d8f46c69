/*
 * The host's part for the speaker options (sleep timer, equaliser, alarms): a person's finger on a picker wheel
 * (a list whose third shown row is the value picked) and on a slider (SeekBar, upright or lying), as touches.
 */
package com.samsung.roomspeaker.start;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import com.samsung.roomspeaker._genwidget.music_bar.VerticalSeekBar;

public class OptionsActions implements Host.Actions {
    /** The row of a wheel that shows the value picked (the wheel's third shown row). */
    private static final int PICKED_ROW = 2;

    @Override
    public boolean act(String verb, String arg) {
        String[] p = arg.split("\\s+", 2);
        switch (verb) {
            case "wheel":
                wheel(p[0], p.length > 1 ? p[1] : "");
                return true;
            case "touch":
                touch(arg);
                return true;
            case "slide":
                slide(p[0], Integer.parseInt(p.length > 1 ? p[1] : "0"));
                return true;
            default:
                return false;
        }
    }

    /**
     * The view by text or id name, or A/B: the view with id name B nearest to A (inside A, else inside the
     * nearest of A's parents that holds one): rows and cells repeat their ids. Where A shows more than once (a
     * row's label and the same words on the screen under a drawer), the A with a B fewest parents up is taken.
     */
    static View view(String what) {
        String[] path = what.split("/");
        View v = Host.find(path[0]);
        for (int i = 1; v != null && i < path.length; i++) {
            View found = null;
            int best = Integer.MAX_VALUE;
            List<View> as = i == 1 ? PhoneMusicHost.shown(path[0]) : new ArrayList<View>();
            if (as.isEmpty()) {
                as.add(v);
            }
            for (View a : as) {
                int n = 0;
                for (View up = a; n < best && up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null, n++) {
                    View f = child(up, path[i]);
                    if (f != null) {
                        found = f;
                        best = n;
                    }
                }
            }
            v = found;
        }
        return v;
    }

    /** Touches the centre of the view that view() finds, first scrolling it fully into sight as a person would. */
    static void touch(String what) {
        View v = view(what);
        if (v == null) {
            Host.out.println("== nothing to touch: " + what);
            return;
        }
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown) || shown.height() < v.getHeight()) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            Host.run(300);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(50);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y, 0));
    }

    private static View child(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() > 0 && id.equals(name(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = child(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Turns the wheel with the finger until the row showing value is the one picked. */
    static void wheel(String id, String value) {
        View v = view(id);
        if (!(v instanceof ListView)) {
            Host.out.println("== no wheel: " + id);
            return;
        }
        ListView list = (ListView) v;
        Adapter adapter = list.getAdapter();
        int target = -1;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(value)) {
                target = i - PICKED_ROW;
            }
        }
        if (target < 0) {
            Host.out.println("== the wheel has no " + value);
            return;
        }
        for (int tries = 0; tries < 4 && list.getChildCount() > 0; tries++) {
            View first = list.getChildAt(0);
            int dy = -(first.getTop() + (target - list.getFirstVisiblePosition()) * first.getHeight());
            if (dy == 0) {
                return;
            }
            // the list starts to scroll only once the finger has gone past the touch slop
            int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
            drag(list, list.getWidth() / 2f, list.getHeight() / 2f, 0, dy + Integer.signum(dy) * slop);
            Host.run(300);
        }
    }

    /** Moves a slider's thumb with the finger from where it is to value. */
    static void slide(String id, int value) {
        View v = view(id);
        if (!(v instanceof SeekBar)) {
            Host.out.println("== no slider: " + id);
            return;
        }
        SeekBar bar = (SeekBar) v;
        if (bar instanceof VerticalSeekBar) {
            int length = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
            float from = bar.getHeight() - bar.getPaddingLeft() - length * bar.getProgress() / (float) bar.getMax();
            float to = bar.getHeight() - bar.getPaddingLeft() - length * value / (float) bar.getMax();
            drag(bar, bar.getWidth() / 2f, from, 0, to - from);
        } else {
            int length = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            float from = bar.getPaddingLeft() + length * bar.getProgress() / (float) bar.getMax();
            float to = bar.getPaddingLeft() + length * value / (float) bar.getMax();
            drag(bar, from, bar.getHeight() / 2f, to - from, 0);
        }
    }

    /** A finger put down at (x, y) of the view, moved by (dx, dy) in small steps, held still, then lifted. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = (int) Math.max(4, Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 40));
        for (int i = 1; i <= steps; i++) {
            Host.run(20);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
        }
        Host.run(200);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
    }
}
