package com.samsung.roomspeaker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.SetupCommands;
import com.samsung.roomspeaker.stubs.StandInHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings → hub list → the hub's wireless band over TCP 60000: changed to 5 GHz and read back. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class HubBandJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/hub-speakers.json");
        SetupCommands.reset();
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
    public void hubBandIsChangedAndReadBack() {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.open(new String[] {HubListActivity.class.getName()});
        Host.run(1000);
        Host.tap("Hub MAC: 00:16:6C:AA:BB:09");
        Host.run(2000);
        Host.tap("5 GHz");
        Host.tap("btn_done");
        Host.run(2000);
        assertEquals(3, StandInHub.HUBS.get("127.0.0.9").band);
        // Opening the row a second time must show 5 GHz checked, so the choice survives closing
        // and reopening the dialog.
        Host.tap("Hub MAC: 00:16:6C:AA:BB:09");
        Host.run(2000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("\"5 GHz\" checked"));
    }
}
