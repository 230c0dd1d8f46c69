package com.samsung.roomspeaker.common.remote.wearable.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.start.Watch;
import com.samsung.roomspeaker.stubs.StandInSpeaker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The watch app on the accessory link: what it gets from the phone and what its requests do to the speaker. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class WatchJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // With this flag set the launch goes to MainActivity, as LaunchJobTest checks, so no
        // tutorial or setup screens come first.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
        // Emptied before launch so that got() only matches messages from this run's watch session.
        Watch.received.clear();
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(2000);
        // Opens the speaker list; its rows carry the #speaker_name entries that the next wait
        // reads.
        Host.tap("tv_home_name");
        Host.run(1000);
        // the rows move while speakers are still found: Living Room is tapped once all three are listed
        assertTrue(Host.screen(), Host.runUntil(() -> {
            String screen = Host.screen();
            return Stream.of("Living Room", "Kitchen", "Dining").allMatch(n -> screen.contains("#speaker_name \"" + n + "\""));
        }, 15000));
        Host.tap("Living Room");
        Host.run(1000);
        // Connected after Living Room is selected, so the watch session starts with that speaker
        // chosen.
        Watch.connect();
    }

    /**
     * Polls for up to 3000 ms until any received message contains the text; it returns false only
     * after the full wait.
     */
    private static boolean got(String part) {
        return Host.runUntil(() -> {
            // Holds the list's monitor while streaming over it.
            synchronized (Watch.received) {
                return Watch.received.stream().anyMatch(json -> json.contains(part));
            }
        }, 3000);
    }

    @Test
    public void watchGetsTheSpeakersAndItsPauseAndVolumeActOnTheSpeaker() {
        Watch.send("{\"version\":\"3219_105\"}");
        // The two parts may come in separate messages, because each got() call searches the whole
        // list.
        assertTrue(Watch.received.toString(), got("\"speakerList\":[{") && got("\"name\":\"Living Room\""));

        Watch.send("{\"playStatus\":\"pause\"}");
        // This MAC is Living Room's speaker MAC, so the volume goes to the speaker at 127.0.0.11.
        Watch.send("{\"updateVolume\":\"5\",\"macAddress\":\"00:16:6c:aa:bb:01\"}");

        // Waits for one report line holding both effects: the pause and volume 5 on the same
        // station.
        assertTrue(StandInSpeaker.report(), Host.runUntil(
                () -> StandInSpeaker.report().contains("Living Room (127.0.0.11): wifi/cp pause \"Jazz FM\" volume 5"),
                3000));

        // Settings shows the watch app's version
        Host.open(new String[] {".settings.SettingsActivity"});
        Host.run(1000);
        // Shows the watch version sent at the start of the test.
        assertEquals("1.0.5", ((TextView) Host.top().findViewById(R.id.settings_gear_app_version_number_button))
                .getText().toString());
    }

    @Test
    public void watchVolumeForASpeakerNoLongerListedIsIgnoredAndTheNextOneActs() {
        Watch.send("{\"version\":\"3219_105\"}");
        assertTrue(Watch.received.toString(), got("\"speakerList\":[{"));

        // No listed speaker has this MAC; the test passes only if this request changes nothing and
        // the next one still reaches Living Room.
        Watch.send("{\"updateVolume\":\"5\",\"macAddress\":\"00:16:6c:aa:bb:99\"}");
        Watch.send("{\"updateVolume\":\"7\",\"macAddress\":\"00:16:6c:aa:bb:01\"}");

        // (?s) lets .* cross lines, [^\n]* keeps the match on Living Room's line, and \b stops
        // volume 70 from matching.
        assertTrue(StandInSpeaker.report(), Host.runUntil(
                () -> StandInSpeaker.report().matches("(?s).*Living Room \\(127\\.0\\.0\\.11\\): [^\n]* volume 7\\b.*"),
                3000));
    }

    /** The player's receivers of the watch's requests: there are some, and only the app's own broadcasts reach them. */
    private static void assertWearableReceiversNotExported(String player) {
        // Keeps only receivers for the wearable action whose class is nested inside the named
        // player class, which is what the "$" after the class name matches.
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(WearableUtils.WEARABLE_ACTION)
                        && w.broadcastReceiver.getClass().getName().startsWith(player + "$"))
                .collect(Collectors.toList());
        // Fails if none are found, so the flag check below cannot pass on an empty list.
        assertTrue(player, !receivers.isEmpty());
        // Masks the registration flags to check that the not-exported bit is set on each receiver.
        receivers.forEach(w -> assertEquals(player, Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED));
    }

    @Test
    public void playersTakeTheWatchsRequestsOnlyFromTheApp() throws IOException {
        assertWearableReceiversNotExported("com.samsung.roomspeaker.player.view.BasePlayerViewController");

        // Sets Living Room's function to aux through a UIC command, after which the mode player
        // controller's receivers are the ones checked.
        Host.act("other Living Room|UIC?cmd=<name>SetFunc</name><p type=\"str\" name=\"function\" val=\"aux\"/>");
        Host.run(1000);
        assertWearableReceiversNotExported("com.samsung.roomspeaker.player.view.modes.BaseModePlayerController");
    }

    @Test
    public void watchNeedingANewerAppSendsThePhoneToTheStore() {
        Watch.send("{\"version\":\"3300_110\"}");

        assertTrue(Watch.received.toString(), got("UPDATE_ANDROID"));
        // Checked after the update message, so this waits the full 3 s to confirm that no speaker
        // list was sent.
        assertTrue(Watch.received.toString(), !got("speakerList"));
    }
}
