/*
 * Finds the mediaID of an audio_tb row whose albumpath equals the given path, querying through the
 * DmsSqlHelper singleton built on the app context.
 */
package com.samsung.roomspeaker.common.database.util;

import android.database.Cursor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DmsSqlHelper;
import com.samsung.roomspeaker.common.debug.WLog;

public class DmsSqlUtil {

	private static final String TAG = "CreateDBTest";
	
	public static long getMediaIdByAlbumArtPath(String album_art_path)
	{	
		// Result when no row matches, the cursor is null or an exception is caught and logged.
		long value = -1;
		
		String[] columns = {"mediaID"};

	      Cursor cursor = null;
	      try {
	         final DmsSqlHelper sqlHelper =
	            DmsSqlHelper.getInstance(MultiRoomUtil.getContext());
	         cursor = sqlHelper.get(
	        		 "audio_tb",
	        		 columns,
	        		 "albumpath = ?",
	        		 new String[] { album_art_path },
	        		 null,
	        		 null,
	        		 null);

	         if (cursor != null && cursor.getCount() != 0) {
	            // If several rows match, only the first one's id is read.
	            cursor.moveToFirst();

	            value = cursor.getLong(0);
	         }
	      }
	      catch (Exception e) {
	    	  WLog.e(TAG,"getMediaIdByAlbumArtPath eception occured");
	      }
	      finally {
	    	  if (cursor != null) {
	    		  cursor.close();
	    	  }
	    	  // Runs after every lookup, success or failure, once the cursor is closed.
	    	  DmsSqlHelper.destorySqlHeler();
	      }
	      return value;
	}

}
