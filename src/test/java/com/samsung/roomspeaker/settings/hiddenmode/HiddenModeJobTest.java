package com.samsung.roomspeaker.settings.hiddenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hidden service menu, started by intent: a speaker's switches and buyer code, read back from the speaker. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class HiddenModeJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // Written with commit(), which writes synchronously, before launch so the app finds the
        // flag set when it starts.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
        Host.launch();
        // Both the count of 3 and non-null names are needed because the later taps find speakers
        // by name.
        assertTrue("speakers", Host.runUntil(() -> SpeakerList.getInstance().getAllSpeakers().size() == 3
                && SpeakerList.getInstance().getAllSpeakers().stream().allMatch(s -> s.getName() != null), 15000));
        // The leading dot names the activity relative to the app's package.
        Host.open(new String[] {".settings.hiddenmode.HiddenSpeakerListActivity"});
        Host.run(500);
        tap("Living Room");
        tap("Speaker settings");
    }

    /** A tap, and the time the screen takes to follow. */
    private static void tap(String what) {
        Host.tap(what);
        Host.run(1000);
    }

    private static void back() {
        Host.key(android.view.KeyEvent.KEYCODE_BACK);
        Host.run(500);
    }

    @Test
    public void buyerCodePickedInTheHiddenMenuIsTheSpeakersNewBuyer() {
        tap("Buyer code");
        // In the dump, a selected radio item shows bg=btn_radio_sel on the line after its text, so
        // this checks EN is selected first.
        assertTrue(Host.screen(), Host.screen().contains("\"EN\"\n    View #item_radio bg=btn_radio_sel"));

        tap("KR");

        // The new buyer code is checked on the speaker model, and then in the list on screen.
        assertEquals("KR", SpeakerList.getInstance().getSpeakerByIpAddress("127.0.0.11").getBuyerCode());
        assertTrue(Host.screen(), Host.screen().contains("\"KR\"\n    View #item_radio bg=btn_radio_sel"));
    }

    @Test
    public void switchesAndShopModeStayAsSetUntilAFactoryReset() {
        tap("uart_button");
        tap("Shop mode");
        // Two backs leave the menus, and reopening Speaker settings shows whether the switch state
        // persisted.
        tap("on");
        back();
        back();
        tap("Speaker settings");
        assertTrue(Host.screen(), Host.screen().contains("#customized_toogle_checkbox \"Customized toogle checkbox\" checked"));

        // After the factory reset, Shop mode is reopened to check it reads back as off.
        tap("Factory reset");
        back();
        tap("Speaker settings");
        tap("Shop mode");

        assertTrue(Host.screen(), Host.screen().contains("\"off\"\n    View #item_radio bg=btn_radio_sel"));
    }
}
