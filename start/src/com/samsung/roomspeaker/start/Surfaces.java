/*
 * The host's part for the system surfaces that show the player outside the app's windows: the status bar's
 * notifications, a launcher's home-screen widgets and the edge panel (the look SDK stand-in's host), and the
 * screen going off and on (the broadcasts, keyguard and power state the system gives). It prints them as a person
 * sees them, presses their buttons (the PendingIntent the app set on the view, sent as the system sends it), and
 * reads a stand-in speaker's state back. No app logic.
 */
package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.roomspeaker.stubs.PlayerCommands;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Surfaces implements Host.Actions {
    private static final String WIDGET = "com.samsung.roomspeaker.widget.RoomspeakerWidget";
    private static final String EDGE = "com.samsung.roomspeaker.widget.RoomspeakerEdgeWidget";
    private static int nextWidgetId = 1;

    @Override
    public boolean act(String verb, String arg) {
        Application app = RuntimeEnvironment.getApplication();
        switch (verb) {
            case "screen":
                screen(!"off".equals(arg));
                return true;
            case "notification":
                press(notificationViews(), arg);
                return true;
            case "widget":
                if (arg.equals("place")) {
                    place(app);
                } else {
                    press(widgetViews(), arg);
                }
                return true;
            case "edge":
                if (arg.equals("place")) {
                    Slook.edgeScreen = true;
                    ComponentName edge = new ComponentName(app.getPackageName(), EDGE);
                    SlookCocktailManager.getInstance(app).setCocktailIds(edge, new int[] {nextWidgetId++});
                    app.sendBroadcast(new Intent("com.samsung.android.cocktail.action.COCKTAIL_UPDATE").setComponent(edge));
                } else {
                    press(edgeViews(), arg);
                }
                return true;
            case "lock":
                if (arg.equals("swipe")) {
                    swipe(lockScreens());
                } else {
                    tap(lockScreens(), arg);
                }
                return true;
            case "turn": {
                String[] q = arg.split("\\s+");
                View wheel = Host.find(q[0]);
                if (wheel == null || q.length < 2) {
                    Host.out.println("== nothing to turn: " + arg);
                } else {
                    turn(wheel, Float.parseFloat(q[1]));
                }
                return true;
            }
            case "speaker":
                Host.out.println("== speaker " + PlayerCommands.state(arg));
                Host.out.println("== queue " + PlayerCommands.queue(arg));
                return true;
            case "other":
                String[] p = arg.split("\\|", 2);
                if (p.length < 2) {
                    Host.out.println("== nothing to send to another speaker: " + arg);
                } else if (!PlayerCommands.other(p[0].trim(), p[1].trim())) {
                    Host.out.println("== no speaker " + p[0]);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void dump(StringBuilder sb) {
        for (View v : notificationViews()) {
            sb.append("== notification\n");
            Host.tree(v, "", sb);
        }
        for (View v : widgetViews()) {
            sb.append("== home-screen widget\n");
            Host.tree(v, "", sb);
        }
        for (View v : edgeViews()) {
            sb.append("== edge panel\n");
            Host.tree(v, "", sb);
        }
        for (View v : lockScreens()) {
            sb.append("== over the lock screen\n");
            Host.tree(v, "", sb);
        }
    }

    /** The screen goes off (keyguard locked, the app's task still on top) or on, with the system's broadcast. */
    private static void screen(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        if (!on) {
            shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = Host.top() != null ? Host.top().getComponentName()
                    : new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /** Places the widget as a launcher does: a new id bound to the provider, then the update broadcast to it. */
    private static void place(Application app) {
        ComponentName widget = new ComponentName(app.getPackageName(), WIDGET);
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int id = nextWidgetId++;
        shadowOf(awm).bindAppWidgetId(id, widget);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(widget)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    }

    /** The app's notifications, drawn from their content views. */
    private static List<View> notificationViews() {
        Application app = RuntimeEnvironment.getApplication();
        List<View> views = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (n.contentView != null) {
                views.add(tagged(n.contentView.apply(app, new FrameLayout(app)), n.contentView, n.contentIntent));
            }
        }
        return views;
    }

    private static List<View> widgetViews() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        List<View> views = new ArrayList<>();
        try {
            Field infos = shadowOf(awm).getClass().getDeclaredField("widgetInfos");
            infos.setAccessible(true);
            for (int id : awm.getAppWidgetIds(new ComponentName(app.getPackageName(), WIDGET))) {
                Object info = ((java.util.Map<?, ?>) infos.get(shadowOf(awm))).get(id);
                RemoteViews rv = info == null ? null : (RemoteViews) field(info, "lastRemoteViews");
                if (rv != null) {
                    views.add(tagged(rv.apply(app, new FrameLayout(app)), rv, null));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return views;
    }

    private static List<View> edgeViews() {
        Application app = RuntimeEnvironment.getApplication();
        SlookCocktailManager m = SlookCocktailManager.getInstance(app);
        List<View> views = new ArrayList<>();
        for (int id : m.getCocktailIds(new ComponentName(app.getPackageName(), EDGE))) {
            RemoteViews rv = m.getCocktail(id);
            if (rv != null) {
                views.add(tagged(rv.apply(app, new FrameLayout(app)), rv, null));
            }
        }
        return views;
    }

    /** A surface as the system draws it: the width of the screen, its own height. */
    private static View tagged(View v, RemoteViews rv, PendingIntent content) {
        v.setTag(new Object[] {rv, content});
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    /** Windows that the app added outside its activities (e.g. a player over the keyguard), bottom to top. */
    @SuppressWarnings("unchecked")
    private static List<View> lockScreens() {
        List<View> list = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : new ArrayList<>((List<View>) f.get(global))) {
                Context c = v.getContext();
                while (c instanceof ContextWrapper && !(c instanceof android.app.Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (!(c instanceof android.app.Activity) && !v.getClass().getSimpleName().equals("DecorView")
                        && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                    list.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Presses the shown view with that id name on a surface: the system sends the PendingIntent that the app set on
     * it (or on the nearest parent that has one); no id: the surface's own content intent. An activity it starts
     * comes on top; the app's launcher activity while the app runs brings its task to the front, as Android does.
     */
    private static void press(List<View> surfaces, String id) {
        for (View root : surfaces) {
            Object[] tag = root.getTag() instanceof Object[] ? (Object[]) root.getTag() : null;
            PendingIntent pi = tag == null ? null : (PendingIntent) tag[1];
            if (!id.isEmpty()) {
                View v = Host.find(root, id, 1);
                pi = null;
                for (; pi == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    pi = clickIntent(tag == null ? null : (RemoteViews) tag[0], v.getId());
                    if (pi == null && tag == null) {
                        Host.out.println("== no remote views for " + id);
                        return;
                    }
                }
            }
            if (pi != null) {
                send(pi);
                return;
            }
        }
        Host.out.println("== nothing to press: " + id);
    }

    private static void send(PendingIntent pi) {
        while (nextStarted() != null) {
            // activities the app started itself: the host has started them already
        }
        Host.out.println("== the system sends " + shadowOf(pi).getSavedIntent());
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            Host.out.println("== cancelled: " + pi);
            return;
        }
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            if (Host.top() != null && started.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                Host.out.println("== the app's task comes to the front: " + Host.top().getClass().getSimpleName());
            } else {
                Host.start(started, null, -1);
            }
        }
    }

    /** The next activity start that Robolectric recorded (it keeps them in two lists), or null. */
    private static Intent nextStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = Host.top() == null ? null
                : shadowOf(Host.top()).getNextStartedActivityForResult();
        return started != null ? started : forResult == null ? null : forResult.intent;
    }

    /** The PendingIntent that a RemoteViews (or one added into it) sets on the view with that id. */
    private static PendingIntent clickIntent(RemoteViews rv, int viewId) {
        if (rv == null) {
            return null;
        }
        try {
            Field actions = RemoteViews.class.getDeclaredField("mActions");
            actions.setAccessible(true);
            List<?> list = (List<?>) actions.get(rv);
            PendingIntent found = null;
            for (Object a : list == null ? Collections.emptyList() : list) {
                String name = a.getClass().getSimpleName();
                if (name.equals("SetOnClickResponse") && field(a, "mViewId").equals(viewId)) {
                    found = (PendingIntent) field(field(a, "mResponse"), "mPendingIntent");
                } else if (name.equals("ViewGroupActionAdd") && found == null) {
                    found = clickIntent((RemoteViews) field(a, "mNestedViews"), viewId);
                }
            }
            return found;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the field is in a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A finger on the wheel, half way out from its centre at the top, moves round it by DEGREES (clockwise >0) and lifts. */
    private static void turn(View wheel, float degrees) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float cx = at[0] + wheel.getWidth() / 2f, cy = at[1] + wheel.getHeight() / 2f;
        float r = Math.min(wheel.getWidth(), wheel.getHeight()) / 4f;
        View root = wheel.getRootView();
        long down = SystemClock.uptimeMillis();
        int steps = Math.max(1, (int) Math.abs(degrees / 5));
        for (int i = 0; i <= steps; i++) {
            double a = Math.toRadians(-90 + degrees * i / steps);
            float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
            Host.run(30);
        }
    }

    /** A finger moves quickly from right to left across the top window the app put over the lock screen, a quarter
     * of the way down (a fling), and lifts. */
    private static void swipe(List<View> windows) {
        if (windows.isEmpty()) {
            Host.out.println("== nothing over the lock screen");
            return;
        }
        View w = windows.get(windows.size() - 1);
        float y = w.getHeight() / 4f, x0 = w.getWidth() * 3 / 4f, x1 = w.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Touches the centre of the view with that id name (or text) in a window the app added itself. */
    private static void tap(List<View> windows, String what) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = null;
            for (int pass = 0; v == null && pass < 3; pass++) {
                v = Host.find(windows.get(i), what, pass);
            }
            if (v != null) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                windows.get(i).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                Host.run(50);
                windows.get(i).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        Host.out.println("== nothing to tap: " + what);
    }
}
