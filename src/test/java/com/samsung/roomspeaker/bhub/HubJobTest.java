/*
 * Starts the app with the speakers file set to start/hub-speakers.json and with SetupCommands and
 * StandInHub reset, then drives the hub upgrade popup and a hub disconnect through the screen. Two
 * further tests need no launch. One calls BHubUpgradeManager's checkUpgradeVersion by reflection
 * over a table of versions. The other loads a cookie file from a temporary directory into a
 * URLConnection.
 */
package com.samsung.roomspeaker.bhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.bhub.network.HttpCookieManager;
import com.samsung.roomspeaker.common.AppSharedPreference;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

/** The old hub of start/hub-speakers.json found at start, its upgrade-needed popup, the upload and the reboot. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class HubJobTest {

    @Before
    public void setUp() {
        // Cleared in tearDown so the setting does not carry into a later test in the same JVM.
        System.setProperty("speakers.file", "start/hub-speakers.json");
        // Reset before each test so no commands or hub versions from an earlier test remain.
        SetupCommands.reset();
        StandInHub.reset();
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
    public void oldHubIsUpgradedFromThePopup() {
        Host.launch();
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("Hub update need message"), 15000));
        Host.tap("btn_ok");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("Update completed"), 20000));
        Host.run(1000);
        assertEquals(BHubUpgradeManager.BHUB_FIRMWARE_VERSION, StandInHub.HUBS.get("127.0.0.9").version);
    }

    @Test
    public void theHubUnpluggedShowsTheHubLostNotice() throws Exception {
        Host.launch();
        // Waits until the detector has found the hub before taking it away.
        assertTrue(Host.runUntil(() -> PhoneHubDetector.getPhoneHubDetector().isExistBhub(), 15000));
        Host.run(1000);
        Host.act("hub off");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("The hub is disconnected."), 5000));
    }

    /** The hub's version against the shipped firmware's: only an older one needs the upgrade. */
    @Test
    public void versionCompareAsksOnlyOlderHubs() {
        BHubUpgradeManager m = BHubUpgradeManager.getInstance();
        // Each pair is a hub version and whether it needs the upgrade: 2.2.10 does and 2.2.12 does
        // not, so the shipped version lies above the first and at or below the second; an empty or
        // non-numeric version answers false.
        String[][] cases = {{"2.2.10", "true"}, {"1.9.99", "true"}, {"2.2.12", "false"}, {"2.3.0", "false"},
                {"", "false"}, {"2.x.1", "false"}};
        for (String[] c : cases) {
            // The version string is the assertion message, naming the failing case.
            assertEquals(c[0], Boolean.valueOf(c[1]), ReflectionHelpers.callInstanceMethod(m, "checkUpgradeVersion",
                    ReflectionHelpers.ClassParameter.from(String.class, c[0])));
        }
    }

    /** A saved cookie with an empty value still loads, and the cookies saved after it are sent too. */
    @Test
    public void savedCookieWithEmptyValueIsLoaded() throws Exception {
        File dir = Files.createTempDirectory("cookies").toFile();
        // The file name joins host and port; each line holds one cookie, its fields split by ';',
        // and cookie a's second field is empty.
        Files.write(new File(dir, "example_com_80.txt").toPath(),
                "a;;/;Fri, 01-Jan-2100 10:00:00 GMT;null\nb;1;/;Fri, 01-Jan-2100 10:00:00 GMT;null".getBytes());
        // openConnection does not connect; only the request header is read back.
        URLConnection conn = new URL("http://example.com/login.html").openConnection();
        new HttpCookieManager(dir.getPath()).applyCookies(conn);
        assertEquals("a=; b=1", conn.getRequestProperty("Cookie"));
    }
}
