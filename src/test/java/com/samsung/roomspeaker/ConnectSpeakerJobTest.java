/*
 * Checks speaker connection under the phone configuration in three cases: choosing a speaker from
 * the list, reconnecting on the next start from stored preferences, and connecting a speaker whose
 * version string is short. setUp allows permissions and stores NOTIFY_ENTER_MAIN as true. tearDown
 * clears the speakers.file property that the last test points at a rewritten speaker file, so it
 * does not reach later tests.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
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

/** Choosing a speaker in the list makes it the connected one; the next start connects to it again. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class ConnectSpeakerJobTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    /**
     * Exact name match over all listed speakers. It returns null when none matches, so callers
     * rely on the name being present.
     */
    private static Speaker named(String name) {
        for (Speaker s : SpeakerList.getInstance().getAllSpeakers()) {
            if (name.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void chosenSpeakerIsConnectedAndShownOnTheHomeScreen() {
        SpeakerListJobTest.openSpeakerList(3);
        // the start connects to a speaker of its own: choose the other one
        boolean kitchenFirst = named("Kitchen").equals(SpeakerList.getInstance().getConnectedSpeaker());
        // kitchenFirst picks the speaker that is not already connected, so the tap always changes
        // the connection whichever speaker the start chose.
        Speaker chosen = named(kitchenFirst ? "Living Room" : "Kitchen");

        Host.tap(chosen.getName());
        Host.run(1500);

        assertEquals(chosen, SpeakerList.getInstance().getConnectedSpeaker());
        String screen = Host.screen();
        // Each speaker brings its own home name and playing station, so the screen must show the
        // chosen one's pair. Kitchen's home name reads "Kitchen + Dining".
        assertTrue(screen, kitchenFirst ? screen.contains("#tv_home_name \"Living Room\"") && screen.contains("\"Jazz FM\"")
                : screen.contains("#tv_home_name \"Kitchen + Dining\"") && screen.contains("\"Classic Rock 101\""));
        // The chosen speaker's getTiggerMacAddress value must be stored under LAST_SPEAKER_MAC,
        // the same key the next test fills by hand before launching.
        assertEquals(chosen.getTiggerMacAddress(), prefs.getString(AppSharedPreference.LAST_SPEAKER_MAC, null));
    }

    @Test
    public void nextStartConnectsToTheLastSpeaker() {
        // what the run above left: the access point it saw and the speaker it chose (Kitchen: its UDN's tail)
        prefs.edit().putString("com.samsung.roomspeaker.LAST_AP_MAC", Host.BSSID)
                .putString(AppSharedPreference.LAST_SPEAKER_MAC, "00166CAABB02").commit();

        // The stored access point is Host.BSSID and the stored speaker MAC is Kitchen's, so this
        // launch must connect to Kitchen rather than another speaker.
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));

        assertEquals("Kitchen", SpeakerList.getInstance().getConnectedSpeaker().getName());
    }

    @Test
    public void speakerWithAShortVersionIsConnected() throws Exception {
        // Replaces the full version string with the bare "3010" in a temporary copy of the speaker
        // file. The copy is then set as speakers.file before the list opens.
        String json = new String(Files.readAllBytes(new File("stubs/speakers.json").toPath()), StandardCharsets.UTF_8)
                .replace("T-WAM-3010.0", "3010");
        File file = File.createTempFile("speakers", ".json");
        // The copy is removed when the test JVM ends.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("speakers.file", file.getPath());

        SpeakerListJobTest.openSpeakerList(3);

        Speaker connected = SpeakerList.getInstance().getConnectedSpeaker();
        assertEquals("3010", connected.getVersion());
        // The short form yields a numeric version of 0.0, and the speaker is still the connected
        // one.
        assertEquals(0.0, connected.getNumericVersion(), 0.0);
    }
}
