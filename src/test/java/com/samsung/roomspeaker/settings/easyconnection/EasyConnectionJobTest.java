package com.samsung.roomspeaker.settings.easyconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostBluetooth;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.SetupCommands;
import com.samsung.roomspeaker.stubs.StandInBtSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Easy connection over Bluetooth on a first run: the home AP's password to new speakers over RFCOMM. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class EasyConnectionJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/i18-none.json");
        System.setProperty("setup.file", "start/i18bt-setup.json");
        SetupCommands.reset();
        HostBluetooth.reset();
        Host.phone();
        Host.permissionsAllowed();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
        System.clearProperty("setup.file");
    }

    /** Both speakers in easy-setup mode; the tutorial, Connect now: the search finds one, easy connection with that password. */
    private static void easyConnection(String password) {
        StandInBtSpeaker.setupMode("Bathroom");
        StandInBtSpeaker.setupMode("Hall");
        Host.launch();
        Host.run(1000);
        Host.tap("App tutorial");
        Host.run(300);
        for (int i = 0; i < 4; i++) {
            Host.tap("Next");
            Host.run(300);
        }
        Host.runUntil(() -> Host.find("Done") != null && Host.find("Done").isEnabled(), 8000);
        Host.tap("Done");
        Host.run(1000);
        Host.tap("Connect now");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.top() instanceof EasyConnectionActivity, 10000));
        Host.type("password", password);
        Host.tap("easy_connection_connect_btn");
        Host.run(2000);
    }

    @Test
    public void theSpeakerAndAFurtherOneWithTheSameCredentialsJoinTheHomeNetwork() {
        easyConnection("homepass1");
        Host.tap("Yes");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.top() instanceof EasyConnectionDialogActivity, 15000));
        Host.tap("easy_connect_popup_btn_ok");
        assertTrue(Host.runUntil(() -> Host.top() instanceof MainActivity
                && SpeakerList.getInstance().getAllSpeakers().size() == 2, 20000));
    }

    @Test
    public void aWrongPasswordEndsInTheIncorrectPasswordDialog() {
        easyConnection("wrongpass");
        assertTrue(Host.screen(), Host.screen().contains("Incorrect password"));
        assertEquals(0, SpeakerList.getInstance().getAllSpeakers().size());
    }
}
