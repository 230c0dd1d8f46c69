/*
 * Runs home search end to end through Host. setUp points the speakers.file system property at
 * phone-music-speakers.json before the app starts, and tearDown clears it so later tests do not
 * read it. The test searches a term expected in three sources, then a term with no match, then the
 * first term again, and taps a result to check what the connected speaker's stub queue receives.
 */
package com.samsung.roomspeaker.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.PhoneMusicCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;

/** Home search: one query over the phone's music, the speaker's services and the DLNA servers it sees. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class UniversalSearchJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/phone-music-speakers.json");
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

    /**
     * Enters the query into search_form, waits 3 s, and returns the screen text in which the
     * asserts look for quoted labels.
     */
    private static String search(String query) throws IOException {
        for (String a : new String[] {"enter search_form " + query, "wait 3"}) {
            Host.act(a);
        }
        return Host.screen();
    }

    @Test
    public void queryFindsSongsOnThePhoneTheServiceAndTheDlnaServerAndANoMatchShowsNoResultAndTheServersSongPlays()
            throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(2000);
        Host.act("tap iv_home_search_btn");

        String screen = search("Night");
        // Each source's name and its matching song must both appear, and Morning Rain, which has
        // no Night in it, must not.
        assertTrue(screen, screen.contains("\"My phone\"") && screen.contains("\"Night Drive\""));
        assertTrue(screen, screen.contains("\"TuneIn\"") && screen.contains("\"Night and Day\""));
        assertTrue(screen, screen.contains("\"Home NAS\"") && screen.contains("\"Night Train\""));
        assertFalse(screen, screen.contains("Morning Rain"));

        screen = search("Zebra");
        // Zebra must show No result and must also replace the earlier rows, so a Night Drive left
        // on screen fails the check.
        assertTrue(screen, screen.contains("\"No result\"") && !screen.contains("Night Drive"));

        search("Night");
        Host.act("tap Night Train");
        String ip = SpeakerList.getInstance().getConnectedSpeaker().getIp();
        // The stub queue must become exactly the one-entry list "*Night Train" within 5 s; the
        // message prints the queue as it stands.
        assertTrue(PhoneMusicCommands.queue(ip).toString(),
                Host.runUntil(() -> PhoneMusicCommands.queue(ip).equals(Arrays.asList("*Night Train")), 5000));
    }
}
