/*
 * Launches the app on a phone layout with permissions granted and waits for the speaker list to
 * hold three speakers. It then cuts Wi-Fi and checks three things: the main activity's speaker
 * view comes up, the list is empty, and the screen text no longer contains "Living Room".
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Losing Wi-Fi clears the speaker list and shows it. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class WifiLossJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // commit() writes synchronously, so the flag is stored before Host.launch() starts the
        // app.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @Test
    public void lostWifiClearsTheListAndShowsIt() {
        Host.launch();
        // runUntil gives up after 15000 and returns false, so a list that never reaches three
        // speakers fails here.
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == 3, 15000));
        Host.run(1000);

        Host.wifi(false);
        // the list shows 500 ms of the looper's time after the loss, which a busy machine takes longer to reach
        assertTrue(Host.runUntil(() -> ((MainActivity) Host.top()).isSpeakerViewShowing(), 5000));

        assertTrue(SpeakerList.getInstance().getAllSpeakers().isEmpty());
        String screen = Host.screen();
        // The screen text is the assertion message, so a failure shows what was on screen.
        assertFalse(screen, screen.contains("Living Room"));
    }
}
