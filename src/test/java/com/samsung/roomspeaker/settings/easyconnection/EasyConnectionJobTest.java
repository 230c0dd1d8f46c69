package com.samsung.roomspeaker.settings.easyconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.bt.BluetoothDeviceCommunicator;
import com.samsung.roomspeaker.common.bt.BluetoothDeviceConnector;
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

import java.util.UUID;

/** Easy connection over Bluetooth on a first run: the home AP's password to new speakers over RFCOMM. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class EasyConnectionJobTest {

    @Before
    public void setUp() {
        // These properties must be set before Host.launch so the run reads these files; the
        // wrong-password test later expects the speaker list to hold 0 speakers.
        System.setProperty("speakers.file", "start/no-speakers.json");
        System.setProperty("setup.file", "start/bt-setup.json");
        // Stub state is static, so without these resets one test's setup replies and Bluetooth
        // state would carry into the next.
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
        // Four taps of Next page through the tutorial, with 300 ms after each for the page to
        // change.
        for (int i = 0; i < 4; i++) {
            Host.tap("Next");
            Host.run(300);
        }
        // Done can be present before it is enabled, so this polls for up to 8 s instead of tapping
        // at once.
        Host.runUntil(() -> Host.find("Done") != null && Host.find("Done").isEnabled(), 8000);
        Host.tap("Done");
        Host.run(1000);
        Host.tap("Connect now");
        // Host.screen() is the failure message, so a timed-out wait prints what was on screen
        // instead.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.top() instanceof EasyConnectionActivity, 10000));
        Host.type("password", password);
        Host.tap("easy_connection_connect_btn");
        // Two seconds for the password to go out and the speaker to answer; the callers check the
        // result directly after.
        Host.run(2000);
    }

    @Test
    public void theSpeakerAndAFurtherOneWithTheSameCredentialsJoinTheHomeNetwork() {
        easyConnection("homepass1");
        // Yes accepts the further speaker with the same credentials, so both Bathroom and Hall are
        // expected to join.
        Host.tap("Yes");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.top() instanceof EasyConnectionDialogActivity, 15000));
        Host.tap("easy_connect_popup_btn_ok");
        // Passes only once the main screen is on top and the list holds both speakers (size 2),
        // within 20 s.
        assertTrue(Host.runUntil(() -> Host.top() instanceof MainActivity
                && SpeakerList.getInstance().getAllSpeakers().size() == 2, 20000));
    }

    @Test
    public void aWrongPasswordEndsInTheIncorrectPasswordDialog() {
        easyConnection("wrongpass");
        // No wait here: the 2 s run at the end of easyConnection must already have reached the
        // dialog.
        assertTrue(Host.screen(), Host.screen().contains("Incorrect password"));
        assertEquals(0, SpeakerList.getInstance().getAllSpeakers().size());
    }

    @Test
    public void aLinkTheSpeakerClosesEndsTheReadLoopQuietly() throws Exception {
        // A socket to a made-up address, created without the app, for the communicator alone.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createInsecureRfcommSocketToServiceRecord(UUID.fromString(BluetoothDeviceConnector.AUDIO_DOC_STATION_UUID));
        // Closing the feeder ends the socket's input stream, so the first read in the loop meets
        // end of stream.
        shadowOf(socket).getInputStreamFeeder().close();
        // run() executes on the test thread; the test passes if it returns without throwing, and
        // the empty callbacks assert nothing.
        new BluetoothDeviceCommunicator(socket, new BluetoothDeviceCommunicator.Callback() {
            public void onDeviceDisconnected() {}
            public void onDeviceError(com.samsung.roomspeaker.common.bt.Error error) {}
            public void onReceiveDataFromDevice(byte[] data) {}
            public void onSendDataToDevice(byte[] data) {}
        }).run();
    }
}
