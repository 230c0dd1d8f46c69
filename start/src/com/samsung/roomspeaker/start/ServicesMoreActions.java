package com.samsung.roomspeaker.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The host's part of the further streaming-service jobs: {@code pull ID}, a finger at the end of the pull-to-refresh
 * list with that id name pulls it up past its end and lets go (the list asks for its next page).
 */
public class ServicesMoreActions implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) {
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
}
