package com.samsung.roomspeaker.init_settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.MainActivity;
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

/** Adding a speaker with a hub on the network (start/setup-hub-speakers.json): the hub's pairing mode, Porch pairs, then
 * Attic. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class HubPairingJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/setup-hub-speakers.json");
        System.setProperty("setup.file", "start/hub-setup.json");
        SetupCommands.reset();
        StandInHub.reset();
        Host.phone();
        Host.permissionsAllowed();
        // Lets launch go straight to MainActivity, where the loop starts.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
        System.clearProperty("setup.file");
    }

    @Test
    public void theHubPairsTheNewSpeakerAndSetupEndsOnTheMainScreenWithIt() throws Exception {
        Host.launch();
        // The two speakers from the speakers file must be listed before setup starts.
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == 2, 15000));
        for (String name : new String[] {"Porch", "Attic"}) {
            // Worked out before the pass begins: 2 then 3 for Porch, and 3 then 4 for Attic.
            int count = SpeakerList.getInstance().getAllSpeakers().size() + 1;
            Host.run(1000);
            Host.tap("tv_home_name");
            Host.run(1000);
            Host.tap("iv_home_setting_btn");
            Host.run(1000);
            // Scrolls the settings screen so the add-speaker button is on screen before it is
            // tapped.
            Host.act("scrollto settings_add_speaker_button");
            Host.tap("settings_add_speaker_button");
            assertTrue(Host.screen(), Host.runUntil(() -> Host.top() instanceof InitialSetupActivity, 3000));

            assertTrue(Host.screen(), Host.runUntil(() -> Host.top() instanceof MainActivity
                    && SpeakerList.getInstance().getAllSpeakers().size() == count, 20000));
            assertEquals(1, StandInHub.HUBS.get("127.0.0.9").pairingMode);
            assertTrue(SpeakerList.getInstance().getAllSpeakers().stream().anyMatch(sp -> name.equals(sp.getName())));
        }
    }
}
