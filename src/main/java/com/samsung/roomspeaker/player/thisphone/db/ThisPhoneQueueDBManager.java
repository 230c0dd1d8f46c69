/*
 * Persists the phone's playback queue as one row per MediaModel and rebuilds the models from those
 * rows. A lazily built singleton shares the ThisPhoneSqlHelper database with the play-on manager.
 * addMediaModelItem flattens a model into text columns. The list adders call it for each entry,
 * and so does ReorderMediaListItem, after wiping the table inside one transaction so that the
 * autoincrement No column records the new order. getSelectMediaModelList reads rows back in that
 * order and tags each model with its stored key, which deleteMediaModel then uses to remove the
 * checked ones.
 */
package com.samsung.roomspeaker.player.thisphone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class ThisPhoneQueueDBManager {

    public static final int SUCCESS = 0;
    public static final int FAIL    = 1;

    private Context mContext = null;
    private static ThisPhoneQueueDBManager 	    uniqueInstance = null;
    private ThisPhoneSqlHelper 			dbManager = null;
    /**
     * Column order fixes the cursor indexes in getSelectMediaModelList, from _pk at 0 to mediaId
     * at 27, so both must change together.
     */
    private String SELECT_TABLE[] = {
    		ThisPhoneDatabaseCode.DB_PK,
            ThisPhoneQueueDBStruct.name,
            ThisPhoneQueueDBStruct.album,
            ThisPhoneQueueDBStruct.type,
            ThisPhoneQueueDBStruct.localFilePath,
            ThisPhoneQueueDBStruct.songDuration,
            ThisPhoneQueueDBStruct.isChecked,
            ThisPhoneQueueDBStruct.uuid,
            ThisPhoneQueueDBStruct.parentId1,
            ThisPhoneQueueDBStruct.parentId2,
            ThisPhoneQueueDBStruct.searchQuery,
            ThisPhoneQueueDBStruct.playIndex,
            ThisPhoneQueueDBStruct.isSelected,
            ThisPhoneQueueDBStruct.isCheckBoxesVisible,
            ThisPhoneQueueDBStruct.primaryId,
            ThisPhoneQueueDBStruct.searchQueryType,
            ThisPhoneQueueDBStruct.position,
            ThisPhoneQueueDBStruct.source,
            ThisPhoneQueueDBStruct.playListId,
            ThisPhoneQueueDBStruct.objectId,
            ThisPhoneQueueDBStruct.isLabel,
            ThisPhoneQueueDBStruct.positionInAlbum,
            ThisPhoneQueueDBStruct.albumArtLocalpath,
            ThisPhoneQueueDBStruct.title,
            ThisPhoneQueueDBStruct.artist,
            ThisPhoneQueueDBStruct.isLastPlaySong,
            ThisPhoneQueueDBStruct.thumbnail,
            ThisPhoneQueueDBStruct.mediaId
		};

    public ThisPhoneQueueDBManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        dbManager = ThisPhoneSqlHelper.getInstance(mContext);
    }

    //get Singleton
    public static ThisPhoneQueueDBManager getInstance(Context context) {
        // Keeps the first Context given; a new instance is made only after destoryDBManager clears
        // this one.
        if (uniqueInstance == null) {
            uniqueInstance = new ThisPhoneQueueDBManager(context);
        }
        return uniqueInstance;
    }

    public void destoryDBManager() {
        // Closes the shared helper, which also serves ThisPhonePlayOnDBManager.
        dbManager.close();
        uniqueInstance = null;
    }

    /**
     * Returns FAIL for a null model or when the insert reports -1, and SUCCESS otherwise. Any
     * exception thrown while reading the model is printed and turned into FAIL rather than thrown,
     * so callers only ever see the return code.
     */
    public int addMediaModelItem(MediaModel pModel, boolean pPlaySong, int pIndex) {
        int iRtnValue = FAIL;
        
        try {            
            if(pModel != null) {
                ContentValues  cv = new ContentValues();
                // The object id is stored as the text key and again in objectId; deleteMediaModel
                // later matches rows by this key, so all rows sharing an object id are deleted
                // together.
                cv.put(ThisPhoneDatabaseCode.DB_PK, pModel.getObjectId());
                cv.put(ThisPhoneQueueDBStruct.name, pModel.getName());
                cv.put(ThisPhoneQueueDBStruct.album, pModel.getAlbum());
                cv.put(ThisPhoneQueueDBStruct.type, pModel.getType());
                cv.put(ThisPhoneQueueDBStruct.localFilePath, pModel.getLocalFilePath());
                // Numbers and booleans are stored as text, e.g. a duration of 215000 becomes
                // "215000" and true becomes "true"; the reader parses the duration back through
                // Double.parseDouble.
                cv.put(ThisPhoneQueueDBStruct.songDuration, String.valueOf(pModel.getSongDuration()));
                cv.put(ThisPhoneQueueDBStruct.isChecked, String.valueOf(pModel.isChecked()));
                cv.put(ThisPhoneQueueDBStruct.uuid, pModel.getUuid());
				cv.put(ThisPhoneQueueDBStruct.parentId1, pModel.getParentId1());
                cv.put(ThisPhoneQueueDBStruct.parentId2, pModel.getParentId2());
                cv.put(ThisPhoneQueueDBStruct.searchQuery, pModel.getSearchQuery());
                cv.put(ThisPhoneQueueDBStruct.playIndex, pModel.getPlayIndex());
                cv.put(ThisPhoneQueueDBStruct.isSelected, String.valueOf(pModel.isSelected()));
                cv.put(ThisPhoneQueueDBStruct.isCheckBoxesVisible, String.valueOf(pModel.isCheckBoxesVisible()));
                cv.put(ThisPhoneQueueDBStruct.primaryId, String.valueOf(pModel.getPrimaryId()));
				// searchQueryType is always stored as an empty string, whatever the model holds.
				cv.put(ThisPhoneQueueDBStruct.searchQueryType, "");
                cv.put(ThisPhoneQueueDBStruct.position, pModel.getPosition());
                cv.put(ThisPhoneQueueDBStruct.source, pModel.getSource());
                cv.put(ThisPhoneQueueDBStruct.playListId, String.valueOf(pModel.getPlaylistId()));
                cv.put(ThisPhoneQueueDBStruct.objectId, pModel.getObjectId());
                cv.put(ThisPhoneQueueDBStruct.isLabel, String.valueOf(pModel.isLabel()));
                cv.put(ThisPhoneQueueDBStruct.positionInAlbum, pModel.getPositionInAlbum());
                cv.put(ThisPhoneQueueDBStruct.albumArtLocalpath, pModel.getAlbumArtLocalPath());
                cv.put(ThisPhoneQueueDBStruct.title, pModel.getTitle());
                cv.put(ThisPhoneQueueDBStruct.artist, pModel.getArtist());
                // The flag is stored as "Y" or "N"; the list adders and the reorder always pass
                // false, so the rows they write hold "N".
                cv.put(ThisPhoneQueueDBStruct.isLastPlaySong, pPlaySong ? "Y" : "N");
                cv.put(ThisPhoneQueueDBStruct.thumbnail, pModel.getThumbnail());
                cv.put(ThisPhoneQueueDBStruct.mediaId, pModel.getMediaId());
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // instead of throwing.
                long iInsertValue = dbManager.insert(ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE, cv);
                
                if (iInsertValue == -1) {
                    iRtnValue = FAIL;
                } else {
                    iRtnValue = SUCCESS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            iRtnValue = FAIL;
        }
        
        return iRtnValue;
    }

    
    /**
     * Inserts every entry inside one transaction, so the batch is committed once rather than once
     * per row.
     */
    public int AddMediaListItems(List<MediaModel> pList) {
        int iRtnValue = SUCCESS;
        int pIndex;
        
        try {
            // endTransaction sits in the finally block; setTransactionSuccessful is reached only
            // if the loop runs through, and otherwise endTransaction rolls the batch back.
            dbManager.getDb().beginTransaction();
            pIndex = 0;            
            for (int i = 0; i < pList.size(); i++) {
                MediaModel item = pList.get(i);
                
                // Clearing the flag first means the stored isChecked column reads "false", and the
                // caller's own objects are changed as well.
                item.setChecked(false);
                
                // addMediaModelItem catches its own errors and its result is not looked at here,
                // so one failed row does not stop the rest of the list.
                addMediaModelItem(item, false, pIndex);
                pIndex++;
            }
            
            dbManager.getDb().setTransactionSuccessful();

        } catch (SQLiteException e) {
            WLog.e("CreateDBTest", "run AddMediaListItems() but exception occured" );
            e.printStackTrace();
        } finally {
            dbManager.getDb().endTransaction();
        }
        
        return iRtnValue;
    }

    /**
     * Single-model variant: clears the checked flag and appends one row outside any transaction.
     */
    public int AddMediaListItems(MediaModel pList) {
        int iRtnValue = SUCCESS;

        pList.setChecked(false);
        
        addMediaModelItem(pList, false, 0);
        
        return iRtnValue;
    }

    /**
     * Replaces the whole stored queue with pList in its current order. The delete and the
     * reinserts share one transaction, so a thrown SQLiteException rolls back to the old queue and
     * returns FAIL. Unlike AddMediaListItems, checked flags are written as they are.
     */
    public int ReorderMediaListItem(List<MediaModel> pList) {
        int iRtnValue = SUCCESS;
        
        try {
            dbManager.getDb().beginTransaction();
            
            // Clearing first makes the new autoincrement No values follow the list order, which is
            // the order getSelectMediaModelList reads back.
            dbManager.delete(ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE);
    
            int pIndex;
            pIndex = 0;            
            int iItemsTotalCnt = pList.size();
            for (int i = 0; i < iItemsTotalCnt; i++) {
                MediaModel item = pList.get(i);
                addMediaModelItem(item, false, pIndex );
                pIndex++;
            }
            
            dbManager.getDb().setTransactionSuccessful();

        } catch (SQLiteException e) {
            WLog.e("CreateDBTest", "run ReorderMediaListItem() but exception occured" );
            e.printStackTrace();
            iRtnValue = FAIL;
        } finally {
            dbManager.getDb().endTransaction();
        }
        
        return iRtnValue;
    }


    /**
     * Rebuilds the models in insertion order, and an empty table yields an empty list. Any
     * exception, e.g. a null or non-numeric mediaId in Long.valueOf, ends the loop, and the models
     * built so far are returned.
     */
    public List<MediaModel> getSelectMediaModelList() {
        List<MediaModel> mMediaModels = new ArrayList <MediaModel> ();
        Cursor cursor = null;
        
        try {
            cursor = dbManager.get(ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE, SELECT_TABLE);
            int rowCnt = cursor.getCount();

            if (rowCnt == 0) return mMediaModels;
      
            cursor.moveToFirst();
            for (int i = 0; i < rowCnt; i++) {
                String dbPk = cursor.getString(0);
                String name = cursor.getString(1);
                String album = cursor.getString(2);
                String type = cursor.getString(3);
                String localFilePath = cursor.getString(4);
                String songDuration = cursor.getString(5);
                String isChecked = cursor.getString(6);
                String uuid = cursor.getString(7);
                String parentId1 = cursor.getString(8);
                String parentId2 = cursor.getString(9);
                String searchQuery = cursor.getString(10);
                String playIndex = cursor.getString(11);
                String isSelected = cursor.getString(12);
                String isCheckBoxesVisible = cursor.getString(13);
                String primaryId = cursor.getString(14);
                String searchQueryTypb = cursor.getString(15);
                String position = cursor.getString(16);
                String source = cursor.getString(17);
                String playListId = cursor.getString(18);
                String objectId = cursor.getString(19);
                String isLabel = cursor.getString(20);
                String positionInAlbum = cursor.getString(21);
                String albumArtLocalpath = cursor.getString(22);
                String title = cursor.getString(23);
                String artist = cursor.getString(24);
                String isLastPlaySong = cursor.getString(25);
                String thumbnail = cursor.getString(26);
                String mediaId = cursor.getString(27);

                // The duration text goes through double and then long, so "215000" gives 215000;
                // the stored key is attached with setPk so that deleteMediaModel can find the row
                // later.
                MediaModel item = new MediaModel(title,
                                                 artist,                                                 
                                                 album,
                                                 type,
                                                 objectId,
                                                 thumbnail,
                                                 localFilePath,
                                                 (long)Double.parseDouble(songDuration), 
                                                 uuid,
                                                 parentId1,
                                                 parentId2,
                                                 playIndex,
                                                 albumArtLocalpath,
                                                 Long.valueOf(mediaId));
                item.setPk(dbPk);
                mMediaModels.add(item);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
        }

        return mMediaModels;
    }

    /**
     * Deletes the stored row of each checked model by the key set through setPk and skips
     * unchecked models. A model with no key matches the text "null", because String.valueOf turns
     * null into that string. Rows are deleted one at a time with no transaction, so an exception
     * partway leaves the earlier deletes in place and returns FAIL.
     */
    public int deleteMediaModel(List<MediaModel> pList) {
        int iRtnValue = SUCCESS;
        
        try {
            for(int i = 0; i < pList.size(); ++i) {
                MediaModel item = pList.get(i);
                if(item.isChecked() == true) {                    
                    String dbPk = item.getPk();
                    dbManager.delete(ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE, ThisPhoneDatabaseCode.DB_PK + " = ?", new String[]{String.valueOf(dbPk)});
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            iRtnValue = FAIL;
            
        }
        
        return iRtnValue;
    }
    
    /**
     * Empties the whole queue table and returns FAIL only if the delete throws.
     */
    public int deleteAllMediaModel() {
        int iRtnValue = SUCCESS;
        
        try {
            dbManager.delete(ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE);
            
        } catch(Exception e) {
            e.printStackTrace();
            iRtnValue = FAIL;
        }
        
        return iRtnValue;
    }

    
}
