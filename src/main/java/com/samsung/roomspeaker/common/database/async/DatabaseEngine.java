/*
 * Reads and writes the local music library in SQLite: playlists (table "playlist"), their songs
 * ("musiclist") and favorite songs ("favorite_musiclist"). Each entry point locks on the class
 * object, gets the database from MusicLibraryDbHelper, and returns an OperationResult that is
 * marked successful only when the whole operation finishes; otherwise it carries an Error code.
 * Writes that touch several rows run in one transaction, and a failure or limit check leaves the
 * transaction without setTransactionSuccessful, so endTransaction rolls everything back. Private
 * helpers turn cursor rows into SimplePlaylist or SimpleSong objects and turn songs into
 * ContentValues. The playlist's stored nSongs count is kept in step by updatePlaylistInfo.
 */
package com.samsung.roomspeaker.common.database.async;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.database.common.Error;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.SimplePlaylist;
import com.samsung.roomspeaker.common.database.common.SimpleSong;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.samsung.roomspeaker.common.database.common.Error.Code.CANT_OBTAIN_DATA;
import static com.samsung.roomspeaker.common.database.common.Error.Code.CANT_REMOVE_DATA;
import static com.samsung.roomspeaker.common.database.common.Error.Code.CANT_SAVE_DATA;
import static com.samsung.roomspeaker.common.database.common.Error.Code.CANT_UPDATE_DATA;
import static com.samsung.roomspeaker.common.database.common.Error.Code.FULL_LIBRARY;
import static com.samsung.roomspeaker.common.database.common.Error.Code.FULL_PLAYLIST;

/**
 * Every operation below synchronizes on DatabaseEngine.class rather than on the instance, so calls
 * from all engines are serialized against each other and share one database connection from the
 * helper.
 */
public class DatabaseEngine {

    private static final String LOG_TAG = DatabaseEngine.class.getSimpleName();
    /**
     * Matches the value SQLiteDatabase.insert returns when the row could not be inserted; insert
     * results are compared against it.
     */
    private static final int ERROR_VALUE = -1;
    /**
     * Static and reassigned by every constructor call, so all instances and the static
     * updatePlaylistInfo share one formatter; it stays null until an engine has been constructed,
     * which updatePlaylistInfo depends on.
     */
    private static SimpleDateFormat dateFormat;
    private final Context context;

    /**
     * The pattern yields four year digits, two month digits and two day digits separated by dots,
     * and this text is what goes into modifyDatetime.
     */
    DatabaseEngine(Context context) {
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        this.context = context;
    }

    /**
     * Returns every musiclist row whose playlistId equals the argument, mapped by getSong; the
     * order is whatever SQLite returns, since no ORDER BY is given. An unknown id yields a
     * successful result with an empty list.
     */
    OperationResult<List<Song>> getPlaylistSongs(int playlistId) {
        synchronized (DatabaseEngine.class) {
            OperationResult<List<Song>> result = new OperationResult<List<Song>>();
            Cursor cursor = null;

            // Elapsed nanoseconds are divided by 10^9 for the log, so 2,500,000 ns is logged as
            // 0.0025 seconds; the time is only logged, never returned.
            long start = System.nanoTime();
            try {
                final String[] projection = {
                        "_id",
                        "playlistId",
                        "sTitle",
                        "id",
                        "thumbnail",
                        "fPath",
                        "duration",
                        "dmsUuid",
                        "artist",
                        "source",
                        "albumArtLocalpath"
                };

                final String selection = "playlistId = ?";
                // The id is bound as a text argument instead of being concatenated into the
                // selection.
                final String[] selectionArg = {String.valueOf(playlistId)};

                cursor = MusicLibraryDbHelper.getInstance(context).getDb().query(
                        "musiclist",
                        projection,
                        selection,
                        selectionArg,
                        null, null, null);

                List<Song> songList = new ArrayList<Song>();
                while (cursor.moveToNext()) {
                    songList.add(getSong(cursor));
                }

                result.setData(songList);
                result.setSuccess(true);

            } catch (Exception e) {
                // Any exception, including a missing column, ends up here, so callers see success
                // false plus CANT_OBTAIN_DATA carrying the exception message.
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read playlist songs", e);
            } finally {
                // The cursor is closed on both paths; it stays null if the query itself threw.
                if (cursor != null)
                    cursor.close();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "getPlaylistSongs(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Loads every favorite_musiclist row flagged isFavorite = 1; rows kept with isFavorite 0 are
     * skipped.
     */
    OperationResult<List<Song>> getFavoriteSongs() {
        synchronized (DatabaseEngine.class) {

            OperationResult<List<Song>> result = new OperationResult<List<Song>>();
            Cursor cursor = null;

            long start = System.nanoTime();
            try {

                String getAllFavoriteSongsQuery = "SELECT * FROM favorite_musiclist WHERE isFavorite = 1 ";

                cursor = MusicLibraryDbHelper.getInstance(context).getDb().rawQuery(getAllFavoriteSongsQuery, null);

                List<Song> songList = new ArrayList<Song>();
                while (cursor.moveToNext()) {
                    // getFavoriteSong reads neither duration nor playlistId, so those stay unset
                    // on the returned songs.
                    songList.add(getFavoriteSong(cursor));
                }

                result.setData(songList);
                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read favorite songs", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "getFavoriteSongs(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * A song counts as favorite only if a row matches all three of title, object id and artist and
     * that row's isFavorite is 1.
     */
    OperationResult<Boolean> isFavoriteSong(Song song) {
        synchronized (DatabaseEngine.class) {

            OperationResult<Boolean> result = new OperationResult<Boolean>();
            Cursor cursor = null;

            long start = System.nanoTime();
            try {

                String findSongQuery = "SELECT isFavorite FROM favorite_musiclist"
                        + " WHERE sTitle = ? AND id = ? AND artist = ?";
                // String.valueOf converts each value to text before it is bound as a query
                // argument.
                String[] findSongArgs = {
                        String.valueOf(song.getTitle()),
                        String.valueOf(song.getObjectId()),
                        String.valueOf(song.getArtist())
                };

                cursor = MusicLibraryDbHelper.getInstance(context).getDb().rawQuery(findSongQuery, findSongArgs);
                // With no matching row the answer is false and the call still succeeds; it is not
                // an error.
                if (cursor.getCount() < 1) {
                    result.setData(false);
                } else {
                    cursor.moveToFirst();
                    // With several matching rows only the first one decides the answer.
                    result.setData((cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1));
                }

                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read favorite songs", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "isFavoriteSong(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Same lookup as the Song overload, but it reads the public title, objectId and artist fields
     * of a UicSongItem.
     */
    OperationResult<Boolean> isFavoriteSong(UicSongItem song) {
        synchronized (DatabaseEngine.class) {

            OperationResult<Boolean> result = new OperationResult<Boolean>();
            Cursor cursor = null;

            long start = System.nanoTime();
            try {

                String findSongQuery = "SELECT isFavorite FROM favorite_musiclist"
                        + " WHERE sTitle = ? AND id = ? AND artist = ?";
                String[] findSongArgs = {
                        String.valueOf(song.title),
                        String.valueOf(song.objectId),
                        String.valueOf(song.artist)
                };

                cursor = MusicLibraryDbHelper.getInstance(context).getDb().rawQuery(findSongQuery, findSongArgs);
                if (cursor.getCount() < 1) {
                    result.setData(false);
                } else {
                    cursor.moveToFirst();
                    result.setData((cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1));
                }

                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read favorite songs", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "isFavoriteSong(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Returns all playlist rows without ordering; nSongs and modifyDatetime are handed over as
     * stored text.
     */
    OperationResult<List<Playlist>> getPlaylists() {
        synchronized (DatabaseEngine.class) {
            OperationResult<List<Playlist>> result = new OperationResult<List<Playlist>>();
            Cursor cursor = null;

            long start = System.nanoTime();
            try {

                final String[] projection = {
                        "_id",
                        "plTitle",
                        "nSongs",
                        "modifyDatetime"
                };

                // No selection, so the whole playlist table is read.
                cursor = MusicLibraryDbHelper.getInstance(context).getDb().query(
                        "playlist",
                        projection,
                        null, null, null, null, null);

                List<Playlist> playlists = new ArrayList<Playlist>();
                while (cursor.moveToNext()) {
                    playlists.add(getPlaylist(cursor));
                }

                result.setData(playlists);
                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read playlists", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "getPlaylists(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Maps each playlist to the thumbnail of its most recently added song, and the LinkedHashMap
     * keeps the cursor's row order.
     */
    OperationResult<Map<Playlist, String>> getFullPlaylistsInfo() {
        synchronized (DatabaseEngine.class) {
            OperationResult<Map<Playlist, String>> result = new OperationResult<Map<Playlist, String>>();
            Map<Playlist, String> playlistMap = new LinkedHashMap<Playlist, String>();
            Cursor cursor = null;

            long start = System.nanoTime();
            try {
                // Each playlist with the thumbnail of its most recently added song
                final String query =
                        " SELECT " +
                                "   p._id, " +
                                "   p.plTitle, " +
                                "   p.nSongs, " +
                                "   p.modifyDatetime, " +
                                "   IFNULL(sth.thumbnail,'') " +
                                " FROM playlist p " +
                                " LEFT JOIN ( " +
                                "     SELECT s.playlistId, " +
                                "            s.thumbnail" +
                                "     FROM musiclist s " +
                                "     INNER JOIN ( " +
                                "           SELECT playlistId, " +
                                "                  MAX(_id) AS lastSongId " +
                                "           FROM musiclist " +
                                "          GROUP BY playlistId" +
                                "    ) gs WHERE s.playlistId = gs.playlistId" +
                                "                 AND s._id = gs.lastSongId" +
                                "  ) sth ON p._id = sth.playlistId;";

                // The innermost query takes MAX(_id) per playlistId in musiclist, which is the
                // last inserted song, and joins back to pick that row's thumbnail. The LEFT JOIN
                // keeps playlists without songs, and IFNULL gives them '' instead of null.
                cursor = MusicLibraryDbHelper.getInstance(context).getDb().rawQuery(query, null);
                while (cursor.moveToNext()) {
                    // getPlaylist finds its columns by name, while the thumbnail expression has no
                    // alias and is read by position; 4 is the fifth selected column.
                    playlistMap.put(getPlaylist(cursor), cursor.getString(4));
                }

                result.setData(playlistMap);
                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read playlistMap with thumbnails", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "getFullPlaylistsInfo(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Looks up one playlist by _id; no execution time is logged here.
     */
    OperationResult<Playlist> getPlaylistById(int playlistId) {
        synchronized (DatabaseEngine.class) {
            OperationResult<Playlist> result = new OperationResult<Playlist>();
            Cursor cursor = null;
            try {

                final String[] projection = {
                        "_id",
                        "plTitle",
                        "nSongs",
                        "modifyDatetime"
                };

                final String selection = "_id = ?";
                final String[] selectionArg = {String.valueOf(playlistId)};

                cursor = MusicLibraryDbHelper.getInstance(context).getDb().query(
                        "playlist",
                        projection,
                        selection,
                        selectionArg,
                        null, null, null);

                // If no row matches, moveToFirst returns false and the following column read
                // throws, so the caller receives CANT_OBTAIN_DATA instead of a null playlist.
                cursor.moveToFirst();
                result.setData(getPlaylist(cursor));
                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_OBTAIN_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't read playlist", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return result;
        }
    }

    /**
     * Creates a playlist row and one musiclist row per song in a single transaction and returns
     * the new playlist _id. Song objects missing a local path are filled in place, so the caller's
     * list is modified.
     */
    OperationResult<Integer> savePlaylist(final String playlistTitle, final List<Song> songs) {
        synchronized (DatabaseEngine.class) {
            OperationResult<Integer> result = new OperationResult<Integer>();

            long start = System.nanoTime();
            try {
                // Every check from here on runs inside the transaction; the early returns below
                // skip setTransactionSuccessful, so the finally block rolls back anything already
                // inserted.
                MusicLibraryDbHelper.getInstance(context).getDb().beginTransaction();
                // The library holds at most 360 playlists: with 360 rows already present the call
                // fails with FULL_LIBRARY and nothing is written.
                if (DatabaseUtils.queryNumEntries(MusicLibraryDbHelper.getInstance(context).getDb(), "playlist") >= 360L) {
                    result.setError(new Error(FULL_LIBRARY));
                    return result;
                }

                ContentValues cv = new ContentValues();
                cv.put("plTitle", playlistTitle);
                // The initial song count is stored as text here, while updatePlaylistInfo stores
                // an int; getPlaylistSongCount reads it back as a string either way.
                cv.put("nSongs", String.valueOf(songs.size()));
                cv.put("modifyDatetime", dateFormat.format(new Date()));

                // insert returns the new row id as a long; it is narrowed to int, so -1 still
                // means failure after the conversion.
                final int playlistId = Long.valueOf(MusicLibraryDbHelper.getInstance(context).getDb().insert(
                        "playlist", "nSongs", cv)).intValue();

                if (playlistId == ERROR_VALUE) {
                    result.setError(new Error(CANT_SAVE_DATA));
                    return result;
                }

                for (Song song : songs) {
                    // Songs without a local file path get path, thumbnail, source and album art
                    // from the media model for their object id before being stored.
                    if (song.getLocalFilePath() == null) {
                        MediaModel item = MultiRoomUtil.getDmsApiWrapper().getLmcController().getMediaModelByObjectID(song.getObjectId());
                        song.setLocalFilePath(item.getLocalFilePath());
                        song.setThumbnail(item.getThumbnail());
                        song.setSource(item.getSource());
                        song.setAlbumArtLocalPath(item.getAlbumArtLocalPath());
                    }
                    ContentValues songContentValue = getSongContentValue(playlistId, song);
                    // A failed song insert aborts the whole save, so the playlist row inserted
                    // above is discarded as well.
                    if (MusicLibraryDbHelper.getInstance(context).getDb().insert("musiclist", "sTitle", songContentValue) == ERROR_VALUE) {
                        result.setError(new Error(CANT_SAVE_DATA));
                        return result;
                    }
                }
                // Marks the transaction for commit; the actual commit happens in endTransaction in
                // the finally block.
                MusicLibraryDbHelper.getInstance(context).getDb().setTransactionSuccessful();
                result.setData(playlistId);
                result.setSuccess(true);
            } catch (Exception e) {
                result.setError(new Error(CANT_SAVE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't save playlist", e);
            } finally {
                // endTransaction runs after every return above as well, committing only when
                // setTransactionSuccessful was reached. Early returns also skip the timing log
                // below.
                if (MusicLibraryDbHelper.getInstance(context).getDb() != null)
                    MusicLibraryDbHelper.getInstance(context).getDb().endTransaction();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "savePlaylist(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Appends songs to an existing playlist, updates its stored count and date, and returns how
     * many songs were added. Everything is done in one transaction, so it is all or nothing.
     */
    OperationResult<Integer> addListOfSongToPlaylist(int playlistId, final List<Song> songs) {
        synchronized (DatabaseEngine.class) {
            OperationResult<Integer> result = new OperationResult<Integer>();

            long start = System.nanoTime();
            try {

                MusicLibraryDbHelper.getInstance(context).getDb().beginTransaction();

                // The count comes from the playlist's nSongs column, not from counting musiclist
                // rows. For an unknown playlist id the read inside getPlaylistSongCount throws and
                // the call fails with CANT_SAVE_DATA.
                final int dbSongCount = getPlaylistSongCount(playlistId, MusicLibraryDbHelper.getInstance(context).getDb());
                // The limit applies to the total after the append: a playlist with 3 stored songs
                // accepts 2 more only if 5 does not exceed MAX_ROW_COUNT.
                if (songs.size() + dbSongCount > DatabaseManager.MAX_ROW_COUNT) {
                    result.setError(new Error(FULL_PLAYLIST));
                    return result;
                }

                for (Song song : songs) {
                    // Songs without a local path are completed from the media model, as in
                    // savePlaylist; the caller's objects are changed.
                    if (song.getLocalFilePath() == null) {
                        MediaModel item = MultiRoomUtil.getDmsApiWrapper().getLmcController().getMediaModelByObjectID(song.getObjectId());
                        song.setLocalFilePath(item.getLocalFilePath());
                        song.setThumbnail(item.getThumbnail());
                        song.setSource(item.getSource());
                        song.setAlbumArtLocalPath(item.getAlbumArtLocalPath());
                    }

                    ContentValues songContentValue = getSongContentValue(playlistId, song);
                    if (MusicLibraryDbHelper.getInstance(context).getDb().insert("musiclist", "sTitle", songContentValue) == ERROR_VALUE) {
                        result.setError(new Error(CANT_SAVE_DATA));
                        return result;
                    }
                }

                // Writes the new total, e.g. 3 + 2 = 5, and stamps today's date; unless exactly
                // one playlist row is updated, the inserted songs are rolled back.
                int rows = updatePlaylistInfo(playlistId, MusicLibraryDbHelper.getInstance(context).getDb(), songs.size() + dbSongCount);
                if (rows != 1) {
                    result.setError(new Error(CANT_SAVE_DATA));
                    return result;
                }
                MusicLibraryDbHelper.getInstance(context).getDb().setTransactionSuccessful();
                // The result is the number of songs appended, not the new total.
                result.setData(songs.size());
                result.setSuccess(true);
            } catch (Exception e) {
                result.setError(new Error(CANT_SAVE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't save playlist", e);
            } finally {
                if (MusicLibraryDbHelper.getInstance(context).getDb() != null)
                    MusicLibraryDbHelper.getInstance(context).getDb().endTransaction();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "addListOfSongToPlaylist(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Marks or unmarks each song as favorite in one transaction, keyed by title, object id and
     * artist; the result data echoes isFavorite. A failure on any song rolls back the changes
     * already made for earlier songs in the list.
     */
    OperationResult<Boolean> updateSongToFavorite(final List<Song> songs, boolean isFavorite) {
        synchronized (DatabaseEngine.class) {

            OperationResult<Boolean> result = new OperationResult<Boolean>();
            Cursor inCheckFavoriteCursor = null;
            Cursor cursor = null;

            long start = System.nanoTime();
            try {
                MusicLibraryDbHelper.getInstance(context).getDb().beginTransaction();

                for (Song song : songs) {
                    // The limit is checked before each song when favoriting. The count is taken
                    // inside the open transaction, so rows inserted earlier in the same batch are
                    // included.
                    if (isFavorite) {
                        if (inCheckFavoriteCursor != null) {
                            inCheckFavoriteCursor.close();
                            inCheckFavoriteCursor = null;
                        }

                        final String favoriteCntQuery = "SELECT id FROM favorite_musiclist WHERE isFavorite = 1";
                        inCheckFavoriteCursor = MusicLibraryDbHelper.getInstance(context).getDb().rawQuery(favoriteCntQuery, null);

                        // Reaching 360 flagged favorites stops the batch with CANT_SAVE_DATA and
                        // the rollback discards this call's earlier changes.
                        if (inCheckFavoriteCursor.getCount() == 360) {
                            result.setError(new Error(Error.Code.CANT_SAVE_DATA));
                            return result;
                        }
                    }

                    // Looks for any existing row for the song, whatever its isFavorite value.
                    final String findSongQuery = "SELECT * FROM favorite_musiclist"
                            + " WHERE sTitle = ? AND id = ? AND artist = ?";
                    final String[] songArgs = {
                            String.valueOf(song.getTitle()),
                            String.valueOf(song.getObjectId()),
                            String.valueOf(song.getArtist())
                    };

                    // Both cursors are reused on every pass, so the previous one is closed before
                    // the new query to avoid leaving cursors open.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }

                    cursor = MusicLibraryDbHelper.getInstance(context).getDb().rawQuery(findSongQuery, songArgs);
                    // A song with no row always gets a new one, including when unfavoriting; the
                    // row then carries isFavorite 0.
                    if (cursor.getCount() < 1) {

                        if (isFavorite){
                            // Only songs being favorited are completed from the media model;
                            // unfavorited inserts keep whatever paths the song already has.
                            if (song.getLocalFilePath() == null) {
                                MediaModel item = MultiRoomUtil.getDmsApiWrapper().getLmcController().getMediaModelByObjectID(song.getObjectId());
                                song.setLocalFilePath(item.getLocalFilePath());
                                song.setThumbnail(item.getThumbnail());
                                song.setSource(item.getSource());
                                song.setAlbumArtLocalPath(item.getAlbumArtLocalPath());
                            }
                        }

                        // favorite_musiclist rows store no duration and no playlist id.
                        ContentValues cv = getFavoriteSongContentValue(song, isFavorite);
                        if (MusicLibraryDbHelper.getInstance(context).getDb().insert("favorite_musiclist", "sTitle", cv) == ERROR_VALUE) {
                            result.setError(new Error(Error.Code.CANT_SAVE_DATA));
                            return result;
                        }

                    } else if (isFavorite) {
                        // Existing rows for the song are flagged 1, which covers rows that were
                        // previously stored with 0.
                        final String query = "UPDATE favorite_musiclist SET isFavorite = 1"
                                + " WHERE sTitle = ? AND id = ? AND artist = ?";

                        MusicLibraryDbHelper.getInstance(context).getDb().execSQL(query, songArgs);
                    } else {
                        // Unfavoriting deletes only the flagged rows; a row stored with isFavorite
                        // 0 stays in the table.
                        final String query = "DELETE FROM favorite_musiclist"
                                + " WHERE sTitle = ? AND id = ? AND artist = ? AND isFavorite = 1";

                        MusicLibraryDbHelper.getInstance(context).getDb().execSQL(query, songArgs);
                    }
                }

                MusicLibraryDbHelper.getInstance(context).getDb().setTransactionSuccessful();
                result.setData(isFavorite);
                result.setSuccess(true);

            } catch (Exception e) {
                result.setError(new Error(CANT_SAVE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't save favorite song", e);
            } finally {
                if (inCheckFavoriteCursor != null)
                    inCheckFavoriteCursor.close();
                if (cursor != null)
                    cursor.close();
                if (MusicLibraryDbHelper.getInstance(context).getDb() != null)
                    MusicLibraryDbHelper.getInstance(context).getDb().endTransaction();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "updateSongToFavorite(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Renames one playlist inside a transaction and returns the number of rows changed, which is
     * always 1 on success; modifyDatetime is left unchanged.
     */
    OperationResult<Integer> renamePlaylistTitle(final int playlistId, final String newTitle) {
        synchronized (DatabaseEngine.class) {
            OperationResult<Integer> result = new OperationResult<Integer>();

            try {
                MusicLibraryDbHelper.getInstance(context).getDb().beginTransaction();

                ContentValues values = new ContentValues();
                values.put("plTitle", newTitle);

                final String selection = "_id = ?";
                final String[] selectionArgs = {String.valueOf(playlistId)};

                int rowsCount = MusicLibraryDbHelper.getInstance(context).getDb().update(
                        "playlist",
                        values,
                        selection,
                        selectionArgs);

                // Only an update of exactly one row is committed; an unknown id changes 0 rows, so
                // the result is CANT_UPDATE_DATA.
                if (rowsCount == 1) {
                    MusicLibraryDbHelper.getInstance(context).getDb().setTransactionSuccessful();
                    result.setData(rowsCount);
                    result.setSuccess(true);
                } else
                    result.setError(new Error(CANT_UPDATE_DATA));
            } catch (Exception e) {
                result.setError(new Error(CANT_UPDATE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't rename playlist", e);
            } finally {
                if (MusicLibraryDbHelper.getInstance(context).getDb() != null)
                    MusicLibraryDbHelper.getInstance(context).getDb().endTransaction();
            }

            return result;
        }
    }

    /**
     * Deletes playlist rows by _id and commits only if every requested id removed exactly one row.
     * This call removes no musiclist rows itself.
     */
    OperationResult<Integer> removePlaylistsByListOfId(final List<Integer> playlistIds) {
        synchronized (DatabaseEngine.class) {
            OperationResult<Integer> result = new OperationResult<Integer>();
            // The database is fetched before the try, so a failure in getInstance or getDb
            // propagates to the caller instead of becoming an Error result.
            final SQLiteDatabase database = MusicLibraryDbHelper.getInstance(context).getDb();

            try {
                database.beginTransaction();
                final int rowCounts = deleteByIdFromTable(database, "playlist", "_id", playlistIds);

                // A missing id or a repeated one makes the counts differ: ids [3, 7, 7] produce
                // three placeholders but delete at most 2 rows, and 2 != 3 rolls the deletion
                // back.
                if (rowCounts == playlistIds.size()) {
                    database.setTransactionSuccessful();
                    result.setData(rowCounts);
                    result.setSuccess(true);
                } else {
                    result.setError(new Error(CANT_REMOVE_DATA));
                }


            } catch (Exception e) {
                result.setError(new Error(CANT_REMOVE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't delete playlist", e);
            } finally {
                if (database != null)
                    database.endTransaction();
            }

            return result;
        }
    }

    /**
     * Removes songs by their musiclist _id and lowers the playlist's stored count by the number
     * deleted, committing only if both steps fully succeed.
     */
    OperationResult<Integer> removeSongsByListOfId(int playlistId, final List<Integer> songIds) {
        synchronized (DatabaseEngine.class) {
            OperationResult<Integer> result = new OperationResult<Integer>();
            SQLiteDatabase database = null;

            long start = System.nanoTime();
            try {
                database = MusicLibraryDbHelper.getInstance(context).getDb();
                database.beginTransaction();

                // The stored count has to be read before deleting so that the new total can be
                // derived from it.
                final int dbSongCount = getPlaylistSongCount(playlistId, database);

                // Rows are matched on _id alone; playlistId only chooses which playlist's count
                // and date are updated.
                final int rowCounts = deleteByIdFromTable(database, "musiclist", "_id", songIds);

                // With nSongs 10 and ids [4, 5] both present, 2 rows go and nSongs becomes 8. Any
                // id that is not found, or a playlist update that touches other than one row,
                // rolls the deletion back.
                if (rowCounts == songIds.size()
                        && updatePlaylistInfo(playlistId, database, dbSongCount - rowCounts) == 1) {
                    database.setTransactionSuccessful();
                    result.setData(rowCounts);
                    result.setSuccess(true);
                } else {
                    result.setError(new Error(CANT_REMOVE_DATA));
                }

            } catch (Exception e) {
                result.setError(new Error(CANT_REMOVE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't delete songs", e);
            } finally {
                if (database != null)
                    database.endTransaction();
            }

            long end = System.nanoTime();
            WLog.d(LOG_TAG, "removeSongsByListOfId(): processTime = " + (end - start) / Math.pow(10, 9));
            return result;
        }
    }

    /**
     * Deletes every playlist row and returns how many were removed, without a transaction; the
     * other two tables are not touched by this statement.
     */
    OperationResult<Integer> clearDatabase() {
        synchronized (DatabaseEngine.class) {

            final OperationResult<Integer> result = new OperationResult<Integer>();

            try {
                // The where clause "1" is true for every row, so the whole table is cleared and
                // delete reports the count removed.
                final int rowCounts = MusicLibraryDbHelper.getInstance(context).getDb().delete("playlist", "1", null);
                result.setData(rowCounts);
                result.setSuccess(true);
            } catch (Exception e) {
                result.setError(new Error(CANT_REMOVE_DATA, e.getMessage()));
                WLog.e(LOG_TAG, "Can't clear DB", e);
            }

            return result;
        }
    }

    /**
     * Builds a parameterized IN clause with one placeholder per list element and returns the
     * number of rows deleted. For [3, 7] on "_id" the clause is "_id in (?,?)" with arguments "3"
     * and "7".
     */
    private int deleteByIdFromTable(SQLiteDatabase database, String tableName, String primaryCol, List<Integer> list) {
        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[list.size()];

        whereClause.append(primaryCol).append(" in (");
        int currentArgIndex = 0;
        for (Iterator<Integer> iterator = list.iterator(); iterator.hasNext(); ) {
            Integer id = iterator.next();
            whereClause.append("?");
            whereArgs[currentArgIndex++] = String.valueOf(id);
            // A separator is appended only when another id follows, so no trailing comma is left
            // before the closing parenthesis.
            if (iterator.hasNext()) whereClause.append(",");
        }
        whereClause.append(")");

        return database.delete(tableName, whereClause.toString(), whereArgs);
    }

    /**
     * Sets a playlist's nSongs to the given total and its modifyDatetime to today, returning the
     * number of rows updated (1 for an existing id). It runs on the database passed in, so inside
     * the caller's transaction; it needs dateFormat to have been set by a constructor.
     */
    public static int updatePlaylistInfo(int playlistId, SQLiteDatabase database, int rowsCount) {
        ContentValues values = new ContentValues();
        values.put("nSongs", rowsCount);
        values.put("modifyDatetime", dateFormat.format(new Date()));

        final String selection = "_id = ?";
        final String[] selectionArgs = {String.valueOf(playlistId)};

        return database.update("playlist",
                values,
                selection,
                selectionArgs);
    }

    /**
     * Reads the playlist's stored nSongs text and parses it with Utils.parseInt, passing 0 as the
     * fallback value. Exceptions propagate to the caller, and the finally block still closes the
     * cursor.
     */
    private int getPlaylistSongCount(int playlistId, SQLiteDatabase database) {
        final String[] projection = {"nSongs"};
        final String selection = "_id = ?";
        final String[] selectionArgs = {String.valueOf(playlistId)};

        Cursor cursor = null;
        try {
            cursor = database.query("playlist",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            // For an unknown id moveToFirst returns false and the getString below throws, which
            // callers turn into an Error result.
            cursor.moveToFirst();
            return Utils.parseInt(cursor.getString(cursor.getColumnIndex("nSongs")), 0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Columns are looked up by name, so this works both for the projected queries and for the
     * joined query in getFullPlaylistsInfo; the song count and date are kept as the stored
     * strings.
     */
    private Playlist getPlaylist(Cursor cursor) {
        SimplePlaylist playlist = new SimplePlaylist();
        playlist.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        playlist.setTitle(cursor.getString(cursor.getColumnIndex("plTitle")));
        playlist.setSongCount(cursor.getString(cursor.getColumnIndex("nSongs")));
        playlist.setModifyDate(cursor.getString(cursor.getColumnIndex("modifyDatetime")));

        return playlist;
    }

    /**
     * Maps one musiclist row to a SimpleSong; it needs every column in the getPlaylistSongs
     * projection.
     */
    private Song getSong(Cursor cursor) {
        SimpleSong song = new SimpleSong();

        song.setPrimaryId(cursor.getInt(cursor.getColumnIndex("_id")));
        song.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
        song.setTitle(cursor.getString(cursor.getColumnIndex("sTitle")));
        song.setObjectId(cursor.getString(cursor.getColumnIndex("id")));
        song.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        song.setLocalFilePath(cursor.getString(cursor.getColumnIndex("fPath")));
        // duration is read as a string and parsed with Utils.parseLong, with -1 as the fallback
        // argument.
        song.setSongDuration(Utils.parseLong(cursor.getString(cursor.getColumnIndex("duration")), -1L));
        song.setDmsUuid(cursor.getString(cursor.getColumnIndex("dmsUuid")));
        song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        song.setSource(cursor.getString(cursor.getColumnIndex("source")));
        song.setAlbumArtLocalPath(cursor.getString(cursor.getColumnIndex("albumArtLocalpath")));

        return song;
    }

    /**
     * Same mapping as getSong minus playlistId and duration, which favorite_musiclist rows do not
     * store.
     */
    private Song getFavoriteSong(Cursor cursor){
        SimpleSong song = new SimpleSong();

        song.setPrimaryId(cursor.getInt(cursor.getColumnIndex("_id")));
        song.setTitle(cursor.getString(cursor.getColumnIndex("sTitle")));
        song.setObjectId(cursor.getString(cursor.getColumnIndex("id")));
        song.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        song.setLocalFilePath(cursor.getString(cursor.getColumnIndex("fPath")));
        song.setDmsUuid(cursor.getString(cursor.getColumnIndex("dmsUuid")));
        song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        song.setSource(cursor.getString(cursor.getColumnIndex("source")));
        song.setAlbumArtLocalPath(cursor.getString(cursor.getColumnIndex("albumArtLocalpath")));

        return song;
    }

    /**
     * Builds one musiclist row for a song in the given playlist; the musiclist _id is left to
     * SQLite, which makes MAX(_id) the most recently added song.
     */
    private ContentValues getSongContentValue(int playlistId, Song song) {
        ContentValues cv = new ContentValues();
        cv.put("playlistId", playlistId);
        cv.put("sTitle", song.getTitle());
        cv.put("id", song.getObjectId());
        cv.put("fPath", song.getLocalFilePath());
        cv.put("duration", song.getSongDuration());
        // The thumbnail is passed through Utils.prepareThumbnail before it is stored, both here
        // and for favorites.
        cv.put("thumbnail", Utils.prepareThumbnail(song.getThumbnail()));
        cv.put("dmsUuid", song.getDmsUuid());
        cv.put("artist", song.getArtist());
        cv.put("source", song.getSource());
        cv.put("albumArtLocalpath", song.getAlbumArtLocalPath());

        return cv;
    }

    /**
     * Builds a favorite_musiclist row; title, object id and artist here are the three fields every
     * favorite lookup matches on.
     */
    private ContentValues getFavoriteSongContentValue(Song song, boolean isFavorite) {
        ContentValues cv = new ContentValues();
        cv.put("sTitle", song.getTitle());
        cv.put("id", song.getObjectId());
        cv.put("fPath", song.getLocalFilePath());
        cv.put("thumbnail", Utils.prepareThumbnail(song.getThumbnail()));
        cv.put("dmsUuid", song.getDmsUuid());
        cv.put("artist", song.getArtist());
        cv.put("source", song.getSource());
        // Stored as 1 or 0, and the favorite queries test for 1.
        cv.put("isFavorite", isFavorite ? 1 : 0);
        cv.put("albumArtLocalpath", song.getAlbumArtLocalPath());

        return cv;
    }
}
