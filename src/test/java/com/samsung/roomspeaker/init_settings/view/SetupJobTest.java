/*
 * These end-to-end tests run the app through Host. Host sets up a phone with permissions granted,
 * taps views by their text and advances time in milliseconds. The speakers.file property names a
 * speaker list with no speaker, so the app falls through to its first-run screens. Every test
 * first runs tutorialToWelcome and then branches: Skip goes to MainActivity; Connect now with
 * Wi-Fi off is followed by a simulated network join; Connect now with Wi-Fi on leads through
 * Manual and AddSpeakerActivity to a guide and SingleSetupActivity. setUp sets the property and
 * tearDown clears it, so it never carries into another test class.
 */
package com.samsung.roomspeaker.init_settings.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.settings.AddSpeakerActivity;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A first run with no speaker on the network: the tutorial, the welcome screen, and adding a speaker from it. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SetupJobTest {

    @Before
    public void setUp() {
        // The property must be set before Host.launch, so it is set here rather than inside the
        // tests.
        System.setProperty("speakers.file", "start/no-speakers.json");
        Host.phone();
        Host.permissionsAllowed();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    /** Launch, the tutorial's five pages from the welcome tutorial, then Done: no speaker found, so the welcome screen. */
    private static void tutorialToWelcome() {
        Host.launch();
        Host.run(1000);
        Host.tap("App tutorial");
        Host.run(500);
        // Four Next taps move from the first tutorial page to the fifth, which the screen labels
        // step4.
        for (int i = 0; i < 4; i++) {
            Host.tap("Next");
            Host.run(300);
        }
        String last = Host.screen();
        // On the last page Done must start out disabled. This pins that state before the wait
        // below, so a Done that is enabled at once fails here.
        assertTrue(last, last.contains("\"Tutorial step4\"") && last.contains("\"Done\" disabled"));
        // This polls for up to 8000 ms. find is called twice so that a null result short-circuits
        // before isEnabled is called.
        Host.runUntil(() -> Host.find("Done") != null && Host.find("Done").isEnabled(), 8000);
        Host.tap("Done");
        Host.run(1000);
        // The top activity goes into the message, so a failure names the screen that was actually
        // shown.
        assertTrue(String.valueOf(Host.top()), Host.top() instanceof WelcomeActivity);
    }

    @Test
    public void tutorialThenWelcomeSkipGoesToTheMainScreen() {
        tutorialToWelcome();

        Host.tap("Skip");
        Host.run(1000);

        assertTrue(String.valueOf(Host.top()), Host.top() instanceof MainActivity);
    }

    @Test
    public void connectNowWithoutWifiStartsSetupOnceThePhoneJoinsANetworkInTheSettings() {
        tutorialToWelcome();
        // Wi-Fi is turned off only after the welcome screen is reached, so Connect now takes its
        // no-network path.
        Host.wifi(false);
        Host.run(1000);

        Host.tap("Connect now");
        Host.run(1000);
        // Without a network, Connect now shows a screen mentioning another app instead of starting
        // the search.
        assertTrue(Host.screen(), Host.screen().contains("another app"));
        // the phone joins a network picked in the system's settings: connecting, then connected
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);
        // A CONNECTING state is broadcast before Wi-Fi is turned on, so the app sees the join in
        // progress and then completed. The assertion comes only after both steps and the 1000 ms
        // run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        Host.wifi(true);
        Host.run(1000);

        assertTrue(String.valueOf(Host.top()), Host.top() instanceof InitialSetupActivity);
    }

    @Test
    public void connectNowSearchesThenManualLeadsThroughTheFamilyToItsGuide() {
        tutorialToWelcome();

        Host.tap("Connect now");
        Host.run(1000);
        // With Wi-Fi on, Connect now opens InitialSetupActivity directly.
        assertTrue(String.valueOf(Host.top()), Host.top() instanceof InitialSetupActivity);
        Host.tap("Manual");
        Host.run(500);
        assertTrue(String.valueOf(Host.top()), Host.top() instanceof AddSpeakerActivity);
        Host.tap("Guide setup m series");
        Host.run(500);

        String guide = Host.screen();
        // The check covers both the activity type and the m-series guide title, so landing on a
        // different guide also fails.
        assertTrue(guide, Host.top() instanceof InitialSetupGuideActivity && guide.contains("\"Wi-Fi guide m series\""));
        Host.tap("Next");
        Host.run(1000);
        assertTrue(String.valueOf(Host.top()), Host.top() instanceof SingleSetupActivity);
    }
}
