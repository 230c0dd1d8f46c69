/*
 * Runs the controls of speaker cells end to end. Each test starts the app on a speakers file,
 * drives the list through act(), and checks both the dumped screen, cut to one speaker's row by
 * row(), and the commands recorded in ShadowTvRemoconApi.SENT, counted by sent().
 * PlayerCommands.state gives a speaker's own state in the home-theatre case. Tests that change
 * speakers.file or SourceCommands.FILE rely on tearDown to clear both and reset SourceCommands.
 * The name-limit test starts no app and builds its edit field directly.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker._genwidget.AutoCompleteNameEditText;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.PlayerCommands;
import com.samsung.roomspeaker.stubs.ShadowTvRemoconApi;
import com.samsung.roomspeaker.stubs.SourceCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/** The controls of a speaker cell, as the start runs them (start/speaker-controls-actions.txt), on start/speaker-controls-speakers.json. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SpeakerControlsJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/speaker-controls-speakers.json");
        Host.phone();
        Host.permissionsAllowed();
        // commit() writes synchronously, so both values are stored before Host.launch().
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putString("com.samsung.roomspeaker.LAST_SPEAKER_IP", "00166CAABB01").commit();
    }

    @After
    public void tearDown() {
        // Both properties are cleared and SourceCommands reset, so a file set by one test does not
        // carry into the next.
        System.clearProperty("speakers.file");
        System.clearProperty(SourceCommands.FILE);
        SourceCommands.reset();
    }

    /** Starts the app, waits for the 8 speakers, opens the speaker list and closes the low-battery notice. */
    private static void openList() throws Exception {
        Host.launch();
        // All 8 speakers must be found before the list is used. btn_second closes the notice, and
        // the list is reopened if closing the notice left the home screen showing.
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == 8, 20000));
        Host.run(2000);
        if (Host.find("btn_second") == null) {
            act("tap tv_home_name");
        }
        assertTrue(Host.runUntil(() -> Host.find("btn_second") != null, 10000));
        act("tap btn_second");
        if (Host.find("speaker_cell_list_layout") == null) {
            act("tap tv_home_name");
        }
    }

    private static String act(String... lines) throws Exception {
        for (String line : lines) {
            // Every line must be accepted by Host.act. The 1.5 s run comes once after all the
            // lines, not after each one.
            assertTrue(line, Host.act(line));
        }
        Host.run(1500);
        return Host.dump();
    }

    /** The lines of a screen's windows (not what dump adds after them, e.g. the notification) from the row of a
     * speaker's name on. */
    private static String row(String screen, String name) {
        // end is the first section header after the last window header, so what dump appends
        // later, such as the notification, is cut off. The row then starts at the last quoted
        // occurrence of the name. For example, with "A" in two windows and again in the
        // notification, the row starts at the second window's "A" and stops before the
        // notification. A missing name makes substring(-1) throw.
        int end = screen.indexOf("\n== ", screen.lastIndexOf("\n== window") + 1);
        String windows = end < 0 ? screen : screen.substring(0, end);
        return windows.substring(windows.lastIndexOf("\"" + name + "\""));
    }

    private static long sent(String command) {
        // SENT is not cleared between steps, so a later count includes earlier sends of the same
        // command.
        return ShadowTvRemoconApi.SENT.stream().filter(c -> c.contains(command)).count();
    }

    @Test
    public void volumeSliderMuteLinkedVolumeAndVolumeKeys() throws Exception {
        openList();
        String screen = act("seek volume_progress_bar@Living Room 20", "press spekaer_item_mute_button@Living Room");
        // [^#]* makes option_button the row's first # entry; the mute-on icon and progress 20/30
        // must follow it.
        assertTrue(screen, row(screen, "Living Room").matches("(?s)[^#]*#option_button.*icon_mute_on_w_02_nor.*"
                + "progress=20/30.*"));
        // 8 moves in 800 ms: at most one SetVolume per 250 ms, and the trailing send carries the last value
        List<String> volumes = ShadowTvRemoconApi.SENT.stream().filter(c -> c.startsWith("127.0.0.11 ")
                && c.contains("SetVolume")).collect(Collectors.toList());
        // A count from 2 to 7 shows the moves were merged but not down to a single send, and the
        // last send must carry 20.
        assertTrue(volumes.toString(), volumes.size() > 1 && volumes.size() < 8);
        assertTrue(volumes.toString(), volumes.get(volumes.size() - 1).endsWith("val=\"20\"/>"));

        // Kitchen and Dining linked: Kitchen 8 -> 20 takes 12/22 of its headroom, Dining 5 -> 5 + 25 * 12/22 = 18
        screen = act("press cb_group_volume@Kitchen", "press cb_group_volume@Dining",
                "seek group_volume_progress_bar@Kitchen 20");
        // 25 is Dining's headroom of 30 - 5, and 18.6 is taken down to 18.
        assertTrue(screen, row(screen, "Dining").contains("progress=18/30"));

        // the volume keys move the connected speaker (or its group) up, 1 a press
        Speaker connected = SpeakerList.getInstance().getConnectedSpeaker();
        // The volume is cast to int to build the expected text; for example, 10 before two presses
        // with a maximum of 30 gives progress=12/30.
        int before = (int) connected.getVolume();
        screen = act("key volume_up", "key volume_up");
        assertTrue(screen, row(screen, connected.getName())
                .contains("progress=" + (before + 2) + "/" + connected.getMaxVolume()));
    }

    @Test
    public void groupFromTheChecklistThenUngroup() throws Exception {
        openList();
        String screen = act("press group_button@Living Room", "tap Bedroom", "tap OK");
        // A "Do not show again" dialog follows the grouping, and its OK is tapped in the next
        // step.
        assertTrue(screen, screen.contains("#device_dialog_checkbox \"Do not show again\""));
        screen = act("tap OK", "scrollto Living Room");
        assertTrue(screen, row(screen, "Living Room").matches("(?s)[^#]*#option.*\"Bedroom\".*#ungroup_button.*"));
        // Exactly one SelectSpk has been sent so far.
        assertEquals(1, sent("SelectSpk"));

        screen = act("press ungroup_button@Living Room", "scrollto Living Room");
        assertFalse(screen, row(screen, "Living Room").contains("\"Bedroom\""));
        // Ungrouping brings the SetUngroup count to 2.
        assertEquals(2, sent("SetUngroup"));

        // a second group groups as the first: Living Room keeps its own mode (no DEVICE mode player)
        screen = act("press group_button@Living Room", "tap Bedroom", "tap OK", "tap OK", "scrollto Living Room");
        assertTrue(screen, row(screen, "Living Room").matches("(?s)[^#]*#option.*\"Bedroom\".*#ungroup_button.*"));
        assertFalse(screen, screen.contains("#tv_home_service \"Device\""));
    }

    /** The home theatre of start/home-theatre-actions.txt (a bdhts AV device) grouped with Loft, its volume and mute
     * set from its row through Loft, then ungrouped. */
    @Test
    public void homeTheatreGroupedVolumeAndMuteThenUngrouped() throws Exception {
        System.setProperty("speakers.file", "start/home-theatre-speakers.json");
        System.setProperty(SourceCommands.FILE, "start/home-theatre-catalogue.json");
        SourceCommands.reset();
        Host.launch();
        // Den Theater comes with the first speaker found, maybe before Loft: the person acts once all four are found
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getSpeakerByMacAddress("00:16:6c:dd:ee:09") != null
                && SpeakerList.getInstance().getAllSpeakers().size() == 4, 20000));
        // The first OK confirms the group; after 3 s a second OK closes what follows.
        act("tap tv_home_name", "press group_button@Loft", "tap Den Theater", "tap OK", "wait 3", "tap OK");
        String screen = act("scrollto Loft", "seek volume_progress_bar@Den Theater 12",
                "press spekaer_item_mute_button@Den Theater");
        assertTrue(screen, screen.contains("#tv_home_service \"Tune in\"")); // Loft, the main, plays on
        // [^"]* between the name, the icon and the progress keeps all three in Den Theater's row,
        // before any other quoted text.
        assertTrue(screen, row(screen, "Den Theater").matches("(?s)\"Den Theater\"[^\"]*icon_mute_on_w_02_nor[^\"]*progress=12/30.*"));
        // The whole state line is compared, so volume, mute and group name must all match.
        assertEquals("Den Theater: home theatre, volume 12 muted, group \"Loft + Den Theater\"",
                PlayerCommands.state("Den Theater"));

        screen = act("press ungroup_button@Loft", "wait 2", "scrollto Loft");
        // After the ungroup, Den Theater leaves the list and its group name is empty.
        assertFalse(screen, screen.contains("\"Den Theater\""));
        assertTrue(PlayerCommands.state("Den Theater").endsWith("group \"\""));
    }

    /** Starts the app on Living Room and Bedroom alone (two group and surround candidates) and opens the list. */
    private static void openTwo() throws Exception {
        // Each speaker object must sit on one line of the file. Lines naming Living Room or
        // Bedroom are kept, their trailing commas are stripped, and the two are joined into a new
        // array: '{..Living Room..},' and '{..Bedroom..},' become '[{..Living
        // Room..},{..Bedroom..}]'.
        String two = "[" + String.join(",", Files.readAllLines(Paths.get("start/speaker-controls-speakers.json")).stream()
                .filter(l -> l.contains("\"Living Room\"") || l.contains("\"Bedroom\""))
                .map(l -> l.replaceAll(",\\s*$", "")).toArray(String[]::new)) + "]";
        // The temporary file is deleted when the JVM exits, and tearDown clears the property that
        // points at it.
        File file = File.createTempFile("speakers", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), two.getBytes(StandardCharsets.UTF_8));
        System.setProperty("speakers.file", file.getPath());
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == 2, 20000));
        act("tap tv_home_name");
    }

    @Test
    public void groupWithTwoCandidatesAtOnce() throws Exception {
        openTwo();
        // With only two candidates no speaker is picked from a checklist: the group button goes
        // straight to OK, and two SetMultispkGroup commands follow.
        String screen = act("press group_button@Living Room", "wait 2", "tap OK", "scrollto Living Room");
        assertTrue(screen, row(screen, "Living Room").matches("(?s)[^#]*#option.*\"Bedroom\".*#ungroup_button.*"));
        assertEquals(2, sent("SetMultispkGroup"));
    }

    @Test
    public void surroundWithTwoCandidatesAtOnceEditThenUngroupAfterConfirm() throws Exception {
        openTwo();
        String screen = act("press surround_button@Living Room", "wait 3");
        assertEquals(1, sent("127.0.0.11 UIC?cmd=<name>SetGroupName"));
        assertTrue(screen, screen.contains("\"Living Room(2CH)\""));

        // on the surround unit the same button opens the setup in edit mode
        screen = act("press surround_button@Living Room(2CH)");
        assertTrue(screen, screen.contains("== activities: MainActivity MultiChannelSettingActivity"));
        assertTrue(screen, screen.contains("#ch_pannel_linear_fr"));

        // an AV-sync unit ungroups only after the person confirms
        screen = act("tap Cancel", "press ungroup_button@Living Room(2CH)");
        // A count of 0 before Yes shows nothing is sent while the confirmation is open; after Yes
        // the count is 2 and both speakers are listed again.
        assertEquals(0, sent("SetUngroup"));
        screen = act("tap Yes", "wait 2");
        assertEquals(2, sent("SetUngroup"));
        assertTrue(screen, screen.contains("#speaker_name \"Living Room\"") && screen.contains("#speaker_name \"Bedroom\""));
    }

    @Test
    public void surroundSetupScreenPlaceASpeakerThenDone() throws Exception {
        openList();
        String screen = act("press surround_button@Living Room", "drag Bedroom to Front R");
        // The slot Front R must be followed, across whitespace, by a TextView reading Bedroom, the
        // speaker placed in it.
        assertTrue(screen, screen.matches("(?s).*\"Front R\"\\s+TextView \"Bedroom\".*"));
        screen = act("tap theater_setting_next_button", "tap theater_setting_done_button", "wait 3",
                "scrollto Living Room(2CH)");
        // Done sends SetMultichGroup twice, and the unit shows under its (2CH) name.
        assertEquals(2, sent("SetMultichGroup"));
        assertTrue(screen, screen.contains("#speaker_name \"Living Room(2CH)\""));
    }

    @Test
    public void pastedMultibyteNameKeepsWhatFitsIn64Bytes() {
        // a name's limit is 64 UTF-8 bytes: 21 three-byte characters fit in an empty field, 18 after 10 ASCII ones
        AutoCompleteNameEditText edit = new AutoCompleteNameEditText(RuntimeEnvironment.getApplication());
        // 30 three-byte characters (90 bytes) are pasted. 21 fit in 63 bytes, and a 22nd would
        // make 66. After 10 ASCII bytes, 54 bytes remain, which is 18 characters.
        String pasted = "\uac00".repeat(30);
        edit.getText().insert(0, pasted);
        assertEquals("\uac00".repeat(21), edit.getText().toString());

        edit.setText("abcdefghij");
        edit.getText().insert(10, pasted);
        assertEquals("abcdefghij" + "\uac00".repeat(18), edit.getText().toString());
    }

    @Test
    public void renameASpeakerAnEmptyNameIsRefused() throws Exception {
        openList();
        String screen = act("press option_button@Living Room", "tap Edit name", "enter speaker_list_name_edit_text Guest Room",
                "scrollto Guest Room");
        assertTrue(screen, screen.contains("#speaker_name \"Guest Room\""));

        // The name entered is only whitespace, so the list keeps Guest Room and SetSpkName stays
        // at the single send of the first rename.
        screen = act("press option_button@Guest Room", "tap Edit name", "enter speaker_list_name_edit_text  ",
                "scrollto Guest Room");
        assertTrue(screen, screen.contains("#speaker_name \"Guest Room\""));
        assertEquals(1, sent("SetSpkName"));
    }

    @Test
    public void lowBatteryNoticeOnceAndBatteryIcon() throws Exception {
        openList();
        String screen = act("scrollto Patio");
        // Patio's first # entry must be its battery status with the charging image.
        assertTrue(screen, row(screen, "Patio").matches("(?s)[^#]*#battery_status img=icon_charging_2.*"));
        act("back");
        if (Host.find("bt_first_action") != null) { // Study (Bluetooth) was connected before Living Room was found: back asks to exit
            act("tap bt_first_action");
        }
        act("tap tv_home_name");
        // GetBatteryStatus is sent more than once, while btn_second does not show again on
        // reopening: the notice appears only once.
        assertTrue(sent("GetBatteryStatus") > 1);
        assertEquals(null, Host.find("btn_second"));

        // in a surround unit the option dialog offers the battery status of its portable speaker
        act("press surround_button@Living Room", "drag Patio to Front R", "tap theater_setting_next_button",
                "tap theater_setting_done_button", "wait 3");
        // In the surround unit with Patio at Front R, the option dialog's Battery entry shows
        // Patio with its charging image.
        screen = act("press option_button@Living Room(2CH)", "tap Battery");
        assertTrue(screen, screen.contains("#device_name \"Patio\"") && screen.contains("#battery_img bg=icon_charging_2"));
    }

    @Test
    public void stopBluetoothInputNewFirmwareDisconnectsOldSwitchesToWifi() throws Exception {
        openList();
        String screen = act("press bt_disconnect_button@Study", "press bt_disconnect_button@Garage", "scrollto Study");
        assertEquals(1, sent("127.0.0.17 UIC?cmd=<name>DisconnectBluetooth"));
        assertEquals(1, sent("127.0.0.18 UIC?cmd=<pwron>on</pwron><name>SetFunc</name><p type=\"str\" name=\"function\" val=\"wifi\""));
        // Study's row loses its Bluetooth image, and no disconnect button is left on screen.
        assertFalse(screen, row(screen, "Study").contains("img_home_bluetooth"));
        assertFalse(screen, screen.contains("#bt_disconnect_button"));
    }
}
