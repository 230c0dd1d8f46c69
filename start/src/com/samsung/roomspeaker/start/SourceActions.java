package com.samsung.roomspeaker.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.samsung.roomspeaker.stubs.SourceCommands;

/**
 * The music-source actions: "scroll ID" (a finger moves a list, then it shows its end; "scroll ID top" its start), "drag FROM TO"
 * (a finger on the row with text FROM, moved onto the row with text TO and lifted) and "server off NAME" (a DLNA
 * server of the stand-in catalogue leaves the network).
 */
class SourceActions implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) {
        switch (verb) {
            case "scroll": {
                String[] p = arg.split("\\s+");
                View v = Host.find(p[0]);
                if (!(v instanceof AbsListView)) {
                    Host.out.println("== no list to scroll: " + arg);
                    return true;
                }
                AbsListView list = (AbsListView) v;
                boolean top = p.length > 1 && p[1].equals("top");
                // a finger moves the list a little (the list hears a scroll begin), then it jumps to the end
                float step = list.getHeight() / 4f * (top ? 1 : -1);
                long down = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() / 2f,
                        list.getHeight() / 2f, 0));
                for (int i = 1; i <= 4; i++) {
                    list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                            list.getWidth() / 2f, list.getHeight() / 2f + step * i / 4f, 0));
                    Host.run(20);
                }
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                        list.getWidth() / 2f, list.getHeight() / 2f + step, 0));
                list.setSelection(top ? 0 : list.getCount() - 1);
                return true;
            }
            case "drag": {
                String[] p = arg.split("\\s+to\\s+", 2);
                View from = Host.find(p[0]);
                View to = p.length > 1 ? Host.find(p[1]) : null;
                if (from == null || to == null) {
                    Host.out.println("== nothing to drag: " + arg);
                    return true;
                }
                View root = from.getRootView();
                float[] a = centre(from), b = centre(to);
                long down = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
                Host.run(100);
                for (int i = 1; i <= 10; i++) {
                    float y = a[1] + (b[1] - a[1]) * i / 10f + (b[1] > a[1] ? 4 : -4);
                    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_MOVE, a[0], y, 0));
                    Host.run(50);
                }
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        a[0], b[1], 0));
                return true;
            }
            case "server":
                if (arg.startsWith("off ")) {
                    SourceCommands.remove(arg.substring(4).trim());
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }
}
