/*
 * Checks DragController's floating drag image for a speaker view, using Robolectric's window
 * manager shadow to find the windows it adds. An ACTION_DOWN passed to processInterceptTouchEvent
 * before startDrag sets the grab point, so the image stays at a fixed offset from the finger. Move
 * events passed to processTouchEvent reposition the image window, and ACTION_UP removes it.
 */
package com.samsung.roomspeaker.dragging.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.widgets.DragView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragControllerTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A real activity supplies the context and the window manager for the drag windows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The controller is a singleton: a failed test leaves no drag for the next. */
    @After
    public void tearDown() {
        DragController.getInstance(activity).cancelDrag();
        DragController.getInstance(activity).clean();
    }

    /**
     * Collects the DragView windows added through the activity's WindowManager; an empty result
     * means no drag image is showing.
     */
    private static List<View> dragViews(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> found = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof DragView) {
                found.add(v);
            }
        }
        return found;
    }

    /**
     * A speaker dragged on the surround set-up screen: its image shows in a window of its own
     * with the grab point under the finger, follows the finger and goes at the release.
     */
    @Test
    public void draggedImageFollowsTheFinger() {
        FrameLayout root = new FrameLayout(activity);
        View speaker = new View(activity);
        root.addView(speaker, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets layout finish so that getLocationOnScreen returns the speaker's placed position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] loc = new int[2];
        speaker.getLocationOnScreen(loc);
        // Allows every drag and ignores the drop result; only the image's position is checked.
        DragSource source = new DragSource() {
            @Override
            public boolean isAllowDrag() {
                return true;
            }

            @Override
            public void onDropCompleted(View target, boolean success) {
            }
        };

        DragController controller = DragController.getInstance(activity);
        // The finger goes down 30 px right of and 40 px below the speaker's top-left corner; this
        // offset is kept for the rest of the drag.
        controller.processInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, loc[0] + 30, loc[1] + 40, 0));
        // Called after the down event, which supplies the grab point.
        controller.startDrag(activity, speaker, source, speaker, DragController.DRAG_ACTION_COPY,
                DragController.SPEAKER_DRAG_EVENT);

        List<View> shown = dragViews(activity);
        assertEquals(1, shown.size());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) shown.get(0).getLayoutParams();
        // The window starts at the finger position minus the offset, which is the speaker's own
        // corner.
        assertEquals(loc[0], lp.x);
        assertEquals(loc[1], lp.y);

        // Moving the finger to +80,+140 puts the window at +80−30 = +50 and +140−40 = +100.
        controller.processTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, loc[0] + 80, loc[1] + 140, 0));
        lp = (WindowManager.LayoutParams) shown.get(0).getLayoutParams();
        assertEquals(loc[0] + 50, lp.x);
        assertEquals(loc[1] + 100, lp.y);

        controller.processTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, loc[0] + 80, loc[1] + 140, 0));
        // Looks the windows up again: the release must remove the image window, not just move it.
        assertTrue(dragViews(activity).isEmpty());
    }
}
