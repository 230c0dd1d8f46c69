/*
 * Sets up the app's shared state, speaker notifications and the this-phone player service on
 * create, and tears them all down again on destroy. Changes to external audio media, reported
 * either by a content observer or by a broadcast, start a DMS content refresh on a worker thread.
 * Results come back through BackgroundRefreshHandler, and a refresh refused because one is already
 * running is retried once the running one succeeds. checkDBUpdate compares the MediaStore audio
 * row count and newest date_added against values saved in shared preferences. Idle broadcasts arm
 * or cancel a one-minute delayed message that stops DMS and the player service.
 */
package com.samsung.roomspeaker;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DmsSqlHelper;
import com.samsung.roomspeaker.common.database.MusicLibraryDbHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.notification.NotificationControllerFactory;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;
import com.samsung.roomspeaker.player.thisphone.db.ThisPhoneSqlHelper;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.controller.SpeakerNotificationCreator;
import com.samsung.roomspeaker.widget.RoomspeakerEdgeWidget;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;
import com.ixrerex.dms.DMSInterface;

public class RoomSpeakerService extends Service {

    /**
     * Created in onCreate and registered as a speaker status listener there; onDestroy removes the
     * listener before cleaning it.
     */
    private SpeakerNotificationCreator speakerNotificationCreator;

    /**
     * Message code shared by startTimer, removeTimer and stopServiceHandler; only one such message
     * is kept pending at a time.
     */
    private final static int ACTION_STOP_SERVICE = 1004;
    
    private static final String TAG = RoomSpeakerService.class
            .getSimpleName();
    
    /**
     * Assigned in onCreate before the first reFreshBackground call made there, and passed to
     * DMSInterface.SetHandler by each refresh thread.
     */
    private BackgroundRefreshHandler handler;
    
    /**
     * The Handler is created on the thread constructing the service, so onChange runs on that
     * thread's looper rather than on a binder thread.
     */
    private ContentObserver mSrcProviderObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background : selfChange = "+selfChange);
            reFreshBackground();
        }

        // A URI containing /media/external/audio/ also contains /media/external, so both branches
        // start the same refresh; URIs outside /media/external are ignored.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.toString().contains("/media/external/audio/")){
                WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background 2 : selfChange = "+selfChange);
                reFreshBackground();
            }else if (uri.toString().contains("/media/external")){
                WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background 2 : selfChange = "+selfChange);
                reFreshBackground();
            }
        }
    };
    
    /**
     * Set by the refresh thread when the native call reports a refresh already running; read and
     * cleared by BackgroundRefreshHandler on the next success message, which then starts one more
     * pass.
     */
    private boolean toRefreshing = false;
    
    public static final String SERVICE_EXIT = "com.samsung.roomspeaker.service_exit";
    public static final String ENABLE_CHECK_IDLE = "com.samsung.roomspeaker.enable_check_idle";
    public static final String DISABLE_CHECK_IDLE = "com.samsung.roomspeaker.disable_check_idle";
    
    public static final String NEED_TO_DB_UPDATE = "com.samsung.roomspeaker.need_to_db_update";

    /**
     * 1000 * 60 = 60000 ms, the idle time before stopServiceHandler fires.
     */
    private static final int TIME_OUT = 1000*60;
    
    private BroadcastReceiver dbUpdateReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null)
                if (NEED_TO_DB_UPDATE.equals(intent.getAction())) {
                    WLog.d("CreateDBTest", "DB will be refresh!!!");
                    // Clears the interrupted-refresh flag right before starting the thread. The
                    // thread sets it to true on its own while the refresh runs.
                    MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.MUSIC_DB_REFRESHING_KEY, false);
                    reFreshBackground();
                }
        }
    };
    
    /**
     * Only app-local broadcasts reach this receiver on API 33+ (see registerAppReceiver).
     * SERVICE_EXIT calls stopSelf, which leads to onDestroy and its full teardown.
     */
    private BroadcastReceiver checkIdleReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null)
            if (ENABLE_CHECK_IDLE.equals(intent.getAction())){
                WLog.d(TAG, "Activity Off, start to check idle status");
                MultiRoomUtil.sIsAppActive = false;
                startTimer();
            }else if (DISABLE_CHECK_IDLE.equals(intent.getAction())){
                WLog.d(TAG, "Activity On, stop to check idle status");
                MultiRoomUtil.sIsAppActive = true;
                removeTimer();
            }else if (SERVICE_EXIT.equals(intent.getAction())){
                WLog.d(TAG, "All of Stop");
                MultiRoomUtil.sIsAppActive = false;
                stopSelf();
            }
        }
        
    };
    
    /**
     * The delayed stop shuts down DMS and the player service only; this service keeps running, and
     * a DISABLE_CHECK_IDLE broadcast before the minute ends cancels it.
     */
    public Handler stopServiceHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == ACTION_STOP_SERVICE) {
                WLog.d("DMSTest", "left idle state for 1 minutes. Stop DMS");
                DMSInterface.SPK_DMS_Stop();
                WLog.d("WakeLockTest", "left idle state for 1 minutes. Stop WakeLock");
                RoomSpeakerService.this.stopPlayerService();
            }
        };
    };
    
    @Override
    public void onCreate() {
        super.onCreate();
        WLog.e("MultiRoomTSP", "Application first launch ");
        
        // Runs first so that the MultiRoomUtil helpers and shared preferences used by the later
        // steps have a context.
        MultiRoomUtil.setContext(getApplicationContext(),Constants.isAppDeviceType);
        MultiRoomUtil.initRemoteLevelControllers();
        
        startThisPhoneService();
        
        NotificationManager notificationManager = NotificationControllerFactory
                .getNotificationController(getApplicationContext());
        
        if (notificationManager != null) {
            notificationManager.cancelNotification();
        }
        
        Uri MediaContentUri = Uri.parse("content://media/external/audio/media");
        // Registered without descendants (false), so only changes reported on this exact media URI
        // reach the observer.
        getContentResolver().registerContentObserver(
                MediaContentUri, false, mSrcProviderObserver);
        
        // DMS initialize
        handler = new BackgroundRefreshHandler();
        
        
        // Refreshes at startup when media changed since the saved counts, or when the refreshing
        // flag is still true because an earlier refresh never reached the point where its thread
        // writes false. checkDBUpdate also saves the new count and date as a side effect.
        if(checkDBUpdate() || MultiRoomUtil.getSharedPreference().readBoolean(AppSharedPreference.MUSIC_DB_REFRESHING_KEY,false)){
            reFreshBackground();
        }
        
        speakerNotificationCreator = new SpeakerNotificationCreator(getApplicationContext());
        
        // Marked available before the notification creator is added as a listener and initialised.
        SpeakerStatusController.getInstance().setAbailable(true);
        
        SpeakerStatusController.getInstance().addSpeakerStatusListener(speakerNotificationCreator);
        
        speakerNotificationCreator.initNotification();
        
        // The receivers are registered last, so their handlers never see a half-built service;
        // onDestroy unregisters both.
        enableIdleCheckReceiver();
        enableDBUpdateReceiver();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        WLog.d(TAG, "onBind() is called.");
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLog.d(TAG, "onStartCommand() is called.");
        // START_STICKY makes the system recreate the service after its process is killed, which
        // runs onCreate and the startup DB check again.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        WLog.d(TAG, "onDestroy() is called.");
        super.onDestroy();
        
        // Widgets are reset first so they stop showing playback while the rest is torn down.
        RoomspeakerWidget.updateNoneWidget(this);
        if (RoomspeakerEdgeWidget.isSupportEdgeWidget()){
            RoomspeakerEdgeWidget.updateNoneWidget(this);
        }
        
        // main service ondestroy
        getContentResolver().unregisterContentObserver(mSrcProviderObserver);
        
        MultiRoomUtil.getWifiHelper().disableWifiHelper();
        
        LibraryManager.instance(this).destroy();
        
        // The player service and this-phone service are stopped before the SQL helpers and DMS are
        // destroyed below.
        stopPlayerService();

        stopThisPhoneBindServiceConnection();
        
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(speakerNotificationCreator);
        
        SpeakerStatusController.getInstance().setAbailable(false);
        
        SpeakerStatusController.getInstance().clear();
        
        speakerNotificationCreator.clean();
        
        SpeakerList.getInstance().clear();
        
        ThisPhoneSqlHelper.destorySqlHeler();
        MusicLibraryDbHelper.destorySqlHeler();
        DmsSqlHelper.destorySqlHeler();
        DMSInterface.SPK_DMS_Stop();
        
        MultiRoomUtil.getDeviceRemoteController().destroyLibrary();
        
        MultiRoomUtil.clean();
        
        disableIdleCheckReceiver();
        disableDBUpdateReceiver();
        // Cancels any pending idle stop so stopServiceHandler cannot fire after the service is
        // gone.
        removeTimer();
    }
    
    /**
     * Waits 100 ms on the calling thread's looper, then asks ActivityManager to kill this
     * package's background processes.
     */
    private void destroyThisProcess() {
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                WLog.d(TAG, "killProcess() is called.");
                am.killBackgroundProcesses(RoomSpeakerService.this.getPackageName());
            }
        }, 100);
    }
    
    /**
     * Static, so callers outside the service can start the player service with only a Context.
     */
    public static void startPlayerService(Context c) {
        Intent intent = new Intent(c, MultiroomPlayerService.class);
        intent.setAction(PlayerServiceMessages.START_PLAYER_SERVICE);
        c.startService(intent);
    }
    
    /**
     * Any exception from stopService is printed and swallowed. Called both by the idle timer and
     * by onDestroy.
     */
    protected void stopPlayerService() {
        
        try {
            Intent intent = new Intent(this, MultiroomPlayerService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressLint("HandlerLeak")
    class BackgroundRefreshHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background : Success");
                    // A refused refresh takes priority: the queued pass runs now, and
                    // ThisPhoneService is told to refresh only after a success with nothing
                    // queued.
                    if(toRefreshing){
                        toRefreshing = false;
                        reFreshBackground();
                    }else{
                        if (ThisPhoneService.getInstance() != null) {
                            ThisPhoneService.getInstance().refreshDms();
                        }
                    }
                    
                    break;
                case -1:
                    WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background : Fail");
                    break;
                default :
                    WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background : Default : " + message.what);
                    break;
            }
        }
    }
    
    /**
     * Does nothing when the DMS database fails its validity check, including a toRefreshing retry.
     */
    private void reFreshBackground(){
        
        if(MultiRoomUtil.getDmsApiWrapper().isDmsDbValidity()){

            new Thread(new Runnable() {

                @Override
                public void run() {
                    
                    WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background : Start");
                    // Writing true before the native call means a process death mid-refresh leaves
                    // the flag set, and the next onCreate starts a refresh again.
                    MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.MUSIC_DB_REFRESHING_KEY, true);                
                    DMSInterface.SetHandler(handler);
                    int result = DMSInterface.SPK_DMS_RefreshContents_Background();
                    WLog.d("CreateDBTest", "SPK_DMS_RefreshContents_Background : result = "+result);
                    MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.MUSIC_DB_REFRESHING_KEY, false);
                    // Re-saves the current row count and newest date so that the next startup
                    // check compares against the state after this refresh.
                    checkDBUpdate();
                    // The flag is only set here; the handler's next success message consumes it
                    // and starts one extra refresh.
                    if(result == DMSInterface.DMS_REFRESH_ALREADY_STARTED)
                        toRefreshing = true;
                }
            }).start();
            
        }
    }
    
    /**
     * Returns true when the saved row count differs or a newer date_added appears. Example: saved
     * 120 rows and date 1000, now 121 rows and date 1005, so it returns true and stores 121 and
     * 1005. Deleting a file changes only the count (119), which still returns true.
     */
    public Boolean checkDBUpdate(){
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without read permission on API 23+ it reports no change and leaves the saved values
            // untouched.
            if (checkSelfPermission(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        
        Boolean ret = false;
        Cursor cursorCount = null;
        Cursor cursorDate = null;
        
        int curRowCount = 0;
        int lastDate = 0;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Aggregate projections, so each query yields a single row holding one number.
        String[][] projection = {
                { "count(*)" },
                { "max(date_added)" }
        };
        
        try {
            cursorCount = getContentResolver().query(uri, projection[0], null, null, null);   
            if (cursorCount != null) {
                cursorCount.moveToFirst();
                curRowCount = cursorCount.getInt(0);
            }
            
            cursorDate = getContentResolver().query(uri, projection[1], null, null, null);
            if (cursorDate != null) {
                cursorDate.moveToFirst();
                lastDate = cursorDate.getInt(0);
            }

            int saveRowCount =  MultiRoomUtil.getSharedPreference().readInt(AppSharedPreference.MUSIC_DB_CURRENT_COUNT,0);
            int saveDate = MultiRoomUtil.getSharedPreference().readInt(AppSharedPreference.MUSIC_DB_LAST_UPDATE_DATE,0);
            
            if ( saveRowCount != curRowCount || saveDate<lastDate) {
                ret = true;
                MultiRoomUtil.getSharedPreference().writeInt(AppSharedPreference.MUSIC_DB_LAST_UPDATE_DATE, lastDate);
                MultiRoomUtil.getSharedPreference().writeInt(AppSharedPreference.MUSIC_DB_CURRENT_COUNT, curRowCount);
            }
            
            WLog.d("DMS", "is need DB update? "+(ret?"TRUE":"FALSE")+" save: "+saveRowCount+", cur:"+curRowCount+", saveDate: "+saveDate+", lastDate" + lastDate);
        
        } catch (CursorIndexOutOfBoundsException e) {
            // Thrown before ret is set, so a failed read returns false and saves nothing; the
            // finally block still closes both cursors.
            WLog.e(TAG, "May be Permission is off. check permission of app.");
            e.printStackTrace();
        }finally{
            if (cursorCount != null)
                cursorCount.close();
            if (cursorDate != null)
                cursorDate.close();
        }
        
        return ret;
    }
    
    /**
     * The service is both started and bound, so unbinding alone does not end it;
     * stopThisPhoneBindServiceConnection also calls stopService.
     */
    private void startThisPhoneService() {
        Intent intent = new Intent(this, ThisPhoneService.class);
        startService(intent);
        
        Intent bindIntent = new Intent(this,
                ThisPhoneService.class);
        bindService(bindIntent,
                ThisPhoneService.getThisPhoneServiceConnection(), BIND_AUTO_CREATE);
    }
    
    /**
     * Steps run in order inside one try block: any exception skips the remaining steps and is only
     * printed.
     */
    private void stopThisPhoneBindServiceConnection() {
        try {
            Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
            if (playerController != null && playerController.getType() == PlayerType.THIS_PHONE) {
                playerController.clear();
            }
            
            ThisPhoneStatusController.getInstance().clear();
            
            if (ThisPhoneService.getThisPhoneServiceConnection() != null) 
                unbindService(ThisPhoneService
                        .getThisPhoneServiceConnection());
            
            if (ThisPhoneService.getInstance() != null) {
                ThisPhoneService.getInstance().terminate();
            }
                        
            Intent intent = new Intent(this, ThisPhoneService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void enableIdleCheckReceiver() {
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction(ENABLE_CHECK_IDLE);
        exitFilter.addAction(DISABLE_CHECK_IDLE);
        exitFilter.addAction(SERVICE_EXIT);
        registerAppReceiver(checkIdleReceiver, exitFilter);
    }
    
    private void disableIdleCheckReceiver() {
        unregisterReceiver(checkIdleReceiver);
    }
    
    private void enableDBUpdateReceiver() {
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(NEED_TO_DB_UPDATE);
        registerAppReceiver(dbUpdateReceiver, updateFilter);
    }
    
    /**
     * On API 33+ the receiver is registered as not exported, so broadcasts from other apps are not
     * delivered; older versions use plain registration.
     */
    private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return registerReceiver(receiver, filter);
    }
    
    private void disableDBUpdateReceiver() {
        unregisterReceiver(dbUpdateReceiver);
    }
    
    /**
     * A pending message is left as it is, so repeated ENABLE_CHECK_IDLE broadcasts do not push the
     * one-minute deadline later.
     */
    public void startTimer(){
        WLog.d(TAG, "startTimer() is called");

        if (!stopServiceHandler.hasMessages(ACTION_STOP_SERVICE)) {
            WLog.d(TAG, "stop service message call!");
            stopServiceHandler.sendEmptyMessageDelayed(ACTION_STOP_SERVICE, TIME_OUT);
        }
        
    }

    /**
     * Safe to call when nothing is pending; onDestroy and DISABLE_CHECK_IDLE both use it.
     */
    public void removeTimer(){
        WLog.d(TAG, "removeTimer() is called");
        
        stopServiceHandler.removeMessages(ACTION_STOP_SERVICE);
    }
}
