/*
 * Stores and reloads the list of play-on devices, one row per device holding ip address, mac
 * address, name, device name and zone type. A lazily built singleton wraps the shared
 * ThisPhoneSqlHelper. Writes go through addPlayOnItem, which addPlayOnItems repeats for each list
 * entry, and reads come back through getPlayOnDataModels in insertion order. Rows are never merged
 * or updated here, so replacing the stored list means calling deleteAllPlayOnItems before adding.
 * destoryDBManager closes the helper that the queue manager also uses.
 */
package com.samsung.roomspeaker.player.thisphone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.roomspeaker.player.thisphone.model.PlayOnDataModel;

import java.util.ArrayList;

public class ThisPhonePlayOnDBManager {

    public static final int SUCCESS = 0;
    public static final int FAIL    = 1;

    private Context mContext = null;
    private static ThisPhonePlayOnDBManager 	    uniqueInstance = null;
    private ThisPhoneSqlHelper 			dbManager = null;
    /**
     * Column order here fixes the cursor indexes read in getPlayOnDataModels, from _pk at 0 to
     * zoneType at 5, so the two must change together.
     */
    private String SELECT_TABLE[] = {
    		ThisPhoneDatabaseCode.DB_PK,
    		ThisPhonePlayOnDBStruct.ipAddress,
    		ThisPhonePlayOnDBStruct.macAddress,
    		ThisPhonePlayOnDBStruct.name,
    		ThisPhonePlayOnDBStruct.deviceName,
    		ThisPhonePlayOnDBStruct.zoneType
		};


    public ThisPhonePlayOnDBManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        dbManager = ThisPhoneSqlHelper.getInstance(mContext);
    }

    //get Singleton
    public static ThisPhonePlayOnDBManager getInstance(Context context) {
        // Only the first caller's Context is kept; later calls get the same instance whatever
        // Context they pass, until destoryDBManager clears it.
        if (uniqueInstance == null) {
            uniqueInstance = new ThisPhonePlayOnDBManager(context);
        }
        return uniqueInstance;
    }


    public void destoryDBManager() {
        // The helper is a process-wide singleton that ThisPhoneQueueDBManager also uses, so
        // closing it here closes the database for that manager too.
        dbManager.close();
        uniqueInstance = null;
    }


    public void addPlayOnItem(PlayOnDataModel item) {
        ContentValues  cv = new ContentValues();
        // The mac address doubles as the text key, but the table does not make _pk unique, so
        // adding the same device twice stores two rows.
        cv.put(ThisPhoneDatabaseCode.DB_PK, item.getMacAddress());
        cv.put(ThisPhonePlayOnDBStruct.ipAddress, item.getIpAddress());
        cv.put(ThisPhonePlayOnDBStruct.macAddress, item.getMacAddress());
        cv.put(ThisPhonePlayOnDBStruct.name, item.getName());
        cv.put(ThisPhonePlayOnDBStruct.deviceName, item.getDeviceName());
        cv.put(ThisPhonePlayOnDBStruct.zoneType, item.getZoneType());
        
        dbManager.insert(ThisPhoneDatabaseCode.DB_THISPHONE_PLAY_ON_TABLE, cv);
    }

    // Stops at the first failing item and reports FAIL; otherwise reports SUCCESS.
    public int addPlayOnItems(ArrayList<PlayOnDataModel> items) {
        int iRtnValue = SUCCESS;
        
        try {
            for (int i = 0; i < items.size(); i++) {
                PlayOnDataModel item = items.get(i);
                
                addPlayOnItem(item);
            }
        } catch(Exception e) {
            e.printStackTrace();
            iRtnValue = FAIL;
        }
        
        return iRtnValue;
    }

    public int deleteAllPlayOnItems() {
        // Removes every row and returns how many were deleted, which is 0 for an empty table.
        return dbManager.delete(ThisPhoneDatabaseCode.DB_THISPHONE_PLAY_ON_TABLE);
    }


    public ArrayList<PlayOnDataModel> getPlayOnDataModels() {
        ArrayList<PlayOnDataModel> mItems = new ArrayList<PlayOnDataModel>();
        Cursor cursor = null;
        
        try {
            // The helper sorts by the autoincrement No column, so devices come back in the order
            // they were inserted.
            cursor = dbManager.get(ThisPhoneDatabaseCode.DB_THISPHONE_PLAY_ON_TABLE, SELECT_TABLE);
            int rowCnt = cursor.getCount();

            // An empty table gives an empty list, never null.
            if (rowCnt == 0) return mItems;
      
            cursor.moveToFirst();
            for (int i = 0; i < rowCnt; i++) {
                // Indexes follow SELECT_TABLE; for example, index 2 is macAddress and index 5 is
                // zoneType.
                String dbPk = cursor.getString(0);   // PRIMARY KEY
                String ipAddress = cursor.getString(1); 
                String macAddress = cursor.getString(2); 
                String name = cursor.getString(3);
                String deviceName = cursor.getString(4); 
                String zoneType = cursor.getString(5); 

                PlayOnDataModel item = new PlayOnDataModel(ipAddress, macAddress, name, deviceName, zoneType);
                
                mItems.add(item);
                cursor.moveToNext();
            }
        } finally {
            // The cursor is closed even when reading throws, and with no catch here the exception
            // still reaches the caller.
            if(cursor != null) cursor.close();
        }

        return mItems;
    }

}
