/*
 * Opens and versions the shared SQLite file and gives both managers thin query, insert, update and
 * delete calls over it. One helper and one open database handle are kept in static fields;
 * getInstance creates both on first use, and every call goes through that handle. When the file is
 * first created both tables are built, and a version change drops and rebuilds them empty.
 */
package com.samsung.roomspeaker.player.thisphone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.roomspeaker.common.debug.WLog;

public class ThisPhoneSqlHelper extends SQLiteOpenHelper {
    
    private static ThisPhoneSqlHelper mDbManager = null;
    private static SQLiteDatabase mDb = null;

    /**
     * If opening the database throws, the error is only printed, and mDb stays null while the
     * helper is still cached and returned.
     */
    public static ThisPhoneSqlHelper getInstance(Context context) {
        if (mDbManager == null) {
            mDbManager = new ThisPhoneSqlHelper(context);
            try {
                mDb = mDbManager.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDbManager;
    }

    /**
     * Closes the handle and clears both fields, so the next getInstance opens the file afresh.
     */
    public static void destorySqlHeler() {
        if(mDb != null)
            mDb.close();
        mDb = null;
        mDbManager = null;
    }

    /**
     * Exposes the raw handle so callers can wrap several helper calls in one transaction.
     */
    public  SQLiteDatabase getDb() {
        return mDb;
    }

    public Cursor get(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public Cursor get(String table, String[] columns) {
        // Always sorts by the autoincrement No column ascending, so rows come back in insertion
        // order.
        return mDb.query(table, columns, null, null, null, null, "No asc");
    }

    public long insert(String table, ContentValues values) {
        return mDb.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause) {
        return mDb.update(table, values, whereClause, null);
    }

    public int delete(String table, String whereClause) {
        WLog.e("thisphone", "whereClause ===>" + whereClause);
        return mDb.delete(table, whereClause, null);
    }

    // Same as delete(table, whereClause) but with bound arguments for the "?" placeholders.
    public int delete(String table, String whereClause, String[] whereArgs) {
        WLog.e("thisphone", "whereClause ===>" + whereClause);
        return mDb.delete(table, whereClause, whereArgs);
    }

    /**
     * A null where clause deletes every row; the return value is the number removed.
     */
    public int delete(String tablename) {
        return mDb.delete(tablename, null, null);
    }

    @Override
    public void close() {
        // Clears only mDbManager and leaves the closed handle in mDb until getInstance opens a new
        // one. Because mDb is static, that reopening replaces the handle for every helper
        // reference the managers still hold.
        if(mDb != null) {
            mDb.close();
            mDbManager = null;
        }
    }

    public ThisPhoneSqlHelper(Context context) {
        super(context, ThisPhoneDatabaseCode.DB_FILE_NAME, null, ThisPhoneDatabaseCode.DB_VERSION);      
    }
    
    
    /**
     * SQLiteOpenHelper calls this when the file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ThisPhoneQueueDBStruct.SQL_CREATE_TABLE);
        db.execSQL(ThisPhonePlayOnDBStruct.SQL_CREATE_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A failing drop is only printed, and onCreate still runs afterwards, so every upgrade
        // discards the stored queue and play-on rows.
        try {
            db.execSQL(ThisPhoneQueueDBStruct.SQL_DROP_TABLE);
            db.execSQL(ThisPhonePlayOnDBStruct.SQL_DROP_TABLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        onCreate(db);
    }

}
