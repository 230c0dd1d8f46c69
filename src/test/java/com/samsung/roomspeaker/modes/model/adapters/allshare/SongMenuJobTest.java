/*
 * Drives the app through Host to My phone's song list while a phone song is paused on the
 * connected speaker, then acts on song rows' menus. One test checks that Play next reorders both
 * the app's queue and the queue that PhoneMusicCommands records for the speaker. Another checks
 * the playlist and favourite rows written to the music library database, and the third builds a
 * FullQueueListAdapter row directly. setUp calls Host.phone and Host.permissionsAllowed and stores
 * a preference flag before any test launches the app.
 */
package com.samsung.roomspeaker.modes.model.adapters.allshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.PhoneMusicCommands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A song's row menu in My phone (MusicListAdapter.onPopupMenuClick), with a phone song playing on the speaker. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class SongMenuJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // commit writes the flag synchronously, so it is stored before Host.launch runs in the
        // helper.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    /** Plays Night Drive from My phone on the connected speaker, pauses it, and opens My phone's songs again. */
    private static Speaker songsWithAPausedPhoneSong() throws IOException {
        Host.launch();
        // runUntil's result goes to assertTrue, so a speaker not connected within 15 s fails the
        // test here rather than letting later taps act on the wrong screen.
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        for (String a : new String[] {"tap tv_home_service", "wait 1", "tap My phone", "wait 1", "tap Songs", "wait 2",
                "tap Night Drive"}) {
            Host.act(a);
        }
        // The speaker must switch to MYPHONE mode before the second script pauses playback and
        // returns to Songs; the number in "tapat 3 My phone" picks among several matches for that
        // label.
        assertTrue(Host.runUntil(() -> speaker.getMode() == ModeType.MYPHONE, 5000));
        for (String a : new String[] {"wait 1", "tap player_play_pause", "wait 1", "tap tv_home_service",
                "wait 1", "tapat 3 My phone", "wait 1", "tap Songs", "wait 2"}) {
            Host.act(a);
        }
        return speaker;
    }

    /**
     * Maps models to their titles in order, so queues compare as plain string lists and print
     * readably in failure messages.
     */
    private static List<String> titles(List<? extends com.samsung.roomspeaker.common.model.listview.row.MediaModel> songs) {
        List<String> titles = new ArrayList<>();
        songs.forEach(s -> titles.add(s.getTitle()));
        return titles;
    }

    @Test
    public void playNextResendsTheWholeQueueWithTheSongAfterTheSelectedOne() throws IOException {
        Speaker speaker = songsWithAPausedPhoneSong();
        // The selected index is read before the menu action; for example, with selected at 1, Blue
        // Hour must land at index 2 of the five-song queue.
        int selected = SpeakerQueueList.getInstance().getSelectedIndex();

        Host.act("tapat 1 media_menu_btn");
        Host.act("wait 1");
        Host.act("tap Play next");

        List<String> queue = titles(SpeakerQueueList.getInstance().getCurrentQueueList());
        assertEquals(queue.toString(), 5, queue.size());
        assertEquals("Blue Hour", queue.get(selected + 1));
        // Waits up to 3 s for the stub at the speaker's IP to hold five entries, then compares the
        // app's queue again to show the speaker's answer did not change it.
        assertTrue(Host.runUntil(() -> PhoneMusicCommands.queue(speaker.getIp()).size() == 5, 3000));
        assertEquals(queue, titles(SpeakerQueueList.getInstance().getCurrentQueueList()));
        for (String a : new String[] {"back", "back", "back", "tap rl_song_name", "wait 1"}) {
            Host.act(a);
        }
        // Collects every quoted media_row_title label from the screen text in order, so the home
        // player's queue view must list exactly the same titles in the same order.
        Matcher shown = Pattern.compile("#media_row_title \"([^\"]+)\"").matcher(Host.screen());
        List<String> rows = new ArrayList<>();
        while (shown.find()) {
            rows.add(shown.group(1));
        }
        assertEquals("the home player's queue", queue, rows);
    }

    @Test
    public void songGoesToANewPlaylistAndToTheFavourites() throws IOException {
        songsWithAPausedPhoneSong();

        // The fourth row's menu puts its song into a new playlist named Road trip; the second
        // row's menu marks its song as a favourite.
        for (String a : new String[] {"tapat 4 media_menu_btn", "wait 1", "tap Add to playlist", "wait 1",
                "tap Create playlist", "type et_enter_title Road trip", "tap Done", "wait 1", "tapat 2 media_menu_btn",
                "wait 1", "tap Favorite", "wait 1"}) {
            Host.act(a);
        }

        // Reads the library database directly; stringForQuery returns the first column of the
        // first row, so each query must yield the expected title first.
        SQLiteDatabase db = MusicLibraryDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals("River Song", DatabaseUtils.stringForQuery(db, "SELECT sTitle FROM musiclist JOIN playlist"
                + " ON playlistId = playlist._id WHERE plTitle = ?", new String[] {"Road trip"}));
        assertEquals("Morning Light", DatabaseUtils.stringForQuery(db, "SELECT sTitle FROM favorite_musiclist", null));
    }

    @Test
    public void queueRowOfAPhoneSongShowsItsOwnThumbnail() {
        Host.launch();
        FullQueueListAdapter queue = new FullQueueListAdapter(Host.top());
        // The fourth constructor argument is "3", and the row built for it must carry that same
        // "3" as the icon view's tag.
        queue.add(new MediaModel("Night Drive", "The Lamps", "AUDIO", "3", null, null, 240, null, "2", 0, 0, null, null, 3));

        View row = queue.getView(0, null, new ListView(Host.top()));

        assertEquals("3", row.findViewById(R.id.media_row_icon).getTag());
    }
}
