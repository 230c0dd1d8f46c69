/*
 * The host's part of the phone's music jobs: what a person or another app does beyond Host's own actions.
 *   tapat N WHAT     touches the N-th shown view (1 = first) with that text or id name, in the window in front
 *   hold WHAT        presses and holds the view (a long press)
 *   enter ID         presses the keyboard's Done key in the text field with that id name
 *   notification ID  touches the button with that id name in the app's notification
 *   appinstall       the newer app, just installed, broadcasts com.samsung.roomspeaker.newmultiroom.appinstall
 *   music add TITLE|ARTIST|ALBUM|GENRE|MS|PATH   the music file at PATH (relative to the run's music list) is copied
 *                    onto the phone as a new song (target/phone-music/TITLE.ext), and MediaStore lists it
 *   music remove TITLE                           the music file with that title is deleted from the phone
 * dump adds what the connected speaker plays from its queue (what a person hears next), the app's notification of
 * the phone's own player (its texts and [buttons]) and the audio playlists that MediaStore holds (what the phone's other music apps show).
 */
package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.stubs.MediaProvider;
import com.samsung.roomspeaker.stubs.PhoneMusicCommands;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PhoneMusicHost implements Host.Actions {
    public static final String APP_INSTALL = "com.samsung.roomspeaker.newmultiroom.appinstall";

    @Override
    public boolean act(String verb, String arg) throws IOException {
        switch (verb) {
            case "tapat": {
                String[] p = arg.split("\\s+", 2);
                List<View> found = shown(p[1]);
                int n = Integer.parseInt(p[0]);
                if (found.size() < n) {
                    Host.out.println("== nothing to tap: " + arg);
                } else {
                    touch(found.get(n - 1), 50);
                }
                return true;
            }
            case "hold": {
                View v = Host.find(arg);
                if (v == null) {
                    Host.out.println("== nothing to hold: " + arg);
                } else {
                    touch(v, ViewConfiguration.getLongPressTimeout() + 200);
                }
                return true;
            }
            case "appinstall":
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(APP_INSTALL));
                return true;
            case "music": {
                String[] p = arg.split("\\s+", 2);
                if (p[0].equals("add")) {
                    // the file is copied onto the phone under its title (the list names where it comes from)
                    String[] song = p[1].split("\\|", -1);
                    Path list = Paths.get(System.getProperty(MediaProvider.MUSIC, "stubs/music/music.tsv"));
                    Path from = (Files.isDirectory(list) ? list : list.toAbsolutePath().getParent()).resolve(song[5]);
                    Path to = Paths.get("target/phone-music", song[0] + from.getFileName().toString()
                            .replaceFirst("^[^.]*", "")).toAbsolutePath();
                    Files.createDirectories(to.getParent());
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                    song[5] = to.toString();
                    MediaProvider.addSong(song);
                } else {
                    MediaProvider.removeSong(p[1]);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** The shown views of the window in front whose text is what, or else whose id name is what, in tree order. */
    static List<View> shown(String what) {
        List<View> found = new ArrayList<>();
        List<View> w = Host.windows();
        if (!w.isEmpty()) {
            collect(w.get(w.size() - 1), what, found);
        }
        return found;
    }

    private static void collect(View root, String what, List<View> found) {
        walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what),
                found);
        if (found.isEmpty()) {
            walk(root, v -> {
                try {
                    return v.getId() > 0 && v.getResources().getResourceEntryName(v.getId()).equals(what);
                } catch (RuntimeException e) {
                    return false;
                }
            }, found);
        }
    }

    private static void walk(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE || (v.getParent() instanceof View && !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
    }

    /** ThisPhoneService's notification (its foreground one), as the notification shade shows it, or null. */
    private static View notification() {
        Service s = Host.service(ThisPhoneService.class);
        Notification n = s == null ? null : shadowOf(s).getLastForegroundNotification();
        if (n == null || n.contentView == null || shadowOf(s).isForegroundStopped()) {
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        View v = n.contentView.apply(app, new FrameLayout(app));
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(192, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 192);
        return v;
    }

    /** The shown texts and the shown buttons (by id name) of a view tree. */
    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v.hasOnClickListeners() && v.getId() > 0) {
            sb.append(" [").append(v.getResources().getResourceEntryName(v.getId())).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Touches the centre of the view, down for ms. */
    private static void touch(View v, long ms) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(ms);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Override
    public void dump(StringBuilder sb) {
        Application app = RuntimeEnvironment.getApplication();
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null && !PhoneMusicCommands.queue(speaker.getIp()).isEmpty()) {
            sb.append("== the speaker ").append(speaker.getName()).append(" plays (* now) from its queue: ")
                    .append(String.join(", ", PhoneMusicCommands.queue(speaker.getIp()))).append('\n');
        }
        View panel = notification();
        if (panel != null) {
            sb.append("== the phone's notification (ThisPhoneService):");
            describe(panel, sb);
            sb.append('\n');
        }
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        try (Cursor c = app.getContentResolver().query(playlists, new String[] {"_id", "name"}, null, null, "_id")) {
            while (c != null && c.moveToNext()) {
                sb.append("== MediaStore playlist \"").append(c.getString(1)).append("\":");
                try (Cursor m = app.getContentResolver().query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                        new String[] {"audio_id"}, null, null, "play_order")) {
                    while (m != null && m.moveToNext()) {
                        sb.append(' ').append(MediaProvider.title(m.getLong(0)));
                    }
                }
                sb.append('\n');
            }
        }
    }
}
