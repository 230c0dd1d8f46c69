/*
 * Connects to Living Room through the saved access point and speaker MAC, plays Night Drive from
 * My phone, and then acts on the player, queue, volume, notification, widget and lock screen. Each
 * check goes through until(), which polls a condition on the speaker's PlayerCommands state or on
 * the screen for up to 5 s. On failure its message carries both. playNightDrive() launches only
 * when no activity is on top, so a test may launch, change the input from another controller, and
 * then play.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.PlayerFactory;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.PlayerCommands;
import com.samsung.roomspeaker.stubs.ShadowTvRemoconApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The home player on the connected stand-in speaker (Living Room) playing the phone's music, and the system surfaces. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class PlayerJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // The saved access point equals Host.BSSID and the saved speaker MAC is set, so on launch
        // the app reconnects to the last speaker; launch() asserts that this is Living Room.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putString("com.samsung.roomspeaker.LAST_AP_MAC", Host.BSSID)
                .putString(AppSharedPreference.LAST_SPEAKER_MAC, "00166CAABB01").commit();
    }

    /**
     * Living Room's state line as kept by PlayerCommands. Checks match substrings of it, such as
     * play "Night Drive" (3 of 4).
     */
    private static String speaker() {
        return PlayerCommands.state("Living Room");
    }

    private static void until(String what, BooleanSupplier condition) {
        // The failure message joins the condition's name, the speaker state and the whole screen.
        assertTrue(what + ": " + speaker() + "\n" + Host.screen(), Host.runUntil(condition, 5000));
    }

    /** Starts the app, which connects to the speaker chosen last (Living Room). */
    private static void launch() {
        Host.launch();
        assertTrue("connected", Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        assertEquals("Living Room", SpeakerList.getInstance().getConnectedSpeaker().getName());
        // Gives the home screen 3 s of run time before any tap.
        Host.run(3000);
    }

    /** Plays "Night Drive" (3 of the phone's 4 songs) from My phone on Living Room; starts the app if need be. */
    private static void playNightDrive() throws IOException {
        // When an activity is already on top, the app is not launched again, so the input-change
        // test keeps its session.
        if (Host.top() == null) {
            launch();
        }
        for (String tap : new String[] {"tv_home_service", "My phone", "Songs", "Night Drive"}) {
            // Each target is waited for until it is on screen (up to 5 s) and then given 1 s more
            // before the tap.
            assertTrue(tap + " in " + Host.screen(), Host.runUntil(() -> Host.find(tap) != null, 5000));
            Host.run(1000);
            Host.tap(tap);
        }
        until("plays", () -> speaker().contains("play \"Night Drive\" (3 of 4)"));
        Host.run(1500);
    }

    @Test
    public void playerControlsActOnTheSpeakerAndTheHomePlayerFollowsIt() throws IOException {
        playNightDrive();

        Host.act("tap player_next");
        until("next", () -> speaker().contains("\"River Song\" (4 of 4)"));
        Host.run(1000);
        assertTrue(Host.screen(), Host.screen().contains("#player_song_name \"River Song\""));
        Host.act("tap player_play_pause");
        until("paused", () -> speaker().contains("pause \"River Song\""));
        Host.act("tap player_progress_bar");
        // The pattern accepts any position from 100 s to 199 s, so the tap need not land exactly
        // on the bar's midpoint.
        until("seek to the middle", () -> speaker().matches(".* at 1[0-9]{2}s.*"));
        Host.act("tap player_option_btn");
        Host.act("tap player_shuffle_option");
        // Shuffle sits in the option menu, so the menu is opened first.
        until("shuffle", () -> speaker().contains("shuffle on"));
    }

    @Test
    public void homePlayerFollowsAnotherControllersChangeOfInputAndTheEndOfASong() throws IOException {
        launch();

        // The "other" action sends the UIC command to Living Room as another controller would, not
        // through the app's own buttons.
        Host.act("other Living Room|UIC?cmd=<name>SetFunc</name><p type=\"str\" name=\"function\" val=\"aux\"/>");
        Host.run(1000);
        assertTrue(Host.screen(), Host.screen().contains("#tv_home_service \"AUX\"")
                && Host.screen().contains("#mode_description"));

        // Switches back to the wifi function with submode cp. playNightDrive then skips the launch
        // because an activity is on top.
        Host.act("other Living Room|UIC?cmd=<name>SetFunc</name><p type=\"str\" name=\"function\" val=\"wifi\"/>"
                + "<p type=\"str\" name=\"submode\" val=\"cp\"/>");
        playNightDrive();
        // Seeking to 239 s runs the song out; the speaker moving on to River Song and the home
        // player following it are what this part checks.
        Host.act("other Living Room|UIC?cmd=<name>SetSearchTime</name><p type=\"dec\" name=\"playtime\" val=\"239\"/>");
        until("next song", () -> speaker().contains("play \"River Song\" (4 of 4)"));
        Host.run(1500);
        assertTrue(Host.screen(), Host.screen().contains("#player_song_name \"River Song\""));
    }

    @Test
    public void playerFactoryBuildsAnOlderServicePlayerOnItsLayout() {
        launch();
        MainActivity main = (MainActivity) Host.top();

        // The factory is called directly with MainActivity's home top manager. Only the class of
        // the returned player is checked, by its simple name.
        Player player = PlayerFactory.createPlayer(main, PlayerType.MTV_MUSIC, main.getHomeTopManager());

        assertEquals("MtvMusicPlayerViewController", player.getClass().getSimpleName());
    }

    @Test
    public void volumeQueueAndAnotherSpeakerActOnTheSpeakers() throws IOException {
        playNightDrive();

        Host.act("tap volume_progress_bar");
        // The state ending in volume 15 shows where the tap on the bar landed.
        until("volume", () -> speaker().endsWith("volume 15"));
        Host.act("turn rotate_wheel_center 30");
        // Turning the centre wheel by 30 is expected to move the speaker on to River Song.
        until("wheel", () -> speaker().contains("play \"River Song\" (4 of 4)"));
        Host.act("tap rl_song_name");
        Host.act("tap Blue Hour");
        until("queue entry", () -> speaker().contains("play \"Blue Hour\" (1 of 4)"));
        Host.act("tap player_speaker_other_btn");
        Host.act("tap Kitchen + Dining");
        // The move to the Kitchen + Dining group is checked on both sides: Kitchen plays Blue Hour
        // at the same queue place (1 of 4), and Living Room is paused.
        until("moved", () -> PlayerCommands.state("Kitchen").contains("play \"Blue Hour\" (1 of 4)")
                && speaker().contains("pause \"Blue Hour\""));
        Host.act("key volume_up");
        Host.run(1000);
        // A volume key now opens the volume control for Dining, and raising the volume must also
        // clear Dining's mute.
        assertTrue(Host.screen(), Host.screen().contains("#volume_control_speaker_name \"Dining\""));
        until("Dining unmuted by its volume", () -> !PlayerCommands.state("Dining").endsWith(" muted"));
        Host.act("press mute_button@Kitchen");
        until("Kitchen muted", () -> PlayerCommands.state("Kitchen").endsWith(" muted"));
    }

    @Test
    public void notificationAndWidgetShowTheSongAndTheirButtonsActOnTheSpeaker() throws IOException {
        playNightDrive();
        Host.act("widget place");

        // The dump holds the system surfaces as well as the app window, each under a "== " header
        // such as "== notification".
        String dump = Host.dump();
        assertTrue(dump, dump.contains("== notification\n") && dump.contains("#notification_title \"Living Room\"")
                && dump.contains("#notification_text \"The Lamps - Night Drive\""));
        assertTrue(dump, dump.contains("#widget_speaker_name_text \"Living Room\"")
                && dump.contains("#widget_song_name_text \"The Lamps - Night Drive\""));
        Host.run(3000);
        Host.act("notification notification_next");
        until("next", () -> speaker().contains("\"River Song\""));
        Host.run(1500); // the home player's time starts over for the new song
        // The (?s) flag lets .* cross the screen's newlines. The pattern accepts a time spent from
        // 00:00 to 00:03.
        assertTrue(Host.screen(), Host.screen().matches("(?s).*#player_time_spent \"00:0[0-3]\".*"));
        Host.act("widget widget_pause_btn");
        until("paused", () -> speaker().contains("pause \"River Song\""));
    }

    @Test
    public void notificationExitPausesOnlyTheSpeakersThatPlayThePhonesMusic() throws IOException {
        playNightDrive();
        Host.act("other Kitchen|CPM?cmd=<name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>");
        Host.run(1000);
        // SENT is cleared after Kitchen's play command, so the check below sees only what the exit
        // button sends.
        ShadowTvRemoconApi.SENT.clear();

        Host.act("notification notification_x_btn");

        // Only Living Room, which plays the phone's song, must pause. Kitchen was started by
        // another controller and keeps playing, and nothing may be sent to 127.0.0.12.
        until("paused", () -> speaker().contains("pause \"Night Drive\""));
        assertTrue(PlayerCommands.state("Kitchen"), PlayerCommands.state("Kitchen").startsWith("Kitchen: play"));
        assertFalse(ShadowTvRemoconApi.SENT.toString(), ShadowTvRemoconApi.SENT.toString().contains("127.0.0.12"));
    }

    @Test
    public void screenOffShowsTheLockScreenPlayerWhoseControlsActOnTheSpeaker() throws IOException {
        playNightDrive();

        Host.act("screen off");
        Host.run(1000);

        String dump = Host.dump();
        // The lock-screen player is found in the dump under its own header, together with the
        // current title.
        assertTrue(dump, dump.contains("== over the lock screen") && dump.contains("\"Night Drive\""));
        Host.act("lock player_play_pause");
        until("paused", () -> speaker().contains("pause \"Night Drive\""));
        Host.act("screen on");
        Host.act("lock swipe");
        // After screen on, a swipe dismisses it, and its header is gone from the dump.
        assertFalse(Host.dump(), Host.dump().contains("== over the lock screen"));
    }

    @Test
    public void queueEditModeReordersTheSpeakersQueueByDraggingAnEntrysHandle() throws IOException {
        playNightDrive();

        // The drag takes River Song by its media_menu_btn handle and drops it onto Blue Hour. The
        // result is checked on the speaker's queue, not on the screen.
        for (String a : new String[] {"tap rl_song_name", "wait 1", "tap tv_queue_edit",
                "drag River Song/media_menu_btn to Blue Hour", "tap tv_queue_done"}) {
            Host.act(a);
        }

        // Only the start of the queue is matched: River Song first, Blue Hour second, then an
        // entry beginning with Morning.
        until("reordered", () -> PlayerCommands.queue("Living Room").startsWith("\"River Song\", \"Blue Hour\", \"Morning"));
    }
}
