/*
 * The start: runs the app from its launcher the way a phone would, with the stand-ins, and takes a person's
 * actions from a file (README, "The start"). Not a test: its name does not match Surefire's includes.
 *
 *   mvn -q test -Dtest=AppStart -Dapp.actions=start/example-actions.txt
 *
 * Settings: app.actions (action file, one action a line; none: start, run app.seconds, print the screen),
 * app.seconds (default 5), app.data (a folder whose shared_prefs a previous run left; each run saves its own to
 * target/app-data), app.log (the app's log, default target/app-log.txt), speakers.file (the stand-in speakers).
 */
package com.samsung.roomspeaker.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostServices.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File log = new File(System.getProperty("app.log", "target/app-log.txt"));
        log.getAbsoluteFile().getParentFile().mkdirs();
        ShadowLog.stream = new PrintStream(new FileOutputStream(log), true, "UTF-8");
        String actions = System.getProperty("app.actions", "");
        List<String> lines = actions.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(actions).toPath(), StandardCharsets.UTF_8);

        Host.phone();
        String data = System.getProperty("app.data", "");
        if (!data.isEmpty()) {
            Host.restoreData(new File(data));
        }
        try {
            Host.launch();
            if (lines.isEmpty()) {
                Host.run(1000L * Long.getLong("app.seconds", 5L));
            }
            System.out.print(Host.screen());
            for (String line : lines) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                if (!Host.act(line)) {
                    System.out.println("== not an action: " + line.trim());
                    continue;
                }
                if (!line.trim().startsWith("dump")) {
                    System.out.print(Host.screen());
                }
            }
        } catch (RuntimeException e) {
            System.out.println("== the app stopped: " + e);
            throw e;
        } finally {
            Host.saveData(new File("target/app-data"));
            System.out.println("== log " + log.getPath() + ", preferences saved to target/app-data");
        }
    }
}
