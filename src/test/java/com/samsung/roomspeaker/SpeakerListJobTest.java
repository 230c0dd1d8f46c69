/*
 * Tests the home screen's speaker list. Each test launches the app under NewProcessRunner and
 * waits until the shared SpeakerList holds the expected number of speakers. It then taps the home
 * name and asserts on the text dump of the screen. setUp sets up the phone host, grants
 * permissions and writes one preference flag before each test. tearDown clears the "speakers.file"
 * system property, so a test that points it at its own file does not leak into the next.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The speaker list of the home screen, as the start shows it, on the stand-in speakers (stubs/speakers.json). */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SpeakerListJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // The flag is written with commit(), which stores it synchronously, so it is already in
        // the preferences when Host.launch() starts the app.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    /**
     * Both tests use this helper. The assertion fails if SpeakerList does not reach exactly the
     * given count within 15000 ms. The two 1000 ms runs let the home screen and then the opened
     * list settle before the dump is taken.
     */
    static String openSpeakerList(int speakers) {
        Host.launch();
        assertTrue("speakers found", Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == speakers,
                15000));
        Host.run(1000);
        Host.tap("tv_home_name");
        Host.run(1000);
        return Host.screen();
    }

    @Test
    public void listShowsEachSpeakerByNameGroupedWithModeAndVolume() {
        String screen = openSpeakerList(3);

        // Living Room alone, Kitchen and Dining (group Downstairs) in one cell, each with what it plays and its volume
        assertTrue(screen, screen.contains("\"Living Room\"") && screen.contains("\"Jazz FM\""));
        assertTrue(screen, screen.contains("\"Kitchen\"") && screen.contains("\"Dining\""));
        // split() yields 3 pieces only when the "#cell_total" marker appears twice with text after
        // each, so the list has exactly two cells: Living Room and the shared Kitchen/Dining cell.
        assertTrue(screen, screen.split("#cell_total").length == 3);
        assertTrue(screen, screen.contains("progress=12/30") && screen.contains("progress=5/30"));
    }

    @Test
    public void speakerAddedToTheFileShowsUpOneRemovedDoesNot() throws Exception {
        // Copies the default speaker file, renaming Living Room to Bedroom and replacing its
        // address strings so it reads as a different speaker. The count stays at 3, so the same
        // openSpeakerList(3) wait works.
        String json = new String(Files.readAllBytes(new File("stubs/speakers.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"Living Room\"", "\"Bedroom\"").replace("127.0.0.11", "127.0.0.14")
                .replace("00:16:6c:aa:bb:01", "00:16:6c:aa:bb:04").replace("00:16:6c:aa:cc:01", "00:16:6c:aa:cc:04");
        File file = File.createTempFile("speakers", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The app reads this property instead of the default file; tearDown clears it after the
        // test.
        System.setProperty("speakers.file", file.getPath());

        String screen = openSpeakerList(3);

        assertTrue(screen, screen.contains("\"Bedroom\""));
        assertFalse(screen, screen.contains("Living Room"));
    }
}
