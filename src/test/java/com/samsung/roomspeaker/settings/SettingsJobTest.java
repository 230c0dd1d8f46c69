package com.samsung.roomspeaker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.dialog.ContactDialog;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.SettingsCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The settings menu and its rows on the stand-in speakers of start/settings-speakers.json (Living Room connected). */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SettingsJobTest {

    @Before
    public void setUp() throws Exception {
        SettingsCommands.reset();
        // setUp first installs the unchanged file with an identity edit; a test that calls
        // speakers again simply points the property at a new copy before launch.
        speakers(s -> s);
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true)
                .putString("com.samsung.roomspeaker.LAST_SPEAKER_IP", "00166CAAD701").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    /** The speakers of start/settings-speakers.json, changed by edit. */
    private static void speakers(java.util.function.UnaryOperator<String> edit) throws Exception {
        // The path is relative to the working directory, and the bytes are read and written as
        // UTF-8 so the edit works on plain strings.
        String json = new String(Files.readAllBytes(new File("start/settings-speakers.json").toPath()), StandardCharsets.UTF_8);
        File file = File.createTempFile("speakers", ".json");
        // deleteOnExit removes the copy when the JVM ends, while tearDown only clears the
        // property.
        file.deleteOnExit();
        Files.write(file.toPath(), edit.apply(json).getBytes(StandardCharsets.UTF_8));
        System.setProperty("speakers.file", file.getPath());
        Host.phone();
    }

    /** Living Room alone: the speaker the app connects to, whichever it would find first. */
    private static String livingRoomOnly(String speakers) {
        // Cuts the JSON just before the Den entry and closes the array, keeping only the entries
        // before Den; the exact ",\n  {\"name\": \"Den\"" text must exist, since indexOf returns
        // -1 otherwise and substring throws.
        return speakers.substring(0, speakers.indexOf(",\n  {\"name\": \"Den\"")) + "]";
    }

    /** Starts the app and opens Settings from the speaker list's gear. */
    private static String settings(int speakers) {
        Host.launch();
        // Waits for exactly the given count plus a connected speaker, so a list still filling does
        // not pass as ready.
        assertTrue("speakers found", Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == speakers
                && SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(2000);
        Host.tap("tv_home_name");
        Host.run(1000);
        return act("tap iv_home_setting_btn", 1500);
    }

    /**
     * Wraps Host.act's IOException in an unchecked exception, so act can be called in tests and
     * helpers that declare no throws.
     */
    private static String act(String line, long ms) {
        try {
            Host.act(line);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Host.run(ms);
        return Host.screen();
    }

    /**
     * Looks the id up in the top activity, so the row must exist in that screen's layout or
     * findViewById returns null and this throws.
     */
    private static boolean shown(int id) {
        return Host.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void menuShowsTheRowsOfTheSpeakerKindsPresentAndTheAppVersion() {
        settings(4);

        assertTrue(Host.top() instanceof SettingsActivity);
        assertTrue(shown(R.id.settings_linkmate_output) && shown(R.id.settings_network_standby));
        assertTrue(shown(R.id.settings_alarm) && shown(R.id.settings_countrycode) && shown(R.id.settings_terms_conditions));
        assertTrue(!shown(R.id.settings_remote_management));
        assertTrue(((TextView) Host.top().findViewById(R.id.settings_app_version_number_button)).length() > 0);
    }

    @Test
    public void onlyMovableSpeakersOfBuyerZaHideAlarmCountryAndTermsAndShowRemoteManagement() throws Exception {
        // Keeps the entries from Patio onwards and swaps "ZF" for "ZA", which leaves a single
        // speaker, hence settings(1).
        speakers(s -> "[" + s.substring(s.indexOf("{\"name\": \"Patio\"")).replace("\"ZF\"", "\"ZA\""));
        settings(1);

        assertTrue(!shown(R.id.settings_alarm) && !shown(R.id.settings_countrycode));
        assertTrue(!shown(R.id.settings_linkmate_output) && !shown(R.id.settings_network_standby));
        assertTrue(!shown(R.id.settings_terms_conditions) && shown(R.id.settings_remote_management));
        act("scrollto Remote management", 300);
        assertTrue(act("tap Remote management", 1000).contains("RemoteManagementActivity"));
    }

    @Test
    public void withoutWifiARowOnlySaysSo() {
        settings(4);
        // Wi-Fi goes off only after Settings is open, so tapping a row gives the toast instead of
        // opening the row's screen.
        Host.wifi(false);
        Host.run(1000);

        String screen = act("tap Front LED", 500);

        assertTrue(screen, screen.contains("Toast \"Turn on Wi-Fi\""));
    }

    @Test
    public void deviceIdRowShowsTheConnectedSpeakersId() {
        settings(4);
        act("scrollto Device ID", 300);

        String screen = act("tap Device ID", 2000);

        // Living Room's own ID from the speakers file; a speaker without one answers its MAC
        String name = SpeakerList.getInstance().getConnectedSpeaker().getName();
        // For a speaker other than Living Room the expected text is its MAC without colons in
        // upper case, e.g. "00:16:6c:aa:d7:01" becomes "00166CAAD701".
        String id = name.equals("Living Room") ? "LR7F3A0001"
                : SpeakerList.getInstance().getConnectedSpeaker().getMacAddress().replace(":", "").toUpperCase();
        assertTrue(screen, screen.contains("\"" + id + "\""));
    }

    @Test
    public void ledChangeIsKeptByTheSpeakerAndARefusedSoundFeedbackRollsBack() {
        settings(4);
        act("tap Front LED", 3000);
        // The toggle is chosen by Den's row, and the change is checked in the state the stub
        // recorded for Den, not on screen.
        act("touch Den/listview_settings_frontled_row_toogle", 2000);
        assertTrue(SettingsCommands.state("Den"), SettingsCommands.state("Den").contains("led on"));
        act("back", 500);

        act("tap Soundfeedback", 3000);
        String screen = act("touch Den/listview_settings_frontled_row_toogle", 1500);

        assertTrue(screen, screen.contains("Toast \"Command failed\""));
        // Looks from Den's row to 80 characters past its first CheckBox for "checked": the refused
        // change must leave the box as before, matching the stub still reporting sound feedback
        // on.
        String den = screen.substring(screen.indexOf("\"Den\""));
        assertTrue(den, den.substring(0, den.indexOf("CheckBox") + 80).contains("\" checked"));
        assertTrue(SettingsCommands.state("Den").contains("sound feedback on"));
    }

    @Test
    public void linkmateOutputSetToFixedShowsTheFixedVolumeNotice() {
        settings(4);
        act("tap Linkmate output", 3000);

        String screen = act("touch Den/listview_settings_linkmate_output_row_toogle", 1500);

        assertTrue(screen, screen.contains("The volume is fixed at"));
        assertTrue(SettingsCommands.state("Den"), SettingsCommands.state("Den").contains("output fixed"));
    }

    @Test
    public void networkStatusShowsEachSpeakersAccessPointOrWire() {
        settings(4);

        String screen = act("tap Network status", 3000);

        assertTrue(screen, screen.contains("\"HomeAP (CH11)\"") && screen.contains("\"Wired\""));
    }

    @Test
    public void updateNowRunsTheSpeakersUpgradeToItsNewVersion() {
        settings(4);
        act("tap Software update", 3000);
        act("tap Update now", 1500);

        // Three stages: the updating text within 3 s, the stub's version at T-WAM-3020.0 within 6
        // s, then half a second more for Done to appear.
        assertTrue(Host.runUntil(() -> Host.screen().contains("#update_text \"Hub updating\""), 3000));
        assertTrue(Host.runUntil(() -> SettingsCommands.state("Living Room").contains("version T-WAM-3020.0"), 6000));
        Host.run(500);
        assertTrue(Host.screen(), Host.screen().contains("#btn_done \"Done\""));
    }

    @Test
    public void updateNowWithNoNewVersionShowsNoUpdates() throws Exception {
        // Dropping newversion from every speaker entry leaves nothing to install, so Update now
        // must report no updates.
        speakers(s -> s.replace("\"newversion\": \"T-WAM-3020.0\", ", ""));
        settings(4);
        act("tap Software update", 3000);

        String screen = act("tap Update now", 1500);

        assertTrue(screen, screen.contains("\"No updates available.\""));
    }

    @Test
    public void termsDisagreeAndAgreeSetTheSpeakersKpi() {
        settings(4);
        act("scrollto Terms cond", 300);
        act("tap Terms cond", 1500);
        act("tap Living Room", 1000);
        act("tap Disagree", 1000);
        // endsWith checks only the last recorded value: Disagree leaves kpi 1, and Agree after Do
        // not show again leaves kpi 2.
        assertTrue(SettingsCommands.state("Living Room").endsWith("kpi 1"));

        act("tap Living Room", 1000);
        act("tap Do not show again", 300);
        act("tap Agree", 1000);

        assertTrue(SettingsCommands.state("Living Room").endsWith("kpi 2"));
    }

    @Test
    public void volumeKeyInSettingsRaisesTheSpeakersVolumeAndExitClosesEverySettingsScreen() {
        settings(4);
        act("tap Front LED", 1000);
        // The volume is read before and after one VOLUME_UP press on a settings screen and must
        // rise by exactly one step.
        int before = (int) SpeakerList.getInstance().getConnectedSpeaker().getVolume();
        Host.key(KeyEvent.KEYCODE_VOLUME_UP);
        Host.run(1000);
        assertEquals(before + 1, (int) SpeakerList.getInstance().getConnectedSpeaker().getVolume());

        ((BaseSettingsActivity) Host.top()).showExitDialog();
        Host.run(1000);

        // After showExitDialog, neither Settings nor FrontLed may remain in the dump, so the
        // screen opened from Settings closed as well.
        assertTrue(Host.dump(), !Host.dump().contains("Settings") && !Host.dump().contains("FrontLed"));
    }

    @Test
    public void withNoSpeakerMenuKeyOpensThePhonesSettingsWithoutSpeakerRows() throws Exception {
        // An empty array leaves no speakers, so the menu key must open the phone's own settings
        // without speaker rows.
        speakers(s -> "[]");
        Host.launch();
        Host.run(6000);
        act("menu", 1000);

        String screen = act("tap Settings", 1500);

        assertTrue(screen, Host.top() instanceof ThisPhoneSettingsActivity && screen.contains("\"App tutorial\""));
        assertTrue(screen, !screen.contains("Device ID") && !screen.contains("Front LED"));
    }

    @Test
    public void countryChosenDecidesTheServicesOfTheSourceList() throws Exception {
        speakers(SettingsJobTest::livingRoomOnly);
        // Pandora must be absent from Settings before the country changes, so its later appearance
        // comes from choosing Australia.
        assertTrue(!settings(1).contains("\"Pandora\""));
        act("scrollto Country code title", 300);
        act("tap Country code title", 1500);
        act("touch Country code title/listview_settings_row_toogle", 500);
        act("scrollto Australia", 300);
        act("tap Australia", 300);
        act("tap Done", 1500);
        if (act("back", 1000).contains("spekaer_item")) { // the speaker list, still open, closes
            act("tap tv_home_name", 1000);
        }
        act("tap tv_home_service", 1500);

        String screen = act("tap More", 1000);

        // After the country change the More list of services must name both Pandora and Murfie.
        assertTrue(screen, screen.contains("#service_name \"Pandora\"") && screen.contains("#service_name \"Murfie\""));
    }

    @Test
    public void serviceRowSignsInWithTheLoginFormAndOutWithTheLogoutFormAndTuneInsRowOpensItsForm() throws Exception {
        speakers(SettingsJobTest::livingRoomOnly);
        Host.launch(); // Settings opened once the speaker's services and their region are known
        // Besides a connected speaker, the wait needs its service list and a location case other
        // than LOCATION_CASE_0 before Settings is opened.
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null
                && SpeakerList.getInstance().getConnectedSpeaker().getAvailableServices() != null
                && SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList() != LocationCase.LOCATION_CASE_0, 20000));
        Host.run(1000);
        act("tap tv_home_name", 1000);
        act("tap iv_home_setting_btn", 1500);
        act("scrollto Murfie", 300);
        act("tap Murfie", 2000);
        act("type login ann@example.com", 100);
        act("type password secret", 100);

        String screen = act("tap login_btn", 2000);
        assertTrue(screen, screen.contains("#logged_in_email \"Signed in as ann@example.com\""));
        act("tap logout", 1000);
        assertTrue(act("tap Yes", 2000).contains("#login_btn"));

        // Backs out one screen at a time until SettingsActivity is on top, however many login
        // screens were stacked.
        while (!(Host.top() instanceof SettingsActivity)) {
            act("back", 1000);
        }
        act("scrollto Setting tunein radio", 300);
        screen = act("tap Setting tunein radio", 2000);
        assertTrue(screen, Host.top() instanceof ServicesLoginActivity && screen.contains("#login_btn"));
    }

    @Test
    public void connectingASpeakerWithUnsetKpiOpensTheTerms() throws Exception {
        // Living Room alone, its KPI unset
        speakers(s -> livingRoomOnly(s).replace("\"ZF\", ", "\"ZF\", \"kpi\": 0, "));
        Host.launch();

        assertTrue(Host.runUntil(() -> Host.top() instanceof TermsConditionsAgreeDisageeActivity, 20000));
        Host.run(1000);
        act("tap Agree", 1000);
        assertTrue(SettingsCommands.state("Living Room"), SettingsCommands.state("Living Room").endsWith("kpi 2"));
    }

    @Test
    public void contactDialogShowsTheSiteOfTheChosenLocation() {
        settings(4);
        // the phone's country (US) is one of the listed locations
        ContactDialog dialog = new ContactDialog(Host.top());
        dialog.show();
        Host.run(500);

        ((Spinner) dialog.findViewById(R.id.body_spinner)).setSelection(2);
        Host.run(500);

        assertEquals("https://www.example.com/de/support",
                ((TextView) dialog.findViewById(R.id.bottom_text)).getText().toString());
    }
}
