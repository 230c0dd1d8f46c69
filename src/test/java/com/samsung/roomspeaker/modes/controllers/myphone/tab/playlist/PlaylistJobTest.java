/*
 * End-to-end tests of My phone's Playlists tab, driven by Host.act command strings: tap, tapat,
 * type, enter, and wait with seconds. Each test checks one of two outputs. One is
 * PhoneMusicCommands' record of the queue sent to the connected speaker. The other is the music
 * library's SQLite tables playlist and musiclist, read through count, which are joined on
 * playlistId. The cases are: create, fill, play, rename and delete; play from the playlist's
 * button; a playlist added just as LibraryManager is destroyed; and adding to a playlist whose
 * nSongs already reads 360.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.mymusic.LibraryManager;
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
import java.util.List;

/** My phone's Playlists tab: a playlist made, filled, played on the speaker, renamed and deleted, kept in the app's database. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class PlaylistJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    /**
     * Commands run in the given order, and an IOException from one stops the rest.
     */
    private static void act(String... actions) throws IOException {
        for (String a : actions) {
            Host.act(a);
        }
    }

    /**
     * longForQuery returns the first column of the first row, so callers pass a single-value query
     * such as COUNT(*). Each call opens a readable database from the helper's current instance.
     */
    private static long count(String sql) {
        return DatabaseUtils.longForQuery(MusicLibraryDbHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), sql, null);
    }

    @Test
    public void playlistIsMadeFilledPlayedRenamedAndDeleted() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // tapat chooses among several views that share an id. Three rows are ticked, so the
        // playlist title must read Night songs (3).
        act("tap tv_home_service", "wait 1", "tap My phone", "wait 1", "tap Playlists", "wait 1",
                "tap + Create playlist", "type et_enter_title Night songs", "tap Done", "wait 1", "tap Songs",
                "wait 2", "tapat 3 media_row_checkbox", "tapat 1 media_row_checkbox", "tapat 2 media_row_checkbox",
                "tap Done");
        // the playlist shows its songs once the app has written them (UPDATE_LIBRARY)
        assertTrue(Host.runUntil(() -> Host.dump().contains("\"Night songs (3)\""), 15000));
        // Tapping one song inside the playlist sends the whole playlist to the speaker. The star
        // in the expected queue marks the tapped song.
        act("tap Night Drive");

        assertTrue(Host.runUntil(() -> List.of("Blue Hour", "Morning Light", "*Night Drive")
                .equals(PhoneMusicCommands.queue(speaker.getIp())), 5000));
        // kept in the database file: a fresh open (the app started again) finds it
        MusicLibraryDbHelper.destorySqlHeler();
        // The join counts only musiclist rows that belong to the Night songs playlist. Three rows
        // means every ticked song was stored against it.
        assertEquals(3, count("SELECT COUNT(*) FROM musiclist JOIN playlist ON playlistId = playlist._id"
                + " WHERE plTitle = 'Night songs'"));

        // This second visit to the tab renames the playlist through its edit button. The count
        // below reads the new title from the database, not from the screen.
        act("wait 1", "tap tv_home_service", "wait 1", "tapat 3 My phone", "wait 1", "tap Playlists", "wait 1",
                "tap mp_edit_btn_playlist", "tap btn_edit", "enter et_input_title Late drive", "wait 1");
        assertEquals(1, count("SELECT COUNT(*) FROM playlist WHERE plTitle = 'Late drive'"));

        // The playlist's checkbox is ticked, then Delete, then Yes to confirm.
        act("tap cb_checkbox", "tap Delete", "tap Yes", "wait 1");
        assertEquals(0, count("SELECT COUNT(*) FROM playlist"));
        // musiclist must be empty as well, so deleting the playlist also removes its song rows.
        assertEquals(0, count("SELECT COUNT(*) FROM musiclist"));
    }

    @Test
    public void storedPlaylistPlaysOnTheSpeakerFromItsPlayButton() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // Only two rows are ticked here, so the title reads (2).
        act("tap tv_home_service", "wait 1", "tap My phone", "wait 0.5", "tap Playlists", "wait 0.5",
                "tap + Create playlist", "type et_enter_title Night songs", "tap Done", "wait 0.5", "tap Songs",
                "wait 1", "tapat 3 media_row_checkbox", "tapat 1 media_row_checkbox", "tap Done");
        assertTrue(Host.runUntil(() -> Host.dump().contains("\"Night songs (2)\""), 15000));
        // Back to the library first, then the playlist is opened so that its own play button can
        // be tapped.
        act("tap icon_back_to_library", "tap Night songs", "wait 0.5", "tap mp_shuffle_all_btn_tab_playlist");

        // the playlist's own play button: SetPlaylistPlaybackControl with its songs, from the first
        assertTrue(Host.runUntil(() -> List.of("*Blue Hour", "Night Drive")
                .equals(PhoneMusicCommands.queue(speaker.getIp())), 5000));
    }

    @Test
    public void playlistStillBeingSavedWhenTheServiceEndsIsKept() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        act("tap tv_home_service", "wait 1", "tap My phone", "wait 1", "tap Playlists", "wait 1");
        // the Create playlist dialog's Done, then at once what the app's service does as it ends (onDestroy)
        LibraryManager.instance(RuntimeEnvironment.getApplication()).addEmptyPlaylist("Night songs");
        // destroy is called right after addEmptyPlaylist with no run in between, so the insert may
        // still be pending. The 1000 ms run lets whatever survives destroy reach the database.
        LibraryManager.instance(RuntimeEnvironment.getApplication()).destroy();
        Host.run(1000);

        // Exactly one row with the title proves the playlist was kept, and kept only once.
        assertEquals(1, count("SELECT COUNT(*) FROM playlist WHERE plTitle = 'Night songs'"));
    }

    @Test
    public void songsAddedToAPlaylistThatFilledUpMeanwhileShowTheLimit() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        // Done is held back after ticking a single row, so the playlist's count can be changed
        // underneath the open selection.
        act("tap tv_home_service", "wait 1", "tap My phone", "wait 1", "tap Playlists", "wait 1",
                "tap + Create playlist", "type et_enter_title Night songs", "tap Done", "wait 1", "tap Songs",
                "wait 2", "tapat 1 media_row_checkbox");
        // meanwhile the playlist holds its 360 songs
        MusicLibraryDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE playlist SET nSongs = '360'");
        // Done now adds to a playlist whose nSongs reads 360, so one more song would exceed the
        // limit.
        act("tap Done", "wait 1");

        assertTrue(Host.dump(), Host.dump().contains("The queue can hold up to 360 songs."));
        // musiclist stays empty, so the selected song was refused rather than added past the
        // limit.
        assertEquals(0, count("SELECT COUNT(*) FROM musiclist"));
    }
}
