/*
 * Builds one playlist in My phone through host action lines, sends the appinstall broadcast, and
 * then reads the result through the content resolver rather than through the app. The members
 * query is nested inside the playlist query because the members URI needs the playlist _id from
 * the outer cursor. Both cursors close through try-with-resources. Last, the test checks that the
 * service has gone.
 */
package com.samsung.roomspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** The newer app asks (broadcast newmultiroom.appinstall): the app's playlists go to MediaStore, then its service exits. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class NewAppInstallJobTest {

    @Before
    public void setUp() {
        Host.phone();
        Host.permissionsAllowed();
        // The preference is written with commit(), which writes synchronously, so the flag is
        // stored before Host.launch() starts the app.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
    }

    @Test
    public void playlistsAreExportedToMediaStoreAndTheServiceExits() throws IOException {
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(2000);
        // Each string is one action line for Host.act. The checkboxes are tapped at positions 3
        // and then 1, and the members check below expects Blue Hour before Night Drive.
        for (String a : new String[] {"tap tv_home_service", "wait 1", "tap My phone", "wait 1", "tap Playlists",
                "wait 1", "tap + Create playlist", "type et_enter_title Road trip", "tap Done", "wait 1", "tap Songs",
                "wait 2", "tapat 3 media_row_checkbox", "tapat 1 media_row_checkbox", "tap Done", "wait 1",
                "appinstall", "wait 3"}) {
            Host.act(a);
        }

        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] {"_id", "name"}, null, null, null)) {
            // Exactly one playlist row must exist. Columns 0 and 1 are _id and name, in the order
            // of the projection.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Road trip", c.getString(1));
            try (Cursor m = RuntimeEnvironment.getApplication().getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                    new String[] {"audio_id"}, null, null, "play_order")) {
                StringBuilder titles = new StringBuilder();
                // The members come sorted by play_order, and each audio_id is turned back into a
                // title through MediaProvider.title, so the joined string checks both the songs
                // and their order. The ';' after each title is part of the expected text.
                while (m.moveToNext()) {
                    titles.append(MediaProvider.title(m.getLong(0))).append(';');
                }
                assertEquals("Blue Hour;Night Drive;", titles.toString());
            }
        }
        // A null service lookup is how the test sees that the service exited after the export.
        assertNull(Host.service(RoomSpeakerService.class));
    }
}
