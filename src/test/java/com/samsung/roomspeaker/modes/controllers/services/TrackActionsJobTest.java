/*
 * Runs one Pandora session from launch to the player. It connects, opens the service, registers
 * with an activation code and starts a station. It then drives the thumb up, thumb down, bookmark
 * and why-this-track actions, checking toasts and screen text. setUp resets the three stubs the
 * flow touches, and tearDown clears the speaker file property.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;
import com.samsung.roomspeaker.stubs.ActivationCommands;
import com.samsung.roomspeaker.stubs.ServiceCommands;
import com.samsung.roomspeaker.stubs.ServiceListsCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The current track's actions from Pandora's player: a thumb up (the code's toast), a thumb down that the speaker
 * keeps for the track (its next word on the track checks the thumb), the option menu's bookmark and why this track.
 */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class TrackActionsJobTest {

    @Before
    public void setUp() {
        // Points the stubs at this speaker data. tearDown clears it, since the property is
        // JVM-wide.
        System.setProperty("speakers.file", "start/services-old-code-speakers.json");
        ServiceCommands.reset();
        ServiceListsCommands.reset();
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

    /**
     * Returns null if no toast shows within 5000 ms, so the caller's assertEquals then fails
     * showing null.
     */
    private static String toastAfter(String action) throws Exception {
        // Reset before the action, so an earlier toast cannot be mistaken for the one this action
        // raises.
        ShadowToast.reset();
        Host.act(action);
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pandoraThumbsBookmarkAndWhyThisTrackFollowTheSpeaker() throws Exception {
        Host.launch();
        assertTrue("speaker connected",
                Host.runUntil(() -> SpeakerList.getInstance().getConnectedSpeaker() != null, 15000));
        Host.run(3000);
        Host.tap("tv_home_service");
        Host.run(1000);
        Host.tap("Pandora");
        Host.runUntil(() -> Host.screen().contains("#join_btn"), 8000);
        Host.tap("join_btn");
        Host.run(1500);
        // Activation goes through Host.act with the code, and only then is the continue button
        // tapped.
        Host.act("activate Pandora PAN456");
        Host.tap("register_continue_btn");
        Host.runUntil(() -> Host.screen().contains("\"Jazz Radio\""), 8000);
        Host.tap("Jazz Radio");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains("#player_song_name \"Jazz Radio\""),
                8000));
        Host.run(1000);

        // The expected text names Jazz Radio as both the track and the artist.
        assertEquals("You like Jazz Radio by Jazz Radio", toastAfter("tap thumb_up_btn"));
        Host.run(1500);
        Host.tap("thumb_down_btn");
        // Waits until the thumb down shows as checked and the same track is still playing.
        Host.runUntil(() -> Host.screen().contains("#thumb_down_btn \"ON\" checked")
                && Host.screen().contains("#player_song_name \"Jazz Radio\""), 5000);
        String screen = Host.screen();
        // Thumb down must leave thumb up unchecked, and the station row must stay selected.
        assertTrue(screen, screen.contains("#thumb_down_btn \"ON\" checked")
                && screen.contains("#thumb_up_btn \"OFF\" unchecked") && screen.contains("\"Jazz Radio\" selected"));

        Host.tap("player_option_btn");
        Host.run(500);
        assertEquals("Pandora bookmark added", toastAfter("tap player_bookmark_option"));
        // The option menu is opened again before the second option is tapped.
        Host.tap("player_option_btn");
        Host.run(500);
        Host.tap("player_why_this_track_option");
        assertTrue(Host.screen(), Host.runUntil(() -> Host.screen().contains(
                "\"This track has the sound of Jazz Radio, as the other tracks of \"Jazz\" that you played.\""), 5000));
    }
}
