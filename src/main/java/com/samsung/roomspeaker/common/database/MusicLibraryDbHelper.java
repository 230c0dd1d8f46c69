/*
 * Keeps a SQLite database of playlists, their songs, favorite songs, and a song-to-media-id
 * mapping, as a process-wide singleton with one writable connection held in a static field.
 * getInstance must be called first; it builds the helper and opens that connection, which every
 * query, insert and delete method then uses. onCreate builds the schema for a fresh file, and
 * onUpgrade brings older files up to DB_VERSION. onOpen turns on foreign keys so deleting a
 * playlist also removes its songs. destorySqlHeler closes the connection and clears both statics,
 * so a later getInstance starts again.
 */
package com.samsung.roomspeaker.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.roomspeaker.common.debug.WLog;

public class MusicLibraryDbHelper extends SQLiteOpenHelper {

	private static final String TAG = MusicLibraryDbHelper.class.getSimpleName();
    /**
     * onUpgrade runs when the file's stored version is lower than this. Its branches are keyed to
     * versions below 3, so raising this value needs a matching branch.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "db_of_music_list";
    private static MusicLibraryDbHelper sMusicLibraryDbHelper = null;
    private static SQLiteDatabase mDb = null;
    public static final String TABLE_OF_PLAYLISTS = "playlist";
    public static final String TABLE_MUSIC_LIST = "musiclist";
    public static final String TABLE_FAVORITE_MUSIC_LIST = "favorite_musiclist";
    public static final String TABLE_MEDIAID = "table_mediaid";
    public static final String PLAYLIST_CONTENT_VIEW = "playlist_content_view";

    /**
     * Each song row belongs to one playlist through playlistId. ON DELETE CASCADE removes the
     * songs when their playlist row is deleted, but only because onOpen enables foreign keys.
     */
    private static final String TABLE_MUSIC_LIST_CREATE = "CREATE TABLE " + TABLE_MUSIC_LIST + " ("
            + PlaylistContentTable.COL_PRIMARY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PlaylistContentTable.COL_PLAYLIST_ID + " INTEGER NOT NULL, "
            + PlaylistContentTable.COL_SONG_TITLE + " TEXT, "
            + PlaylistContentTable.COL_OBJECT_ID + " TEXT, "
            + PlaylistContentTable.COL_THUMBNAIL + " TEXT, "
            + PlaylistContentTable.COL_ALBUMARTLOCALPATH + " TEXT, "
            + PlaylistContentTable.COL_FILE_PATH + " TEXT, "
            + PlaylistContentTable.COL_SONG_DURATION + " TEXT, "
            + PlaylistContentTable.COL_DMS_UUID + " TEXT, "
            + PlaylistContentTable.COL_ARTIST + " TEXT, "
            + PlaylistContentTable.COL_MUSIC_CONTENT_SOURCE + " TEXT, "
            + PlaylistContentTable.HEAP_STR + " TEXT, "
            + " FOREIGN KEY(" + PlaylistContentTable.COL_PLAYLIST_ID
            + ") REFERENCES " + TABLE_OF_PLAYLISTS + "(" + PlaylistTable.COL_PRIMARY_ID + ")"
            + " ON DELETE CASCADE"
            + " );" ;
    /**
     * nSongs and modifyDatetime are TEXT, and nothing here keeps nSongs in step with the rows in
     * musiclist.
     */
    private static final String TABLE_PLAYLISTS_CREATE = "CREATE TABLE " + TABLE_OF_PLAYLISTS + " ("
            + PlaylistTable.COL_PRIMARY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PlaylistTable.COL_TITLE_OF_PLAYLIST + " TEXT, "
            + PlaylistTable.COL_NUMBER_OF_SONGS + " TEXT, "
            + PlaylistTable.COL_MODIFY_DATETIME + " TEXT, "
            + PlaylistTable.HEAP_STR + " TEXT"
            + ");";

    /**
     * Returns one row per playlist, with the thumbnail of its song having the highest _id, or ''
     * when the playlist has no songs. For example, a playlist whose songs have _id 10 and 12 gets
     * the thumbnail of 12. The LEFT JOIN keeps empty playlists in the result.
     */
    public static final String SELECT_PLAYLIST_WITH_THUMBNAIL =
            " SELECT    p._id,    p.plTitle,    p.nSongs,    p.modifyDatetime,    IFNULL(sth.thumbnail,'')  FROM playlist p  LEFT JOIN (      SELECT s.playlistId,             s.thumbnail     FROM musiclist s      INNER JOIN (            SELECT playlistId,                   MAX(_id) AS lastSongId            FROM musiclist           GROUP BY playlistId    ) gs WHERE s.playlistId = gs.playlistId                 AND s._id = gs.lastSongId  ) sth ON p._id = sth.playlistId;" ;

    /**
     * Joins every song, so a playlist appears once per song in _id order. For example, a playlist
     * with 3 songs yields 3 rows.
     */
    @Deprecated
    public static final String OLD_SELECT_PLAYLIST_WITH_THUMBNAIL =
            " SELECT    p._id,    p.plTitle,    p.nSongs,    p.modifyDatetime,    IFNULL(s.thumbnail,'')  FROM playlist p  LEFT JOIN musiclist s ON p._id = s.playlistId ORDER BY p._id, s._id ASC;" ;

    public static final class PlaylistTable {
        private PlaylistTable() {}

        public static final String COL_PRIMARY_ID = "_id";
        public static final String COL_TITLE_OF_PLAYLIST = "plTitle";
        public static final String COL_NUMBER_OF_SONGS = "nSongs";
        public static final String COL_MODIFY_DATETIME = "modifyDatetime";
        public static final String HEAP_STR = "HEAP_STR";
    }

    /**
     * COL_OBJECT_ID is the column the view joins on to match rows in table_mediaid.
     */
    public static final class PlaylistContentTable {
        private PlaylistContentTable() {}

        public static final String COL_PRIMARY_ID = "_id";
        public static final String COL_PLAYLIST_ID = "playlistId";
        public static final String COL_SONG_TITLE = "sTitle";
        public static final String COL_OBJECT_ID = "id";
        public static final String COL_THUMBNAIL = "thumbnail";
        public static final String COL_ALBUMARTLOCALPATH = "albumArtLocalpath";
        public static final String COL_FILE_PATH = "fPath";
        public static final String COL_SONG_DURATION = "duration";
        public static final String COL_DMS_UUID = "dmsUuid";
        public static final String COL_ARTIST = "artist";
        public static final String COL_MUSIC_CONTENT_SOURCE = "source";
        public static final String HEAP_STR = "HEAP_STR";

    }

    /**
     * Favorites have no playlist column and no foreign key, so they are not removed by any
     * cascade.
     */
    public static final class FavoriteContentTable {
        private FavoriteContentTable() {}

        public static final String COL_PRIMARY_ID = "_id";
        public static final String COL_SONG_TITLE = "sTitle";
        public static final String COL_OBJECT_ID = "id";
        public static final String COL_THUMBNAIL = "thumbnail";
        public static final String COL_ALBUMARTLOCALPATH = "albumArtLocalpath";
        public static final String COL_FILE_PATH = "fPath";
        public static final String COL_DMS_UUID = "dmsUuid";
        public static final String COL_ARTIST = "artist";
        public static final String COL_MUSIC_CONTENT_SOURCE = "source";
        public static final String COL_IS_FAVORITE = "isFavorite";
        public static final String HEAP_STR = "HEAP_STR";

    }


    /**
     * id has no UNIQUE constraint, so the same object can be stored more than once. isFavorite is
     * 0 unless the caller sets it.
     */
    private static final String TABLE_FAVORITE_MUSIC_LIST_CREATE = "CREATE TABLE " + TABLE_FAVORITE_MUSIC_LIST + " ("
            + FavoriteContentTable.COL_PRIMARY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FavoriteContentTable.COL_SONG_TITLE + " TEXT, "
            + FavoriteContentTable.COL_OBJECT_ID + " TEXT , "
            + FavoriteContentTable.COL_THUMBNAIL + " TEXT, "
            + FavoriteContentTable.COL_ALBUMARTLOCALPATH + " TEXT, "
            + FavoriteContentTable.COL_FILE_PATH + " TEXT, "
            + FavoriteContentTable.COL_DMS_UUID + " TEXT, "
            + FavoriteContentTable.COL_ARTIST + " TEXT, "
            + FavoriteContentTable.COL_MUSIC_CONTENT_SOURCE + " TEXT, "
            + FavoriteContentTable.HEAP_STR + " TEXT, "
            + FavoriteContentTable.COL_IS_FAVORITE + " Integer NOT NULL DEFAULT 0" + "); "
            ;

    /**
     * The literal names id and mediaID must match the names the view uses in its join and select.
     */
    private static final String TABLE_MEDIAID_CREATE = "CREATE TABLE " + TABLE_MEDIAID + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id TEXT , "
            + "mediaID TEXT ); ";

    /**
     * Yields every musiclist row with its mediaID, or NULL when it has no mapping. If two mapping
     * rows share an id, the song appears twice. IF NOT EXISTS lets both onCreate and onUpgrade run
     * this statement.
     */
    private static final String PLAYLISTCONTECTS_MEDIAID_VIEW_CREATE = "CREATE VIEW IF NOT EXISTS " + PLAYLIST_CONTENT_VIEW + " AS"
            + " SELECT " + TABLE_MUSIC_LIST +"."
            + PlaylistContentTable.COL_PRIMARY_ID + ", "
            + TABLE_MUSIC_LIST +"."
            + PlaylistContentTable.COL_OBJECT_ID + ", "
            + TABLE_MEDIAID + "."
            + "mediaID" + ", "
            + TABLE_MUSIC_LIST +"."
            + PlaylistContentTable.COL_PLAYLIST_ID
            + " FROM musiclist" + " left outer join " + TABLE_MEDIAID + " on "
            + TABLE_MUSIC_LIST +"."+ PlaylistContentTable.COL_OBJECT_ID
            + " = " + TABLE_MEDIAID + "."+ PlaylistContentTable.COL_OBJECT_ID;

    /**
     * The helper and the connection are created separately. If opening fails, the exception is
     * printed, mDb stays null, and the next call tries again.
     */
    public static MusicLibraryDbHelper getInstance(Context context){
		if (sMusicLibraryDbHelper == null){
            sMusicLibraryDbHelper = new MusicLibraryDbHelper(context);
		}
		if (mDb == null){
			try {
                WLog.d(TAG, "sMusicLibraryDbHelper.getWritableDatabase()");
                mDb = sMusicLibraryDbHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return sMusicLibraryDbHelper;
	}

    public static void destorySqlHeler(){
		if(mDb != null)
			mDb.close();
		mDb = null;
        sMusicLibraryDbHelper = null;
	}
	
    /**
     * Null if opening failed or after destorySqlHeler.
     */
    public SQLiteDatabase getDb() {
		return mDb;
	}

    /**
     * Private, so instances come only from getInstance.
     */
    private MusicLibraryDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        WLog.d(TAG, "onCreate() is called");
        // musiclist is created before the playlist table it references; SQLite resolves foreign
        // key targets only when rows change.
        sqLiteDatabase.execSQL(TABLE_MUSIC_LIST_CREATE);
        sqLiteDatabase.execSQL(TABLE_PLAYLISTS_CREATE);
        sqLiteDatabase.execSQL(TABLE_FAVORITE_MUSIC_LIST_CREATE);
        sqLiteDatabase.execSQL(TABLE_MEDIAID_CREATE);
        // The view is created last because it reads from both musiclist and table_mediaid.
        sqLiteDatabase.execSQL(PLAYLISTCONTECTS_MEDIAID_VIEW_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WLog.d(TAG, "onUpgrade = " + oldVersion);
        // From version 0, this creates the three base tables. From version 1, it adds the
        // favorites table and the album-art column. Either way, execution falls through to the
        // block below. For example, upgrading from 2 runs only that block.
        if (oldVersion < 1) {
            db.execSQL(TABLE_MUSIC_LIST_CREATE);
            db.execSQL(TABLE_PLAYLISTS_CREATE);
            db.execSQL(TABLE_FAVORITE_MUSIC_LIST_CREATE);
        } else if (oldVersion == 1) {
            db.execSQL(TABLE_FAVORITE_MUSIC_LIST_CREATE);
            final String alterQuery = "ALTER TABLE " + TABLE_MUSIC_LIST + " ADD COLUMN " + PlaylistContentTable.COL_ALBUMARTLOCALPATH + " TEXT;";
            db.execSQL(alterQuery);
        }

        // Versions 0 to 2 lack the mapping table and the view.
        if (oldVersion < 3){
            db.execSQL(TABLE_MEDIAID_CREATE);
            db.execSQL(PLAYLISTCONTECTS_MEDIAID_VIEW_CREATE);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Takes raw SQL with no bound arguments, such as SELECT_PLAYLIST_WITH_THUMBNAIL.
     */
    public Cursor get(String query){
		return mDb.rawQuery(query, null);
    }

    /**
     * Inserts every non-null entry in one transaction. It returns values.length, not the number of
     * rows written. For example, 5 entries with 2 nulls give 3 inserts but return 5.
     */
    public int bulkInsert(String table, ContentValues[] values) {
        mDb.beginTransaction();
        int numInserted = 0;
        try {
            final int len = values.length;
            for (int i = 0; i < len; i++) {
                if (values[i] != null) {
                    mDb.insert(table, null, values[i]);
                }
            }
            numInserted = len;

            // Marked only after the loop. If anything throws first, endTransaction rolls back
            // every insert.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        return numInserted;
    }

    /**
     * The caller owns the cursor and must close it.
     */
    public Cursor get(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy) {
		Cursor result = null;
		result = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return result;
	}

    /**
     * Returns the number of rows deleted. Deleting playlist rows also removes their musiclist rows
     * through the cascade.
     */
    public int delete(String table, String WhereClause, String[] whereArgs){
        return mDb.delete(table, WhereClause, whereArgs);
    }

}
