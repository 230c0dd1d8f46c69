package com.samsung.roomspeaker.modes.controllers.services.milk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ServiceCommands;
import com.samsung.roomspeaker.stubs.WebSignInCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Milk Music on a speaker before the new type: the web sign-in from its row, and the captcha from Settings. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class MilkWebSignInJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/services-web-speakers.json");
        ServiceCommands.reset();
        WebSignInCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    /** Starts the app on the speaker with that MAC (the last one chosen on this access point). */
    private static void start(String mac) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putString("com.samsung.roomspeaker.LAST_AP_NAME", "\"\"HomeNet\"\"")
                .putString("com.samsung.roomspeaker.LAST_AP_MAC", "02:00:00:4e:45:01")
                .putString("com.samsung.roomspeaker.LAST_SPEAKER_IP", mac).commit();
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    private static String waitFor(String text) {
        Host.runUntil(() -> Host.screen().contains(text), 8000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains(text));
        return screen;
    }

    @Test
    public void rowSignsInOnTheSpeakersPageThenBrowsesAndPlays() throws Exception {
        start("00166CAABB03"); // Study
        Host.tap("tv_home_service");
        Host.runUntil(() -> Host.find("Samsung milk music") != null, 5000); // the source list slides in after the tap
        Host.run(1000);
        Host.tap("Samsung milk music");
        waitFor("#login_btn");
        Host.tap("login_btn"); // RegisterDevice: the speaker names the sign-in page with its registration
        waitFor("url=http://signin.milk.example:");

        Host.act("websignin"); // the page completes the registration; the speaker says it is signed in
        String screen = waitFor("\"Jazz Radio\"");
        assertTrue(screen, screen.contains("\"Stations\"") && screen.contains("\"My Stations\""));
        Host.tap("Jazz Radio");
        screen = waitFor("#player_song_name \"Jazz Radio\"");
        assertTrue(screen, screen.contains("#tv_home_service \"Samsung milk music\""));
    }

    @Test
    public void settingsRowAsksForTheCaptchaUntilItIsSolved() throws Exception {
        start("00166CAABB02"); // Bedroom, whose Milk account must solve a captcha
        Host.tap("tv_home_name");
        Host.run(1000);
        Host.tap("iv_home_setting_btn");
        Host.run(1500);
        Host.act("scrollto Samsung milk music");
        Host.tap("Samsung milk music");
        waitFor("#login_btn");
        Host.tap("login_btn"); // refused with 14216: GetCaptcha, the dialog POSTs to the speaker's captcha server
        waitFor("WebView #webView1");

        Host.act("captcha sea 100"); // wrong words: the page stays
        Host.run(1000);
        assertTrue(Host.screen(), Host.screen().contains("WebView #webView1"));
        Host.act("captcha");
        Host.runUntil(() -> !Host.screen().contains("#webView1"), 8000);
        assertEquals("Success captcha !!", ShadowToast.getTextOfLatestToast());
        Host.run(1000);

        Host.tap("login_btn"); // now the speaker registers and names the sign-in page
        waitFor("url=http://signin.milk.example:");
    }
}
