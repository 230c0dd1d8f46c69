/*
 * Points the speakers file at a list with no speakers, starts the app and waits for the empty
 * list's Find speaker button. It then walks that search dialog and, with Wi-Fi off, taps the
 * Select Wi-Fi button. The property is set in setUp before Host.phone() and cleared in tearDown.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** No speaker on the network: the speaker list's panel finds none again and helps, or sends the person to Wi-Fi. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class NoSpeakerJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/no-speakers.json");
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    @Test
    public void findSpeakerSearchesAgainThenHelpsAndSelectWifiOpensTheSystemsSettings() {
        Host.launch();
        // The expected text ends in a newline, so the label must end its line and not merely start
        // a longer one. This wait allows up to 30 s.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Find speaker\"\n"), 30000));

        Host.tap("Find speaker");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#find_speaker_dialog_text"), 3000));
        // The dialog text must show within 3 s and its next button within 15 s. Back then closes
        // the dialog before Wi-Fi is turned off.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#find_speaker_next"), 15000));
        Host.key(android.view.KeyEvent.KEYCODE_BACK);
        Host.wifi(false);
        Host.run(1000);
        Host.tap("Select Wi-Fi");
        Host.run(500);

        // "another app" on the screen is the sign that the tap left the app for the system's
        // settings.
        assertTrue(Host.screen(), Host.screen().contains("another app"));
    }
}
