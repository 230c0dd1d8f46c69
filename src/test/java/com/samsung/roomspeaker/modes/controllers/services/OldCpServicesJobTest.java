package com.samsung.roomspeaker.modes.controllers.services;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ServiceCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An OldCpService service from the music-source list: its row opens its own screen and login form. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class OldCpServicesJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/i14-speakers.json");
        ServiceCommands.reset();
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
    public void deezerRowShowsDeezersLoginFormAndAWrongPasswordStaysOnIt() {
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.tap("Deezer");
        Host.runUntil(() -> Host.screen().contains("#login_btn"), 8000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("#submenu_back_panel_title \"Deezer\"") && screen.contains("#search_form"));
        Host.type("login", "ann@example.com");
        Host.type("password", "wrong");
        Host.tap("login_btn");
        Host.run(2000);
        assertTrue(Host.screen(), Host.screen().contains("#login_btn"));
    }
}
