/*
 * Stand-in for the phone's media provider (MediaStore, authority "media"), which Robolectric lacks. It lists the
 * music files that the setting -Droomspeaker.music names, in an in-memory SQLite database that answers the app's own
 * projections, selections and sort orders: audio media, albums and their art, genres and their members, playlists
 * and their members. The same files are given to Robolectric's MediaPlayer, so that the phone can play them.
 *
 * The setting: a list file, one song a line, tab-separated "title, artist, album, genre, duration in ms, path" (path
 * relative to the list file; '#' starts a comment; an empty genre is none), or a folder, whose audio files are listed
 * by file name, folder and length (WAV/AIFF/AU only tell their length; others get 0, which the app skips).
 * Unset: stubs/music/music.tsv. Empty: no music. A cover.png or cover.jpg beside a song is its album's art.
 */
package com.samsung.roomspeaker.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MediaProvider extends ContentProvider {
    public static final String MUSIC = "roomspeaker.music";

    private static MediaProvider installed;
    private SQLiteDatabase db;

    /** Registers a fresh provider for authority "media" (call once per test, and from the start). */
    public static MediaProvider install() {
        if (installed != null) {
            installed.db.close();
        }
        return installed = Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER,"
                + " year INTEGER, track INTEGER, date_added INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genres_map (audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE VIEW genre_members AS SELECT audio.*, audio_id, genre_id FROM audio"
                + " JOIN genres_map ON audio._id = audio_id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER,"
                + " date_modified TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        for (String[] song : songs()) {
            add(song);
        }
        return true;
    }

    /**
     * A music file copied onto the phone while the app runs: title, artist, album, genre, duration in ms, absolute
     * path. MediaStore lists it and tells its observers.
     */
    public static void addSong(String[] s) {
        installed.add(s);
        installed.getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/audio/media"),
                null);
    }

    /** The music file with that title is deleted from the phone: MediaStore drops it, and its playlist entries. */
    public static void removeSong(String title) {
        String[] id = {DatabaseUtils.stringForQuery(installed.db, "SELECT IFNULL(MAX(_id), 0) FROM audio WHERE title = ?",
                new String[] {title})};
        installed.db.delete("audio", "_id = ?", id);
        installed.db.delete("genres_map", "audio_id = ?", id);
        installed.db.delete("playlist_members", "audio_id = ?", id);
        installed.getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/audio/media"),
                null);
    }

    /** The title of a song by its MediaStore id ("" when there is none). */
    public static String title(long id) {
        return DatabaseUtils.stringForQuery(installed.db, "SELECT IFNULL(MAX(title), '') FROM audio WHERE _id = ?",
                new String[] {String.valueOf(id)});
    }

    /** One song: title, artist, album, genre, duration, absolute path. */
    private void add(String[] s) {
        File file = new File(s[5]);
        String name = file.getName();
        File art = new File(file.getParentFile(), "cover.png").exists() ? new File(file.getParentFile(), "cover.png")
                : new File(file.getParentFile(), "cover.jpg");
        ContentValues album = new ContentValues();
        album.put("album", s[2]);
        album.put("artist", s[1]);
        album.put("album_art", art.exists() ? art.getPath() : null);
        db.insertWithOnConflict("albums", null, album, SQLiteDatabase.CONFLICT_IGNORE);
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", name);
        v.put("title", s[0]);
        v.put("mime_type", "audio/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        v.put("_size", file.length());
        v.put("artist", s[1]);
        v.put("album", s[2]);
        v.put("album_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM albums WHERE album = ?", new String[] {s[2]}));
        v.put("duration", Long.parseLong(s[4]));
        v.put("track", 0);
        v.put("date_added", file.lastModified() / 1000);
        v.put("is_music", 1);
        long id = db.insert("audio", null, v);
        if (!s[3].isEmpty()) {
            ContentValues genre = new ContentValues();
            genre.put("name", s[3]);
            db.insertWithOnConflict("genres", null, genre, SQLiteDatabase.CONFLICT_IGNORE);
            db.execSQL("INSERT INTO genres_map SELECT ?, _id FROM genres WHERE name = ?", new Object[] {id, s[3]});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) Long.parseLong(s[4]), 0));
    }

    /** The songs the setting names (see the top of this file). */
    static List<String[]> songs() {
        List<String[]> songs = new ArrayList<>();
        String setting = System.getProperty(MUSIC, "stubs/music/music.tsv");
        Path path = Paths.get(setting).toAbsolutePath();
        try {
            if (setting.isEmpty()) {
                return songs;
            } else if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    files.filter(f -> f.toString().matches("(?i).*\\.(mp3|m4a|aac|ogg|flac|wav|aiff?|au)"))
                            .sorted().forEach(f -> songs.add(new String[] {
                                    f.getFileName().toString().replaceFirst("\\.[^.]*$", ""), "<unknown>",
                                    f.getParent().getFileName().toString(), "", String.valueOf(length(f.toFile())),
                                    f.toString()}));
                }
            } else if (Files.isRegularFile(path)) {
                for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                    String[] s = line.split("\t", -1);
                    if (!line.startsWith("#") && s.length == 6) {
                        s[5] = path.getParent().resolve(s[5]).normalize().toString();
                        songs.add(s);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(MUSIC + "=" + path + ": " + e, e);
        }
        return songs;
    }

    /** Milliseconds, from the file's own header; 0 when the JDK can't read it. */
    private static long length(File f) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The table, and the row or parent condition, that content://media/external/audio/KIND[/ID[/members]] names.
     */
    private static String[] target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String kind = s.get(2);
        if (s.size() == 5) {
            return kind.equals("genres") ? new String[] {"genre_members", "genre_id = ?", s.get(3)}
                    : new String[] {"playlist_members", "playlist_id = ?", s.get(3)};
        }
        String table = kind.equals("media") ? "audio" : kind;
        return s.size() == 4 ? new String[] {table, "_id = ?", s.get(3)} : new String[] {table, null, null};
    }

    private static String where(String[] t, String selection) {
        return t[1] == null ? selection : selection == null ? t[1] : "(" + selection + ") AND " + t[1];
    }

    private static String[] args(String[] t, String[] selectionArgs) {
        if (t[1] == null) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>(selectionArgs == null ? List.of() : List.of(selectionArgs));
        args.add(t[2]);
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] t = target(uri);
        Cursor c = db.query(t[0], projection, where(t, selection), args(t, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert(target(uri)[0], null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        return db.update(t[0], values, where(t, selection), args(t, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        return db.delete(t[0], where(t, selection), args(t, selectionArgs));
    }

    /** Album art: content://media/external/audio/albumart/ALBUM_ID. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String art = DatabaseUtils.stringForQuery(db, "SELECT IFNULL(MAX(album_art), '') FROM albums WHERE _id = ?",
                new String[] {uri.getLastPathSegment()});
        if (art.isEmpty()) {
            throw new FileNotFoundException("no album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(art), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
