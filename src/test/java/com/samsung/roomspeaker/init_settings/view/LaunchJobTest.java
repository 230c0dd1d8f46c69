/*
 * Launches the app as from the launcher and checks where the permission answer and the saved
 * first-run state lead. Each test taps OK on the app's prompt and then answers the system
 * permission request. Allowing starts the app's services and opens either the welcome tutorial or,
 * when the enter-main flag is already saved, MainActivity; denying closes the app.
 */
package com.samsung.roomspeaker.init_settings.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.start.Host;
import com.samsung.roomspeaker.start.HostServices;
import com.samsung.roomspeaker.start.NewProcessRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Launch from the launcher, as the start runs it: permission prompt, services, first-run routing. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class LaunchJobTest {

    @Before
    public void setUp() {
        // Permissions are left unanswered here, so the launch shows the prompt that
        // launchAndAnswer handles.
        Host.phone();
    }

    private static void launchAndAnswer(boolean allow) {
        Host.launch();
        // The app's own OK comes first; the system permission answer follows it.
        Host.tap("OK");
        Host.run(300);
        Host.answer(allow);
        Host.run(1000);
    }

    @Test
    public void firstRunAllowedStartsTheServicesAndOpensTheWelcomeTutorial() {
        launchAndAnswer(true);

        assertTrue(String.valueOf(Host.top()), Host.top() instanceof WelcomeTutorialActivity);
        assertNotNull(Host.service(RoomSpeakerService.class));
        assertNotNull(Host.service(MultiroomPlayerService.class));
        // ThisPhoneService is checked through its instance rather than Host.service.
        assertNotNull("bound through its binder", ThisPhoneService.getInstance());
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        launchAndAnswer(false);

        assertTrue(Host.closed());
    }

    @Test
    public void runAfterTheMainScreenWasReachedGoesToMainActivity() {
        // Saved before launch, so first-run routing takes the returning-user path.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSharedPreference.SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", true).commit();

        launchAndAnswer(true);

        assertTrue(String.valueOf(Host.top()), Host.top() instanceof MainActivity);
    }
}
