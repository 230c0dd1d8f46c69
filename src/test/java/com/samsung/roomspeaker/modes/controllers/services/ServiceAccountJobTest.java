/*
 * End-to-end tests of service account states on a speaker chosen by its MAC. Each test starts with
 * open, which stores the last network and speaker in preferences, launches, waits for the
 * connection and brings the service's row out of More before tapping it. The Anghami tests sign in
 * to a trial account and then either redeem a code or sign out and read the source list again. The
 * MelOn test plays a track and confirms on the dialog's second button before the speaker is told
 * to play. ServiceCommands and MoreServiceCommands are reset for each test, and
 * StandInSpeaker.report shows what the speaker received.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.MoreServiceCommands;
import com.samsung.roomspeaker.stubs.ServiceCommands;
import com.samsung.roomspeaker.stubs.StandInSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Service-side account states: Anghami's trial account, its promotion code and sign-out, MelOn's stream running
 * elsewhere.
 */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class ServiceAccountJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/services-more-speakers.json");
        ServiceCommands.reset();
        MoreServiceCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    /** Starts on the speaker with that MAC (the phone's last one) and opens the service's row under "More". */
    private static void open(String mac, String service) throws Exception {
        // The MAC goes into LAST_SPEAKER_IP, which decides which of the file's speakers launch
        // comes up on. Anghami and MelOn each pass their own.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putString("com.samsung.roomspeaker.LAST_AP_NAME", "\"" + Host.SSID + "\"")
                .putString("com.samsung.roomspeaker.LAST_AP_MAC", Host.BSSID)
                .putString("com.samsung.roomspeaker.LAST_SPEAKER_IP", mac).commit();
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        // Opening the drawer first loads the list that contains More.
        Host.run(3000); // the drawer slides open before its More is tapped
        Host.tap("More");
        Host.run(500);
        // The order is drag, scroll, Close, scroll back to the top, and only then a tap on the
        // service's row.
        for (String a : new String[] {"drag " + service + " to TuneIn", "scroll service_list", "tap Close",
                "scroll service_list top", "tap " + service}) {
            Host.act(a);
        }
        // This waits 1500 ms for the service's first screen, because callers type into its login
        // fields right away.
        Host.run(1500);
    }

    @Test
    public void anghamiTrialAccountRedeemsItsPromotionCodeThenBrowses() throws Exception {
        open("00166CAABB42", "Anghami");
        Host.type("login", "ann@example.com");
        Host.type("password", "secret");
        Host.tap("login_btn");
        Host.runUntil(() -> Host.screen().contains("You are on a trial"), 8000);
        String screen = Host.screen();
        // A trial account stops at the trial page. Morning Jazz must not be listed yet, which
        // proves the library has not opened.
        assertTrue(screen, screen.contains("You are on a trial") && !screen.contains("\"Morning Jazz\""));

        Host.type("trial_code", "SPRING99"); // not the account's code: the speaker's notice, the page stays
        Host.tap("btn_get_register");
        Host.runUntil(() -> Host.screen().contains("The promotion code is not valid"), 8000);
        screen = Host.screen();
        // Both the dialog title and its text are checked. OK then dismisses the notice before the
        // valid code is typed.
        assertTrue(screen, screen.contains("\"Notice\"") && screen.contains("The promotion code is not valid"));
        Host.tap("OK");
        Host.run(500);
        // This is the code the stub accepts for this account. The library must replace the trial
        // page entirely.
        Host.type("trial_code", "WELCOME30");
        Host.tap("btn_get_register");
        Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000);
        screen = Host.screen();
        assertTrue(screen, screen.contains("\"Featured\"") && screen.contains("\"Morning Jazz\"")
                && !screen.contains("You are on a trial"));
    }

    @Test
    public void anghamiTrialPageSignsOutAndTheSourceListReadAgainHasItUnderMore() throws Exception {
        open("00166CAABB42", "Anghami");
        Host.type("login", "ann@example.com");
        Host.type("password", "secret");
        Host.tap("login_btn");
        Host.runUntil(() -> Host.screen().contains("You are on a trial"), 8000);
        // Sign out asks for confirmation, and Yes brings back the login form.
        Host.tap("Sign out");
        Host.run(500);
        Host.tap("Yes");
        Host.runUntil(() -> Host.screen().contains("#login_btn"), 8000);
        Host.run(2000); // the speaker's services are read again (GetCpList)
        Host.tap("submenu_back_panel");
        // Back in the source list, More must be there and Anghami's row must be gone from the main
        // list.
        Host.runUntil(() -> Host.screen().contains("\"More\"") && !Host.screen().contains("\"Anghami\""), 8000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("\"More\"") && !screen.contains("\"Anghami\""));
    }

    @Test
    public void melonAsksBeforeTakingTheStreamFromAnotherDeviceAndPlaysOnYes() throws Exception {
        open("00166CAABB41", "MelOn");
        Host.type("login", "ann");
        Host.type("password", "secret");
        Host.tap("login_btn");
        Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000);
        Host.tap("Morning Jazz");
        Host.runUntil(() -> Host.screen().contains("\"Autumn Steps\""), 8000);
        Host.tap("Autumn Steps");
        Host.runUntil(() -> Host.screen().contains("#bt_second_action"), 8000);
        String screen = Host.screen();
        // The dialog's second button is waiting and the speaker has not been sent the track yet,
        // so playback waits for the answer.
        assertTrue(screen, screen.contains("#bt_second_action") && !StandInSpeaker.report().contains("Autumn Steps"));

        // After the second button, both the player title and the speaker's report must show the
        // track.
        Host.tap("bt_second_action");
        Host.runUntil(() -> Host.screen().contains("#player_song_name \"Autumn Steps\""), 8000);
        screen = Host.screen();
        assertTrue(screen, screen.contains("#player_song_name \"Autumn Steps\"")
                && StandInSpeaker.report().contains("play \"Autumn Steps\""));
    }
}
