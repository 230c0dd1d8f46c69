/*
 * Opens Spotify from the music-source list and checks which intent the app hands to another app,
 * read from what Host prints. Before the package is installed, the row opens a VIEW intent for the
 * store page. After Host installs it, a second tap launches the app's MAIN/LAUNCHER activity.
 * setUp sends Host.out into a buffer and tearDown restores it, along with the speaker file
 * property.
 */
package com.samsung.roomspeaker.modes.controllers.services.spotify;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.AmazonCommands;
import com.samsung.roomspeaker.stubs.ServiceCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Spotify's row of the music-source list hands over to the store page, and once the app is installed, to the app. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SpotifyJobTest {
    /**
     * A new buffer per test instance. It collects what Host prints while the test runs.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/services-amazon-speakers.json");
        ServiceCommands.reset();
        AmazonCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
        // Presets the last access point and speaker, so the launch comes back to that speaker. The
        // SSID is stored in quotes, the form Android's WifiInfo reports.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putString("com.samsung.roomspeaker.LAST_AP_NAME", "\"" + Host.SSID + "\"")
                .putString("com.samsung.roomspeaker.LAST_AP_MAC", Host.BSSID)
                .putString("com.samsung.roomspeaker.LAST_SPEAKER_IP", "00166CAAF101").commit(); // Living Room
        // autoFlush is true, so each print is in the buffer by the time it is read.
        Host.out = new PrintStream(printed, true);
    }

    @After
    public void tearDown() {
        // Host.out is static, so it is put back to the console for tests that follow.
        Host.out = System.out;
        System.clearProperty("speakers.file");
    }

    @Test
    public void rowOpensTheStorePageThenTheInstalledApp() throws Exception {
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(2000);
        Host.tap("More"); // all services, in edit mode: Spotify is dragged to the top, edit mode ends
        Host.run(1000);
        // The move to the top and the tap on the row run as one act sequence. The method throws
        // Exception, so no wrapping is needed here.
        for (String a : new String[] {"drag Spotify to TuneIn", "scroll service_list", "tap Close",
                "scroll service_list top", "tap Spotify"}) {
            Host.act(a);
        }
        Host.run(1000);
        // The message joins the printed output and the screen, to show why no store intent was
        // seen.
        assertTrue(printed.toString() + Host.screen(), printed.toString().contains(
                "== another app opens: Intent { act=android.intent.action.VIEW dat=https://play.google.com/"));

        // Cleared so the second check sees only what the second tap prints.
        printed.reset();
        Host.act("back");
        Host.act("install com.spotify.music");
        // Going back from the Spotify screen shows the source list again, so the row can be tapped
        // after the install.
        Host.tap("submenu_back_panel"); // the Spotify screen's way back to the music sources
        Host.run(1000);
        Host.tap("Spotify");
        Host.run(500);
        assertTrue(printed.toString(), printed.toString().contains("== another app opens: Intent { "
                + "act=android.intent.action.MAIN cat=[android.intent.category.LAUNCHER] flg=0x10000000 "
                + "pkg=com.spotify.music"));
    }
}
