/*
 * Wraps the native DMS library in a Java facade and loads that library when the class is first
 * initialised. Start, stop, refresh and add-content requests become DmsRunnable tasks on one
 * worker thread, so they run one at a time in the order they were queued. The constructor queues a
 * START at once. Status, UDN and database-validity queries call the native layer on the caller's
 * thread. The alive check runs on the worker thread and replies through a Handler bound to the
 * constructing thread. Background refresh events arrive on mDMSRefreshHandler, which broadcasts
 * progress, resyncs the music library database and sets the flag that getIsUpdate returns.
 */
package com.samsung.roomspeaker.common.dms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.ixrerex.dms.DMSInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DMSApiWrapper {
	public final static String LOG_TAG = "DMS";
	/**
	 * Status code that SPK_DMS_GetCurrentStatus returns while the server is running.
	 * getDMSCurrentStatus, getUdn, checkStartDmsInBackgroundThread and DmsRunnable all compare
	 * against it.
	 */
	public final static int DMS_STARTED_VALUE = 1;
	/**
	 * Single-thread executor: commands and alive checks run strictly one after another. The START
	 * queued by the constructor therefore finishes before any later command begins.
	 */
	private final ExecutorService dmsThreadsPool;
	private final Context context;
	private final LmcController lmcController;
	private boolean isTablet = false;
	/**
	 * Set true on each ADD_MEDIA_FILE_BG_CONTINUE event and false on ADD_MEDIA_FILE_BG.
	 * setIsUpdate can also overwrite it.
	 */
	private boolean mIsUpdating = false;
	private final static String MEDIA_FILES_BG_UPDATING = "MEDIA_FILES_BG_UPDATING";
	private final static String MEDIA_FILES_BG_UPDATED = "MEDIA_FILES_BG_UPDATED";
	
	/**
	 * The bundle key and message code below carry the alive result from the worker thread to the
	 * handler.
	 */
	private final static String ALIVE_MESSAGE_RESULT = "AliveMessageResult";
	private final static int ALIVE_MESSAGE_RESPONSE = 1;
	
	private DmsStartListener dmsStartlistener;
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the wrapper;
	 * alive callbacks run there.
	 */
	private final Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            Bundle data = msg.peekData();
            switch (msg.what) {
            case ALIVE_MESSAGE_RESPONSE:
            	DmsAliveOperationCallback callback = (DmsAliveOperationCallback)msg.obj;
            	// A message missing its callback or its result key is dropped with a warning, and
            	// no callback fires.
            	if (callback != null && data.containsKey(ALIVE_MESSAGE_RESULT)){
            		boolean isDmsAlive = data.getBoolean(ALIVE_MESSAGE_RESULT);
            		WLog.d(LOG_TAG, "ALIVE_MESSAGE_RESPONSE: isDmsAlive="+isDmsAlive);
            		callback.onDmsAliveResponse(isDmsAlive);
            	}
            	else{
            		WLog.w(LOG_TAG, "bad ALIVE_MESSAGE_RESPONSE: info is not full!");
            	}
            	break;
            }
		}
	};
	
	/**
	 * Be notified whether dms has started.
	 */
	public interface DmsStartListener {
		public void onDmsStarted();
	}
	
	/**
	 * Be notified whether dms is alive.
	 */
	public interface DmsAliveOperationCallback {
		/**
		 * Will be called right after dms alive response was received.
		 */
		public void onDmsAliveResponse(boolean isAlive);
	}
	
	/**
	 * DmsRunnable.run and refreshContentDmsInBackgroundThread register this with the native layer.
	 * It reads the event code from the "EventType" bundle entry.
	 */
	protected Handler mDMSRefreshHandler;

	static {
		// Runs once on class initialisation, before any native call made through this class.
		System.loadLibrary("secdms");
	}

	public DMSApiWrapper(Context appContext) {
		super();
		// TODO: Use activity context?
		WLog.d(LOG_TAG, "StartDMS: ");
		context = appContext;
		dmsThreadsPool = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
				.namingPattern("DmsWrapperPoolThread-%d").build());
		lmcController = new LmcController(this);
		mDMSRefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A missing EventType reads as 0; any code other than the two handled ones is only
				// logged.
				int evType = msg.peekData().getInt("EventType", 0);
				WLog.d("DMSAutoRefresh", "(DMSAPIWrapper) received callback: "+evType);
				switch (evType) {
				case DMSInterface.ADD_MEDIA_FILE_BG:
					context.sendBroadcast(new Intent(MEDIA_FILES_BG_UPDATED));
					// The library database is synced with the finished DMS contents before the
					// updating flag clears.
					MusicLibrarySqlUtil.syncMusicLibraryDB();
					mIsUpdating = false;
					break;
				case DMSInterface.ADD_MEDIA_FILE_BG_CONTINUE:
					context.sendBroadcast(new Intent(MEDIA_FILES_BG_UPDATING));
					mIsUpdating = true;
					break;
				default:
					WLog.d("DMSAutoRefresh",
							"SPK_DMS_RefreshContents_Background : fail, event type:"
									+ evType);
					break;
				}
			}

		};
		// Queues START on the worker thread; startDMS ignores its boolean argument.
		startDMS(false);
	}
	
	public boolean getIsUpdate(){
		return mIsUpdating;
	}
	
	public void setIsUpdate(boolean val){
		mIsUpdating = val;
	}

	/**
	 * Start DMS
	 * TODO: Figure out what "autoAddContents" parameter do
	 */
	public void startDMS(boolean autoAddContents) {
		threadStarter(DmsCommands.CommandValueEnum.START);
	}

	/**
	 * Stops DMS
	 */
	public void stopDMS(boolean autoAddContents) {
		threadStarter(DmsCommands.CommandValueEnum.STOP);
	}

	/**
	 * Refresh DMS content.
	 * TODO: Figure out what "autoAddContents" parameter do
	 */
	public void refreshContentDMS(boolean autoAddContents) {
		WLog.d(LOG_TAG, "(refresh)DMS Thread DMSApiWrapper in Thread ");
		threadStarter(DmsCommands.CommandValueEnum.REFRESHCONTENT);
	}
	
	/**
	 * Blocks the calling thread: it re-registers the refresh handler and retries
	 * SPK_DMS_RefreshContentsEx until the result is not -1. MultiRoomUtil.isRefreshingDb is true
	 * for the whole retry loop, then the library database is synced.
	 */
	public void refreshContentDmsInBackgroundThread() {
		WLog.d(LOG_TAG, "(refresh) DMSApiWrapper START ");		
		MultiRoomUtil.isRefreshingDb = true;
		
		do {
			DMSInterface.SetHandler(mDMSRefreshHandler);
		} while (DMSInterface.SPK_DMS_RefreshContentsEx() == -1);
		
		MultiRoomUtil.isRefreshingDb = false;
		
		MusicLibrarySqlUtil.syncMusicLibraryDB();
		WLog.d(LOG_TAG, "(refresh) DMSApiWrapper STOP ");		
	}
	
	/**
	 * Returns only after the native status equals DMS_STARTED_VALUE, so the calling thread stays
	 * blocked until the server reports started.
	 */
	public void checkStartDmsInBackgroundThread() {
		WLog.d(LOG_TAG, "(check start dms) DMSApiWrapper START ");
		
		// Busy-wait until the DMS reports the started state
		while (DMSInterface.SPK_DMS_GetCurrentStatus() != DMS_STARTED_VALUE) {
			
		}
		
		WLog.d(LOG_TAG, "(check start dms) DMSApiWrapper STOP ");		
	}
	
	/**
	 * Add content to DMS
	 */
	public void addContentDMS(boolean autoAddContents) {
		WLog.d(LOG_TAG, "(add)DMS Thread DMSApiWrapper ");
		threadStarter(DmsCommands.CommandValueEnum.ADDCONTENT);
	}

	public int getDMSCurrentStatus() {
		long start = 0;
		long end = 0;
		// Defaults to a non-started code, 2. If the native call throws, callers therefore see "not
		// started"; getUdn, for example, then logs DMS NOT START and returns null.
		int started = DMS_STARTED_VALUE+1;
		try {
			start = System.nanoTime();
			started = DMSInterface.SPK_DMS_GetCurrentStatus();
			end = System.nanoTime();
			// Elapsed nanoseconds divided by 10^9 gives seconds, e.g. 2,500,000 ns logs as 0.0025.
			WLog.d(LOG_TAG, "DMSInterface.SPK_DMS_GetCurrentStatus(): processTime = "+((end-start)/Math.pow(10, 9)));
		}
		catch (Exception e) {
			WLog.e(LOG_TAG, "DMSApiWrapper.SPK_DMS_GetCurrentStatus(): fail", e);
		} 
		WLog.i(LOG_TAG, "DMSApiWrapper.getDMSCurrentStatus(): started = "+(started==DMS_STARTED_VALUE));
		WLog.i(LOG_TAG, "************************************************************************************");
		WLog.i(LOG_TAG, "DMSInterface.SPK_DMS_GetCurrentStatus() = "+started);
		WLog.i(LOG_TAG, "************************************************************************************");
		return started;
	}

	/**
	 * Each command gets a fresh DmsRunnable that shares dmsInnerListener, so START and
	 * REFRESHCONTENT both mark the DMS as started.
	 */
	private void threadStarter(DmsCommands.CommandValueEnum par) {
		DmsRunnable dmsRunnable = new DmsRunnable(par, context, dmsInnerListener);
		dmsThreadsPool.execute(dmsRunnable);
	}
	
	/**
	 * Runs on the worker thread: it records the started flag first, then forwards to any external
	 * listener on that same thread.
	 */
	private DmsStartListener dmsInnerListener = new DmsStartListener() {
		@Override
		public void onDmsStarted() {
			isDmaStarted = true;
			if (dmsStartlistener != null) {
				dmsStartlistener.onDmsStarted();
			}
		}
	};
	
	/**
	 * Volatile because the worker thread writes it while other threads read it through
	 * isDmsStarted.
	 */
	private volatile boolean isDmaStarted = false;
	/**
	 * Obtain DMS uuid
	 * @return uuid
	 */
	public String getUdn() {
		String result = null;
		long start = 0;
		long end = 0;
		// Returns null unless the status check says started and Wi-Fi is connected; a native
		// exception also leaves null.
		if (getDMSCurrentStatus() == DMS_STARTED_VALUE){
			if(MultiRoomUtil.getWifiHelper().isWifiConnected()){
				try {
					start = System.nanoTime();
					result = DMSInterface.SPK_DMS_GetUDN();
					end = System.nanoTime();
					WLog.d(LOG_TAG, "DMSInterface.SPK_DMS_GetUDN(): processTime = "+((end-start)/Math.pow(10, 9)));
				} 
				catch(Exception ex) {
					WLog.e(LOG_TAG, "DMSApiWrapper.getUdn(): fail", ex);
				}
			}
			else{
				WLog.w(LOG_TAG, "DMSApiWrapper.getUdn(): fail [WIFI OFF]");
			}
		}
		else{
			WLog.w(LOG_TAG, "DMSApiWrapper.getUdn(): fail [DMS NOT START]");
		}
		WLog.i(LOG_TAG, "DMSApiWrapper.getUdn(): result = "+result);
		return result;
	}

	public LmcController getLmcController() {
		return lmcController;
	}
	
	/**
	 * A null callback is ignored. Otherwise the check waits behind any commands already queued on
	 * the worker thread.
	 */
	public void sendDMSAliveMessage(final DmsAliveOperationCallback callback){
		if (callback != null){
			dmsThreadsPool.execute(new Runnable(){
				@Override
				public void run() {
					long start = 0;
					long end = 0;
					boolean isDmsAlive = false;
					try {
						start = System.nanoTime();
						// Any native result other than -1 counts as alive; an exception leaves the
						// result false.
						isDmsAlive = DMSInterface.SPK_DMS_SendAlive() != -1 ? true : false;
						end = System.nanoTime();
						WLog.d(LOG_TAG, "DMSInterface.SPK_DMS_SendAlive(): processTime = "+((end-start)/Math.pow(10, 9)));
					}
					catch (Exception error) {
					    WLog.e(LOG_TAG, "sendDMSAliveMessage() error:", error);
					}
					// If the worker thread is interrupted, no reply is posted and the callback is
					// never invoked.
					if (!Thread.currentThread().isInterrupted()){
						Message msg = handler.obtainMessage(ALIVE_MESSAGE_RESPONSE,callback);
						msg.getData().putBoolean(ALIVE_MESSAGE_RESULT, isDmsAlive);
						handler.sendMessage(msg);
					}
				}
			});
		}
	}
	
	public boolean isDmsDbValidity() {
		long start = 0;
		long end = 0;
		boolean result = false;
		try {
			start = System.nanoTime();
			// Only a native result of exactly 1 counts as valid; an exception leaves false.
			result = DMSInterface.SPK_DMS_CheckDBValidity() == 1 ? true : false;
			end = System.nanoTime();
			WLog.d(LOG_TAG, "DMSInterface.SPK_DMS_CheckDBValidity(): processTime = "+((end-start)/Math.pow(10, 9)));
		}
		catch (Exception error) {
		    WLog.e(LOG_TAG, "checkDmsDbValidity() error:", error);
		}
		WLog.i(LOG_TAG, "DMSApiWrapper.isDmsDbValidity(): result = "+result);
		return result;
	}
	
	
	/**
	 * Replaces any previous listener, and null clears it; the listener is invoked on the worker
	 * thread.
	 */
	public void setDmsStartListener(DmsStartListener listener) {
		dmsStartlistener = listener;
	}
	
	public boolean isDmsStarted() {
		return isDmaStarted;
	}
}
