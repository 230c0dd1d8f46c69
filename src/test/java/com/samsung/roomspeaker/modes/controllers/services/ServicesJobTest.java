/*
 * Drives the app end to end against the speaker and service stubs. Each test opens one service
 * from the music-source list through open, signs in through signIn, and then checks one of three
 * things: the screen text, a player event fed in from outside, or the service adapter's rows.
 * Assertions match #id tokens and quoted labels in Host.screen(). Waits go through Host.runUntil
 * with a timeout. The speaker file property is JVM-wide, so setUp sets it before anything starts
 * and tearDown clears it.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ServiceCommands;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A streaming service from the music-source list: sign in with the login form, browse, search and play. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class ServicesJobTest {

    @Before
    public void setUp() {
        // Tells the stubs which speaker data to use. This is a system property that outlives the
        // test, which is why tearDown clears it.
        System.setProperty("speakers.file", "start/services-speakers.json");
        // Clears whatever state the service stub holds, so each test starts from the same state.
        ServiceCommands.reset();
        Host.phone();
        Host.permissionsAllowed();
        // Writes this preference before open launches the app. commit writes synchronously, so the
        // value is in place by launch.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("speakers.file");
    }

    /** Opens a service's row of the music-source list (under "More", so first dragged to the top of the list). */
    static void open(String service) {
        Host.launch();
        // Fails the test with this message if no speaker connects within 15000 ms as counted by
        // Host.runUntil.
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.tap("More"); // all services, in edit mode: the service is dragged to the top, edit mode ends
        Host.run(500);
        // open declares no checked exceptions, so an IOException from Host.act is rethrown
        // unchecked and still fails the calling test.
        try {
            // The steps run in this order: drag while edit mode is on, scroll down to reach Close,
            // then scroll back to the top so the moved row is on screen before it is tapped.
            for (String a : new String[] {"drag " + service + " to TuneIn", "scroll service_list", "tap Close",
                    "scroll service_list top"}) {
                Host.act(a);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Host.tap(service);
        Host.run(1500);
    }

    /**
     * Fills the two form fields by view id and taps login without waiting, so each caller waits on
     * the screen for the outcome.
     */
    static void signIn(String password) {
        Host.type("login", "ann@example.com");
        Host.type("password", password);
        Host.tap("login_btn");
    }

    @Test
    public void murfieWrongPasswordStaysOnTheFormThenSignsInBrowsesSearchesAndPlays() throws Exception {
        open("Murfie");
        signIn("wrong");
        // This wait's result is not asserted. The assertion after it shows the whole screen as its
        // message if the dialog never came.
        Host.runUntil(() -> Host.screen().contains("\"Check username and password\""), 8000);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("\"Check username and password\""));
        Host.tap("OK");
        Host.run(500);
        // Finding #login_btn after the dialog is dismissed shows that the wrong password kept the
        // user on the form.
        assertTrue(Host.screen(), Host.screen().contains("#login_btn"));

        signIn("secret");
        Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000);
        screen = Host.screen();
        assertTrue(screen, screen.contains("\"Featured\"") && screen.contains("\"Morning Jazz\""));
        Host.tap("Search");
        Host.run(1000);
        Host.type("et_search", "harbour");
        Host.act("search et_search");
        Host.runUntil(() -> Host.screen().contains("\"Harbour Song\""), 8000);
        screen = Host.screen();
        // The results must replace the browse list, so the featured row must be gone.
        assertTrue(screen, screen.contains("\"Harbour Song\"") && !screen.contains("\"Morning Jazz\""));

        Host.tap("Harbour Song");
        Host.runUntil(() -> Host.screen().contains("#player_song_name \"Harbour Song\""), 8000);
        screen = Host.screen();
        // Also checks that the home service label names the service the track is playing from.
        assertTrue(screen, screen.contains("#player_song_name \"Harbour Song\"")
                && screen.contains("#tv_home_service \"Murfie\""));
    }

    @Test
    public void murfieSignsInWithAPasswordHoldingAQuoteAndAnAmpersand() throws Exception {
        // Makes a temporary copy of the services data with a password holding a quote and an
        // ampersand, then signs in with it. The browse list appearing shows the sign-in was
        // accepted.
        File data = File.createTempFile("services", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get("stubs/services.json")),
                StandardCharsets.UTF_8);
        // The search text must match the file exactly, or replace changes nothing and the stored
        // password stays as it was. The Java literal tom&jerry\\\"s writes the JSON text
        // tom&jerry\"s, which JSON reads as tom&jerry"s, the same string signIn types.
        Files.write(data.toPath(), json.replace(
                "\"Murfie\": {\"user\": \"ann@example.com\", \"password\": \"secret\"",
                "\"Murfie\": {\"user\": \"ann@example.com\", \"password\": \"tom&jerry\\\"s\"")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("services.file", data.getPath());
        try {
            // setUp's reset ran before the property pointed at the copy, so the stub is reset
            // again here.
            ServiceCommands.reset();
            open("Murfie");
            signIn("tom&jerry\"s");
            assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000));
        } finally {
            // Cleared in finally so that a failed assertion does not leave the copy in force for
            // later tests.
            System.clearProperty("services.file");
        }
    }

    @Test
    public void jukePlayerTakesAStartEventWithoutAPlayTime() throws Exception {
        open("JUKE");
        signIn("secret");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000));
        Host.tap("Morning Jazz");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Blue in Green\""), 8000));
        Host.tap("Blue in Green");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#player_song_name \"Blue in Green\""), 8000));

        String event = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UIC><method>StartPlaybackEvent</method>"
                + "<version>1.0</version><speakerip>127.0.0.11</speakerip><user_identifier>public</user_identifier>"
                + "<response result=\"ok\"><playtime></playtime></response></UIC>";
        // Feeds the XML in through the static remote-control callback with the metadata-receive
        // event id and the string's length, so the app handles it as an incoming metadata message.
        TvRemoconApi.OnCommandResultCallback(RCEventID.MSG_ROOMSPEAKER_METADATA_RECEIVE.ordinal(), event.length(), 0,
                event, null);
        Host.run(1000);
        assertTrue(Host.screen(), Host.screen().contains("#player_song_name \"Blue in Green\""));
    }

    /** Murfie's rows, kept in a hash set, are still found there once all are checked (the select-all box). */
    @Test
    public void murfieRowsStayFoundInAHashSetWhenChecked() throws Exception {
        open("Murfie");
        signIn("secret");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("\"Morning Jazz\""), 8000));
        View v = Host.find("Morning Jazz");
        // Walks up from the row to the list that holds it. If there is no AbsListView ancestor,
        // the cast or the loop fails with an exception.
        while (!(v instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        Object a = ((AbsListView) v).getAdapter();
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, so the
        // wrapped adapter is taken out first.
        AbstractServiceAdapter adapter = (AbstractServiceAdapter) (a instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
        // Hashes the rows before they are checked. If setCheckedAll changed a field that RowData's
        // hashCode uses, the checked rows would fall in other buckets and containsAll would fail.
        Set<RowData> rows = new HashSet<>(adapter.getRowData());
        adapter.setCheckedAll(true);
        assertTrue(rows.containsAll(adapter.getRowData()));
    }
}
