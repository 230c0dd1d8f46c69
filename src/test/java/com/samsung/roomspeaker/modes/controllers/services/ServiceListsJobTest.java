/*
 * End-to-end tests of account lists inside service screens. They cover a 7digital playlist created
 * and then filled from a track row's menu, a Qobuz track favourited from the player menu, a
 * Pandora station made from a search and then deleted, and an iHeartRadio favourites grid
 * reordered by dragging. 7digital and Qobuz start through ServicesJobTest.open with setUp's
 * speakers file. Pandora and iHeartRadio go through openSignedIn, which switches to a file whose
 * speaker is already signed in. tapWhenShown waits for a label before tapping it, and failure
 * messages carry the screen dump.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ServiceCommands;
import com.samsung.roomspeaker.stubs.ServiceListsCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The account's playlists from a service's lists, and the current track's actions from its player's menu. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class ServiceListsJobTest {

    @Before
    public void setUp() {
        System.setProperty("speakers.file", "start/services-speakers.json");
        ServiceCommands.reset();
        ServiceListsCommands.reset();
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

    /**
     * The wait looks for the text in quotes, so a longer label that merely contains it does not
     * count. The message is built once, before the wait.
     */
    private static void tapWhenShown(String text) {
        assertTrue(text + " in " + Host.screen(),
                Host.runUntil(() -> Host.screen().contains("\"" + text + "\""), 8000));
        Host.tap(text);
    }

    @Test
    public void sevenDigitalPlaylistIsCreatedFilledFromARowAndShownInTheNextBrowse() throws Exception {
        ServicesJobTest.open("7digital");
        ServicesJobTest.signIn("secret");
        Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000);
        Host.tap("Playlists");
        Host.runUntil(() -> Host.screen().contains("\"Sunday Morning\""), 8000);
        Host.tap("option_create_playlist_button");
        Host.run(500);
        Host.type("seven_digital_title_play_list_input_form", "Road Songs");
        Host.tap("Done");
        // The new title must appear as tv_title before the test moves on to Top Tracks.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#tv_title \"Road Songs\""), 8000));

        Host.tap("Top Tracks");
        Host.runUntil(() -> Host.screen().contains("\"Top Tracks 2\""), 8000);
        Host.run(2000);
        // The row/child form reaches the track_option view inside the Top Tracks 2 row, so the
        // menu belongs to that track.
        Host.act("touch Top Tracks 2/track_option");
        tapWhenShown("Add to playlist");
        tapWhenShown("Road Songs");
        // String.valueOf keeps a null latest toast from throwing while the test waits. The check
        // expects the count and the name in the <<name>> form.
        Host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("<<Road Songs>>"), 8000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                ShadowToast.getTextOfLatestToast().contains("1 items added to <<Road Songs>>"));

        Host.tap("Playlists");
        tapWhenShown("Road Songs");
        Host.runUntil(() -> Host.screen().contains("#tv_text \"Road Songs\""), 8000);
        String screen = Host.screen();
        // Top Tracks 2 is present and Top Tracks 1 is absent, so the row that was picked is the
        // one stored, not its neighbour.
        assertTrue(screen, screen.contains("#tv_text \"Road Songs\"") && screen.contains("\"Top Tracks 2\"")
                && !screen.contains("\"Top Tracks 1\""));
    }

    @Test
    public void qobuzTrackPlayingIsAddedToTheFavouritesFromThePlayerMenuAndItsHeartFollowsTheReply() throws Exception {
        ServicesJobTest.open("Qobuz");
        Host.type("login", "ann");
        Host.type("password", "secret");
        Host.tap("login_btn");
        tapWhenShown("Morning Jazz");
        tapWhenShown("Autumn Steps");
        Host.runUntil(() -> Host.screen().contains("#player_song_name \"Autumn Steps\""), 8000);
        Host.run(2000);
        Host.tap("player_option_btn");
        Host.run(500);
        Host.tap("player_favorite_option2");
        // The menu is reopened only after a 2000 ms run, so its buttons show the state after the
        // service's reply.
        Host.run(2000);
        Host.tap("player_option_btn");
        Host.run(500);
        String screen = Host.screen();
        // The track button is ON and its text now offers removal, while the album stays OFF, so
        // only the track was favourited.
        assertTrue(screen, screen.contains("#player_favorite_track_btn \"ON\" checked")
                && screen.contains("#player_favorite_track_text \"Qobuz remove track from favorites\"")
                && screen.contains("#player_favorite_album_btn \"OFF\" unchecked"));
    }

    /** A speaker of buyer ZA signed in to Pandora and iHeartRadio: the service's row opens its lists. */
    private static void openSignedIn(String service) throws Exception {
        // This is set before launch, and tearDown clears it after the test.
        System.setProperty("speakers.file", "start/services-stations-speakers.json");
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.act("row " + service);
    }

    @Test
    public void pandoraStationCreatedFromASearchShowsInTheNextBrowseAndIsDeleted() throws Exception {
        openSignedIn("Pandora");
        Host.runUntil(() -> Host.screen().contains("\"Blue Hour Radio\""), 8000);
        Host.type("search_panel_search_form", "Ella");
        tapWhenShown("Ella Reed");
        // Playing the search result is what creates the station. The next browse must list it as
        // Ella Reed Radio.
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#player_song_name \"Ella Reed\""), 8000));
        Host.run(2500);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.act("row Pandora");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Ella Reed Radio\""), 8000));
        // Delete mode comes first, then the station's row is selected, then button1, the resource
        // name Android gives an alert dialog's positive button, and then Yes.
        Host.tap("del_station__button");
        Host.run(500);
        Host.act("touch Ella Reed Radio/service_pandora_item_selectable");
        Host.tap("button1");
        tapWhenShown("Yes");
        // The text is matched without quotes, so no mention of the station may remain anywhere on
        // the screen.
        assertTrue(Host.screen(), Host.runUntil(() -> !Host.screen().contains("Ella Reed Radio"), 8000));
    }

    @Test
    public void iHeartFavouritesGridDraggedIsKeptInItsNewOrder() throws Exception {
        openSignedIn("iHeartRadio");
        Host.runUntil(() -> Host.screen().contains("#submenu_title \"Favorites\""), 8000);
        // tapat 2 chooses among several submenu_title views. The thumbnails appearing confirm that
        // the grid opened.
        Host.act("tapat 2 submenu_title");
        Host.runUntil(() -> Host.screen().contains("#thumbnail"), 8000);
        Host.run(1500);
        Host.tap("option_button");
        Host.run(1000);
        // In edit mode the first thumbnail is dragged onto the second, and edit_done_btn saves the
        // new order.
        Host.act("hold thumbnail#1 to thumbnail#2");
        Host.tap("edit_done_btn");
        Host.run(2000);

        Host.act("back"); // the tabs again, or the music sources (then the service's row)
        // (?s) lets .* cross the line breaks in the dump, so either the iHeartRadio row or the
        // Favorites tab ends the wait.
        Host.runUntil(() -> Host.screen().matches("(?s).*#(service_name \"iHeartRadio|submenu_title \"Favorites).*"),
                8000);
        Host.run(500);
        // If back landed on the source list, the service's row opens it again.
        if (!Host.screen().contains("#submenu_title")) {
            Host.act("row iHeartRadio");
        }
        Host.runUntil(() -> Host.screen().contains("#submenu_title \"Favorites\""), 8000);
        Host.act("tapat 2 submenu_title");
        Host.runUntil(() -> Host.screen().contains("#thumbnail"), 8000);
        Host.run(500);
        // The first cell must now play Rock Radio, which proves the order read back after
        // reopening is the saved one.
        Host.act("cell thumbnail#1");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#player_song_name \"Rock Radio\""),
                8000));
    }
}
