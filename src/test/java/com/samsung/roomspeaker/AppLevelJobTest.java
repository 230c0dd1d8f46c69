/*
 * Runs the app under the phone configuration and checks its start-up and exit jobs through the
 * screen dump, the stored preferences and the speakers' report. setUp points the web.dir property
 * at start/web, sets up a phone with permissions allowed and stores NOTIFY_ENTER_MAIN as true
 * before each launch; tearDown clears the property. start() launches and waits for both start-up
 * dialogs, and answerDialogs dismisses them. The tests then cover the update reminder, exit during
 * DLNA playback and a locale change.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.ServerNoticeDialog;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.StandInSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own jobs on start-up and exit: the store's version and server notices (start/web), exit, the language. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class AppLevelJobTest {
    /**
     * Preference key where answering later to the update stores the time; the tests read and write
     * it as a millisecond count in a string.
     */
    private static final String LATER = "com.samsung.roomspeaker.CURRNET_DATE";

    @Before
    public void setUp() {
        // Set before each launch so the web replies come from start/web; tearDown clears it again
        // so it does not carry into the next test.
        System.setProperty("web.dir", "start/web");
        Host.phone();
        Host.permissionsAllowed();
        prefs().edit().putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("web.dir");
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * Launches, waits up to 15 s for a connected speaker, then up to 10 s until the update text
     * and the notice's OK button are both in the dump, and returns that dump.
     */
    private static String start() {
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        assertTrue("update and notice", Host.runUntil(() -> Host.dump().contains("App update available")
                && Host.dump().contains("server_notice_ok"), 10000));
        return Host.dump();
    }

    /** Answers the start-up dialogs in the order they stand: the notice (don't show again, OK), the update (later). */
    private static void answerDialogs() {
        // Two rounds, one per dialog. Whichever dialog is on screen is answered, and the 500 ms
        // run lets the other one appear.
        for (int i = 0; i < 2; i++) {
            if (Host.screen().contains("server_notice_ok")) {
                Host.tap("server_notice_checkbox");
                Host.tap("server_notice_ok");
            } else {
                Host.tap("App update later");
            }
            Host.run(500);
        }
    }

    @Test
    public void newerStoreVersionOffersTheUpdateAndLaterRecordsTheDay() {
        String screen = start();
        assertTrue(screen, screen.contains("\"App update available\""));
        // the EN speaker's notice shows with its page; the XY one does not
        assertTrue(screen, screen.contains("notice_20261201_us.html page=\"Service notice"));
        assertFalse(screen, screen.contains("notice_20261205"));

        answerDialogs();

        assertFalse(Host.dump(), Host.dump().contains("App update available"));
        // The stored time must be less than a minute old, which shows that later wrote the current
        // time. The default 0 would fail this check.
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs().getString(LATER, "0")) < 60000);
        // Reading false with a default of true shows that the don't-show-again checkbox stored the
        // notice's key as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(ServerNoticeDialog.NoticeTimeStampPref, 0)
                .getBoolean("20261201120000", true));
    }

    @Test
    public void laterWithinSevenDaysKeepsTheUpdateAway() {
        // Stores a later time three days back (86400000 ms a day), so the update dialog must stay
        // away on this launch.
        prefs().edit().putString(LATER, String.valueOf(System.currentTimeMillis() - 3 * 86400000L)).commit();

        Host.launch();
        assertTrue("notice", Host.runUntil(() -> Host.dump().contains("server_notice_ok"), 15000));
        // Gives the update dialog 2 s to show before asserting that it did not.
        Host.run(2000);

        assertFalse(Host.dump(), Host.dump().contains("App update available"));
    }

    @Test
    public void exitPausesTheSpeakerPlayingThePhonesMusic() {
        start();
        answerDialogs();
        // each is tapped once it shows: My phone once the phone's DLNA server runs, its songs once it opens
        for (String tap : new String[] {"tv_home_service", "My phone", "Songs", "Night Drive"}) {
            // The wait's result is not asserted; the report check after the loop is what proves
            // the song was played.
            Host.runUntil(() -> Host.find(tap) != null, 15000);
            Host.run(1000);
            Host.tap(tap);
        }
        Host.run(2000);
        assertTrue(StandInSpeaker.report(), StandInSpeaker.report().contains("dlna play \"Night Drive\""));

        // Exit is reached through the menu key and then confirmed with Yes. The report must then
        // hold a pause for the same song.
        Host.key(android.view.KeyEvent.KEYCODE_MENU);
        Host.run(500);
        Host.tap("Exit");
        Host.run(500);
        Host.tap("Yes");
        Host.run(1000);

        assertTrue(Host.closed());
        assertTrue(StandInSpeaker.report(), StandInSpeaker.report().contains("dlna pause \"Night Drive\""));
    }

    @Test
    public void languageChangeReachesEverySpeakerAndClosesTheHomeScreen() {
        start();

        Host.locale("de-rDE");
        Host.run(1000);

        assertTrue(Host.closed());
        // Counts the "locale de" lines in the report. split with limit -1 keeps trailing empty
        // pieces, so the piece count less one equals the number of occurrences, which must be
        // three.
        assertEquals(3, StandInSpeaker.report().split("locale de\n", -1).length - 1);
    }
}
