package com.samsung.roomspeaker.init_settings.singlesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.SetupCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Adding a speaker on a first run with no speaker on the network: Wi-Fi (SoftAP), wired and multihop setup. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SingleSetupJobTest {

    private static void setUp(String setupFile) {
        System.setProperty("speakers.file", "start/no-speakers.json");
        System.setProperty("setup.file", setupFile);
        SetupCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
        System.clearProperty("setup.file");
    }

    /** The tutorial, then from the welcome screen through Connect now, Manual, M-series, its guide. */
    private static void toWifiSetup() {
        Host.launch();
        Host.run(1000);
        Host.tap("App tutorial");
        Host.run(300);
        // Four taps on Next page through the tutorial before Done is offered.
        for (int i = 0; i < 4; i++) {
            Host.tap("Next");
            Host.run(300);
        }
        // Done is tapped only once it exists and is enabled, waiting up to 8 s.
        Host.runUntil(() -> Host.find("Done") != null && Host.find("Done").isEnabled(), 8000);
        Host.tap("Done");
        Host.run(1000);
        // Taps in this order, pausing 1 s after each tap so the next screen has opened.
        for (String tap : new String[] {"Connect now", "Manual", "Guide setup m series", "Next"}) {
            Host.tap(tap);
            Host.run(1000);
        }
    }

    /** start/all-kinds-setup.json with an edit, as a file of its own. */
    private static String setupFile(java.util.function.UnaryOperator<String> edit) throws Exception {
        String json = new String(Files.readAllBytes(new File("start/all-kinds-setup.json").toPath()), StandardCharsets.UTF_8);
        // A new temporary file for each call, removed when the JVM exits, so the shared scenario
        // file is never changed.
        File file = File.createTempFile("setup", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), edit.apply(json).getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Joins all speaker names with single spaces and trims the end, so a single speaker gives just
     * "Bedroom"; the result is also used as the assertion message.
     */
    private static String speakers() {
        StringBuilder names = new StringBuilder();
        SpeakerList.getInstance().getAllSpeakers().forEach(s -> names.append(s.getName()).append(' '));
        return names.toString().trim();
    }

    @Test
    public void softApSetupJoinsTheSpeakersApGivesItTheHomePasswordAndTheSpeakerAppears() {
        setUp("start/all-kinds-setup.json");
        toWifiSetup();

        assertTrue(Host.runUntil(() -> Host.find("init_soft_ap_wifi_edit_password") != null, 20000));
        // The password screen names the speaker's own access point it joined.
        assertTrue(Host.screen(), Host.screen().contains("\"[Samsung] WAM550 Bedroom\""));
        Host.type("init_soft_ap_wifi_edit_password", "homepass1");
        Host.tap("init_soft_ap_wifi_connect");

        assertTrue(speakers(), Host.runUntil(() -> Host.top() instanceof MainActivity, 15000));
        assertEquals("Bedroom", speakers());
    }

    @Test
    public void aHomePasswordWithAPercentSignReachesTheSpeakerAsTyped() throws Exception {
        // Both the scenario's password and the typed one are summer%2024, so the test passes only
        // if the text reaches the speaker unchanged.
        setUp(setupFile(json -> json.replace("homepass1", "summer%2024")));
        toWifiSetup();

        assertTrue(Host.runUntil(() -> Host.find("init_soft_ap_wifi_edit_password") != null, 20000));
        Host.type("init_soft_ap_wifi_edit_password", "summer%2024");
        Host.tap("init_soft_ap_wifi_connect");

        assertTrue(speakers(), Host.runUntil(() -> Host.top() instanceof MainActivity, 15000));
        assertEquals("Bedroom", speakers());
    }

    @Test
    public void aNetworkAddedByHandReachesTheSpeakerAsTyped() throws Exception {
        // String.replace edits every entry ending in "WPA2"}, adding the Cafe%20Guest network
        // after each.
        setUp(setupFile(json -> json.replace("\"WPA2\"}", "\"WPA2\"},\n    {\"ssid\": \"Cafe%20Guest\", "
                + "\"bssid\": \"02:00:00:4e:45:02\", \"password\": \"summer%2024\", \"security\": \"WPA2\"}")));
        toWifiSetup();

        assertTrue(Host.runUntil(() -> Host.find("init_soft_ap_wifi_edit_password") != null, 20000));
        // Opens the network chooser and then the form for adding a network by hand.
        Host.tap("init_soft_ap_wifi_select_wifi");
        Host.run(500);
        Host.tap("init_add_network_button");
        Host.run(500);
        Host.type("init_soft_ap_wifi_edit_ssid", "Cafe%20Guest");
        Host.tap("init_soft_ap_wifi_btn_security");
        Host.run(300);
        Host.tap("WPA2-PSK");
        Host.run(300);
        Host.type("init_soft_ap_wifi_edit_password_addwifi", "summer%2024");
        Host.tap("init_next_action_button");

        assertTrue(speakers(), Host.runUntil(() -> Host.top() instanceof MainActivity, 15000));
        assertEquals("Bedroom", speakers());
    }

    @Test
    public void noSoftApFoundOffersWiredAndAPluggedSpeakerEndsOnTheMainScreen() throws Exception {
        setUp("start/wired-setup.json");
        toWifiSetup();

        // Up to 70 s, because the Wired choice appears only after the search for a speaker access
        // point has given up.
        assertTrue(Host.runUntil(() -> Host.find("Wired") != null, 70000));
        Host.tap("Wired");
        Host.run(500);
        Host.tap("OK");
        Host.run(1000);
        // The Study speaker is plugged in after Wired is confirmed, and it is the only name
        // expected at the end.
        Host.act("plug Study");

        assertTrue(speakers(), Host.runUntil(() -> Host.top() instanceof MainActivity, 10000));
        assertEquals("Study", speakers());
    }

    @Test
    public void withASpeakerPresentTheFailureOffersMultihopAndTheNewSpeakerJoinsThroughIt() throws Exception {
        setUp("start/multihop-setup.json");
        toWifiSetup();
        // Plugged in before the Wi-Fi attempt fails, so a speaker is already present when the
        // failure screen offers multihop.
        Host.act("plug Study");

        assertTrue(Host.runUntil(() -> Host.screen().contains("\"Multihop guide message"), 70000));
        Host.tap("Next");
        Host.run(1000);
        Host.tap("Next");

        assertTrue(speakers(), Host.runUntil(() -> Host.top() instanceof MainActivity, 10000));
        // Uses contains because Study is in the list alongside the new Garden speaker.
        assertTrue(speakers(), speakers().contains("Garden"));
    }
}
