/*
 * An end-to-end test of the Amazon music source. It runs against a speakers file that lists
 * services, and against preferences that name the last network and speaker, so launch reconnects
 * straight to that speaker. The test registers the code shown by Amazon's get-started screen on
 * the stub side, logs in, browses a playlist, plays a track, and then picks another track from the
 * player's Queue. The final check reads PlayerCommands' recorded state for the Living Room speaker
 * rather than the screen. ServiceCommands and AmazonCommands are reset first so that stub state
 * from another test does not carry over.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.controller;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.AmazonCommands;
import com.samsung.roomspeaker.stubs.PlayerCommands;
import com.samsung.roomspeaker.stubs.ServiceCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Amazon from the music-source list: the speaker registers with the code, then the library is browsed and played. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class AmazonJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/services-amazon-speakers.json");
        ServiceCommands.reset();
        AmazonCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
        // These preferences are read at start. NOTIFY_ENTER_MAIN is set true, and the last access
        // point's name is stored in quotes, the way Android reports SSIDs, next to its MAC.
        // LAST_SPEAKER_IP holds the value the trailing comment tags as Living Room.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putString("com.samsung.roomspeaker.LAST_AP_NAME", "\"" + Host.SSID + "\"")
                .putString("com.samsung.roomspeaker.LAST_AP_MAC", Host.BSSID)
                .putString("com.samsung.roomspeaker.LAST_SPEAKER_IP", "00166CAAF101").commit(); // Living Room
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    @Test
    public void registersWithTheCodeThenBrowsesAPlaylistPlaysAndPicksFromThePlayersPlaylist() throws Exception {
        Host.launch();
        // runUntil's boolean result is asserted, so a 15000 ms timeout without a connection fails
        // here rather than at a later tap.
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(2000);
        Host.tap("Amazon");
        Host.runUntil(() -> Host.screen().contains("#btn_get_started"), 5000);
        Host.tap("btn_get_started");
        // This code must be the same string that Host.act registers below. Otherwise the login
        // step finds nothing registered.
        Host.runUntil(() -> Host.screen().contains("#tv_code \"K7Q2PX\""), 5000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("#tv_code \"K7Q2PX\""));

        // The code is registered on the stub before the login button is tapped, so the app's check
        // after the tap finds it.
        Host.act("register K7Q2PX");
        Host.tap("btn_amazon_login_btn_02");
        Host.runUntil(() -> Host.screen().contains("\"Playlists\""), 5000);
        screen = Host.screen();
        // All three category labels must show, which proves the library opened rather than the
        // login page.
        assertTrue(screen, screen.contains("\"Songs\"") && screen.contains("\"Playlists\"")
                && screen.contains("\"Genres\""));
        Host.tap("Playlists");
        Host.runUntil(() -> Host.screen().contains("\"Sunday Morning\""), 5000);
        Host.tap("Sunday Morning");
        Host.runUntil(() -> Host.screen().contains("\"Lantern\""), 5000);
        Host.tap("Lantern");
        // The 8000 ms wait here is longer than the browse waits because it covers the player
        // picking up the new track.
        Host.runUntil(() -> Host.screen().contains("#player_song_name \"Lantern\""), 8000);
        screen = Host.screen();
        assertTrue(screen, screen.contains("#player_song_name \"Lantern\"")
                && screen.contains("#tv_home_service \"Amazon\""));

        Host.run(2000);
        Host.tap("player_option_btn");
        Host.run(1000);
        Host.tap("Queue");
        Host.run(2000);
        // The queue screen is captured before the tap, so a failure message shows what the queue
        // listed.
        String queue = Host.screen();
        Host.tap("Blue in Green");
        // The expected state names Blue in Green at position 1 of a two-track queue. startsWith
        // lets anything after that prefix vary.
        Host.runUntil(() -> PlayerCommands.state("Living Room").contains("\"Blue in Green\" (1 of 2)"), 5000);
        assertTrue(PlayerCommands.state("Living Room") + queue,
                PlayerCommands.state("Living Room").startsWith("Living Room: play \"Blue in Green\" (1 of 2)"));
    }
}
