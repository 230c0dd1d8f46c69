/*
 * Shows the create-playlist dialog over the top activity, types a name, presses the second button
 * and reads back the CreatePlaylist command the remote-control shadow recorded. It checks three
 * forms of that command: picked ids from a browser list, no ids, and the playing-track flag when
 * the dialog is not from a browser. The class has no @Before, so the single test does its own
 * setup and launch.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ShadowTvRemoconApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The command a new service playlist is made with: from the rows picked, empty, or from the track playing. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class ServicesCreatePlaylistDialogTest {

    /** Names the playlist in the dialog and presses Done; returns the command that reached the speaker. */
    private static String create(Integer[] ids, boolean browser, String name) {
        ServicesCreatePlaylistDialog dialog = new ServicesCreatePlaylistDialog(Host.top(), ids, browser);
        dialog.setRightBtnClickListener(null);
        dialog.show();
        Host.run(200);
        Host.type("seven_digital_title_play_list_input_form", name);
        // The count of commands already sent. Only entries after this index are scanned, so
        // commands from launch or from earlier calls are skipped.
        int sent = ShadowTvRemoconApi.SENT.size();
        dialog.findViewById(R.id.btn_second).performClick();
        Host.run(300);
        dialog.dismiss();
        String made = null;
        for (String c : ShadowTvRemoconApi.SENT.subList(sent, ShadowTvRemoconApi.SENT.size())) {
            if (c.contains("<name>CreatePlaylist</name>")) {
                // A second CreatePlaylist from one press fails here, because made is already set.
                assertEquals("one command", null, made);
                made = c;
            }
        }
        // String.valueOf turns a missing command into the text "null". The callers' contains
        // checks then fail with that text as the message instead of throwing.
        return String.valueOf(made);
    }

    @Test
    public void browserRowsGoAsSelectItemIdsNoneGoWithoutThemAndThePlayerSendsTheTrackPlaying() {
        Host.phone();
        Host.permissionsAllowed();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();
        Host.launch();
        assertTrue(Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));

        // The ids go out in the order given, 4 then 1.
        String rows = create(new Integer[] {4, 1}, true, "Road Songs");
        assertTrue(rows, rows.contains("<name>CreatePlaylist</name>") && rows.contains("val=\"Road Songs\"")
                && rows.contains("name=\"selectitemids\"><item>4</item><item>1</item></p>"));
        // A null id array must send the command with no selectitemids parameter at all.
        String none = create(null, true, "Empty");
        assertTrue(none, none.contains("val=\"Empty\"") && !none.contains("selectitemids"));
        // With browser false, the id 7 is not sent. The command carries currentplaying 1 and no
        // item element.
        String playing = create(new Integer[] {7}, false, "Now");
        assertTrue(playing, playing.contains("name=\"currentplaying\" val=\"1\"") && !playing.contains("<item>"));
    }
}
