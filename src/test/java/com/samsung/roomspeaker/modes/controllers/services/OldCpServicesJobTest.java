/*
 * Three end-to-end tests of OldCpService screens run through Host against stub services.
 * ServiceCommands and ActivationCommands are reset before each test. setUp chooses
 * services-speakers.json, and the Pandora and Rhapsody tests switch to the old-code list before
 * they launch; tearDown clears the property afterwards. Deezer and Pandora launch, wait for a
 * connected speaker, open the source drawer with tv_home_service and tap the service. Rhapsody
 * starts through ServicesJobTest.open. It then reads the services fragment's current controller by
 * reflection and opens the Shuffle all popup itself, with that controller as the listener.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ActivationCommands;
import com.samsung.roomspeaker.stubs.ServiceCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * An OldCpService service from the music-source list: Deezer's row opens its own screen and login form, a wrong
 * password shows the code's notice, the right one its subscription toast and its tabs; Top Tracks comes 200 rows a
 * page, its search finds as the person types, and the found track plays in Deezer's player.
 */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class OldCpServicesJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/services-speakers.json");
        ServiceCommands.reset();
        ActivationCommands.reset();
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

    @Test
    public void deezerSignsInPagesSearchesAndPlays() throws Exception {
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.tap("Deezer");
        Host.runUntil(() -> Host.screen().contains("#login_btn"), 8000);
        String screen = Host.screen();
        // The header title and the search form together show Deezer's own screen, not a shared
        // list screen.
        assertTrue(screen, screen.contains("#submenu_back_panel_title \"Deezer\"") && screen.contains("#search_form"));
        // The wrong password comes first. After OK dismisses the notice, the login form must still
        // be there for the second try.
        Host.type("login", "ann@example.com");
        Host.type("password", "wrong");
        Host.tap("login_btn");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Check username and password\""), 8000));
        Host.tap("OK");
        Host.run(500);
        assertTrue(Host.screen(), Host.screen().contains("#login_btn"));

        Host.type("password", "secret");
        Host.tap("login_btn");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Top Tracks\""), 8000));
        // The toast is read right after the tabs appear, because ShadowToast reports only the
        // newest toast and a later one would replace it.
        assertEquals("Deezer Premium+ trial: 30 days left", ShadowToast.getTextOfLatestToast());
        Host.tap("Top Tracks");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Top Tracks 1\""), 8000));
        Host.act("scroll radio_list_view"); // the 200th row shown: the next page is asked for
        Host.run(2000);
        Host.act("scroll radio_list_view");
        // After two scrolls with a wait between them, row 230 shows, so a second page was appended
        // beyond the first 200 rows.
        assertTrue(Host.screen(), Host.screen().contains("\"Top Tracks 230\""));

        // Back leaves Top Tracks for the tabs, where Search is.
        Host.key(android.view.KeyEvent.KEYCODE_BACK);
        Host.run(1000);
        Host.tap("Search");
        Host.run(1000);
        // No submit key is sent, so the results must come from typing alone. Lantern appearing
        // shows that the result list arrived before Harbour Song is tapped.
        Host.type("search_form", "harbour");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Lantern\""), 8000));
        Host.tap("Harbour Song");
        assertTrue(Host.screen(),
                Host.runUntil(() -> Host.screen().contains("#player_song_name \"Harbour Song\""), 8000));
        // The header naming Deezer shows that the home source followed the playback.
        assertTrue(Host.screen(), Host.screen().contains("#tv_home_service \"Deezer\""));
    }

    /** Pandora (a speaker of buyer ZA): its code shows, Continue before it is entered says so, after it opens. */
    @Test
    public void pandoraActivationCodeOpensItsStations() throws Exception {
        // This overrides setUp's list and is set before launch so that it applies from the start.
        System.setProperty("speakers.file", "start/services-old-code-speakers.json");
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.tap("Pandora");
        Host.runUntil(() -> Host.screen().contains("#join_btn"), 8000);
        Host.tap("join_btn");
        // The screen must show PAN456, which is the same code activated below.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#register_activation_code \"PAN456\""),
                8000));
        Host.tap("register_continue_btn");
        Host.run(1500);
        // Continue before activation only shows this toast. The screen stays, so Continue can be
        // tapped again.
        assertEquals("You are not registered", ShadowToast.getTextOfLatestToast());
        // This activates the shown code for Pandora on the stub side, so the second Continue opens
        // the station list.
        Host.act("activate Pandora PAN456");
        Host.tap("register_continue_btn");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Blue Hour Radio\""), 8000));
        Host.tap("Jazz Radio");
        assertTrue(Host.screen(),
                Host.runUntil(() -> Host.screen().contains("#player_song_name \"Jazz Radio\""), 8000));
        assertTrue(Host.screen(), Host.screen().contains("#tv_home_service \"Pandora\""));
    }

    /** Rhapsody (a speaker of buyer ZA): shuffle all on Top Tracks (its popup item) plays the list's first track. */
    @Test
    public void rhapsodyShuffleAllPlaysTheFirstTrack() throws Exception {
        System.setProperty("speakers.file", "start/services-old-code-speakers.json");
        // The property is set before open, so the list applies from the start.
        ServicesJobTest.open("Rhapsody");
        Host.runUntil(() -> Host.screen().contains("#login_btn"), 8000);
        Host.type("login", "ann");
        Host.type("password", "secret");
        Host.tap("login_btn");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Top Tracks\""), 8000));
        Host.tap("Top Tracks");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Top Tracks 1\""), 8000));
        // currentController is a field of the fragment tagged ServicesController.TAG. Because
        // getField is generic, the value must implement OnPopupMenuClickListener, or this
        // assignment throws ClassCastException.
        CustomizedPopupDialog.OnPopupMenuClickListener rhapsody = ReflectionHelpers.getField(
                ((FragmentActivity) Host.top()).getSupportFragmentManager().findFragmentByTag(ServicesController.TAG),
                "currentController");
        // The popup is anchored on the list, offers only Shuffle all, and reports to the
        // controller, so tapping it reaches the same handler as the popup's own item.
        DialogFactory.newCustomizedPopupDialog(Host.top(), Host.find("radio_list_view"),
                new int[] {CustomizedPopupDialog.BTN_SHUFFLE_ALL}, rhapsody);
        Host.run(500);
        Host.tap("Shuffle all");
        Host.run(3000);
        // The first track is expected, not a random pick, even though the action is a shuffle.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#player_song_name \"Top Tracks 1\""),
                8000));
    }
}
