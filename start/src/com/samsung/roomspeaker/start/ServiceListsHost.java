package com.samsung.roomspeaker.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The account lists' host actions: "hold TEXT to TEXT2", a finger pressed on the view showing TEXT (or "ID#N", the
 * N-th shown view with that id name) until it is a long press, then, still down, moved in small steps onto the view
 * showing TEXT2 and lifted there (a grid's cell dragged, e.g. a station of iHeartRadio's favourites grid in its edit
 * mode); "cell ID#N", a tap on the N-th shown view with that id name (a grid's cell). A plain "hold TEXT" is
 * PhoneMusicHost's.
 */
public class ServiceListsHost implements Host.Actions {
    private static final int MOVES = 8;

    @Override
    public boolean act(String verb, String arg) {
        String[] p = arg.split("\\s+to\\s+", 2);
        if (verb.equals("cell")) {
            View v = view(arg);
            if (v == null) {
                Host.out.println("== nothing to tap: " + arg);
            } else {
                float[] c = centre(v);
                long down = SystemClock.uptimeMillis();
                finger(v.getRootView(), down, MotionEvent.ACTION_DOWN, c[0], c[1]);
                Host.run(100);
                finger(v.getRootView(), down, MotionEvent.ACTION_UP, c[0], c[1]);
            }
            return true;
        }
        if (!verb.equals("hold") || p.length < 2) {
            return false;
        }
        View from = view(p[0]);
        View to = view(p[1]);
        if (from == null || to == null) {
            Host.out.println("== nothing to hold: " + arg);
            return true;
        }
        float[] a = centre(from);
        float[] b = centre(to);
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        finger(root, down, MotionEvent.ACTION_DOWN, a[0], a[1]);
        Host.run(ViewConfiguration.getLongPressTimeout() + 200);
        for (int i = 1; i <= MOVES; i++) {
            finger(root, down, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / MOVES,
                    a[1] + (b[1] - a[1]) * i / MOVES);
            Host.run(100);
        }
        finger(root, down, MotionEvent.ACTION_UP, b[0], b[1]);
        return true;
    }

    /** The view showing TEXT (else with that id name), or with "ID#N" the N-th shown view with that id name. */
    private static View view(String what) {
        int hash = what.lastIndexOf('#');
        if (hash < 0) {
            return Host.find(what);
        }
        List<View> w = Host.windows();
        List<View> found = new ArrayList<>();
        if (!w.isEmpty()) {
            collect(w.get(w.size() - 1), what.substring(0, hash), found);
        }
        int n = Integer.parseInt(what.substring(hash + 1));
        return n <= found.size() ? found.get(n - 1) : null;
    }

    private static void collect(View v, String id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID && id.equals(OptionsActions.name(v))) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** The view's centre in its window, from its place in each parent (a grid's cells don't report their place
     * in the window themselves). */
    private static float[] centre(View v) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            x += c.getLeft() - ((View) c.getParent()).getScrollX();
            y += c.getTop() - ((View) c.getParent()).getScrollY();
        }
        return new float[] {x, y};
    }

    private static void finger(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }
}
