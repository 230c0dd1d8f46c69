package com.samsung.roomspeaker.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.modes.dialogs.AppUpdateDialog;
import com.samsung.roomspeaker.modes.dialogs.UpdateSpeakerDialog;
import com.samsung.roomspeaker.modes.dialogs.UpdateSpeakerDialogNew;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Which update prompt a speaker found gets: by type, firmware version and the app version it asks for. */
@RunWith(NewProcessRunner.class)
public class UpgradeManagerTest {
    private UpgradeManager manager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is set before UpgradeManager.getInstance, an order setUp keeps.
        MultiRoomUtil.setContext(activity.getApplicationContext(), 0);
        manager = UpgradeManager.getInstance(activity);
    }

    private static Speaker speaker(String name, SpeakerType type, String version) {
        Speaker s = new Speaker(new Device(name, "", "127.0.0.3" + name.length(), "uuid:" + name, 55001, 0, false, false,
                0, 0, 0, ""));
        SpeakerDataSetter.getInstance().setSpeakerName(s, name, false);
        s.setMacAddress("00:16:6c:00:00:" + name.length());
        s.setSpeakerType(type);
        s.setVersion(version);
        return s;
    }

    private static Dialog shown() {
        // Pending main-looper tasks run first, so the check sees what addDevice queued.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // A latest dialog that is already dismissed counts as no dialog.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void speakerBelow2002_4JoinsTheUpdateDialogOneAtItDoesNot() {
        // Firmware 2002.4 gets no prompt, while 2002.3 opens UpdateSpeakerDialogNew.
        manager.addDevice(speaker("Hall", SpeakerType.M7, "T-WAM-2002.4"));
        assertTrue(shown() == null);

        manager.addDevice(speaker("Den", SpeakerType.M7, "T-WAM-2002.3"));
        Dialog d = shown();
        assertTrue(d instanceof UpdateSpeakerDialogNew);
        // The count reads 1 because Hall at 2002.4 is not among the speakers to update.
        assertTrue(((TextView) d.findViewById(R.id.auto_apdate_spks_to_update_count_step_1)).getText().toString()
                .contains("update 1 speakers"));
    }

    @Test
    public void queuedSpeakerLeavingBeforeTheUpdateStartsIsNoCompletedUpdate() {
        manager.addDevice(speaker("Den", SpeakerType.M7, "T-WAM-2002.3"));
        UpdateSpeakerDialogNew d = (UpdateSpeakerDialogNew) shown();

        // Den leaves the network while step 1 still asks to update it: nothing was sent
        d.onDeviceRemove(new Device("Den", "", "127.0.0.33", "uuid:Den", 55001, 0, false, false, 0, 0, 0, ""));
        ShadowLooper.idleMainLooper();
        // Step 1 staying visible with step 4 hidden shows the removal was not taken as a finished
        // update.
        assertTrue(d.findViewById(R.id.auto_update_step_1).getVisibility() == View.VISIBLE);
        assertTrue(d.findViewById(R.id.auto_update_step_4).getVisibility() != View.VISIBLE);
    }

    @Test
    public void soundBarWithoutBetaCommandsGetsTheSoundBarDialogOneAtATime() {
        // Sound bar firmware gets the older UpdateSpeakerDialog, which names the speaker.
        manager.addDevice(speaker("Bar", SpeakerType.SOUND_BAR, "T-HWK950-1103.1"));
        Dialog d = shown();
        assertTrue(d instanceof UpdateSpeakerDialog);
        assertTrue(((TextView) d.findViewById(R.id.update_speaker_name)).getText().toString().equals("Bar"));

        // a second old sound bar waits in the queue behind the first
        manager.addDevice(speaker("Bar two", SpeakerType.SOUND_BAR, "T-HWK950-1100.0"));
        // The same dialog object is still the latest showing one, so the second bar got no dialog
        // of its own.
        assertTrue(shown() == d);
        assertTrue(manager.isUpdateDialogShow());
    }

    @Test
    public void oldSoundBarLeavingWhileTheSpeakersDialogShowsLeavesThatDialogUp() {
        Speaker bar = speaker("Bar", SpeakerType.SOUND_BAR, "T-HWK950-1103.1");
        manager.addDevice(bar);
        // Den arrives after the bar, and its UpdateSpeakerDialogNew ends up as the showing dialog.
        manager.addDevice(speaker("Den", SpeakerType.M7, "T-WAM-2002.3"));
        Dialog d = shown();
        assertTrue(d instanceof UpdateSpeakerDialogNew);

        manager.lostDevice(bar);

        assertTrue(shown() == d);
    }

    @Test
    public void speakerAskingForANewerAppHidesTheSpeakerUpdate() {
        manager.addDevice(speaker("Den", SpeakerType.M7, "T-WAM-2002.3"));
        Dialog update = shown();
        Speaker strict = speaker("Study", SpeakerType.M7, "T-WAM-3010.0");
        // Marks this speaker as needing a newer app than the one running.
        strict.setValidAppVersion(false);

        manager.addDevice(strict);

        // The app update dialog takes over, and the speaker update dialog is dismissed.
        assertFalse(update.isShowing());
        assertTrue(shown() instanceof AppUpdateDialog && manager.isAppUpdatingDialogVisible());
    }
}
