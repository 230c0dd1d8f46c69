/*
 * The host's part of running the app under Robolectric, shared by the start (AppStart) and the job tests: it puts
 * the phone into the state a real one would be in (Wi-Fi enabled and connected to an access point, stand-ins
 * reset), launches the LAUNCHER activity that the manifest names, and then does what Android does for the app:
 * runs the activities it starts as a back stack (pause/stop the one below, finish pops, results go back), runs
 * its services (HostServices), keeps the main looper going in small real-time steps, answers the permission
 * prompt and turns a person's actions into touches and keys. It prints what the screen shows as text.
 * It holds no app logic: all behaviour comes from the app's classes.
 */
package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker.stubs.MediaProvider;
import com.samsung.roomspeaker.stubs.ShadowDMSInterface;
import com.samsung.roomspeaker.stubs.ShadowTvRemoconApi;
import com.samsung.roomspeaker.stubs.StandInSpeaker;
import com.samsung.roomspeaker.stubs.WebStandIns;

import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Host {
    public static final String SSID = "\"HomeNet\"";
    public static final String BSSID = "02:00:00:4e:45:01";
    /** The phone's own address on the access point's network (never a speaker's 127.0.0.x). */
    public static final String PHONE_IP = "192.168.0.23";
    private static final long STEP = 50;

    public static PrintStream out = System.out;

    /** The back stack, bottom to top; a null entry is a screen of another app (settings, store, browser). */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final Map<Activity, Object[]> forResult = new HashMap<>();
    /** resumed, paused or stopped (absent: created only) */
    private static final Map<Activity, String> state = new HashMap<>();
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static final Set<String> started = new HashSet<>();
    private static final Map<ServiceConnection, String> bindings = new HashMap<>();
    private static Activity last;
    /** The activity under the system's permission prompt, while the prompt is up. */
    private static Activity prompt;
    private static int toasts;

    private Host() {
    }

    /** A phone just switched on: stand-ins reset, Wi-Fi enabled and connected, nothing of the app running. */
    public static void phone() {
        stack.clear();
        forResult.clear();
        state.clear();
        services.clear();
        binders.clear();
        started.clear();
        bindings.clear();
        last = null;
        prompt = null;
        toasts = ShadowToast.shownToastCount();
        ShadowTvRemoconApi.reset();
        ShadowDMSInterface.reset();
        MediaProvider.install();
        WebStandIns.start();
        wifi(true);
    }

    /** Connects the phone to the access point, or drops the connection, with the broadcasts a phone sends. */
    public static void wifi(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        NetworkInfo net = ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        wm.setWifiEnabled(true);
        if (on) {
            shadowOf(info).setSSID(SSID.replace("\"", ""));
            shadowOf(info).setBSSID(BSSID);
            shadowOf(info).setMacAddress("02:00:00:00:00:23");
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            try {
                shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_IP));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);

        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, net);
        if (on) {
            state.putExtra(WifiManager.EXTRA_BSSID, BSSID).putExtra("wifiInfo", info);
        }
        app.sendStickyBroadcast(state);
        Intent conn = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on);
        app.sendStickyBroadcast(conn);
    }

    /** Preferences and databases a previous run left (DIR/shared_prefs/*.xml, DIR/databases), put in place before the app reads them. */
    public static void restoreData(File dir) throws IOException {
        copy(new File(dir, "shared_prefs"), prefsDir());
        copy(new File(dir, "databases"), RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile());
    }

    /** Keeps the app's preferences and databases (its playlists and favourites) for a next run. */
    public static void saveData(File dir) throws IOException {
        copy(prefsDir(), new File(dir, "shared_prefs"));
        copy(RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile(), new File(dir, "databases"));
    }

    private static File prefsDir() {
        return new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Taps the app's icon: the LAUNCHER activity of the manifest, as the package manager names it. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.println("== launch " + launcher.getComponent().getClassName());
        start(launcher, null, -1);
        run(300);
        return top();
    }

    /** The activity in front, or null when the app has no screen (closed, or another app is in front). */
    public static Activity top() {
        return stack.isEmpty() || stack.get(stack.size() - 1) == null ? null : stack.get(stack.size() - 1).get();
    }

    public static boolean closed() {
        return stack.isEmpty();
    }

    /** Keeps the main looper going for ms of real time, in small steps, and does what Android does meanwhile. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            drive();
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** What a phone's frame does before drawing: views that move on a scroller (drawers, flings) take their next step. */
    private static void frame() {
        for (View v : windows()) {
            computeScroll(v);
        }
    }

    private static void computeScroll(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.computeScroll();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    computeScroll(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }

    /** Runs until the condition holds (checked after each step) or ms have passed; returns the condition. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(STEP);
        }
        return true;
    }

    /** The person allowed, in an earlier run, every permission that the manifest asks for. */
    public static void permissionsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Started activities come on top; finished ones leave the stack; services that stopped themselves end. */
    private static void drive() {
        for (boolean again = true; again; ) {
            again = false;
            if (last != null) {
                ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, top(), next.requestCode);
                    again = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i) != null && stack.get(i).get().isFinishing()) {
                    finish(i);
                    again = true;
                    break;
                }
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            // a service destroyed before it in this loop may have ended it already
            if (services.containsKey(name) && shadowOf(services.get(name).get()).isStoppedBySelf()
                    && !bindings.containsValue(name)) {
                services.remove(name).destroy();
                started.remove(name);
                binders.remove(name);
            }
        }
        tasks();
    }

    /** The system's task list, as ActivityManager.getRunningTasks tells it: the app's task while it has a screen,
     * else the launcher's. */
    private static void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            if (c != null && tasks.isEmpty()) {
                tasks.add(new ActivityManager.RunningTaskInfo());
                tasks.get(0).baseActivity = c.get().getComponentName();
            }
            if (c != null) {
                tasks.get(0).topActivity = c.get().getComponentName();
            }
        }
        if (tasks.isEmpty()) { // the app has no screen: the launcher's task is in front
            tasks.add(new ActivityManager.RunningTaskInfo());
            tasks.get(0).baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            tasks.get(0).topActivity = tasks.get(0).baseActivity;
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(tasks);
    }

    static void start(Intent intent, Activity from, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && below != null) {
            out.println("== the system asks for permissions");
            pause(below);
            prompt = below.get();
            stack.add(null);
            return;
        }
        if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
            out.println("== another app opens: " + intent);
            if (below != null) {
                stop(below);
            }
            stack.add(null);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i) != null && stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.get(i).newIntent(intent);
                        resumeTop();
                        return;
                    }
                    destroy(stack.remove(i));
                    below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                    break;
                }
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && below != null && below.get().getClass() == cls) {
            below.newIntent(intent);
            return;
        }
        out.println("== start " + cls.getSimpleName());
        if (below != null) {
            pause(below);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        last = c.get();
        if (requestCode >= 0 && from != null) {
            forResult.put(c.get(), new Object[] {from, requestCode});
        }
        c.create();
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
            state.put(c.get(), "resumed");
        }
        if (below != null && !below.get().isFinishing()) {
            stop(below);
        }
    }

    private static void finish(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        Activity a = c.get();
        out.println("== finish " + a.getClass().getSimpleName());
        boolean wasTop = i == stack.size();
        Object[] req = forResult.remove(a);
        if (req != null) {
            shadowOf((Activity) req[0]).callOnActivityResult((Integer) req[1], shadowOf(a).getResultCode(),
                    shadowOf(a).getResultIntent());
        }
        if (wasTop) {
            pause(c);
            resumeTop();
        }
        destroy(c);
        if (stack.isEmpty()) {
            out.println("== the app has no screen left");
        }
    }

    private static void resumeTop() {
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != null) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            last = c.get();
            if (c.get().isFinishing()) {
                return;
            }
            if ("stopped".equals(state.get(c.get()))) {
                c.restart();
            }
            if (!"resumed".equals(state.get(c.get()))) {
                c.resume().topActivityResumed(true).windowFocusChanged(true);
                state.put(c.get(), "resumed");
            }
        }
    }

    private static void pause(ActivityController<? extends Activity> c) {
        if ("resumed".equals(state.get(c.get()))) {
            c.topActivityResumed(false).pause();
            state.put(c.get(), "paused");
        }
    }

    private static void stop(ActivityController<? extends Activity> c) {
        pause(c);
        if ("paused".equals(state.get(c.get()))) {
            c.stop();
            state.put(c.get(), "stopped");
        }
    }

    private static void destroy(ActivityController<? extends Activity> c) {
        if (c != null) {
            stop(c);
            c.destroy();
            state.remove(c.get());
        }
    }

    // ---- services (called by HostServices on the app's calls) ----

    static void startService(Intent intent) {
        post(() -> {
            ServiceController<? extends Service> c = service(intent);
            if (c != null) {
                started.add(c.get().getClass().getName());
                c.withIntent(intent).startCommand(0, 1);
            }
        });
    }

    static boolean bindService(Intent intent, ServiceConnection conn) {
        post(() -> {
            ServiceController<? extends Service> c = service(intent);
            if (c == null) {
                return;
            }
            String name = c.get().getClass().getName();
            if (!binders.containsKey(name)) {
                binders.put(name, c.get().onBind(intent));
            }
            bindings.put(conn, name);
            if (binders.get(name) != null) {
                conn.onServiceConnected(new ComponentName(c.get(), name), binders.get(name));
            }
        });
        return true;
    }

    static void unbindService(ServiceConnection conn) {
        String name = bindings.remove(conn);
        if (name != null && !started.contains(name) && !bindings.containsValue(name)) {
            post(() -> end(name));
        }
    }

    static boolean stopService(Intent intent) {
        String name = className(intent);
        if (name == null || !services.containsKey(name)) {
            return false;
        }
        started.remove(name);
        if (!bindings.containsValue(name)) {
            post(() -> end(name));
        }
        return true;
    }

    private static void end(String name) {
        ServiceController<? extends Service> c = services.remove(name);
        binders.remove(name);
        if (c != null) {
            c.destroy();
        }
    }

    private static ServiceController<? extends Service> service(Intent intent) {
        String name = className(intent);
        if (name == null) {
            out.println("== no such service: " + intent);
            return null;
        }
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, c);
            c.create();
        }
        return c;
    }

    private static String className(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return ri == null ? null : ri.serviceInfo.name;
    }

    public static Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : c.get();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- a person's actions ----

    /** The host's part for further jobs: a class each, asked in turn for an action that act() does not know. */
    public interface Actions {
        /** Does the action; false when it is not one of its own. */
        boolean act(String verb, String arg) throws IOException;

        /** Adds to dump() what a person sees of its own (e.g. a notification), after the windows. */
        default void dump(StringBuilder sb) {
        }
    }

    static final List<Actions> ACTIONS = Arrays.asList(
            new Watch(),
            new ServiceListsHost(),
            new WebSignInHost(),
            new AmazonSpotifyHost(),
            new HubHost(),
            new ActivationHost(),
            new ServicesMoreActions(),
            new SpeakerControlsActions(),
            new OptionsActions(),
            new Surfaces(),
            new SourceActions(),
            new PhoneMusicHost(),
            new SetupHost(),
            new HostBluetooth.Hands(),
            new ServicesActions(),
            new SettingsHost()
    );

    /** One line of an action file. Returns false when the line is not an action. */
    public static boolean act(String line) throws IOException {
        String[] p = line.trim().split("\\s+", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        switch (p[0]) {
            case "tap":
                tap(arg);
                break;
            case "type":
                String[] q = arg.split("\\s+", 2);
                type(q[0], q.length > 1 ? q[1] : "");
                break;
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                break;
            case "menu":
                key(KeyEvent.KEYCODE_MENU);
                break;
            case "allow":
            case "deny":
                answer("allow".equals(p[0]));
                break;
            case "wait":
                run((long) (Double.parseDouble(arg) * 1000));
                return true;
            case "shot":
                shot(arg);
                return true;
            case "dump":
                out.print(dump());
                return true;
            case "wifi":
                wifi(!"off".equals(arg));
                break;
            case "locale":
                locale(arg);
                break;
            case "speakers":
                out.print(StandInSpeaker.report());
                return true;
            case "open":
                open(arg.split("\\s+"));
                break;
            default:
                boolean known = false;
                for (int i = 0; !known && i < ACTIONS.size(); i++) {
                    known = ACTIONS.get(i).act(p[0], arg);
                }
                if (!known) {
                    return false;
                }
        }
        run(500);
        return true;
    }

    /** The person picks another language (a resource qualifier such as de-rDE): the configuration changes as
     * Android changes it (activities that declare locale changes are told, the others are made anew), then the
     * system's broadcast. */
    public static void locale(String qualifier) {
        RuntimeEnvironment.setQualifiers("+" + qualifier);
        Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i) != null) {
                Activity old = stack.get(i).get();
                stack.get(i).configurationChange(config);
                renew(old, stack.get(i).get());
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
    }

    /** An activity made anew takes the place of the old one in what the host keeps of it. */
    private static void renew(Activity old, Activity now) {
        if (old == now) {
            return;
        }
        String s = state.remove(old);
        if (s != null) {
            state.put(now, s);
        }
        Object[] req = forResult.remove(old);
        if (req != null) {
            forResult.put(now, req);
        }
        for (Object[] r : forResult.values()) {
            if (r[0] == old) {
                r[0] = now;
            }
        }
        if (last == old) {
            last = now;
        }
    }

    /** Starts an activity of the app by its class name, with string extras key=value (numbers and true/false
     * as int and boolean), as `am start` does. */
    public static void open(String[] args) {
        String name = args[0].startsWith(".") ? "com.samsung.roomspeaker" + args[0] : args[0];
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            if (v.matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(v));
            } else if (v.equals("true") || v.equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(v));
            } else {
                intent.putExtra(kv[0], v);
            }
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), top(), -1);
    }

    /** Touches the centre of the view whose text (or id name) is what, in the window in front. */
    public static void tap(String what) {
        View v = find(what);
        if (v == null) {
            out.println("== nothing to tap: " + what);
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        run(STEP);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) {
            out.println("== nothing to type in: " + id);
            return;
        }
        v.requestFocus();
        ((TextView) v).setText(text);
    }

    /** A hardware key: to the window in front, or back from another app's screen to the app. */
    public static void key(int code) {
        if (!stack.isEmpty() && stack.get(stack.size() - 1) == null) {
            if (code == KeyEvent.KEYCODE_BACK && prompt != null) {
                answer(false);
            } else if (code == KeyEvent.KEYCODE_BACK) {
                stack.remove(stack.size() - 1);
                resumeTop();
            }
            return;
        }
        List<View> w = windows();
        if (w.isEmpty()) {
            return;
        }
        View root = w.get(w.size() - 1);
        long t = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** Answers the system's runtime-permission prompt; the activity below gets the result, then resumes. */
    public static void answer(boolean grant) {
        Activity a = prompt;
        if (a == null) {
            out.println("== no permission prompt");
            return;
        }
        prompt = null;
        stack.remove(stack.size() - 1);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        String[] perms = req.requestedPermissions;
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms[i]);
            } else {
                shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(perms[i], true);
            }
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        a.onRequestPermissionsResult(req.requestCode, perms, results);
        resumeTop();
    }

    public static void shot(String name) throws IOException {
        List<View> w = windows();
        if (w.isEmpty()) {
            return;
        }
        View base = w.get(0);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View v : w) {
            canvas.save();
            canvas.translate((base.getWidth() - v.getWidth()) / 2f, (base.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("screenshot.dir", "target/screenshots"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        out.println("== shot " + file.getPath());
    }

    // ---- what the screen shows ----

    /** The windows of the activity in front (its own, then dialogs and popups over it), bottom to top. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        List<View> list = new ArrayList<>();
        Activity a = top();
        if (a == null) {
            return list;
        }
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : new ArrayList<>((List<View>) f.get(global))) {
                if (activityOf(v.getContext()) == a && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                    list.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!list.contains(a.getWindow().getDecorView())) {
            list.add(0, a.getWindow().getDecorView());
        }
        return list;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The window in front as text, and any toast shown since the last call. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        List<View> w = windows();
        if (w.isEmpty()) {
            sb.append(closed() ? "(the app has no screen)\n" : prompt != null ? "(the system asks: allow "
                    + String.join(", ", shadowOf(prompt).getLastRequestedPermission().requestedPermissions)
                    + "? allow / deny)\n" : "(another app is in front)\n");
        } else {
            window(w.get(w.size() - 1), sb);
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            sb.append("Toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        return sb.toString();
    }

    /** Every window of the activity in front, bottom to top, and the activities and services running. */
    public static String dump() {
        StringBuilder sb = new StringBuilder("== activities:");
        for (ActivityController<? extends Activity> c : stack) {
            sb.append(' ').append(c == null ? "(another app)" : c.get().getClass().getSimpleName());
        }
        sb.append("\n== services:");
        for (String s : services.keySet()) {
            sb.append(' ').append(s.substring(s.lastIndexOf('.') + 1));
        }
        sb.append('\n');
        for (View v : windows()) {
            window(v, sb);
        }
        for (Actions a : ACTIONS) {
            a.dump(sb);
        }
        return sb.toString();
    }

    private static void window(View root, StringBuilder sb) {
        Activity a = top();
        sb.append("== window ").append(root == a.getWindow().getDecorView() ? a.getClass().getSimpleName()
                : root.getContext() == null ? "" : "over " + a.getClass().getSimpleName()).append('\n');
        tree(root, "", sb);
    }

    static void tree(View v, String indent, StringBuilder sb) {
        // a page's WebView is not laid out under Robolectric's ViewPager: it shows wherever its pager shows
        if (v.getVisibility() != View.VISIBLE || (v.getParent() instanceof View && !(v instanceof WebView)
                && !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            sb.append(indent).append(line).append('\n');
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), indent, sb);
            }
        }
    }

    /** class, #id name, "text", checked / selected / disabled, progress, image: or null when it shows nothing. */
    /** The text of the page a WebView shows, fetched as its browser engine would. */
    private static String page(String url) {
        try {
            return Jsoup.connect(url).get().text();
        } catch (IOException e) {
            return e.toString();
        }
    }

    private static String describe(View v) {
        StringBuilder d = new StringBuilder();
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                d.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            d.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (v.getContentDescription() != null) {
            d.append(" desc=\"").append(v.getContentDescription()).append('"');
        }
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            d.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            String img = image(((ImageView) v).getDrawable(), v);
            if (img != null) {
                d.append(" img=").append(img);
            }
        }
        if (v.getClass() == View.class && v.getBackground() != null && image(v.getBackground(), v) != null) {
            d.append(" bg=").append(image(v.getBackground(), v)); // a plain view that shows a state, e.g. a radio mark
        }
        if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            d.append(" url=").append(((WebView) v).getUrl()).append(" page=\"").append(page(((WebView) v).getUrl()))
                    .append('"');
        }
        if (d.length() == 0) {
            return null;
        }
        if (v instanceof Checkable) {
            d.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
        }
        if (v.isSelected()) {
            d.append(" selected");
        }
        if (!v.isEnabled()) {
            d.append(" disabled");
        }
        return v.getClass().getSimpleName() + d;
    }

    private static String image(Drawable drawable, View v) {
        Object s = Shadow.extract(drawable);
        int res = s instanceof ShadowDrawable ? ((ShadowDrawable) s).getCreatedFromResId() : 0;
        if (res <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(res);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown view in the window in front whose text is what (else whose id name is what, else whose text has it). */
    public static View find(String what) {
        List<View> w = windows();
        if (w.isEmpty()) {
            return null;
        }
        View root = w.get(w.size() - 1);
        for (int pass = 0; pass < 3; pass++) {
            View v = find(root, what, pass);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View find(View v, String what, int pass) {
        // a page's WebView is not laid out under Robolectric's ViewPager: it shows wherever its pager shows
        if (v.getVisibility() != View.VISIBLE || (v.getParent() instanceof View && !(v instanceof WebView)
                && !v.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        if (matches(v, what, pass)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean matches(View v, String what, int pass) {
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        if (pass == 0) {
            return text != null && text.equalsIgnoreCase(what);
        }
        if (pass == 1) {
            if (v.getId() == View.NO_ID || v.getId() <= 0) {
                return false;
            }
            try {
                return v.getResources().getResourceEntryName(v.getId()).equals(what);
            } catch (RuntimeException e) {
                return false;
            }
        }
        return text != null && text.toLowerCase().contains(what.toLowerCase());
    }
}
