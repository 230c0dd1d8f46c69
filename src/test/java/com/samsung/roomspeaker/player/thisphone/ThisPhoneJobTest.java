package com.samsung.roomspeaker.player.thisphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.PhoneMusicCommands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** "This phone" chosen in the speaker list: a song of My phone plays on the phone itself (MediaPlayer), with its notification. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class ThisPhoneJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putBoolean("notice.phone.speaker", false).commit();
    }

    private static void act(String... actions) throws IOException {
        for (String a : actions) {
            Host.act(a);
        }
    }

    /** Starts the app and plays Night Drive from the phone's Songs on the phone itself. */
    private static void playNightDriveOnThePhone() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        act("tap tv_home_name", "wait 1", "tap This phone", "wait 1", "tap ll_right_side_open_view", "wait 1",
                "tap Songs", "wait 2", "tap Night Drive", "wait 1");
    }

    @Test
    public void songPlaysOnThePhoneMovesToTheNextAndPausesFromTheNotification() throws IOException {
        playNightDriveOnThePhone();
        ThisPhoneService phone = ThisPhoneService.getInstance();

        assertTrue(Host.runUntil(() -> phone.isPlaying()
                && "Night Drive".equals(phone.getCurrentMediaModel().getTitle()), 5000));
        act("tap player_next", "wait 1");
        assertEquals("River Song", phone.getCurrentMediaModel().getTitle());
        assertTrue(phone.isPlaying());
        act("notification notification_pause");
        assertTrue(Host.runUntil(() -> !phone.isPlaying(), 3000));
        assertTrue(Host.dump(), Host.dump().contains("\"River Song\" \"Anna Berg\" [notification_prev] [notification_play]"));
        assertFalse(SpeakerList.getInstance().getConnectedSpeaker() != null);
    }

    /** The phone's volume popup: mute shows the level 0, and a second tap the level again. */
    @Test
    public void volumePopupShowsTheLevelAfterMuteAndUnmute() throws IOException {
        playNightDriveOnThePhone();
        act("tap player_volume_button", "wait 1", "tap iv_volume_plus", "wait 1");
        String level = Host.dump().replaceAll("(?s).*#tv_volume_level (\"\\d+\").*", "$1");

        act("tap min_volume", "wait 1");
        assertTrue(Host.dump(), Host.dump().contains("#tv_volume_level \"0\""));
        act("tap min_volume", "wait 1");
        assertTrue(level + "\n" + Host.dump(), Host.dump().contains("#tv_volume_level " + level));
    }

    /** Play on: the phone's player hands its queue to a speaker, which plays the same song from the same place. */
    @Test
    public void playOnHandsTheSongToASpeakerAtItsPosition() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        act("tap tv_home_name", "wait 1", "tap This phone", "wait 1", "tap ll_right_side_open_view", "wait 1",
                "tap Songs", "wait 2", "tap Night Drive", "wait 4");
        ThisPhoneService phone = ThisPhoneService.getInstance();
        assertTrue(phone.isPlaying());
        int at = phone.getPosition() / 1000;
        assertTrue(String.valueOf(at), at >= 3);

        act("tap player_speaker_other_btn", "tap Living Room");

        assertTrue(Host.runUntil(() -> PhoneMusicCommands.queue("127.0.0.11").contains("*Night Drive"), 5000));
        int there = PhoneMusicCommands.position("127.0.0.11");
        assertTrue(at + " -> " + there, there >= at && there <= at + 3);
        assertFalse(phone.isPlaying());
        assertEquals("Living Room", SpeakerList.getInstance().getConnectedSpeaker().getName());
    }

    /** Settings -> Play on, continuous play to Living Room: the phone back on the home Wi-Fi hands its song over by itself. */
    @Test
    public void continuousPlaySetInSettingsHandsThePhonesSongToThatSpeakerWhenWifiComesBack() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        act("other Living Room|CPM?cmd=<name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"pause\"/>",
                "tap tv_home_name", "wait 1", "tap iv_home_setting_btn", "wait 1", "scrollto Play on continuous",
                "tap Play on continuous", "tap settings_coach_mark_checkbox", "tap Living Room", "back", "back",
                "tap This phone", "wait 1", "tap ll_right_side_open_view", "wait 1", "tap Songs", "wait 2",
                "tap Night Drive", "wait 3");
        ThisPhoneService phone = ThisPhoneService.getInstance();
        int at = phone.getPosition() / 1000;

        act("wifi off", "wait 2", "wifi on");

        assertTrue(Host.runUntil(() -> PhoneMusicCommands.queue("127.0.0.11").contains("*Night Drive"), 15000));
        assertTrue(at + " -> " + PhoneMusicCommands.position("127.0.0.11"), PhoneMusicCommands.position("127.0.0.11") >= at);
        assertEquals("Living Room", SpeakerList.getInstance().getConnectedSpeaker().getName());
    }

    /** Settings -> Play on set to "ask me": back on the home Wi-Fi, the phone asks (PlayOnDialog) and the chosen speaker takes its song at its position. */
    @Test
    public void playOnAskMeAsksForTheSpeakerWhenWifiComesBack() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        // Living Room plays at first; the app stops it on finding it only when the location changed, so it is
        // paused from another controller to be listed (the dialog lists speakers that do not play)
        act("other Living Room|CPM?cmd=<name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"pause\"/>",
                "tap tv_home_name", "wait 1", "tap iv_home_setting_btn", "wait 1", "scrollto Play on continuous",
                "tap Play on continuous", "tap settings_coach_mark_checkbox", "tap Living Room", "tap Play on continuous",
                "back", "back", "tap This phone", "wait 1", "tap ll_right_side_open_view", "wait 1", "tap Songs",
                "wait 2", "tap Night Drive", "wait 3");
        ThisPhoneService phone = ThisPhoneService.getInstance();
        int at = phone.getPosition() / 1000;

        act("wifi off", "wait 2", "wifi on");
        // a tap hands over only once the speaker lists the phone's media server again (Speaker.isExistByUdn);
        // the person taps once both speakers are found again, as the list's rows move while it fills
        String udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
        assertTrue(Host.runUntil(() -> {
            Speaker kitchen = SpeakerList.getInstance().getSpeakerByIpAddress("127.0.0.12");
            if (kitchen == null || !kitchen.isExistByUdn(null, udn)) {
                return false;
            }
            String dump = Host.dump();
            return dump.contains("#speaker_title \"Kitchen + Dining\"") && dump.contains("#speaker_title \"Living Room\"");
        }, 30000));
        act("tap Kitchen + Dining");

        assertTrue(SpeakerList.getInstance().getConnectedSpeaker() + " " + PhoneMusicCommands.queue("127.0.0.12"),
                Host.runUntil(() -> PhoneMusicCommands.queue("127.0.0.12").contains("*Night Drive"), 15000));
        assertTrue(at + " -> " + PhoneMusicCommands.position("127.0.0.12"), PhoneMusicCommands.position("127.0.0.12") >= at);
        assertEquals("Kitchen", SpeakerList.getInstance().getConnectedSpeaker().getName());
    }
}
