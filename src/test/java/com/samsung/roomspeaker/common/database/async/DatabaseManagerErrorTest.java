/*
 * Each test starts with a fresh DatabaseManager after dropping MusicLibraryDbHelper's helper, and
 * drops it again afterwards. Result records whichever callback arrives. await pumps the main
 * looper until then, because worker results come back through the manager's handler. One test
 * fills a playlist and overflows it; the other passes a bad id and reads the error right after the
 * call.
 */
package com.samsung.roomspeaker.common.database.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.database.common.Error;
import com.samsung.roomspeaker.common.database.common.SimplePlaylist;
import com.samsung.roomspeaker.common.database.common.SimpleSong;
import com.samsung.roomspeaker.common.database.common.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The error code of a failed database operation reaches the caller's callback: from the worker
 * thread through the manager's handler, or at once for a bad argument.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerErrorTest {

    /**
     * Both callbacks set done, so await stops on success or failure alike.
     */
    private static class Result implements DatabaseManager.Callback<Integer> {
        Integer data;
        Error error;
        boolean done;

        @Override
        public void onSuccess(Integer data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(Error error) {
            this.error = error;
            done = true;
        }
    }

    private DatabaseManager manager;

    @Before
    public void setUp() {
        MusicLibraryDbHelper.destorySqlHeler();
        manager = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MusicLibraryDbHelper.destorySqlHeler();
    }

    private static Song song(int i) {
        SimpleSong song = new SimpleSong();
        song.setTitle("Song " + i);
        song.setObjectId("obj" + i);
        song.setLocalFilePath("/sdcard/Music/song" + i + ".mp3");
        return song;
    }

    /**
     * Idles the main looper so handler-delivered callbacks run, and sleeps 10 ms each round so the
     * worker thread can progress; after 10000 ms it returns anyway, leaving the fields null for
     * the asserts to catch.
     */
    private static Result await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    /** A playlist holds at most 360 songs: one more is refused with FULL_PLAYLIST. */
    @Test
    public void addingToFullPlaylistFailsWithFullPlaylist() throws Exception {
        List<Song> songs = new ArrayList<Song>();
        // Exactly 360 songs, filling the playlist without going over.
        for (int i = 0; i < 360; i++) {
            songs.add(song(i));
        }
        SimplePlaylist playlist = new SimplePlaylist();
        playlist.setTitle("Full");
        Result saved = new Result();
        manager.savePlaylist(playlist, songs, saved);
        await(saved);
        assertNull(saved.error);
        // The saved playlist's id, used as the target of the next add.
        assertNotNull(saved.data);

        Result added = new Result();
        // song(360) is the 361st, one past the limit.
        manager.addSongToPlaylist(saved.data, song(360), added);
        await(added);

        assertNull(added.data);
        assertEquals(Error.Code.FULL_PLAYLIST, added.error.getCode());
    }

    /** A negative playlist id is refused before any database work, on the caller's thread. */
    @Test
    public void negativePlaylistIdFailsWithWrongData() {
        Result added = new Result();
        // No await: the error must already be set when this call returns.
        manager.addSongToPlaylist(-1, song(0), added);

        assertEquals(Error.Code.WRONG_DATA, added.error.getCode());
    }
}
