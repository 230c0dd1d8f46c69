/*
 * Handles one custom app-install broadcast: it sets up MultiRoomUtil with the received context,
 * then one second later syncs the OS playlist into the DMS database. If DMS is not started or its
 * database is not valid, it registers a start listener and starts DMS, so the sync runs once DMS
 * reports ready. After each sync attempt the SQL helper is destroyed and a service-exit broadcast
 * is sent. The static mContext is set in onReceive and used by doSync, so a broadcast must arrive
 * before doSync runs.
 */
package com.samsung.roomspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DmsSqlHelper;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.resource.Constants;

public class NewAppInstallReceiver extends BroadcastReceiver{
    
    final String EVENT = "com.samsung.roomspeaker.newmultiroom.appinstall";
    final String TAG = "NewAppInstallReceiver";
    static private Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	intent.getData();
	mContext = context;
	
	   // Any other action is ignored.
	   if( EVENT.equals(action) ) {
		WLog.d(TAG, "onReceive() is called.");
		
		MultiRoomUtil.setContext( mContext, Constants.isAppDeviceType );
		
		MultiRoomUtil.getWifiHelper();

		new Handler().postDelayed( new Runnable() {
			
			@Override
			public void run() {
				syncOSPlaylistDB();
			}
		}, 1000);
	}//if end
    }
    
    public static void syncOSPlaylistDB() {
	DMSApiWrapper dmsApi = MultiRoomUtil.getDmsApiWrapper();
	
	// Both conditions must hold to sync right away.
	if (dmsApi.isDmsStarted() && dmsApi.isDmsDbValidity()) {
            WLog.d("CreateDBTest", "DMS Ready!");
            doSync();
	} else {
	    WLog.e("CreateDBTest", "DMS not Ready!");
	    // The listener is set before startDMS so doSync runs when DMS reports it has started.
	    dmsApi.setDmsStartListener(new DMSApiWrapper.DmsStartListener() {
                @Override
		public void onDmsStarted() {
                    WLog.d("CreateDBTest", "DMS Ready!");
                    doSync();
		}
	    });
	    dmsApi.startDMS(true);
	}
    }
    
    public static void doSync() {   
	try {
	    // A null database skips the sync, but the outer finally still runs.
	    if(DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb()==null) {
		WLog.e("CreateDBTest", "syncMusicLibraryDB lock exception"); 
	    }
	    else {
		// The playlist sync runs inside a transaction. It is ended in finally even if the sync
		// throws, provided the database is still there.
		DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb().beginTransaction(); 
		try {
		    MusicLibrarySqlUtil.syncOSDBPlaylist();
		} finally {
		    if(DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb() != null) {
			DmsSqlHelper.getInstance(MultiRoomUtil.getContext()).getDb().endTransaction();
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // Runs after success, failure or a skipped sync.
	    DmsSqlHelper.destorySqlHeler();
	    mContext.sendBroadcast(new Intent(RoomSpeakerService.SERVICE_EXIT));
	}
    }
}
