/*
 * Opens the DMS database file as a process-wide singleton, keeping one shared connection in static
 * fields. Callers obtain the helper through getInstance, then read with the two get overloads,
 * which both go through that shared connection. onCreate and onUpgrade do nothing, so the tables
 * must already be in the file.
 */
package com.samsung.roomspeaker.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.roomspeaker.common.debug.WLog;

public class DmsSqlHelper extends SQLiteOpenHelper {

	/**
	 * Builds the helper and opens a readable connection only on the first call. If opening throws,
	 * the exception is printed and mDb stays null, and later calls will not retry while the helper
	 * exists.
	 */
	public static DmsSqlHelper getInstance(Context context){
		if(mDbManager == null){
			mDbManager = new DmsSqlHelper(context);
			try {
				mDb = mDbManager.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDbManager;
	}
	
	/**
	 * Closes the connection and clears both statics, so the next getInstance builds a new helper
	 * and reopens the file.
	 */
	public static void destorySqlHeler(){
		if(mDb != null)
			mDb.close();
		mDb = null;
		mDbManager = null;
	}
	
	public SQLiteDatabase getDb(){
		return mDb;
	}
	
	public DmsSqlHelper(Context context) {
		super(context, DmsDatabaseCode.DB_FILE_NAME, null, DmsDatabaseCode.DB_VERSION);
	}


	/**
	 * Runs raw SQL with no bound arguments on the shared connection, so getInstance must have
	 * opened it first.
	 */
	public Cursor get(String query){
		return mDb.rawQuery(query, null);

	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns null and logs an error instead of throwing when no connection is open. Callers must
	 * check for null before using the cursor.
	 */
	public Cursor get(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Cursor result = null;
		if (mDb == null) {
			WLog.e("CreateDBTest", "run to query but mDb == null");
		} else {
			result = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		return result;
	}

	/**
	 * Dropping the singleton makes the next getInstance create a new helper and reopen mDb.
	 */
	@Override
	public void close() {
		if (mDb != null) {
			mDb.close();
			mDbManager = null;
		}
	}

	private static SQLiteDatabase mDb = null;
	private static DmsSqlHelper mDbManager = null;	
}
