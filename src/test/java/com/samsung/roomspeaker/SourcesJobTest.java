/*
 * Opens the source list of the connected soundbar and drives each source through run(). run()
 * launches the app once per test, performs host action lines with 2 s after each, and returns the
 * screen text. Checks read that text by substring, by indexOf order or by count(). They also read
 * the connected Speaker for its mode, ACM mode and now-playing title, while ServiceListManager and
 * PhoneMusicCommands show what was saved or queued. setUp picks the speakers file and resets
 * SourceCommands before the phone is prepared, and tearDown clears the file property.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.PhoneMusicCommands;
import com.samsung.roomspeaker.stubs.SourceCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * The music sources of the connected soundbar "Den" (start/sources-speakers.json), browsed and played through it from
 * the stand-in catalogue (stubs/catalogue.json): source list, input, TV link, DLNA server, USB stick, TuneIn.
 */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SourcesJobTest {
    /**
     * Set by the first run() of a test. JUnit makes a new instance for each test, so it starts
     * null every time, and later run() calls reuse the session.
     */
    private Speaker speaker;

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/sources-speakers.json");
        // SourceCommands is reset before the phone is prepared and before any launch.
        SourceCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        // Only the property is cleared here, which also undoes the group file set by the AV-sync
        // group test.
        System.clearProperty("speakers.file");
    }

    /** Starts the app, waits for the speaker and does the actions (action-file lines), each followed by 2 s. */
    private String run(String... actions) throws IOException {
        // speaker doubles as the launched flag: null means the app has not started in this test.
        if (speaker == null) {
            Host.launch();
            assertTrue("speaker connected",
                    Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
            speaker = SpeakerList.getInstance().getConnectedSpeaker();
            Host.run(3000);
        }
        for (String action : actions) {
            Host.act(action);
            // Each action gets a fixed 2 s rather than a wait for a condition, and the screen is
            // read right after the last one.
            Host.run(2000);
        }
        return Host.screen();
    }

    private static int count(String screen, String text) {
        // Pattern.quote makes the text literal for split's regex, and limit -1 keeps trailing
        // empty parts. A screen holding the text once at its very end splits into 2 parts and
        // counts 1; without -1 the trailing empty part would be dropped and the count would be 0.
        return screen.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void sourceListHoldsTheSpeakersServicesServersAndTheInputsOfItsModel() throws IOException {
        String screen = run("tap tv_home_service");

        // count() is used rather than contains, so a second entry with this name fails the test.
        assertEquals(screen, 1, count(screen, "\"TuneIn\""));
        assertTrue(screen, screen.contains("\"Napster\"") && screen.contains("\"Home NAS\"")
                && screen.contains("\"Study PC\"") && screen.contains("\"More\""));
        // The TV and the inputs sit further down the list, so the list is scrolled before they are
        // checked.
        screen = run("scroll service_list");
        assertTrue(screen, screen.contains("\"Living Room TV\"") && screen.contains("\"USB\"")
                && screen.contains("\"HDMI\"") && screen.contains("\"D.IN\"") && screen.contains("\"Bluetooth\""));
    }

    @Test
    public void serviceDraggedInEditModeKeepsItsNewPlace() throws IOException {
        String screen = run("tap tv_home_service", "tap More");
        // More opens the edit mode, in which the extra service and a Close button appear.
        assertTrue(screen, screen.contains("\"8tracks\"") && screen.contains("\"Close\""));

        screen = run("drag Deezer to Napster", "tap Close");
        assertTrue(screen, screen.indexOf("\"Deezer\"") < screen.indexOf("\"Napster\"") && !screen.contains("8tracks"));
        // The new order is also saved under the speaker's MAC address, with Deezer first.
        assertEquals("Deezer", ServiceListManager.getSaveConnectedCpService(speaker.getMacAddress()).get(0));
        // Leaving through another source and coming back through sub_action_bar shows that the
        // order survives leaving the list.
        screen = run("tap TuneIn", "tap sub_action_bar");
        assertTrue(screen, screen.indexOf("\"Deezer\"") < screen.indexOf("\"Napster\"") && screen.contains("\"Deezer\""));
    }

    @Test
    public void inputPickedInTheSourceListBecomesTheSpeakersModeAndItsPlayer() throws IOException {
        String screen = run("tap tv_home_service", "scroll service_list", "tap HDMI");

        assertEquals(ModeType.HDMI, speaker.getMode());
        assertTrue(screen, screen.contains("img=img_home_hdmi_01") && screen.contains("#tv_home_service \"HDMI\""));
    }

    @Test
    public void tvPickedPlaysThroughTheSpeakerInAvSync() throws IOException {
        String screen = run("tap tv_home_service", "scroll service_list", "tap Living Room TV");

        // Picking the TV sets DEVICE mode with ACM mode avsync, and the home label takes the TV's
        // name.
        assertEquals(ModeType.DEVICE, speaker.getMode());
        assertEquals("avsync", speaker.getAcmMode());
        assertTrue(screen, screen.contains("#tv_home_service \"Living Room TV\"") && screen.contains("img_home_tv_01"));
    }

    @Test
    public void dlnaFolderSongPlaysAndAServerThatLeavesLeavesTheList() throws IOException {
        // An OK tap follows the server tap before its folders show.
        String screen = run("tap tv_home_service", "tap Home NAS", "tap OK");
        assertTrue(screen, screen.contains("\"Jazz\"") && screen.contains("\"Live Recordings\""));

        screen = run("tap Jazz", "tap Harbour Lights");
        assertEquals("Harbour Lights", speaker.getNowPlaying().getCurrentPlayingInfo().title);
        assertTrue(screen, screen.contains("#player_song_name \"Harbour Lights\"") && screen.contains("\"Tom Weller\""));

        // "server off" takes Study PC off the network; the reopened source list must drop it and
        // keep Home NAS.
        screen = run("server off Study PC", "tap tv_home_service");
        assertTrue(screen, screen.contains("\"Home NAS\"") && !screen.contains("Study PC"));
    }

    @Test
    public void dlnaSearchFindsTheServersSongsANoMatchShowsItsMessageAndASelectionPlaysAsOneQueue() throws IOException {
        String screen = run("tap tv_home_service", "tap Home NAS", "tap OK", "tap Rock",
                "type allshare_myphone_seacrh_window_tab_3 weller", "search allshare_myphone_seacrh_window_tab_3");
        assertTrue(screen, screen.contains("\"Harbour Lights\"") && !screen.contains("\"Highway Sun\""));
        screen = run("type allshare_myphone_seacrh_window_tab_3 zebra", "search allshare_myphone_seacrh_window_tab_3");
        assertTrue(screen, screen.contains("#allshare_empty_view_tab_3 \"Not song found device\""));

        screen = run("tap allshare_cancel_search_btn", "tap Multi select", "tap Highway Sun", "tap Stone Garden",
                "tap allshare_play_btn_tab_3");
        // The speaker's queue holds both picks in the order they were tapped, the first with a
        // leading *, and the player shows that first song.
        assertEquals(java.util.Arrays.asList("*Highway Sun", "Stone Garden"), PhoneMusicCommands.queue(speaker.getIp()));
        assertTrue(screen, screen.contains("#player_song_name \"Highway Sun\""));
    }

    @Test
    public void longDlnaFolderIsReadPageByPage() throws IOException {
        run("tap tv_home_service", "tap Home NAS", "tap OK", "tap Live Recordings");
        // Live Track 32 must appear after two scrolls, so the folder's later entries have to be
        // fetched as the list is scrolled.
        String screen = run("scroll allshare_tab_3_list_view", "scroll allshare_tab_3_list_view");

        assertTrue(screen, screen.contains("\"Live Track 32\""));
    }

    @Test
    public void usbSongPlaysAndNextGoesToTheSticksNextFile() throws IOException {
        String screen = run("tap tv_home_service", "scroll service_list", "tap USB", "tap Desert Wind");
        assertEquals(ModeType.USB, speaker.getMode());
        // For USB the title shows in connection_status, and play_pause is checked.
        assertTrue(screen, screen.contains("#connection_status \"Desert Wind\"")
                && screen.contains("#player_play_pause \"ON\" checked"));

        screen = run("tap player_next");
        // Next moves to the stick's next file, Voice Memo.
        assertTrue(screen, screen.contains("#connection_status \"Voice Memo\""));
    }

    @Test
    public void tuneInCategoryBrowsedUpAndDownAndStationPlayed() throws IOException {
        String screen = run("tap tv_home_service", "tap TuneIn", "tap Browse", "tap Music", "tap Rock");
        assertTrue(screen, screen.contains("\"Indie Wave\"") && screen.contains("\"Classic Rock 101\""));

        // Back returns one level to Music, whose other category Classical Live shows again.
        screen = run("tap Back");
        assertTrue(screen, screen.contains("#tv_text \"Music\"") && screen.contains("\"Classical Live\""));

        screen = run("tap Rock", "tap Indie Wave");
        assertEquals(ModeType.TUNEIN, speaker.getMode());
        assertTrue(screen, screen.contains("#player_song_name \"Indie Wave\""));
    }

    @Test
    public void tuneInSearchFindsStationsByNameAndPresetsMoveAndPlay() throws IOException {
        String screen = run("tap tv_home_service", "tap TuneIn", "tap Search", "type search_form rock");
        assertTrue(screen, screen.contains("\"Classic Rock 101\"") && !screen.contains("\"Indie Wave\""));

        screen = run("type search_form zzz");
        assertFalse(screen, screen.contains("tunein_menu_name"));

        screen = run("tap sub_action_bar", "tap TuneIn", "tap Presets");
        assertTrue(screen, screen.contains("#radio_preset_station_name \"Jazz FM\"")
                && screen.contains("#radio_preset_station_name \"Classic Rock 101\""));
        // The order is read again after leaving and reopening Presets, so the drag must have been
        // saved and not only shown.
        screen = run("tap Edit", "drag Classic Rock 101 to Jazz FM", "tap Done", "tap sub_action_bar", "tap TuneIn",
                "tap Presets");
        assertTrue(screen, screen.indexOf("preset_station_name \"Classic Rock 101\"") < screen.indexOf("preset_station_name \"Jazz FM\""));
        run("tap Classic Rock 101");
        // The title is polled for up to 5 s after the preset tap.
        assertTrue("preset playing", Host.runUntil(() ->
                "Classic Rock 101".equals(speaker.getNowPlaying().getCurrentPlayingInfo().title), 5000));
    }

    @Test
    public void stationSavedFromThePlayerIsListedAsPresetAndRemovedInEditMode() throws IOException {
        run("tap tv_home_service", "tap TuneIn", "tap Browse", "tap Music", "tap Rock", "tap Indie Wave",
                "tap player_option_btn", "tap Save as preset");
        String screen = run("tap Save", "tap player_option_btn");
        // After saving, player_option_btn reopens the options, where player_like_btn is now
        // checked.
        assertTrue(screen, screen.contains("#player_like_btn \"ON\" checked"));

        screen = run("back", "tap tv_home_service", "tap TuneIn", "tap Presets");
        // Indie Wave must come after the Presets header.
        assertTrue(screen, screen.indexOf("#header_title \"Presets\"") < screen.indexOf("preset_station_name \"Indie Wave\""));
        screen = run("tap Edit", "tap Delete", "tap Delete", "tap Done", "tap sub_action_bar", "tap TuneIn",
                "tap Presets");
        assertTrue(screen, screen.contains("name \"Jazz FM\"") && !screen.contains("preset_station_name \"Indie Wave\""));
    }

    @Test
    public void tvPickedOnAnAvSyncGroupRegroupsItAroundItsMainSpeakerWithTheTv() throws IOException {
        // A different speakers file is set and Host.phone() is run again because setUp already ran
        // it with the default file. run() launches afterwards, so the app reads the group file.
        System.setProperty("speakers.file", "start/sources-group-speakers.json");
        Host.phone();

        String screen = run("tap tv_home_service", "scroll service_list", "tap Living Room TV");

        // The home name Kitchen(2CH) shows the group rebuilt around Kitchen, playing the TV.
        assertTrue(screen, screen.contains("#tv_home_name \"Kitchen(2CH)\"")
                && screen.contains("#tv_home_service \"Living Room TV\"") && screen.contains("img_home_tv_01"));
    }
}
