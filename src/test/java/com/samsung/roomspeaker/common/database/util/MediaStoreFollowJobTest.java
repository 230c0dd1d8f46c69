/*
 * Launches the app, waits for a connected speaker, then walks the screens by Host actions to the
 * phone's songs and marks one as a favourite. While the app runs, it adds a song to MediaStore and
 * removes another, reading the screen after each change. It counts favorite_musiclist rows in the
 * app's database before and after.
 */
package com.samsung.roomspeaker.common.database.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** The phone's music follows MediaStore while the app runs: a song added shows in My phone, one removed leaves the favourites. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class MediaStoreFollowJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    /**
     * Runs each action in the given order, stopping at the first that throws.
     */
    private static void act(String... actions) throws IOException {
        for (String a : actions) {
            Host.act(a);
        }
    }

    /**
     * Counts rows straight from the app's music database, whatever the screen shows.
     */
    private static long favourites() {
        return DatabaseUtils.longForQuery(MusicLibraryDbHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), "SELECT COUNT(*) FROM favorite_musiclist", null);
    }

    @Test
    public void addedSongReachesMyPhoneAndARemovedOneLeavesTheFavourites() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(2000);
        act("tap tv_home_service", "wait 1", "tap My phone", "wait 1", "tap Songs", "wait 2",
                "tapat 2 media_menu_btn", "wait 1", "tap Favorite", "wait 1");
        // The one favourite set from the menu above.
        assertEquals(1, favourites());

        // The action's fields are split by '|'.
        act("music add Dawn Chorus|Anna Berg|First Steps|Pop|150000|first-steps/morning-light.wav", "wait 4");
        // The new song's title shows, in quotes, within the 4 s wait.
        assertTrue(Host.screen().contains("\"Dawn Chorus\""));

        act("music remove Morning Light", "wait 4");
        assertFalse(Host.screen().contains("\"Morning Light\""));
        // the music sources list, shown again, brings the app's library in step 5 s later
        act("back", "back", "wait 7");
        // Zero once the library is back in step: the removed song's favourite row has gone.
        assertEquals(0, favourites());
    }
}
