/*
 * Stand-in for the natives of com.ixrerex.dms.DMSInterface (libsecdms): the phone's DLNA media server. It keeps what
 * the native side kept: the server's status, name and UDN, and the content list that the app's own Java code reads out
 * of MediaStore and hands to SetAudioEx, stored in the app's databases/ixrerex.db, table audio_tb (browseID and
 * mediaID = the MediaStore id, albumpath), which the app reads too; a background refresh fills a second table that
 * DoJobBackground puts in audio_tb's place. No network server: the stand-in speakers find it through udn() and
 * friendlyName(), and its songs through ShadowLMCInterface.song(objectId). Natives not shadowed here return 0/null,
 * which is what their callers expect (CreateEngine, CreateDLNAServer, StartEngine, AddIcon, ...).
 */
package com.samsung.roomspeaker.stubs;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixrerex.dms.DLNAAudioItem;
import com.ixrerex.dms.DMSInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.function.Function;

@Implements(DMSInterface.class)
public class ShadowDMSInterface {
    /** The version of ixrerex.db that this engine writes (the app's DmsDatabaseCode.DB_VERSION). */
    private static final int DB_VERSION = 4;

    private static volatile int status;
    private static volatile String name;
    private static volatile String uuid;

    /** Robolectric does not reset config shadows: tests call this in their set-up. */
    public static void reset() {
        status = 0;
        name = null;
        uuid = null;
    }

    /** The running server's UDN, or null while it is stopped (what a speaker's DmsList shows). */
    public static String udn() {
        return status == 1 ? getUDN() : null;
    }

    /** The running server's friendly name, or null while it is stopped. */
    public static String friendlyName() {
        return status == 1 ? name : null;
    }

    /** Runs the job on ixrerex.db; without that file, gives null unless asked to create it. */
    static synchronized <T> T withDb(boolean create, Function<SQLiteDatabase, T> job) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("ixrerex.db");
        if (!file.exists()) {
            if (!create) {
                return null;
            }
            file.getParentFile().mkdirs();
        }
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            return job.apply(db);
        }
    }

    private static String table(int type) {
        return type == 1102 ? "replace_tb" : "audio_tb";
    }

    @Implementation
    protected static int DLNAServerSetInfo(String devName, String manufacture, String manufactureUrl,
            String modelName, String modelDesc, String modelNum, String modelUrl, String serialNum, String uuid) {
        name = devName;
        ShadowDMSInterface.uuid = uuid;
        return 0;
    }

    @Implementation
    protected static String getUDN() {
        return uuid == null ? null : "uuid:" + uuid;
    }

    @Implementation
    protected static int StartDLNAServer() {
        status = 1;
        return 0;
    }

    @Implementation
    protected static int StopDLNAServer() {
        status = 0;
        return 0;
    }

    @Implementation
    protected static int GetCurrentStatus() {
        return status;
    }

    /** An SSDP alive goes out only from a running server. */
    @Implementation
    protected static int SendAlive() {
        return status == 1 ? 0 : -1;
    }

    /** 1 once audio_tb has been built. */
    @Implementation
    protected static int CheckDBValidity() {
        Long n = withDb(false, db -> DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = 'audio_tb'", null));
        return n == null ? 0 : n.intValue();
    }

    /** 0 ("updated": rebuild the contents) when ixrerex.db is missing or from another version. */
    @Implementation
    protected static int DBVersionCheck(int type) {
        Integer version = withDb(false, SQLiteDatabase::getVersion);
        return version != null && version == DB_VERSION ? 1 : 0;
    }

    @Implementation
    protected static void ClearDMS(int type) {
        withDb(true, db -> {
            db.setVersion(DB_VERSION);
            db.execSQL("DROP TABLE IF EXISTS " + table(type));
            return null;
        });
    }

    @Implementation
    protected static int SetAudioEx(DLNAAudioItem[] items, int count, int type) {
        return withDb(false, db -> {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table(type) + " (browseID TEXT, mediaID INTEGER,"
                    + " albumpath TEXT, title TEXT, artist TEXT, album TEXT, genre TEXT, year TEXT, date TEXT,"
                    + " duration INTEGER, size INTEGER, path TEXT, folder TEXT)");
            for (int i = 0; i < count; i++) {
                DLNAAudioItem item = items[i];
                ContentValues v = new ContentValues();
                v.put("browseID", item.id);
                v.put("mediaID", Long.parseLong(item.id));
                v.put("albumpath", item.thumbnailPath);
                v.put("title", item.displayname);
                v.put("artist", item.artist);
                v.put("album", item.album);
                v.put("genre", item.genre == null ? "<unknown>" : item.genre);
                v.put("year", item.year);
                v.put("date", item.date);
                v.put("duration", item.duration);
                v.put("size", item.size);
                v.put("path", item.fullname);
                v.put("folder", new File(item.fullname).getParent());
                db.insert(table(type), null, v);
            }
            return 0;
        });
    }

    /** Puts the contents of a background refresh in place of the server's. */
    @Implementation
    protected static int DoJobBackground(int remainCnt) {
        return withDb(false, db -> {
            db.execSQL("DROP TABLE IF EXISTS audio_tb");
            db.execSQL("ALTER TABLE replace_tb RENAME TO audio_tb");
            return 0;
        });
    }
}
