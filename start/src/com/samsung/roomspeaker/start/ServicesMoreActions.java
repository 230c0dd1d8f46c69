package com.samsung.roomspeaker.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The host's part of the further streaming-service jobs: {@code pull ID}, a finger at the end of the pull-to-refresh
 * list with that id name pulls it up past its end and lets go (the list asks for its next page); {@code row NAME}
 * touches the music-source list's row of that service (not the home screen's label that may show the same name);
 * {@code swipe ID up} (or {@code down}), a finger on the list with that id name, by its rows' icons (off their labels,
 * which an edit mode drags), moves slowly half the list's height up (the list shows what lies below) or down,
 * stays a moment and lifts.
 */
public class ServicesMoreActions implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) {
        if (verb.equals("row")) {
            View row = row(Host.windows().get(Host.windows().size() - 1), arg);
            if (row == null) {
                Host.out.println("== no row: " + arg);
                return true;
            }
            int[] at = new int[2];
            row.getLocationInWindow(at);
            float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            Host.run(50);
            row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, x, y, 0));
            return true;
        }
        if (verb.equals("swipe")) {
            String[] p = arg.split("\\s+");
            View list = Host.find(p[0]);
            if (list == null) {
                Host.out.println("== no list to swipe: " + arg);
                return true;
            }
            float x = 24 * list.getResources().getDisplayMetrics().density, y = list.getHeight() / 2f;
            float step = list.getHeight() / 20f * (p.length > 1 && p[1].equals("down") ? 1 : -1);
            long down = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 14; i++) {
                Host.run(30);
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                        y + step * Math.min(i, 10), 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x,
                    y + step * 10, 0));
            return true;
        }
        if (!verb.equals("pull")) {
            return false;
        }
        View v = Host.find(arg);
        if (!(v instanceof PullToRefreshListView)) {
            Host.out.println("== no list to pull: " + arg);
            return true;
        }
        PullToRefreshListView list = (PullToRefreshListView) v;
        ListView inner = list.getRefreshableView();
        inner.setSelection(inner.getCount() - 1);
        Host.run(200);
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f, step = list.getHeight() / 20f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - step * i, 0));
            Host.run(30);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x,
                y - step * 10, 0));
        return true;
    }

    /** The shown row label (id service_name) with that text. */
    private static View row(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && v.getId() == R.id.service_name
                && ((TextView) v).getText().toString().trim().equalsIgnoreCase(name)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
