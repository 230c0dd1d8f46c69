package com.samsung.roomspeaker.common.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.stubs.MediaProvider;
import com.samsung.roomspeaker.stubs.ShadowDMSInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone's music as a DLNA server: started with its UDN, and browsed in "My phone". */
@RunWith(RobolectricTestRunner.class)
public class DMSApiWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // a fresh process: the app's statics, the stand-in's state, Wi-Fi connected at 127.0.0.1
        for (String name : new String[] {"applicationContext", "dmsApiWrapper", "wifiHelper"}) {
            ReflectionHelpers.setStaticField(MultiRoomUtil.class, name, null);
        }
        ShadowDMSInterface.reset();
        Application app = RuntimeEnvironment.getApplication();
        MultiRoomUtil.setContext(app, 0);
        MultiRoomUtil.sIpAddress = "127.0.0.1";
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        File song = folder.newFile("river.wav");
        Files.write(song.toPath(), new byte[100]);
        File list = folder.newFile("music.tsv");
        Files.write(list.toPath(), List.of("River Song\tAnna Berg\tFirst Steps\tPop\t205000\triver.wav",
                "Blue Hour\tThe Lamps\tCity Nights\tRock\t198000\t" + song));
        System.setProperty(MediaProvider.MUSIC, list.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.MUSIC);
    }

    private DMSApiWrapper startedDms() throws InterruptedException {
        MediaProvider.install();
        DMSApiWrapper dms = MultiRoomUtil.getDmsApiWrapper();
        for (int i = 0; i < 100 && !dms.isDmsStarted(); i++) {
            Thread.sleep(50);
        }
        return dms;
    }

    @Test
    public void startedServerSharesItsUdn() throws Exception {
        DMSApiWrapper dms = startedDms();

        assertEquals(DMSApiWrapper.DMS_STARTED_VALUE, dms.getDMSCurrentStatus());
        assertTrue(dms.getUdn().contains(MultiRoomUtil.readDmsUuid()));
    }

    @Test
    public void myPhoneListsTheRunsSongsByTitleAndArtist() throws Exception {
        List<String> songs = new ArrayList<>();
        for (MediaItem item : startedDms().getLmcController().getSongsSortedByTitle(0, 30)) {
            songs.add(item.getTitle() + " / " + item.getArtist());
        }

        assertEquals(List.of("Blue Hour / The Lamps", "River Song / Anna Berg"), songs);
    }

    @Test
    public void myPhoneIsEmptyWithNoMusic() throws Exception {
        System.setProperty(MediaProvider.MUSIC, "");

        assertEquals(List.of(), startedDms().getLmcController().getSongsSortedByTitle(0, 30));
    }
}
