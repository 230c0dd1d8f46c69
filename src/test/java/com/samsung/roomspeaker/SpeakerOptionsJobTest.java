/*
 * Tests the option dialogs a speaker offers, plus the matching Settings screens: sleep timer,
 * equaliser, alarms and update prompts. setUp writes a copy of start/options-speakers.json to a
 * temp file through speakers(false) and points the "speakers.file" property at it; tearDown clears
 * the property. Tests that need other speakers rewrite that file and call Host.phone() again
 * before launching. options(), open() and act() drive the app with text command lines and return
 * the screen dump. assertSent() checks ShadowTvRemoconApi.SENT, the log of commands sent to
 * speakers, which setUp does not reset.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.settings.AlarmActivity;
import com.samsung.roomspeaker.settings.SleepTimerActivity;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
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

/** The speaker options (sleep timer, equaliser, alarms, update prompts) on the stand-in speakers of start/options-speakers.json. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SpeakerOptionsJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before SourceCommands.reset() and the host setup, so the speaker file exists before
        // anything launches. With false, it holds three speakers.
        speakers(false);
        SourceCommands.reset();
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

    /** The speakers of start/options-speakers.json; without the old-firmware one (Attic) unless asked. */
    static void speakers(boolean withOld) throws Exception {
        String json = new String(Files.readAllBytes(new File("start/options-speakers.json").toPath()), StandardCharsets.UTF_8);
        if (!withOld) {
            // Keeps the text before the Attic entry and closes the JSON array again, dropping
            // Attic and anything after it. This depends on the file's exact formatting. If the
            // marker is missing, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            json = json.substring(0, json.indexOf(",\n  {\"name\": \"Attic\"")) + "\n]";
        }
        File file = File.createTempFile("speakers", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("speakers.file", file.getPath());
        Host.phone();
    }

    /** Starts the app, opens the speaker list and the option dialog of the speaker named. */
    static String options(String speaker, int speakers) {
        Host.launch();
        // Waits up to 15 s for the count and for a connected speaker; the option dialog checks
        // later need both.
        assertTrue("speakers found", Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == speakers
                && SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(2000);
        Host.tap("tv_home_name");
        Host.run(1000);
        // The option dialog counts as open once its "#edit_name_button" shows in the dump.
        return open("touch " + speaker + "/option_button", "#edit_name_button");
    }

    /** Acts, then lets the app run until the screen shows what (at most 5 s). */
    static String open(String line, String what) {
        // The result of runUntil is ignored, so a timeout does not fail here. The screen is
        // returned anyway and callers make their own assertions.
        act(line, 0);
        Host.runUntil(() -> Host.screen().contains(what), 5000);
        return Host.screen();
    }

    /**
     * Wraps Host.act's IOException in an unchecked exception, so tests need no throws clause. It
     * then runs the app for ms milliseconds, where 0 runs nothing extra, and returns the dump.
     */
    static String act(String line, long ms) {
        try {
            Host.act(line);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Host.run(ms);
        return Host.screen();
    }

    /**
     * Passes when at least one sent command both starts with ip and contains every part. The parts
     * must all be in the same command, not spread over several. With no parts, any command to that
     * ip passes. On failure, the message lists every sent command, one per line.
     */
    static void assertSent(String ip, String... parts) {
        assertTrue(String.join("\n", ShadowTvRemoconApi.SENT), ShadowTvRemoconApi.SENT.stream().anyMatch(c -> {
            for (String part : parts) {
                if (!c.startsWith(ip) || !c.contains(part)) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void sleepTimerSetFromTheSpeakerOptionIsReadBackFromTheSpeaker() {
        String screen = options("Bedroom", 3);
        assertTrue(screen, screen.contains("#option_sleep_text \"Sleep timer\""));

        open("tap Sleep timer", "#sleep_onoff_toggle_button");
        act("tap sleep_onoff_toggle_button", 500);
        act("wheel sleep_time_list 30", 300);
        act("tap OK", 1500);

        // A 30-minute wheel value is sent in seconds: 30 × 60 = 1800.
        assertSent("127.0.0.21", "SetSleepTimer", "val=\"start\"", "val=\"1800\"");
        open("touch Bedroom/option_button", "#edit_name_button");
        act("tap Sleep timer", 500);
        screen = open("wait 1", "#dialog_ok \"Cancel\"");
        // the speaker's remaining time (just under 1800 s) puts the wheel on 30 and the OK button cancels
        assertTrue(screen, screen.contains("#selected_time_text \"30\"") && screen.contains("#dialog_ok \"Cancel\""));
    }

    @Test
    public void sleepTimerRunningOutWhileItsDialogIsOpenTurnsTheDialogOff() {
        options("Bedroom", 3);
        open("tap Sleep timer", "#sleep_onoff_toggle_button");
        act("tap sleep_onoff_toggle_button", 500);
        act("wheel sleep_time_list 1", 300);
        act("tap OK", 1500);
        open("touch Bedroom/option_button", "#edit_name_button");
        act("tap Sleep timer", 500);
        open("wait 1", "#dialog_ok \"Cancel\"");
        // the speaker's minute runs out: the running timer's Cancel button goes, the dialog stays
        assertTrue(Host.screen(), Host.runUntil(() -> !Host.screen().contains("#dialog_ok"), 70000));
        assertTrue(Host.screen(), Host.screen().contains("#sleep_onoff_toggle_button"));
    }

    @Test
    public void sleepTimerFromSettingsListsEachSpeakerAndStartsOne() {
        options("Bedroom", 3);
        Host.key(android.view.KeyEvent.KEYCODE_BACK);
        Host.run(300);
        // Starts SleepTimerActivity straight from the top activity rather than through the
        // Settings screen.
        Host.top().startActivity(new Intent(Host.top(), SleepTimerActivity.class));
        Host.run(1500);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("\"Bedroom\"") && screen.contains("\"Study\"") && screen.contains("\"Off\""));

        act("tap Bedroom", 1000);
        act("tap setting_sleep_timer_edit_toggle_on_off_button", 500);
        act("wheel sleep_time_list 20", 300);
        act("tap Start", 1500);
        // 20 minutes are sent as 20 × 60 = 1200 seconds.
        assertSent("127.0.0.21", "SetSleepTimer", "val=\"start\"", "val=\"1200\"");

        screen = act("back", 1500);
        assertTrue(screen, screen.contains("\"20 min\""));

        // and stopped again
        act("tap Bedroom", 1000);
        act("tap setting_sleep_timer_edit_toggle_on_off_button", 1000);
        assertSent("127.0.0.21", "SetSleepTimer", "val=\"off\"");
        screen = act("back", 1500);
        // Checks for neither "20 min" nor "19 min", so a timer that had already counted down one
        // minute would also fail the check.
        assertTrue(screen, !screen.contains("\"20 min\"") && !screen.contains("\"19 min\""));
    }

    @Test
    public void oldSpeakersThreeBandEqualiserShowsAndSetsTheSpeakersValues() {
        options("Study", 3);
        String screen = open("tap Equalizer", "#bass_bar progress=5/6");
        // eqbass 2 and eqtreble -1 of the speaker, around the bar's middle (3)
        assertTrue(screen, screen.contains("#bass_bar progress=5/6") && screen.contains("#treble_bar progress=2/6"));

        // The bar's middle, 3, stands for 0, so sliding to 1 sends 1 − 3 = −2.
        act("slide bass_bar 1", 1000);
        assertSent("127.0.0.22", "SetEQBass", "val=\"-2\"");
        act("tap Done", 300);
        open("touch Study/option_button", "#edit_name_button");
        screen = open("tap Equalizer", "#bass_bar progress=1/6");
        assertTrue(screen, screen.contains("#bass_bar progress=1/6"));
    }

    @Test
    public void sevenBandEqualiserSavesANamedCustomPresetAndDeletesIt() {
        options("Bedroom", 3);
        String screen = open("tap Equalizer", "#eq_preset_select_view \"Normal\"");
        assertTrue(screen, screen.contains("#eq_preset_select_view \"Normal\""));
        // Slides the fourth band's seekbar (layout index 3) to 9; the speaker should then get
        // eqvalue3 = 3.
        act("slide eq_progress_layout_3/equalizer_vertical_seekbar 9", 1000);
        assertSent("127.0.0.21", "Set7bandEQValue", "eqvalue3\" val=\"3\"");

        act("tap Save", 500);
        act("tap create_eq_name_text", 300);
        // an empty name can't be taken: Done stays off
        screen = act("type create_eq_name_edit ", 300);
        assertTrue(screen, screen.contains("#btn_second \"Done\" disabled"));
        act("type create_eq_name_edit Late Night", 300);
        act("tap Done", 300);
        act("tap Yes", 1500);
        // The new custom preset goes out with the value 4 and the typed name in the same command.
        assertSent("127.0.0.21", "AddCustomEQMode", "val=\"4\"", "val=\"Late Night\"");
        screen = act("tap eq_preset_select_view", 500);
        assertTrue(screen, screen.contains("\"Late Night\" checked") && screen.contains("\"Rock\" unchecked"));

        act("touch Late Night/eq_preset_x_btn", 500);
        act("tap Yes", 1500);
        assertSent("127.0.0.21", "DelCustomEQMode", "val=\"4\"");
        screen = act("tap eq_preset_select_view", 500);
        assertTrue(screen, screen.contains("\"Rock\"") && !screen.contains("Late Night\" "));
    }

    @Test
    public void alarmListFromTheSpeakerOptionSwitchesOffShowsTwentyFourHoursAndDeletes() {
        options("Bedroom", 3);
        String screen = open("tap Alarm", "#alarm_item_time");
        assertTrue(screen, screen.contains("#alarm_item_time \"07:30\"") && screen.contains("\"Mon\" checked")
                && screen.contains("\"Sun\" unchecked") && screen.contains("#alarm_item_merediem \"AM\""));

        act("tap alarm_item_toggle", 1000);
        // The one listed alarm is index 0 on Bedroom, and switching it off sends "off" for that
        // index.
        assertSent("127.0.0.21", "SetAlarmOnOff", "val=\"0\"", "val=\"off\"");
        screen = act("tap settings_alarm_24hour_togglebtn", 500);
        assertTrue(screen, screen.contains("#alarm_item_merediem \"Hour 24\""));

        act("tap settings_alarm_delete_button", 500);
        act("tap settings_alarm_edit_selectall_checkbox", 300);
        act("tap settings_alarm_edit_delete", 500);
        screen = act("tap Yes", 1500);
        // Select-all over a single alarm sends a delete count of 1 with index 0; the list then
        // shows its empty message.
        assertSent("127.0.0.21", "DelAlarm", "totaldelnum\" val=\"1\"", "index\" val=\"0\"");
        assertTrue(screen, screen.contains("\"List of alarms is empty\"") && !screen.contains("07:30"));
    }

    /** The alarm list as Settings opens it, with Bedroom's options seen first. */
    private static void openSettingsAlarms() {
        options("Bedroom", 3);
        Host.key(android.view.KeyEvent.KEYCODE_BACK);
        // No run comes between the back key and starting AlarmActivity. The extra opens the alarm
        // list as Settings does.
        Host.top().startActivity(new Intent(Host.top(), AlarmActivity.class).putExtra("ALARM_FROM_SETTING", true));
        Host.run(1500);
    }

    @Test
    public void alarmAddedFromSettingsIsSavedOnTheSpeakerAndListed() {
        openSettingsAlarms();
        act("tap Add alarm", 1500);
        // the connected speaker (Study) is taken first; the person picks Bedroom, a new-type one with sounds
        act("tap alarm_select_speaker_btn", 500);
        act("tap Bedroom", 300);
        String screen = act("tap Done", 1500);
        assertTrue(screen, screen.contains("#alarm_item_speakername \"Bedroom\"") && screen.contains("#alarm_music \"Birds\""));
        act("wheel alarm_am_pm_list AM", 200);
        act("wheel alarm_hour_list 06", 200);
        act("wheel alarm_minute_list 45", 200);
        act("tap Sat", 200);
        act("tap Sun", 200);
        screen = act("tap Save", 1500);

        // Sunday and Saturday are the highest and lowest of seven bits
        assertSent("127.0.0.21", "SetAlarmInfo", "index\" val=\"1\"", "hour\" val=\"6\"", "min\" val=\"45\"",
                "week\" val=\"0x41\"", "soundenable\" val=\"on\"", "sound\" val=\"0\"");
        // The new 06:45 alarm is listed next to the existing 07:30 one.
        assertTrue(screen, screen.contains("\"06:45\"") && screen.contains("\"07:30\""));

        // Saturday alone is sent as 0x1; the speaker answers its days in two hex digits, read back as set
        act("tap 06:45", 1500);
        act("tap Sun", 200);
        act("tap Save", 1500);
        assertSent("127.0.0.21", "SetAlarmInfo", "index\" val=\"1\"", "week\" val=\"0x1\"");
        screen = act("tap 06:45", 1500);
        assertTrue(screen, screen.contains("\"Sat\" checked") && screen.contains("\"Sun\" unchecked"));
    }

    @Test
    public void oldFirmwareSpeakerIsUpdatedThroughTheUpdateDialogAndFoundAgain() throws Exception {
        speakers(true);
        Host.launch();
        // speakers(true) keeps the old-firmware Attic entry, so the prompt counts one speaker to
        // update.
        assertTrue(Host.runUntil(() -> Host.screen().contains("You need to update 1 speakers."), 15000));

        act("tap OK", 500);
        assertSent("127.0.0.23", "SetAutoUpdate", "val=\"on\"");
        // the speaker takes its update when it goes to sleep (60 s later), and drops off the network meanwhile
        assertTrue(Host.runUntil(() -> Host.screen().contains("\"Update completed\""), 75000));
        act("tap OK", 5000);

        // After the update, Attic is found again and reports the numeric version 3010.0.
        assertTrue(SpeakerList.getInstance().getAllSpeakers().stream()
                .anyMatch(s -> "Attic".equals(s.getName()) && s.getNumericVersion() == 3010.0));
        assertTrue(!Host.screen().contains("auto_update"));
    }

    @Test
    public void speakerAskingForANewerAppLeadsToTheStorePage() throws Exception {
        // Adds an "android" key to Study's entry in the file setUp wrote. Host.phone() runs again
        // before launch, as in the other tests that rewrite the file.
        String json = new String(Files.readAllBytes(new File(System.getProperty("speakers.file")).toPath()),
                StandardCharsets.UTF_8).replace("\"name\": \"Study\",", "\"name\": \"Study\", \"android\": \"9.0.00\",");
        Files.write(new File(System.getProperty("speakers.file")).toPath(), json.getBytes(StandardCharsets.UTF_8));
        Host.phone();
        Host.launch();
        assertTrue(Host.runUntil(() -> Host.screen().contains("#btn_update"), 15000));

        String screen = act("tap btn_update", 500);
        assertTrue(screen, screen.contains("(another app is in front)"));
    }

    @Test
    public void alarmEditedWithAnotherSoundAndDurationMovesToAnotherSpeakerWhichThenTakesNoFourth() {
        openSettingsAlarms();
        act("tap 07:30", 1500);
        // a new speaker first (its default sound comes with it), then the sound and the duration
        act("tap alarm_select_speaker_btn", 500);
        act("tap Kitchen", 300);
        act("tap Done", 1000);
        act("tap music_select_button", 500);
        act("tap Sound", 1500);
        act("tap Ocean", 300);
        act("tap Done", 1000);
        act("tap duration_select_button", 1000);
        act("wheel alarm_duration_time_list 30", 300);
        String screen = act("tap Done", 1000);
        assertTrue(screen, screen.contains("#alarm_music \"Ocean\"") && screen.contains("#alarm_duration \"30sec\""));
        screen = act("tap Save", 2000);

        // 0x3e is bits 1 to 5, the five days between Saturday (bit 0) and Sunday (bit 6). The
        // moved alarm takes index 2 on Kitchen with Ocean as sound 2. The old copy is deleted from
        // Bedroom's index 0 on the next line.
        assertSent("127.0.0.24", "SetAlarmInfo", "index\" val=\"2\"", "hour\" val=\"7\"", "min\" val=\"30\"",
                "week\" val=\"0x3e\"", "sound\" val=\"2\"", "duration\" val=\"30\"");
        assertSent("127.0.0.21", "DelAlarm", "totaldelnum\" val=\"1\"", "index\" val=\"0\"");
        assertTrue(screen, screen.contains("\"07:30\"") && !screen.contains("\"Bedroom\""));

        // Kitchen now keeps three alarms: a new one can't go there
        act("tap Add alarm", 1500);
        act("tap alarm_select_speaker_btn", 500);
        act("tap Kitchen", 300);
        screen = act("tap Done", 1000);
        assertTrue(screen, screen.contains("\"Cannot add alarm message\""));
    }

    @Test
    public void alarmEditedWithItsOwnSpeakerPickedAgainKeepsItsSlot() {
        openSettingsAlarms();
        act("tap 07:30", 1500);
        act("tap alarm_select_speaker_btn", 500);
        act("tap Bedroom", 300);
        act("tap Done", 1000);
        act("wheel alarm_minute_list 45", 200);
        String screen = act("tap Save", 2000);

        // Picking the alarm's own speaker again sends SetAlarmInfo to Bedroom with the same index
        // 0. The list shows only the changed time.
        assertSent("127.0.0.21", "SetAlarmInfo", "index\" val=\"0\"", "min\" val=\"45\"");
        assertTrue(screen, screen.contains("\"07:45\"") && !screen.contains("\"07:30\""));
    }

    @Test
    public void alarmGetsATuneInStationBrowsedOnTheSpeakerAndShowsItWhenOpenedAgain() {
        options("Bedroom", 3);
        open("tap Alarm", "#alarm_item_time");
        act("tap 07:30", 1500);
        act("tap music_select_button", 500);
        act("tap TuneIn", 1500);
        act("tap Local Radio", 1500);
        act("tap Jazz FM", 300);
        String screen = act("tap Done", 1500);
        // The station's data is fetched from the speaker when Done is tapped, for item 1 of the
        // browsed list.
        assertSent("127.0.0.21", "GetStationData", "selectitemid\" val=\"1\"");
        assertTrue(screen, screen.contains("#alarm_music \"Jazz FM\""));
        act("tap Save", 2000);

        // The saved alarm carries both the station's name and its id string in one command.
        assertSent("127.0.0.21", "SetAlarmInfo", "index\" val=\"0\"", "Jazz FM", "tunein:ti-s1");
        screen = act("tap 07:30", 1500);
        assertTrue(screen, screen.contains("#alarm_music \"Jazz FM\""));
    }

    @Test
    public void playersEqualiserOnAUnitOfSeveralSpeakersAsksWhichOneFirst() throws Exception {
        // Makes Study the main speaker (grouptype M) of group Upstairs and the entry with volume 9
        // its member (S). The player's unit then holds two speakers, which the check below names
        // as Study and Kitchen. Each replace needs the exact text and spacing of the file; if it
        // finds no match, the file stays unchanged.
        String json = new String(Files.readAllBytes(new File(System.getProperty("speakers.file")).toPath()),
                StandardCharsets.UTF_8)
                .replace("\"group\": \"\", \"grouptype\": \"N\", \"playstatus\": \"pause\", \"eqbass\"",
                        "\"group\": \"Upstairs\", \"grouptype\": \"M\", \"playstatus\": \"pause\", \"eqbass\"")
                .replace("\"volume\": 9, \"mute\": \"off\",\n   \"group\": \"\", \"grouptype\": \"N\"",
                        "\"volume\": 9, \"mute\": \"off\",\n   \"group\": \"Upstairs\", \"grouptype\": \"S\"");
        Files.write(new File(System.getProperty("speakers.file")).toPath(), json.getBytes(StandardCharsets.UTF_8));
        Host.phone();
        options("Study", 3);
        Host.key(android.view.KeyEvent.KEYCODE_BACK);
        // The back key closes the option dialog; tapping Study then opens its player, given 3 s to
        // load.
        act("tap Study", 3000);

        act("tap player_option_btn", 500);
        String screen = act("tap player_eq_option", 1000);
        // For a unit of several speakers, the equaliser option first lists every speaker of the
        // unit by title.
        assertTrue(screen, screen.contains("#speaker_title \"Study\"") && screen.contains("#speaker_title \"Kitchen\""));
        // Study's old firmware gets the 3-band dialog, Kitchen's new one the 7-band dialog
        screen = act("tap Study", 1000);
        assertTrue(screen, screen.contains("#bass_bar progress=5/6"));
        act("tap Done", 500);
        screen = act("tap Kitchen", 1500);
        assertTrue(screen, screen.contains("#eq_preset_select_view \"Normal\""));
    }
}
