package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.roomspeaker.stubs.AmazonCommands;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part of the Amazon and Spotify jobs: what a person does outside the app.
 * {@code register CODE}: the person enters the speaker's registration code on the service's site (Amazon), which
 * registers the speaker that waits on it; {@code amazon NAME} prints whether the stand-in speaker so named is registered
 * with Amazon and the code it waits on. {@code install PACKAGE}: the person installs another app from the store
 * (e.g. com.spotify.music): the package manager then has it, with its launcher activity.
 */
public class AmazonSpotifyHost implements Host.Actions {

    @Override
    public boolean act(String verb, String arg) {
        switch (verb) {
            case "register": {
                String speaker = AmazonCommands.complete(arg);
                Host.out.println(speaker != null ? "== " + speaker + " is registered with Amazon (code " + arg + ")"
                        : "== the site refuses the code " + arg + ": no speaker waits on it");
                return true;
            }
            case "amazon":
                Host.out.println("== Amazon: " + AmazonCommands.state(arg));
                return true;
            case "install":
                install(arg);
                Host.out.println("== installed " + arg);
                return true;
            default:
                return false;
        }
    }

    /** Another app is installed: its package and its launcher activity. */
    public static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }
}
