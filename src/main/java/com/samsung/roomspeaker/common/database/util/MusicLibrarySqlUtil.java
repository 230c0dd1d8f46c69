/*
 * Keeps the local music library tables consistent with the media server (DMS) database, and copies
 * stored playlists into the platform MediaStore. syncMusicLibraryDB checks the DMS database, then
 * posts mAction to a Handler with a five-second delay. mAction opens a transaction on the DMS
 * database and runs syncFavoriteList, then syncPlaylist. Each deletes library rows whose song id
 * no longer matches an audio_tb row in the DMS database. syncOSDBPlaylist first rebuilds
 * table_mediaid from audio_tb. It then creates one MediaStore playlist per library playlist, using
 * a unique name, and bulk-inserts that playlist's members.
 */
package com.samsung.roomspeaker.common.database.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DmsSqlHelper;
import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.database.async.DatabaseEngine;
import com.samsung.roomspeaker.common.debug.WLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MusicLibrarySqlUtil {

	/**
	 * Initial return value of syncFavoriteList; that method never reassigns it, so it always
	 * returns this value.
	 */
	private static final int ERROR_VALUE = -1;
	private static final String ACTION_UPDATE_LIBRARY = "com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY";
	/**
	 * Created lazily on the first syncMusicLibraryDB call, so it is bound to the Looper of the
	 * thread that made that call.
	 */
	private static Handler mDelayedRunHandler = null;
	
	/**
	 * Runs both cleanup passes inside a transaction on the DMS database. In the finally block it
	 * calls DmsSqlHelper.destorySqlHeler whether the work succeeded, failed, or found no database.
	 */
	private static Runnable mAction = new Runnable() {
		
		@Override
		public void run() {
			try{			
				if(DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb()==null){
					WLog.e("CreateDBTest","syncMusicLibraryDB lock exception");
				}else{
					DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb().beginTransaction();

					syncFavoriteList();
					// Holds the row count from the last delete batch in syncPlaylist, not a total;
					// it is 0 when no batch deleted anything.
					long iPlaylistID = syncPlaylist();

					if( iPlaylistID > 0 ) {
						WLog.d("syncPlaylist", "playlist changed");
						//Send broadcast to MyMusic
						MultiRoomUtil.getContext().sendBroadcast(new Intent(ACTION_UPDATE_LIBRARY));
					}
					
					if(DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb()!=null){
						DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb().endTransaction();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs even on the early branch where getDb returned null.
				DmsSqlHelper.destorySqlHeler();
			}
		}
	};
	
	/**
	 * Walks every favorite_musiclist id, looks up its browse id in audio_tb, and deletes ids that
	 * have no match in batches of up to 40 using an IN clause of placeholders. A failure on one
	 * row is logged and the loop moves on to the next row.
	 */
	public static long syncFavoriteList(){
		Cursor tmpList = null; 
		Cursor cursor = null;
		long returnValue = ERROR_VALUE;
		// Grows one placeholder per orphan id; for example, three orphans give " in (?,?,?" and
		// the closing parenthesis is added at delete time.
		String queryValue = " in (";
		int tmpListMaxSize = 40;
		ArrayList<String> removeList = new ArrayList<String>(100);
		int count = 0;
		WLog.d("syncFavoriteList", "syncFavoriteList start");
		try{
			cursor = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).get("favorite_musiclist", new String[]{"id"}, null, null, null, null, null);
			WLog.d("syncFavoriteList", "song count for delete : "+cursor.getCount());
			if(cursor == null || cursor.getCount() == 0){
			}
			else{
				int totalCount = cursor.getCount();
				for(int i = 0; i < totalCount; i++){
					try{
						cursor.moveToPosition(i);
						// Takes the text after the last colon, so an id of "songs:123" is looked
						// up as browseID "123"; an id with no colon is used whole.
						String browseID = cursor.getString(0).substring(cursor.getString(0).lastIndexOf(":")+1);
						tmpList = DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).get("audio_tb", new String[] {"mediaID"},"browseID = ?", new String[] {browseID}, null, null, null);

						if(tmpList.getCount() == 0){
							removeList.add(cursor.getString(0));
							if(count == 0){
								queryValue += "?";
							}else{
								queryValue += ",?";
							}
							count++;
							// Flushes the batch at 40 pending ids or on the last row, then resets
							// count, the placeholder string and removeList so the next batch
							// starts empty.
							if(count == tmpListMaxSize|| i ==  totalCount-1){
								String[] destArray = new String[removeList.size()];
								String[] test = removeList.toArray(destArray);
								int result = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).delete("favorite_musiclist", "id"+queryValue+")", test);
								count = 0;
								queryValue = " in (";
								removeList.clear();
								WLog.d("syncFavoriteList", "delete song = "+result);
							} 
						}else{
							// The last row matched audio_tb, but ids collected since the previous
							// flush still need deleting, so the pending batch is flushed here.
							if(i ==  totalCount-1){
								String[] destArray = new String[removeList.size()];
								String[] test = removeList.toArray(destArray);
								int result = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).delete("favorite_musiclist", "id"+queryValue+")", test);
								count = 0;
								queryValue = " in (";
								removeList.clear();
								WLog.d("syncFavoriteList", "delete song = "+result);
							}
						}
						// Closed here and nulled so the finally block does not close it a second
						// time.
						if(tmpList!=null){
							tmpList.close();
							tmpList=null;
							}
						}catch(Exception e){
							WLog.e("CreateDBTest","syncFavoriteList eception occured");
						}finally{
							if(tmpList!=null){
								tmpList.close();
								tmpList=null;
							}
						}
				}
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		WLog.d("syncFavoriteList", "syncFavoriteList end");
		return returnValue;
	}


	/**
	 * Same batched orphan removal as syncFavoriteList, applied to the musiclist table; it returns
	 * the delete count of the most recent batch, which mAction uses to decide whether to
	 * broadcast.
	 */
	public static int syncPlaylist(){
		Cursor cursor = null;
		Cursor tmpList = null;
		int returnValue = 0;
		String queryValue = " in (";
		int tmpListMaxSize = 40;
		ArrayList<String> removeList = new ArrayList<String>(100);
		int count = 0;
		WLog.d("syncPlaylist", "syncPlaylist start");
		try {
			cursor = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).get("musiclist", new String[]{"id"}, null, null, null, null, null);
			WLog.d("syncPlaylist", "song count for delete : "+cursor.getCount());
			if(cursor == null || cursor.getCount() == 0){
			}
			else{
				int totalCount = cursor.getCount();				
				for(int i = 0; i < totalCount; i++){

					try{

						cursor.moveToPosition(i);
						String browseID = cursor.getString(0).substring(cursor.getString(0).lastIndexOf(":")+1);
						tmpList = DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).get("audio_tb", new String[] {"mediaID"},
								"browseID = ?", new String[] {browseID}, null, null, null);
						if(tmpList.getCount() == 0){
							removeList.add(cursor.getString(0));
							if(count == 0){
								queryValue += "?";
							}else{
								queryValue += ",?"; 
							}
							count++;
							if(count == tmpListMaxSize|| i ==  totalCount-1){
								String[] destArray = new String[removeList.size()];
								String[] test = removeList.toArray(destArray);
								returnValue = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).delete("musiclist",
										"id"+queryValue+")", test);
								count = 0;
								queryValue = " in (";
								removeList.clear();
								WLog.d("syncPlaylist", "delete song = "+returnValue);
							}
						} else {
							if(i ==  totalCount-1){
								String[] destArray = new String[removeList.size()];
								String[] test = removeList.toArray(destArray);
								returnValue = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).delete("musiclist", "id"+queryValue+")", test);
								count = 0;
								queryValue = " in (";
								removeList.clear();
								WLog.d("syncPlaylist", "delete song = "+returnValue);
							}
						}
						if(tmpList!=null){
							tmpList.close();
							tmpList=null;
						}
					}catch(Exception e){
						WLog.e("CreateDBTest","syncPlaylist eception occured");
					}finally{
						if(tmpList!=null){
							tmpList.close();
							tmpList=null;
						}
					}
				}
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		WLog.d("syncPlaylist", "syncPlaylist end");
		return returnValue;
	}
	
	/**
	 * Returns null if the query throws SQLiteException; callers must check for null before reading
	 * the cursor.
	 */
	public static Cursor getAllPlaylist(){
		Cursor cursor = null;
		try {
			cursor = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).get("playlist", new String[]{"_id","plTitle"},null, null, null, null, null);
		} catch (SQLiteException e) {
		}
		return cursor;
	}
	
	/**
	 * Finds a playlist name not yet used in MediaStore by appending _1, _2 and so on. For example,
	 * if "Mix" and "Mix_1" exist, the result is "Mix_2".
	 */
	private static String getPlaylistName(String value){
		String playlistName = "";
		Cursor playlistCursor = null;
		boolean isLoop = true;
		int count = 0;
		playlistName = value;
		while(isLoop){
			isLoop = false;
			try {
				playlistCursor = MultiRoomUtil.getContext().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
						new String[] {"count(*)"}, "name= ? ", new String[] {playlistName},
						null);
				playlistCursor.moveToFirst();
				if(playlistCursor.getInt(0) != 0){
					isLoop = true;
					count++;
					playlistName = value+"_"+count; 
				}else{
					WLog.e("CreateDBTest","Playlist name : "+playlistName);
				}
			} catch (SQLiteException e) {
				// A failed query is treated like a name clash, so the loop moves on to the next
				// suffix instead of stopping.
				e.printStackTrace();
				// retry with the next numbered name
				isLoop = true;
				count++;
				playlistName = value+"_"+count;
			} finally{
				if (playlistCursor != null) {
					playlistCursor.close();
					playlistCursor = null;
				}
			}
		}
		return playlistName;
	}

	/**
	 * Reads plTitle from the cursor's current row, so the caller must have positioned the cursor
	 * first. Returns the insert Uri of the new MediaStore playlist.
	 */
	public static Uri insertPlaylistAtOSDB(Cursor cursor){
		Uri ret = null;
		ContentValues cv = new ContentValues();
		String name = cursor.getString(cursor.getColumnIndex("plTitle"));
		name = getPlaylistName(name);
		cv.put(MediaStore.Audio.Playlists.NAME, name);
		// The modified date is written as formatted text in year.month.day form.
		cv.put(MediaStore.Audio.Playlists.DATE_MODIFIED, new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
		ret = MultiRoomUtil.getContext().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cv);
		return ret;
	}

	/**
	 * Reads the media ids of one library playlist in cursor order and writes them as members of
	 * the MediaStore playlist. Each member's play order is its row index, starting at 0.
	 */
	public static void insertPlaylistContetntsAtOSDB(int oldPlaylistId, int newPlaylistId){
		Cursor oldContentsCursor = null;
		ContentValues[] contentValues;
		try{
			oldContentsCursor = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).get("playlist_content_view", new String[] {"mediaID"},
					"playlistId = ?", new String[] {String.valueOf(oldPlaylistId)}, null, null, null);
			WLog.d("CreateDBTest", "count of content of playlist id : "+newPlaylistId+" , count = "+oldContentsCursor.getCount());
			int n = oldContentsCursor.getCount();
			contentValues = new ContentValues[n];

			for(int i = 0; i < n; i++){
				oldContentsCursor.moveToPosition(i);
				int mediaId = oldContentsCursor.getInt(0);
				contentValues[i] = new ContentValues();
				contentValues[i].put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, newPlaylistId);
				contentValues[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, mediaId);
				contentValues[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
			}
			// Inserts all members in one bulk call; an empty playlist passes an empty array.
			int numInserted = MultiRoomUtil.getContext().getContentResolver().bulkInsert(MediaStore.Audio.Playlists.Members.getContentUri("external", newPlaylistId),
					contentValues);
			WLog.e("CreateDBTest","Playlist contents insert Count : "+numInserted);
		}finally{
			if(oldContentsCursor != null){
				oldContentsCursor.close();
				oldContentsCursor=null;
			}
		}
	}

	/**
	 * Rebuilds table_mediaid from scratch, mapping each audio_tb browse id to its DMS media id.
	 */
	private static void createMediaIdTable(){
		Cursor cursor = null;		
		ContentValues[] contentValues;
		// All old rows are cleared before the query; if the query then throws SQLiteException, the
		// table is left empty.
		MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).delete("table_mediaid", null, null);
		try{
			cursor = DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).get("audio_tb", new String[] {"browseID", "mediaID"}, null, null, null, null, null);
			int n = cursor.getCount();
			contentValues = new ContentValues[n];

			for(int i = 0; i < n; i++){
				cursor.moveToPosition(i);
				String mediaStoreId = cursor.getString(cursor.getColumnIndex("browseID"));
				String dmsDBId = cursor.getString(cursor.getColumnIndex("mediaID"));
				contentValues[i] = new ContentValues();
				// Stored ids use the same "songs:" prefix that the sync methods strip back off
				// with lastIndexOf(":").
				contentValues[i].put("id", "songs:"+mediaStoreId);
				contentValues[i].put("mediaID", dmsDBId);
			}
			int numInserted = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).bulkInsert("table_mediaid", contentValues);
			WLog.e("CreateDBTest","createMediaIdTable Count : "+numInserted);
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
				cursor=null;
			}
		}
	}

	/**
	 * Must rebuild table_mediaid before copying playlists. Each library playlist then gets a new
	 * MediaStore playlist and its contents. A SQLiteException ends the loop, but playlists already
	 * created are kept.
	 */
	public static void syncOSDBPlaylist(){
		Cursor oldPlaylistCursor = null;
		int playlistId = -1;
		Uri newPlaylistUri = null;
		int newPlaylistId = -1;
		WLog.d("syncPlaylist", "syncPlaylist start");
		WLog.d("CreateDBTest","syncOSDBPlaylist called");
		try{
			createMediaIdTable();
			oldPlaylistCursor = getAllPlaylist();

			int n = oldPlaylistCursor == null ? 0 : oldPlaylistCursor.getCount();
			WLog.d("CreateDBTest","Count of Playlist to sync : "+n);

			for(int i = 0; i < n; i++){
				oldPlaylistCursor.moveToPosition(i);
				playlistId = oldPlaylistCursor.getInt(oldPlaylistCursor.getColumnIndex("_id"));
				
				newPlaylistUri = insertPlaylistAtOSDB(oldPlaylistCursor);
				// Path segment 3 is the numeric id; for a Uri ending in
				// /external/audio/playlists/57 the segments are external, audio, playlists, 57, so
				// the id is 57.
				newPlaylistId = Integer.parseInt(newPlaylistUri.getPathSegments().get(3));
				WLog.d("CreateDBTest","make new playlist : "+newPlaylistId);
				if(newPlaylistId != -1){
					insertPlaylistContetntsAtOSDB(playlistId, newPlaylistId);
				}
			}				
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(oldPlaylistCursor != null){
				oldPlaylistCursor.close();
				oldPlaylistCursor=null;
			}
		}
	}
	
	/**
	 * Does nothing unless the DMS wrapper reports a valid database. Each call posts mAction again,
	 * so two calls within five seconds lead to two runs.
	 */
	public static void syncMusicLibraryDB(){	
		if(!MultiRoomUtil.getDmsApiWrapper().isDmsDbValidity()){
			WLog.e("CreateDBTest","syncMusicLibraryDB called : false so just return");
			return;
		}else{
			WLog.d("CreateDBTest","syncMusicLibraryDB called : true");
		}
		if(mDelayedRunHandler==null){
			mDelayedRunHandler = new Handler();
		}
		
		// Runs the sync 5000 ms later on the Handler's thread instead of within this call.
		mDelayedRunHandler.postDelayed(mAction, 5000);
	}
	
	/**
	 * Counts musiclist rows for the playlist and records that count through
	 * DatabaseEngine.updatePlaylistInfo. The query uses the shared application context; the
	 * context argument only supplies the database handed to DatabaseEngine.
	 */
	public static int getSongCountbyPlaylist(Context context, long id){
		Cursor cursor = null;
		int returnValue = 0;
		try{
             cursor = MusicLibraryDbHelper.getInstance(MultiRoomUtil.getContext()).get("musiclist", 
                     new String[]{"count(*)"}, "playlistId = ?", new String[]{String.valueOf(id)}, null, null, null);
             if(cursor == null || cursor.getCount() == 0){
            	 // Returns 0 without updating the stored playlist info when the count query gives
            	 // no row.
            	 return returnValue;
             }
             cursor.moveToFirst();
             returnValue = cursor.getInt(0);
             DatabaseEngine.updatePlaylistInfo((int)id, MusicLibraryDbHelper.getInstance(context).getDb(), returnValue);
			}finally{
				if(cursor != null){
					cursor.close();
					cursor=null;
				}
			}
		return returnValue;
	}

}
