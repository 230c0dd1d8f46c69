/*
 * The start: runs the app from its launcher the way a phone would, with the stand-ins, and takes a person's
 * actions from a file (README, "The start"). Not a test: its name does not match Surefire's includes.
 *
 *   mvn -q test -Dtest=AppStart -Dapp.actions=start/example-actions.txt
 *
 * Settings: app.actions (action file, one action a line; none: start, run app.seconds, print the screen),
 * app.seconds (default 5), app.data (a folder whose shared_prefs a previous run left; each run saves its own to
 * target/app-data), app.log (the app's log, default target/app-log.txt), speakers.file (the stand-in speakers).
 * A line "run FILE KEY=VALUE ..." of the action file starts, after this run, a new run (a new app process) of FILE
 * with those settings; app.data and speakers.file are those it names, or none.
 */
package com.samsung.roomspeaker.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppStart.Runs.class)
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

        System.out.println("== run " + actions + " app.data=" + System.getProperty("app.data", "")
                + " speakers.file=" + System.getProperty("speakers.file", ""));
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
                if (line.trim().isEmpty() || line.trim().startsWith("#") || line.trim().startsWith("run ")) {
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

    /** The start's run, then one for each "run" line of its action file, each in a new app process. */
    public static class Runs extends NewProcessRunner {
        public Runs(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> getChildren() {
            List<FrameworkMethod> runs = new ArrayList<>(super.getChildren());
            String actions = System.getProperty("app.actions", "");
            try {
                for (String line : actions.isEmpty() ? Collections.<String>emptyList()
                        : Files.readAllLines(new File(actions).toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().startsWith("run ")) {
                        runs.add(new Run((RobolectricFrameworkMethod) runs.get(0), line.trim().substring(4).trim()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return runs;
        }

        @Override
        protected void runChild(FrameworkMethod method, RunNotifier notifier) {
            if (method instanceof Run) {
                String[] settings = ((Run) method).settings.split("\\s+");
                System.clearProperty("app.data");
                System.clearProperty("speakers.file");
                System.setProperty("app.actions", settings[0]);
                for (int i = 1; i < settings.length; i++) {
                    String[] kv = settings[i].split("=", 2);
                    System.setProperty(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            super.runChild(method, notifier);
        }
    }

    private static class Run extends RobolectricTestRunner.RobolectricFrameworkMethod {
        final String settings;

        Run(RobolectricTestRunner.RobolectricFrameworkMethod start, String settings) {
            super(start);
            this.settings = settings;
        }
    }
}
