package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone's music in "My phone" (stubs/music), shared by its DLNA server, and a song of it played on the connected stand-in speaker. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class MyPhoneJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.MUSIC);
    }

    /** Starts the app, waits for the connected speaker and opens "My phone" (its songs) from the home screen's music source. */
    private static String openMyPhone() {
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        // the phone's row shows once its DLNA server runs, and its tabs once it opens: later on a busy machine
        Host.runUntil(() -> Host.find("My phone") != null, 15000);
        Host.run(1000);
        Host.tap("My phone");
        Host.runUntil(() -> Host.find("Songs") != null, 15000);
        Host.run(1000);
        Host.tap("Songs");
        Host.run(1500);
        return Host.screen();
    }

    @Test
    public void myPhoneListsThePhonesSongsByTitleAndArtist() {
        String screen = openMyPhone();

        assertTrue(screen, screen.contains("\"Blue Hour\"") && screen.contains("\"River Song\""));
        assertTrue(screen, screen.contains("\"The Lamps\"") && screen.contains("\"Anna Berg\""));
    }

    @Test
    public void myPhoneWithNoMusicShowsTheEmptyState() {
        System.setProperty(MediaProvider.MUSIC, "");
        Host.phone();

        String screen = openMyPhone();

        assertTrue(screen, screen.contains("\"Please check your phone music\""));
        assertFalse(screen, screen.contains("Blue Hour"));
    }

    @Test
    public void songTappedInMyPhonePlaysOnTheSpeakerAndTheHomePlayerShowsIt() {
        openMyPhone();
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // the phone's DLNA server runs, with the UDN made from its saved UUID, and the speaker lists it
        String udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
        assertTrue(udn, udn.contains(MultiRoomUtil.readDmsUuid())
                && speaker.getDmsList().stream().anyMatch(dms -> udn.equals(dms.getDmsId())));

        Host.tap("Night Drive");

        assertTrue("playing", Host.runUntil(() -> speaker.getMode() == ModeType.MYPHONE
                && "Night Drive".equals(speaker.getNowPlaying().getCurrentPlayingInfo().title), 5000));
        assertEquals("The Lamps", speaker.getNowPlaying().getCurrentPlayingInfo().artist);
        Host.run(1000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("\"Night Drive\"") && screen.contains("\"The Lamps\""));
    }
}
