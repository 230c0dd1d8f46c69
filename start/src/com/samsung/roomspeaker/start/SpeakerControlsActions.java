/*
 * The host's part of the speaker-list controls: a person drags a slider with a finger (seek), taps a
 * control in a given row (press), swipes a list until
 * a row is on screen (scrollto), drags one view onto another (drag), types into a field with the keyboard up and presses its Done key (enter), and presses the phone's volume keys (key). Both go through the window's own touch and key dispatch.
 */
package com.samsung.roomspeaker.start;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

final class SpeakerControlsActions implements Host.Actions {
    private static final int MOVES = 8;

    @Override
    public boolean act(String verb, String arg) {
        switch (verb) {
            case "seek": {
                int cut = arg.lastIndexOf(' ');
                seek(arg.substring(0, cut).trim(), Integer.parseInt(arg.substring(cut + 1)));
                return true;
            }
            case "press": {
                View v = at(arg);
                if (v == null) {
                    Host.out.println("== nothing to press: " + arg);
                    return true;
                }
                show(v);
                int[] loc = new int[2];
                v.getLocationInWindow(loc);
                float x = loc[0] + v.getWidth() / 2f, y = loc[1] + v.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                Host.run(50);
                v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
            case "enter": {
                String[] q = arg.split("\\s+", 2);
                List<View> w = Host.windows();
                View v = null;
                for (int i = w.size() - 1; v == null && i >= 0; i--) {
                    v = text(w.get(i), q[0]);
                }
                if (!(v instanceof TextView)) {
                    Host.out.println("== nothing to type in: " + q[0]);
                    return true;
                }
                ((TextView) v).setText(q.length > 1 ? q[1] : "");
                ((TextView) v).onEditorAction(EditorInfo.IME_ACTION_DONE);
                return true;
            }
            case "drag": {
                String[] q = arg.split("\\s+to\\s+", 2);
                List<View> w = Host.windows();
                View root = w.isEmpty() ? null : w.get(w.size() - 1);
                View from = q[0].contains("/") ? OptionsActions.view(q[0]) : root == null ? null : text(root, q[0]);
                View to = root == null || q.length < 2 ? null : text(root, q[1]);
                if (from == null || to == null) {
                    Host.out.println("== nothing to drag: " + arg);
                    return true;
                }
                drag(from, to);
                return true;
            }
            case "scrollto":
                scrollTo(arg);
                return true;
            case "key":
                Host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
                return true;
            default:
                return false;
        }
    }

    /** Drags the slider ID (or ID@TEXT, see at) from its thumb to VALUE, in small moves, and lets go. */
    static void seek(String what, int value) {
        View bar = at(what);
        SeekBar s = bar == null ? null : seekBar(bar);
        if (s == null) {
            Host.out.println("== no slider: " + what);
            return;
        }
        show(s);
        int[] loc = new int[2];
        s.getLocationInWindow(loc);
        float width = s.getWidth() - s.getPaddingLeft() - s.getPaddingRight();
        float from = loc[0] + s.getPaddingLeft() + width * s.getProgress() / s.getMax();
        float to = loc[0] + s.getPaddingLeft() + width * value / s.getMax();
        float y = loc[1] + s.getHeight() / 2f;
        View root = s.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= MOVES; i++) {
            Host.run(100);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / MOVES, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The view ID, or with ID@TEXT the first one with that id after the view showing TEXT (e.g. a speaker's row). */
    private static View at(String what) {
        String[] w = what.split("@", 2);
        if (w.length == 1) {
            return Host.find(what);
        }
        List<View> windows = Host.windows();
        View root = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        View at = root == null ? null : text(root, w[1]);
        return at == null ? null : after(root, at, w[0], new boolean[1]);
    }

    /** A finger down on one view, moved in small steps onto the other, and lifted there. */
    private static void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        finger(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= MOVES; i++) {
            Host.run(100);
            finger(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / MOVES, y0 + (y1 - y0) * i / MOVES);
        }
        finger(root, down, MotionEvent.ACTION_UP, x1, y1);
    }

    /** A touch at x, y of the window whose root is given; its raw place is on the screen, as a phone reports it
     * (a dialog's window is not at the screen's corner). */
    private static void finger(View root, long down, int action, float x, float y) {
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + window[0], y + window[1], 0);
        e.offsetLocation(-window[0], -window[1]);
        root.dispatchTouchEvent(e);
    }

    /** Swipes the list until the view showing TEXT (or with that id name) is on screen. */
    static void scrollTo(String what) {
        List<View> w = Host.windows();
        View v = w.isEmpty() ? null : text(w.get(w.size() - 1), what);
        if (v == null) {
            Host.out.println("== nothing shows: " + what);
            return;
        }
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight() * 4), true);
    }

    /** Scrolls the view fully on screen first, as a person would before touching it. */
    private static void show(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Host.run(100);
    }

    /** The last shown view (the one drawn on top) with that text or id name. */
    private static View text(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = text(((ViewGroup) v).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        boolean is = v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what)
                || v.getId() > 0 && what.equals(name(v));
        return is ? v : null;
    }

    /** The first shown view with that id name after the view mark (in the order the screen lists them). */
    private static View after(View v, View mark, String id, boolean[] seen) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v == mark) {
            seen[0] = true;
        } else if (seen[0] && v.getId() > 0 && id.equals(name(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = after(((ViewGroup) v).getChildAt(i), mark, id, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static SeekBar seekBar(View v) {
        if (v instanceof SeekBar) {
            return (SeekBar) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SeekBar s = seekBar(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
