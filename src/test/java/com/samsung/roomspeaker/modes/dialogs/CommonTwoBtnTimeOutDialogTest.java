/*
 * Checks under Robolectric that the two-button dialog built by DialogFactory with a countdown of 3
 * still shows after two seconds of main-looper time and is gone after the third, with neither
 * button callback run. The looper is advanced by hand, so the countdown runs on simulated time,
 * not wall-clock time.
 */
package com.samsung.roomspeaker.modes.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.dialog.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonTwoBtnTimeOutDialogTest {

    /** The speaker's prompt closes once its countdown has run out, without answering for the user. */
    @Test
    public void closesAfterCountdownWithoutAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener, which may only capture effectively
        // final locals, count calls to either button in one place.
        final int[] answers = new int[1];
        BaseDialog dialog = DialogFactory.newCommonTwoBtnTimeOutDialog(activity, "title", "message",
                R.string.no, R.string.yes, new CommonTwoBtnDialog.ActionListener() {
                    @Override
                    public void onFirstButtonClick() {
                        answers[0]++;
                    }

                    @Override
                    public void onSecondButtonClick() {
                        answers[0]++;
                    }
                }, 3);
        dialog.show();

        // Only two of the three seconds pass here, so the dialog must still be up; a dialog that
        // closed early fails this assert.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());

        // The third second ends the countdown, and answers staying at 0 shows the close did not go
        // through either button's callback.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(0, answers[0]);
    }
}
