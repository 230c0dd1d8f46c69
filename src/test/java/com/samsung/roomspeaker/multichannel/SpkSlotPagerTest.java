/*
 * Two Robolectric checks on the multichannel arrangement views. The first registers an
 * SpkSlotPager as a drop target on the DragController and feeds the controller synthetic touch
 * events for a drag from a plain view to the pager's centre, capturing what the drag listener
 * reports. The second adds an SpkSlotPanelFragment for the RL and RR positions and reads the slot
 * labels its view shows. tearDown cancels any drag and cleans the controller from getInstance, so
 * a drag or registration left by one test does not reach the next.
 */
package com.samsung.roomspeaker.multichannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.dragging.controllers.DragController;
import com.samsung.roomspeaker.dragging.model.DragSource;
import com.samsung.roomspeaker.dragging.model.DropTargetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpkSlotPagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DragController.getInstance(activity).cancelDrag();
        DragController.getInstance(activity).clean();
    }

    /**
     * Surround set-up: a speaker released over the arrangement but between its slots ends as a
     * drop on the area (success, with the pager's info), so the slot it came from keeps it.
     */
    @Test
    public void dropBetweenSlotsCountsAsDropOnArrangement() {
        FrameLayout root = new FrameLayout(activity);
        View speaker = new View(activity);
        // The speaker view takes the top-left 100×100 of root while the pager's 300×200 box starts
        // 200 px down, so the two never overlap and the drop can only land on the pager.
        root.addView(speaker, new FrameLayout.LayoutParams(100, 100));
        SpkSlotPager pager = new SpkSlotPager(activity);
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(300, 200);
        pagerParams.topMargin = 200;
        root.addView(pager, pagerParams);
        activity.setContentView(root);
        // Idling the main looper runs layout, so the getLocationOnScreen calls below return placed
        // positions instead of zeros.
        shadowOf(Looper.getMainLooper()).idle();

        // One-element arrays carry the listener's results out of the anonymous class for the
        // asserts.
        final boolean[] success = new boolean[1];
        final DropTargetInfo[] info = new DropTargetInfo[1];
        DragController controller = DragController.getInstance(activity);
        controller.addDropTarget(pager);
        controller.addDragListener(new DragController.DragListener() {
            @Override
            public void onDragStart(DragSource source, Object dragInfo, int dragAction, int dragEvent) {
            }

            @Override
            public void onDragStop(int dragEvent, boolean isSuccessDragged, DropTargetInfo dropInfo) {
                success[0] = isSuccessDragged;
                info[0] = dropInfo;
            }
        }, new Integer[]{DragController.SPEAKER_DRAG_EVENT});
        DragSource source = new DragSource() {
            @Override
            public boolean isAllowDrag() {
                return true;
            }

            @Override
            public void onDropCompleted(View target, boolean isSuccess) {
            }
        };

        int[] at = new int[2];
        speaker.getLocationOnScreen(at);
        // The ACTION_DOWN 10 px inside the speaker view is sent before startDrag, giving the
        // controller the touch point the drag begins from.
        controller.processInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        controller.startDrag(activity, speaker, source, speaker, DragController.DRAG_ACTION_COPY,
                DragController.SPEAKER_DRAG_EVENT);
        pager.getLocationOnScreen(at);
        // Move and release both land at (150, 100) inside the 300×200 pager, its centre, which the
        // test describes as lying between slots.
        controller.processTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 150, at[1] + 100, 0));
        controller.processTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + 150, at[1] + 100, 0));

        assertTrue(success[0]);
        // assertSame requires the very object getInfo returns, not merely an equal one.
        assertSame(pager.getInfo(), info[0]);
    }

    /** A page made of the two rear positions shows those two slots, named. */
    @Test
    public void pageOfTheTwoRearPositionsShowsTheirSlots() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The SettingHandler's handleMessage is overridden to do nothing, so any message sent
        // while the page is set up is dropped.
        MultiChSettingSheare setting = new MultiChSettingSheare(null, new Speaker("Speaker"),
                new MultiChannelSettingActivity.SettingHandler(null) {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                });
        // The page is index 0, the same index at which getSpkSlotList is read below.
        SpkSlotPanelFragment page = new SpkSlotPanelFragment().setThisIndex(0);
        page.initMember(setting, null, null, SpeakerPosition.RL, SpeakerPosition.RR);

        // commitNow attaches the fragment and creates its view synchronously, so getView is not
        // null for the lookups that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(2, setting.getSpkSlotList(0).size());
        SpkSlotLayout rl = (SpkSlotLayout) page.getView().findViewById(R.id.ch_pannel_linear_rl);
        SpkSlotLayout rr = (SpkSlotLayout) page.getView().findViewById(R.id.ch_pannel_linear_rr);
        assertEquals("Surround L", rl.mTxtPosition.getText().toString());
        assertEquals("Surround R", rr.mTxtPosition.getText().toString());
    }
}
