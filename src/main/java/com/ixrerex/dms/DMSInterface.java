/*
 * Bridges Android's MediaStore audio library to a native DLNA media server engine reached through
 * JNI. SPK_DMS_Start stores the context and package name, creates the engine and server, and
 * registers any queued device icons. Depending on the start mode, it loads content before or after
 * StartEngine, then starts the server. The refresh methods query MediaStore and build
 * DLNAAudioItem arrays with genre, album-art path and re-decoded text, then hand them to
 * SetAudioEx for one of two native databases chosen by 1101 or 1102. All state is static, so every
 * instance shares the context, handler, icon queue, lookup maps and the isRefresh/isBGRefresh
 * flags that keep refreshes from overlapping. Results of batched and background loading are posted
 * as Messages to the Handler.
 */
package com.ixrerex.dms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Genres;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class DMSInterface {
	private static final String TAG = "DMSInterface";

	/**
	 * Start modes read by SPK_DMS_Start. Modes 0 and 1 both start the engine without loading
	 * content in that call. Mode 2 runs SPK_DMS_RefreshContents first, so the catalogue is filled
	 * before StartEngine. Mode 1 is also the only mode in which startSearchAudio does any work.
	 */
	private static final int SERVER_START_ONLY						= 0;
	private static final int SERVER_START_BEFORE_ADDCONTENTS		= 1;
	private static final int SERVER_START_AFTER_ADDCONTENTS			= 2;

	/**
	 * Event types posted through OnServerEvent under the "EventType" key. 100 means loading is
	 * finished, or there was nothing to load. 101 means the first batch is registered and the rest
	 * continues on a background thread.
	 */
	public static final int ADD_MEDIA_FILE_BG						= 100;
	public static final int ADD_MEDIA_FILE_BG_CONTINUE				= 101;

	/**
	 * Returned by the refresh methods that report a status when isRefresh or isBGRefresh is
	 * already set.
	 */
	public static final int DMS_REFRESH_ALREADY_STARTED				= -3;
	public static final int ENGINE_START_DATABASE_ERROR				= -1101;
	
	private static final String PREFIX_DEVICEID = "99789678-9012-3456-7890-";
	
	/**
	 * Gates every SPK_Log call and picks the banner text in SPK_DMS_Start; Log.e calls are written
	 * regardless of this flag.
	 */
	public static boolean DEBUG = true;
	
	/**
	 * Database selectors passed to the native ClearDMS, SetAudioEx and DBVersionCheck. The
	 * foreground refreshes and the first batch of SPK_DMS_Refresh_Sep write 1101.
	 * SPK_DMS_RefreshContents_Background and the later batches of SPK_DMS_Refresh_Sep write 1102.
	 */
	private static final int DB_TYPE_IXREREX							= 1101;
	private static final int DB_TYPE_REPLACE						= 1102;

	/**
	 * Substituted by loadGenreMap for genre names that are empty or null.
	 */
	private static final String TXT_UNKNOWN	= "<unknown>";
	/**
	 * h receives the event Messages and may be null, in which case events are only logged.
	 * mContext is needed by every MediaStore query: SearchAudio and SearchAudioEx return null
	 * while it is unset.
	 */
	static Handler h = null;
	static Context mContext = null;
	static int mStartMode =	SERVER_START_ONLY;

	/**
	 * Icon queue filled by SPK_DMS_AddDeviceIcon: four parallel slots indexed by deviceIconCount.
	 * SPK_DMS_Start passes slots 0 to count-1 to AddIcon and then resets the count, as
	 * SPK_DMS_Stop also does.
	 */
	static int deviceIconCount				= 0;
	static String[] mIconPath				= new String[4];
	static int[] mWidth						= new int[4];
	static int[] mHeight					= new int[4];
	static int[] mDepth						= new int[4];
	static int[] mFileSize					= new int[4];
	static String mPackageName				= null;

	//Threading
	private static boolean isRefresh		= false;
	/**
	 * isRefresh marks a foreground refresh and isBGRefresh a background one. Every refresh entry
	 * point logs and does nothing when either flag is set. SPK_DMS_CheckDBValidity looks only at
	 * isRefresh.
	 */
	private static boolean isBGRefresh		= false;
	private static final Uri uri_albumart 	= Uri.parse("content://media/external/audio/albumart");

	/**
	 * Column positions in the local projections of SearchAudio and SearchAudioEx, not in the
	 * instance projection field. Position 2 holds TITLE, 9 holds ALBUM_ID, which is used as the
	 * album map key, and 11 holds DATE_ADDED, which getAudioData and SearchAudio read by column
	 * name instead.
	 */
	private static final int DB_FIELD_INDEX_ID 						= 0;
	private static final int DB_FIELD_INDEX_DATA 					= 1;
	private static final int DB_FIELD_INDEX_DISPLAY_NAME 			= 2;
	private static final int DB_FIELD_INDEX_MINE_TYPE 				= 3;
	private static final int DB_FIELD_INDEX_SIZE					= 4;
	private static final int DB_FIELD_INDEX_ARTIST 					= 5;
	private static final int DB_FIELD_INDEX_ALBUM 					= 6;
	private static final int DB_FIELD_INDEX_DURATION 				= 7;
	private static final int DB_FIELD_INDEX_YEAR					= 8;
	private static final int DB_FIELD_INDEX_ALBUM_THUMBNAIL 		= 9;
	private static final int DB_FIELD_INDEX_TRACK					= 10;
	private static final int DB_FIELD_INDEX_IS_MUSIC 				= 11;
	/**
	 * Album id to ALBUM_ART path, rebuilt by each SearchAudio or SearchAudioEx call. getAudioData
	 * reads it later, so a cursor from SearchAudioEx should be consumed before another search
	 * replaces the map.
	 */
	private static HashMap<String, String> mAlbumThumbnailMap;
	/**
	 * Audio id to genre name. loadGenreMap only inserts missing keys, so a track in several genres
	 * keeps the first genre seen.
	 */
	private static HashMap<Long, String> mGenreMap;
	/**
	 * Reset to 0 by SPK_DMS_Refresh_Sep; no other shown code assigns it.
	 */
	public static int songCnt                                       = 0;
	
	/**
	 * Batch size for SPK_DMS_Refresh_Sep and its background loop. A last remainder of 10 or fewer
	 * is folded into the current batch: 38 items go as one batch of 38, while 41 items go as 30
	 * and then 11.
	 */
	public static final int MAX_MEDIAINFO 		= 30;

	/**
	 * Instance field; the static query methods build their own local projections and do not read
	 * it.
	 */
	String[] projection = {"_id", "_data", "_display_name", "mime_type", "_size", "artist", "genre", "album",
			"duration", "year", "bitRate", "samplingRate", "numOfAudioChannel", "album_id"};

	/*Constructors*/
	public DMSInterface(){
		
	}
	
	/**
	 * Constructors only set the shared static context or handler; all other public methods are
	 * static and need no instance.
	 */
	public DMSInterface(Context ctx){	
		mContext = ctx;
	}
	
	public DMSInterface(Handler _handle)
	{
		// Replaces the handler seen by every instance, exactly as SetHandler does.
		h = _handle;
	}
	
	/*Setter*/
	public static void SetHandler(Handler _handle)
	{
		h = _handle;
	}
	
	/*Logger*/
	private static void SPK_Log(String tag,String format, Object...args)	{
		// String.format with Locale.US runs only when arguments are passed. Every call in this
		// class passes a prebuilt string with no arguments, so a '%' inside a logged title is
		// printed as is.
		if(DEBUG)	{
			String logStr;
			if (args == null || args.length == 0)
				logStr= format;
			else
				logStr = String.format(Locale.US, format, args);
			Log.d(tag,logStr);
		}
	}
	
	/*Event Callback */
	private static void OnServerEvent(String Parameter1, String Parameter2, String Parameter3, int EventType) {
		// With no handler the event is dropped after the error log; callers do not learn of it.
		if (h == null) {
			Log.e(TAG, "Callback handler is NULL!!");
		} else {
			// These four bundle keys are the contract the receiving Handler reads; the message's
			// what field is left at its default.
			Bundle b = new Bundle();
			b.putInt("EventType", EventType);
			b.putString("Parameter1", Parameter1);
			b.putString("Parameter2", Parameter2);
			b.putString("Parameter3", Parameter3);

			SPK_Log(TAG, "DMS Callback Called");
			SPK_Log(TAG, "Event Type = " + EventType);
			SPK_Log(TAG, "Parameter1 = " + Parameter1);
			SPK_Log(TAG, "Parameter2 = " + Parameter2);
			SPK_Log(TAG, "Parameter3 = " + Parameter3);

			// sendToTarget enqueues the message on h's looper, so handling runs later on that
			// thread, not inside the refresh call.
			Message m = Message.obtain();
			m.setData(b);
			m.setTarget(h);
			m.sendToTarget();
		}
	}

	/**
	 * Get UDN Code
	 * @return actual UDN
	 */
	public static String SPK_DMS_GetUDN() {
		// Returns whatever UDN the native engine holds.
		return getUDN();
	}

	/**
	 * Add device icon.
	 * If you would like to add more than one icon, Call this method continuously with different icons.
	 * Currently, maximum icon count of device is 4; adding more starts again at the first place.
	 * When calling jar method first, will be inserted into the first place(index 0)
	 * @param iconPath :	Icon Path
	 * @param width : 		Real Icon Width
	 * @param height : 		Real Icon Height
	 * @param depth : 		Color Depth
	 * @param fileSize : 	Icon Size
	 * @return 				Success or Failure
	 */
	public static int SPK_DMS_AddDeviceIcon(String iconPath, int width, int height, int depth, int fileSize) {
		// Wraps after four icons: a fifth call overwrites slot 0 and leaves the count at 1.
		// SPK_DMS_Start would then register only that fifth icon.
		if (deviceIconCount >= 4)
			deviceIconCount = 0;

		mIconPath[deviceIconCount] = iconPath;
		mWidth[deviceIconCount] = width;
		mHeight[deviceIconCount] = height;
		mDepth[deviceIconCount] = depth;
		mFileSize[deviceIconCount] = fileSize;
		deviceIconCount++;

		// Always reports 0; the icon is only queued here and reaches the engine through AddIcon in
		// SPK_DMS_Start.
		return 0;
	}
	
	/**
	 * Starting Pre-Operation before running JNI
	 * @param ctx : 	Application Context to find ContentProvider
	 * @param pkgName : Package Name to set a directory
	 * @param startMode Server start mode
	 * @param hostIP Host IP address
	 */
	public static int SPK_DMS_Start(Context ctx, String pkgName, int startMode, String hostIP) {
		int intRet = 0;

		Log.d(TAG, "======================================");
		if (DEBUG)
			Log.d(TAG, "[IXREREX] UX2.0 Jar DEBUG Version : 20150925");
		else
			Log.d(TAG, "[IXREREX] UX2.0 Jar RELEASE Version : 20150925");
		Log.d(TAG, "======================================");
		// The package name and media root must reach native code before CreateEngine. mContext
		// must be set before mode 2 triggers a MediaStore refresh below.
		mStartMode = startMode;
		mPackageName = pkgName;
		SetPackageName(mPackageName);
		SetMediaRootPath(Environment.getExternalStorageDirectory().getAbsolutePath());
		mContext = ctx;
		SPK_Log(TAG, "SPK_DMS_Start startMode : " + startMode);
		// The CreateEngine result is only logged; a nonzero value does not stop startup.
		intRet = CreateEngine(mPackageName, hostIP); //MUST have Package Name
		SPK_Log(TAG, "CreateEngine result:" + intRet);
		// A failed server creation returns -111 before icons are added or the engine is started.
		if ((intRet = CreateDLNAServer()) != 0) {
			Log.e(TAG, "CreateDLNAServer failed result : " + intRet);
			return -111; //Library Error
		}
		// Queued icons are handed to AddIcon after the server exists and before the engine starts;
		// their return codes are ignored.
		if (deviceIconCount > 0) {
			for (int i=0; i<deviceIconCount; i++)
				AddIcon(mIconPath[i], mWidth[i], mHeight[i], mDepth[i], mFileSize[i]);
		}
		deviceIconCount = 0;	// reset for next add

		// A start mode outside 0 to 2 matches no case, so StartEngine is skipped and only
		// StartDLNAServer runs.
		switch (mStartMode) {
		case SERVER_START_ONLY:
			if ((intRet = StartEngine()) != 0)
				return intRet; //Start Engine Error
			break;
		case SERVER_START_BEFORE_ADDCONTENTS:
			intRet = StartEngine();
			SPK_Log(TAG, "SERVER_START_BEFORE_ADDCONTENTS StartEngine result:" + intRet);
			if (intRet != 0)
				return intRet; //Start Engine Error
			break;
		case SERVER_START_AFTER_ADDCONTENTS:
			// Runs the guarded foreground refresh into database 1101 before the engine starts; its
			// outcome is not checked.
			SPK_DMS_RefreshContents();
			if ((intRet = StartEngine()) != 0)
				return intRet; //Start Engine Error
			break;
		}
		// The caller receives the StartDLNAServer result; 0 is returned only if every checked step
		// above passed.
		intRet = StartDLNAServer();

		return intRet;
	}

	/**
	 * Stop and Terminate DMS Server
	 * @return result code
	 */
	public static int SPK_DMS_Stop() {
		int intRet = 0;
		SPK_Log(TAG, "[DLNAEngine] SPK_DMS_Stop start ");

		// Tears down in the reverse of the start order: the server is stopped and terminated, then
		// the engine. The native results are ignored, and 0 is always returned.
		StopDLNAServer();
		TerminateDLNAServer();
		StopEngine();
		TerminateEngine();

		// Clears the icon queue so icons added before the next SPK_DMS_Start are not mixed with
		// old ones.
		deviceIconCount = 0;	// reset for next add
		SPK_Log(TAG, "[DLNAEngine] SPK_DMS_Stop end ");
		return intRet;
	}

	/**
	 * Start to Find Audio Contents (Mode :: SERVER_START_BEFORE_ADDCONTENTS)
	 */
	private static void startSearchAudio() {
		DLNAAudioItem[] dlnaAudioItems;
		// Acts only in mode 1; in any other mode the call returns silently. It is not
		// synchronized, so it relies on the flags alone.
		if (mStartMode == SERVER_START_BEFORE_ADDCONTENTS) {
			SPK_Log(TAG, "startSearchAudio IN--");
			if (isRefresh || isBGRefresh) {
				Log.e(TAG, "[startSearchAudio] Refresh already started! isRefresh:"+isRefresh+", isBGRefresh:"+isBGRefresh);
			} else {
				isRefresh = true;
				// Database 1101 is cleared first so the list reflects only the current MediaStore
				// contents.
				ClearDMS(DB_TYPE_IXREREX);	// To Clear previous contents list
				dlnaAudioItems = SearchAudio();
				// A null result from SearchAudio (no context, no rows or a failed query) is still
				// sent to native code with a count of 0.
				if (dlnaAudioItems == null) {
					SetAudioEx(dlnaAudioItems, 0, DB_TYPE_IXREREX);
				} else {
					SetAudioEx(dlnaAudioItems, dlnaAudioItems.length, DB_TYPE_IXREREX);
				}
				isRefresh = false;
				SPK_Log(TAG, "startSearchAudio OUT--");
			}
		}
	}

	/**
	 * UPnP Device info. Please make sure that DO NOT USE with DEFAULT constructor.
	 * @param devName :			Display Name of Device
	 * @param manufacture :		Manufacturer of Device
	 * @param manufactureUrl :	Manufacturer URL of Device
	 * @param modelName :		Model Name of Device
	 * @param modelDesc :		Model Description of Device
	 * @param modelNum :		Model Number of Device
	 * @param modelUrl :		Model URL of Device
	 * @param SerialNum :		Serial Number of Device
	 * @param uuid :			UUID of Device (Must be included UUID Headers)
	 */
	public static void SPK_DMS_SetInfo(String devName, String manufacture, String manufactureUrl, String modelName,
			String modelDesc, String modelNum, String modelUrl, String SerialNum, String uuid) {
		// Forwards the device description to native code; the native return value is discarded.
		DLNAServerSetInfo(devName, manufacture, manufactureUrl, modelName, modelDesc,
				modelNum, modelUrl, SerialNum, uuid);
	}

	/**
	 * Add contents
	 */
	public static int SPK_DMS_AddContents() {
		SPK_Log(TAG, "[Contents Load] start");
		// Neither checks the refresh flags nor clears the database; the refresh methods clear 1101
		// before calling it.
		DLNAAudioItem[] dlnaAudioItems = SearchAudio();
		int ret = 0;
		SPK_Log(TAG, "[Contents Load] call JNI");
		// A null list is passed through with count 0, so native code sees an empty load rather
		// than being skipped.
		if (dlnaAudioItems == null) {
			ret = SetAudioEx(dlnaAudioItems, 0, DB_TYPE_IXREREX);
		} else {
			ret = SetAudioEx(dlnaAudioItems, dlnaAudioItems.length, DB_TYPE_IXREREX);	
		}
		SPK_Log(TAG, "[Contents Load] End ret:"+ret);
		return ret;
	}


	/**
	 * Refresh contents on real time
	 */
	public static synchronized void SPK_DMS_RefreshContents() {
		SPK_Log(TAG, "SPK_DMS_RefreshContents IN--");
		// Class-level synchronization serializes the foreground refresh methods. The thread
		// started by SPK_DMS_Refresh_Sep runs outside that lock, which is why both flags are also
		// checked.
		if (isRefresh || isBGRefresh) {
			Log.e(TAG, "[SPK_DMS_RefreshContents] Refresh already started! isRefresh:"+isRefresh+", isBGRefresh:"+isBGRefresh);
		} else {
			isRefresh = true;
			// Clear then reload database 1101; isRefresh is cleared only after SPK_DMS_AddContents
			// returns.
			ClearDMS(DB_TYPE_IXREREX);
			SPK_DMS_AddContents();
			isRefresh = false;
			SPK_Log(TAG, "SPK_DMS_RefreshContents OUT--");
		}
	}

	
	/**
	 * Refresh contents on real time extension ver
	 */
	public static synchronized int SPK_DMS_RefreshContentsEx() {
		SPK_Log(TAG, "SPK_DMS_RefreshContentsEx IN--");
		int retValue = 0;
		// Same flow as SPK_DMS_RefreshContents, but it reports -3 when busy or otherwise the
		// SetAudioEx result.
		if (isRefresh || isBGRefresh) {
			Log.e(TAG, "[SPK_DMS_RefreshContentsEx] Refresh already started! isRefresh:"+isRefresh+", isBGRefresh:"+isBGRefresh);
			retValue = DMS_REFRESH_ALREADY_STARTED;
		} else {
			isRefresh = true;
			ClearDMS(DB_TYPE_IXREREX);
			retValue = SPK_DMS_AddContents();
			isRefresh = false;
			SPK_Log(TAG, "SPK_DMS_RefreshContentsEx OUT--");
		}
		return retValue;
	}

	/**
	 * Refresh contents Background
	 */
	public static synchronized int SPK_DMS_RefreshContents_Background() {
		SPK_Log(TAG, "SPK_DMS_RefreshContents_Background IN--");
		int ret = 0;
		if (isRefresh || isBGRefresh) {
			Log.e(TAG, "[RefreshContents_Background] Refresh already started! isRefresh:"+isRefresh+", isBGRefresh:"+isBGRefresh);
			ret = DMS_REFRESH_ALREADY_STARTED;
		} else {
			isBGRefresh = true;
			DLNAAudioItem[] dlnaAudioItems = null;		
			// The background load fills DB_TYPE_REPLACE, not DB_TYPE_IXREREX as the foreground
			// refreshes do.
			ClearDMS(DB_TYPE_REPLACE);
			dlnaAudioItems = SearchAudio();
			if (dlnaAudioItems != null) {
				ret = SetAudioEx(dlnaAudioItems, dlnaAudioItems.length, DB_TYPE_REPLACE);
			} else {
				ret = SetAudioEx(dlnaAudioItems, 0, DB_TYPE_REPLACE);
			}
			// isRefresh is set during DoJobBackground, so SPK_DMS_CheckDBValidity returns 0
			// without querying native code while the job runs.
			isRefresh = true;
			// The native background job runs only after a successful registration; otherwise ret
			// keeps the SetAudioEx error code.
			if (ret == 0)
				ret = DoJobBackground(0);
			isRefresh = false;
			SPK_Log(TAG, "[RefreshContents_Background] ret:"+ret);
			// Both flags are cleared before the event is posted, so a handler reacting to event
			// 100 can start another refresh.
			isBGRefresh = false;
			
			// Event type is 100 in both cases; Parameter1 carries "0" for success and "-1" for
			// failure.
			if (ret == 0) {
				OnServerEvent("0", "", "", ADD_MEDIA_FILE_BG);
			} else {
				OnServerEvent("-1", "", "", ADD_MEDIA_FILE_BG);
			}
			SPK_Log(TAG, "SPK_DMS_RefreshContents_Background OUT--");
		}
		return ret;
	}


	/**
	 * Runs on the thread started by SPK_DMS_Refresh_Sep. It walks the shared cursor from
	 * startIndex in batches into database 1102, calling CopyDB before each batch. After each
	 * successful batch it passes DoJobBackground the number of rows still left. It owns and closes
	 * the cursor, clears isBGRefresh when finished and always returns 0.
	 */
	private static int SPK_DMS_Refresh_Sep_Background(Cursor audioData, int startIndex) {
		SPK_Log(TAG, "SPK_DMS_Refresh_Sep_Background START len : " + audioData.getCount());
		// Rows still to load. With 41 rows and startIndex 30, 11 remain.
		int total_cnt = audioData.getCount() - startIndex;
		int remain_cnt = total_cnt;
		int start_pos = startIndex;
		int end_pos = 0;
		int ret = 0;
		isBGRefresh = true;

		while (remain_cnt > 0) {
			ret = CopyDB();
			SPK_Log(TAG, "[Sep BG] Copy DB ret:" + ret);

			SPK_Log(TAG, "[Sep BG] remain_cnt : "+remain_cnt);
			// Batch size rule. Remaining counts of 75, 45 and 15 give batches of 30, 30 and 15; a
			// remaining count of 38 gives one batch of 38, because only 8 would be left after 30.
			if (remain_cnt > MAX_MEDIAINFO) {
				if ((remain_cnt - MAX_MEDIAINFO) > 10)
					end_pos = MAX_MEDIAINFO;
				else
					end_pos = remain_cnt;
			} else {
				end_pos = remain_cnt;
			}
			SPK_Log(TAG, "[Sep BG] : " + start_pos + " ~ " + (start_pos + end_pos));
			DLNAAudioItem[] dlnaAudioSubItems = getAudioData(audioData, start_pos, end_pos);
			SPK_Log(TAG, "[Sep BG] Finished getAudioData");

			// getAudioData returns null only for a null cursor or negative arguments. Breaking
			// here still reaches the flag reset and cursor close below.
			if (dlnaAudioSubItems == null) {
				break;
			} else {
				// Background batches always go to database 1102, and each result decides whether
				// DoJobBackground runs for that batch.
				ret = SetAudioEx(dlnaAudioSubItems, dlnaAudioSubItems.length, DB_TYPE_REPLACE);
				SPK_Log(TAG, "[Sep BG] Finished SetAudioEx");
			}

			// The position advances by cursor rows, not by items kept, so skipped rows still count
			// toward the batch.
			remain_cnt -= end_pos;
			start_pos += end_pos;

			// The remaining count passed here is 0 after the last batch; the native result is
			// ignored.
			if (ret == 0)
				DoJobBackground(remain_cnt);
		}
		isBGRefresh = false;
		audioData.close();

		return 0;
	}

	/**
	 * Refresh Separating contents
	 */
	public static synchronized int SPK_DMS_Refresh_Sep() {
		int total_cnt, remain_cnt;
		int start_pos = 0, end_pos = 0;
		int ret = 0;
		// Refuses to start while either flag is set and returns -3.
		if (isRefresh || isBGRefresh) {
			Log.e(TAG, "[RefreshContents_Background] Refresh already started! isRefresh:"+isRefresh);
			ret = DMS_REFRESH_ALREADY_STARTED;
		} else {
			isRefresh = true;
			SPK_Log(TAG, "SPK_DMS_Refresh_Sep Start~");
			// Clear DB before replacing contents
			ClearDMS(DB_TYPE_IXREREX);
			// The cursor stays open for the rest of this method and possibly for the background
			// thread. It is null when there is no context or when the audio or album query fails.
			final Cursor audioCuror = SearchAudioEx();
			if(audioCuror == null) {
				// nothing to do. maybe error while getting db
				ret = -1;
				isRefresh = false;
			} else {
				total_cnt = audioCuror.getCount();
				SPK_Log(TAG, "SPK_DMS_Refresh_Sep total_cnt : " + total_cnt);
				// Empty library: the cursor is closed, event 100 is posted with empty parameters
				// and 100 is returned.
				if(total_cnt == 0) {
					audioCuror.close();
					OnServerEvent("", "", "", ADD_MEDIA_FILE_BG); // StartFirst
					ret = ADD_MEDIA_FILE_BG;
					isRefresh = false;
				} else {
					// First-batch sizing. For 41 rows, remain_cnt is 11, so the first batch is 30.
					// For 40 rows, remain_cnt is 10, so all 40 are loaded here and no thread is
					// started.
					remain_cnt = total_cnt - MAX_MEDIAINFO;
					if (remain_cnt > 0 && (remain_cnt > 10)) {
						end_pos = MAX_MEDIAINFO;
					} else {
						end_pos = total_cnt;
					}
					songCnt = 0;
					// The first batch always starts at cursor position 0.
					DLNAAudioItem[] dlnaAudioSubItems = getAudioData(audioCuror, start_pos, end_pos);
					if (dlnaAudioSubItems == null) {
						// audio is null. nothing to do
						ret = -1;
						isRefresh = false;
					} else {
						SPK_Log(TAG, "SPK_DMS_Refresh_Sep Finished making list");
						// The first batch goes to database 1101. A nonzero result is logged, but
						// loading continues.
						ret = SetAudioEx(dlnaAudioSubItems, dlnaAudioSubItems.length, DB_TYPE_IXREREX);
						if (ret != 0) {
							//Start Error
							Log.e(TAG, "Regist audio failed! ret:" + ret);
						}
						
						// Uses the same test as the sizing step, so the thread starts only when
						// the first batch was capped at MAX_MEDIAINFO rows.
						if (remain_cnt > 0 && (remain_cnt > 10)) {
							// isRefresh is cleared before the thread starts. isBGRefresh is set
							// here instead, which the other refresh methods check, and the thread
							// clears it when done. This call returns 101 at once while loading goes on.
							isBGRefresh = true;
							isRefresh = false;				
							OnServerEvent("", "", "", ADD_MEDIA_FILE_BG_CONTINUE); // StartFirst
							ret = ADD_MEDIA_FILE_BG_CONTINUE;
							// Register the remaining items on a background thread
							new Thread(new Runnable() {
							    public void run() {
							    	// Resumes at index MAX_MEDIAINFO, matching the size of the
							    	// first batch, and takes ownership of the cursor.
							    	SPK_DMS_Refresh_Sep_Background(audioCuror, MAX_MEDIAINFO);
							    }
							}).start();
				        } else {
				        	// The whole library fit in one batch: the cursor is closed, event 100
				        	// is posted, and the SetAudioEx result is returned.
				        	audioCuror.close();
							OnServerEvent("", "", "", ADD_MEDIA_FILE_BG); // StartFirst
							isRefresh = false;
				        }
					}
				}
			}
		} // else
		// Possible results: -3, -1, 100, 101 or the first batch's SetAudioEx code.
		return ret;
	}

	/**
	 * SPK_DMS_GetCurrentStatus
	 * @return Status Code
	 */
	public static int SPK_DMS_GetCurrentStatus() {
		return GetCurrentStatus();
	}

	/**
	 * SPK_DMS_GenerateUUID is to generate UUID from the device serial or ANDROID_ID.
	 * @return generated UUID
	 */
	public static String SPK_DMS_GenerateUUID() {
		// Prefers Build.SERIAL, read by reflection; ANDROID_ID is tried only if that read throws
		// and mContext is set. The chosen string is hashed with UUID.nameUUIDFromBytes
		// (name-based, type 3), so the same identifier yields the same UUID on every run. The
		// native GenerateUUID is used when no identifier is available.
		String g_uuid = null;
		String androidID = null;

		try {
			androidID = Build.class.getField("SERIAL").get(null).toString();
		} catch (Exception e) {
			androidID = null;
			try {
				if (mContext != null)
					androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception ee) {
				androidID = null;
			}
		}

		if (androidID != null) {
			try {
				// Any non-null SERIAL value wins, so ANDROID_ID is never consulted once the
				// reflective read succeeds.
				g_uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf-8")).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				g_uuid = GenerateUUID();
			}
		} else {
			g_uuid = GenerateUUID();
		}

		return g_uuid;
	}

	/**
	 * Send Alive Packet on SSDP
	 * @return Result Code
	 */
	public static int SPK_DMS_SendAlive() {
		// SSDP alive and bye-bye are delegated to native code; its result is returned unchanged.
		return SendAlive();
	}

	/**
	 * Send BYE-BYE Packet on SSDP
	 * @return Result Code
	 */
	public static int SPK_DMS_SendByeBye() {
		return SendByeBye();
	}

	/**
	 * Check DB validity
	 * @return 0 is same with system DB.
	 */
	public static int SPK_DMS_CheckDBValidity() {
		int intRet = 0;
		SPK_Log(TAG, "SPK_DMS_CheckDBValidity IN--");
		// While a foreground refresh or background job holds isRefresh, this reports 0 without
		// asking native code; isBGRefresh alone does not stop the native check.
		if (isRefresh) {
			intRet = 0;
			Log.e(TAG, "DB Checking validity..isRefresh : " + isRefresh);
		} else {
			intRet = CheckDBValidity();
			SPK_Log(TAG, "SPK_DMS_CheckDBValidity OUT--");
		}
		return intRet;
	}

	public static boolean SPK_DMS_CheckDBVersionUpdated() {
		// Checks only database 1101; a native result of 0 becomes true and any other value becomes
		// false.
		int ret = DBVersionCheck(DB_TYPE_IXREREX);
		if (ret == 0) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Re-decode text that was stored as ISO-8859-1 but is really EUC-KR.
	 */
	private static String encording_kr(String str) {
		// Null and empty strings are returned as given.
		if (str == null || str.length() == 0){
			return str;
		}

		String utf8str = "";
		try {
			// Characters U+0080 to U+00FF URL-encode with a lead byte of %C2 or %C3, for example
			// U+00E9 becomes %C3%A9, which marks text that may have been decoded as Latin-1. If
			// encoding throws, utf8str stays empty and the input is returned.
			utf8str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Plain ASCII, and text whose characters all lie above U+00FF such as correctly decoded
		// Hangul, contain neither marker and are returned unchanged.
		if (utf8str == null || utf8str.length() == 0 || !(utf8str.contains("%C2") || utf8str.contains("%C3"))){
			return str;
		}

		String enc_str = str;
		try {
			// Each character's ISO-8859-1 byte is recovered and the byte sequence is decoded again
			// as EUC-KR; on an encoding exception the original string is kept.
			enc_str = new String(str.getBytes("iso-8859-1"), "euc-kr");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Not Suppoted Enconding str : " + str);
			e.printStackTrace();
		}

		return enc_str;
	}

	/**
	 * Runs the same audio and album queries as SearchAudio, but returns the open cursor positioned
	 * at the first row instead of building items. Callers page through it with getAudioData and
	 * must close it. As side effects it rebuilds mAlbumThumbnailMap and mGenreMap. If the album
	 * query returns null, the audio cursor is closed and null is returned.
	 */
	private static Cursor SearchAudioEx() {

		String[] projection = {
				MediaStore.Audio.Media._ID, 										// 0
				MediaStore.Audio.Media.DATA,										// 1
				MediaStore.Audio.Media.TITLE,										// 2.(Not DISPLAY NAME. Jelly Bean is Differ..)
				MediaStore.Audio.Media.MIME_TYPE,									// 3
				MediaStore.Audio.Media.SIZE,										// 4
				MediaStore.Audio.Media.ARTIST,     									// 5
				MediaStore.Audio.Media.ALBUM, 										// 6
				MediaStore.Audio.Media.DURATION,									// 7
				MediaStore.Audio.Media.YEAR,										// 8
				MediaStore.Audio.Media.ALBUM_ID,									// 9 Add Album ID (for thumbnail)
				MediaStore.Audio.Media.TRACK,										// 10
				MediaStore.Audio.Media.DATE_ADDED									// 11
		};
		String[] projection_album = {
				MediaStore.Audio.Albums._ID, 										// 0
				MediaStore.Audio.Albums.ALBUM_ART									// 1
		};
		// Only rows flagged as music are returned, ordered by lowercased title so that case does
		// not affect the sort order.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String sorting = "LOWER(" + projection[2] + ") ASC";

		Cursor cAlbum = null;
		Cursor audioData;

		ContentResolver cr = null;

		if (mContext == null) {
			audioData = null;
		} else {
			cr = mContext.getContentResolver();
			audioData = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					selection, null, sorting);

			if(audioData == null) {
				audioData = null;
			} else {
				audioData.moveToFirst();

				mAlbumThumbnailMap = new HashMap<String, String>();
				cAlbum = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection_album, null, null, null);

				if(cAlbum == null) {
					audioData.close();
					audioData = null;
				} else {
					cAlbum.moveToFirst();
					String album_id = null;
					String album_thumbnailPath = null;

					SPK_Log(TAG, "Getting Albums Start~");
					// Fills the album map from every album row, logging albums whose art file path
					// no longer exists.
					for (int j=0; j<cAlbum.getCount(); j++) {
						album_id = cAlbum.getString(0);
						album_thumbnailPath = cAlbum.getString(1);

						if (album_thumbnailPath != null && !album_thumbnailPath.isEmpty()) {
							File f = new File(album_thumbnailPath);
							// Thumbnail file missing: open the album art stream once
							if (!f.exists()) {
								BufferedInputStream bis = null;
								Uri albumArtUri;
								// The album id is parsed as an int; a non-numeric id throws out of
								// this method because only stream exceptions are caught.
								albumArtUri = ContentUris.withAppendedId(uri_albumart, Integer.parseInt(album_id));
								SPK_Log(TAG, "JDOE Thumb not exist! album_thumbnailPath : " + album_thumbnailPath + ", Uri:" + albumArtUri.toString());
								try {
									bis = new BufferedInputStream(mContext.getContentResolver().openInputStream(albumArtUri));
									// The album art stream is opened and closed without being
									// read; failures are only printed.
									bis.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// For a duplicated album id the first path is kept; null paths are stored
						// as well.
						if (!mAlbumThumbnailMap.containsKey(album_id)) {
							mAlbumThumbnailMap.put(album_id, album_thumbnailPath);
						}
						cAlbum.moveToNext();
					}
					cAlbum.close();
					SPK_Log(TAG, "Getting Albums Finish~");

					if (audioData != null) {
						SPK_Log(TAG, "audioCursor proccessing...");
						
						// The genre map is cleared or created and then refilled, so ids from an
						// earlier search do not persist.
						if (mGenreMap != null) {
							SPK_Log(TAG, "audioCursor mGenreMap not null");
							mGenreMap.clear();
						} else {
							SPK_Log(TAG, "audioCursor mGenreMap is null");
							mGenreMap = new HashMap<Long, String>();
						}
						loadGenreMap();		// Map audio ids to genre names
					}
				}
			}
		}
		return audioData;
	}

	/**
	 * Converts cursor rows from startIndex up to startIndex+addCnt into items, skipping rows that
	 * fail the checks, so the array can be shorter than addCnt. Returns null only for a null
	 * cursor or negative arguments; otherwise it returns an array, possibly empty. Relies on the
	 * album and genre maps built by the search that produced the cursor.
	 */
	private static DLNAAudioItem[] getAudioData(Cursor audioData, int startIndex, int addCnt) {
		DLNAAudioItem[] _dlnaAItems = null;
		int foundCnt = 0;
		if (audioData == null) {
			return null;
		} else {
			if (startIndex < 0 || addCnt < 0) {
				return null;
			}
			int lastIndex = startIndex + addCnt;
			ArrayList<DLNAAudioItem> DLNAAudioList = new ArrayList<DLNAAudioItem>();

			// Reads until the position reaches lastIndex or moveToNext fails. Starting at 30 with
			// a count of 11 on 41 rows reads rows 30 to 40, then stops at the end of the cursor.
			audioData.moveToPosition(startIndex);
			while(audioData.getPosition() < lastIndex) {
				String path = audioData.getString(DB_FIELD_INDEX_DATA);
				String ext = getExt(path);
				// Rows are skipped when the title is empty or null, when size or duration is 0,
				// when the path or extension is null, or when the extension is "dcf" in any case.
				if ("".equals(audioData.getString(DB_FIELD_INDEX_DISPLAY_NAME)) || audioData.getString(DB_FIELD_INDEX_DISPLAY_NAME) ==null ||
						audioData.getInt(DB_FIELD_INDEX_SIZE) == 0 || audioData.getInt(DB_FIELD_INDEX_DURATION) == 0 ||
						path == null || ext == null || "dcf".equalsIgnoreCase(ext)) {
					//Size, displayname and duration are required
					Log.e(TAG, "[#" + audioData.getPosition() + "][" + audioData.getString(DB_FIELD_INDEX_DISPLAY_NAME) + "]SearchAudio Pass. No info or Not music");
				} else {
					DLNAAudioItem dlnaAudioItem = new DLNAAudioItem();
					dlnaAudioItem.id = audioData.getString(DB_FIELD_INDEX_ID);
					// The id is parsed as a long for the genre lookup. Tracks missing from the
					// genre map get a null genre, which encording_kr returns unchanged.
					dlnaAudioItem.genre = encording_kr(getGenre(Long.parseLong(dlnaAudioItem.id)));
					dlnaAudioItem.fullname = audioData.getString(DB_FIELD_INDEX_DATA);
					dlnaAudioItem.displayname =  encording_kr(audioData.getString(DB_FIELD_INDEX_DISPLAY_NAME));
					dlnaAudioItem.size = audioData.getInt(DB_FIELD_INDEX_SIZE);
					dlnaAudioItem.artist = encording_kr(audioData.getString(DB_FIELD_INDEX_ARTIST));
					dlnaAudioItem.album = encording_kr(audioData.getString(DB_FIELD_INDEX_ALBUM));
					dlnaAudioItem.duration = audioData.getInt(DB_FIELD_INDEX_DURATION);
					String year = audioData.getString(DB_FIELD_INDEX_YEAR);

					dlnaAudioItem.track = audioData.getInt(DB_FIELD_INDEX_TRACK);
					// DATE_ADDED is in seconds, so it is multiplied by 1000 for Date and formatted
					// in the device's default time zone.
					String date_added = audioData.getString(audioData.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
					SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					Date dateD = new Date();
					dateD.setTime(Long.parseLong(date_added)*1000);
					dlnaAudioItem.date = dateFormat.format(dateD);

					// From API 19 (KitKat) on, the file-existence check is skipped; on earlier
					// versions, rows whose file is missing are dropped.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || new File(dlnaAudioItem.fullname).exists()) {
						if (!"".equals(year) && year != null) {
							// Years longer than four characters keep only the first four, so a
							// six-character value is cut to its leading four.
							if(year.length() > 4) {
								dlnaAudioItem.year = year.substring(0, 4);
							} else {
								dlnaAudioItem.year = year;
							}
						} else {
							dlnaAudioItem.year = "<unknown>";
						}

						SPK_Log(TAG, "JDOE [#" + (startIndex + foundCnt) + ", displayname : " + dlnaAudioItem.displayname + ", id : " + dlnaAudioItem.id
								+ ", year : " + dlnaAudioItem.year + ", date : " + dlnaAudioItem.date);
						// The album map is keyed by the ALBUM_ID column at position 9.
						String thumbnailPath = mAlbumThumbnailMap.get(audioData.getString(DB_FIELD_INDEX_ALBUM_THUMBNAIL));
						if("".equals(thumbnailPath) || thumbnailPath == null) {
							dlnaAudioItem.thumbnailPath = "";
						} else {
							dlnaAudioItem.thumbnailPath = thumbnailPath;
						}
						if (dlnaAudioItem.thumbnailPath != null && dlnaAudioItem.thumbnailPath.length() != 0) {
							// The whole bitmap is decoded only to learn its size. A file that
							// fails to decode clears the path, so no thumbnail is offered for the
							// item.
							Bitmap aThumb = BitmapFactory.decodeFile(dlnaAudioItem.thumbnailPath);
							if(aThumb == null) {
								dlnaAudioItem.thumbnailPath = "";
							} else {
								dlnaAudioItem.thumbnailResolution = "" + aThumb.getWidth() + "x" + aThumb.getHeight();
								File thumbFile = new File(dlnaAudioItem.thumbnailPath); 
								dlnaAudioItem.thumbnailSize = (int) thumbFile.length();
							}
						}
						DLNAAudioList.add(dlnaAudioItem);
						foundCnt++;
					}
				}
				// moveToNext returns false past the last row, which ends a batch that asks for
				// more rows than the cursor has.
				if(audioData.moveToNext() == false) {
					break;
				}
			}
			//auto clear
			DLNAAudioItem[] _dlnaAItems1 = new DLNAAudioItem[DLNAAudioList.size()];
			_dlnaAItems = DLNAAudioList.toArray(_dlnaAItems1);
			DLNAAudioList.clear();
			return _dlnaAItems;
		}
	}

	/**
	 * Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole name
	 * comes back: "a/b.mp3" gives "mp3", while "track" gives "track".
	 */
	private static String getExt(String fName) {
		return fName == null?null:fName.substring(fName.lastIndexOf(".")+1, fName.length());
	}

	/**
	 * Loads the whole library in one pass and closes its cursor. It returns null when there is no
	 * context or the query yields no rows. Unlike SearchAudioEx, a null album cursor only leaves
	 * the album map empty, and items are still built without thumbnails.
	 */
	private static DLNAAudioItem[] SearchAudio() {
		String[] projection = {
				MediaStore.Audio.Media._ID, 										// 0
				MediaStore.Audio.Media.DATA,										// 1
				MediaStore.Audio.Media.TITLE,										// 2.(Not DISPLAY NAME. Jelly Bean is Differ..)
				MediaStore.Audio.Media.MIME_TYPE,									// 3
				MediaStore.Audio.Media.SIZE,										// 4
				MediaStore.Audio.Media.ARTIST,     									// 5
				MediaStore.Audio.Media.ALBUM, 										// 6
				MediaStore.Audio.Media.DURATION,									// 7
				MediaStore.Audio.Media.YEAR,										// 8
				MediaStore.Audio.Media.ALBUM_ID,									// 9 Add Album ID (for thumbnail)
				MediaStore.Audio.Media.TRACK,										// 10
				MediaStore.Audio.Media.DATE_ADDED									// 11
		};
		String[] projection_album = {
				MediaStore.Audio.Albums._ID, 										// 0
				MediaStore.Audio.Albums.ALBUM_ART									// 1
		};
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String sorting = "LOWER(" + projection[2] + ") ASC";

		ContentResolver cr = null;
		DLNAAudioItem[] _dlnaAItems = null;

		if (mContext == null)
			_dlnaAItems = null;
		else
		{
			SPK_Log(TAG, "SearchAudio getCursor audio.");
			cr = mContext.getContentResolver();
			Cursor audioCursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					selection, null, sorting);

			if (audioCursor == null || audioCursor.getCount() == 0) {
				SPK_Log(TAG, "SearchAudio audio count is 0");
				if (audioCursor != null)
					audioCursor.close();
			} else {
				audioCursor.moveToFirst();

				SPK_Log(TAG, "SearchAudio getCursor album.");

				// A fresh map replaces the previous one, which getAudioData may still be reading
				// for an outstanding cursor.
				mAlbumThumbnailMap = new HashMap<String, String>();
				Cursor cAlbum = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection_album, null, null, null);
				if(cAlbum == null) {
					SPK_Log(TAG, "SearchAudio album count is 0");
				} else {
					cAlbum.moveToFirst();
					String album_id = null;
					String album_thumbnailPath = null;

					SPK_Log(TAG, "Getting Albums Start~");
					for (int j=0; j<cAlbum.getCount(); j++) {
						album_id = cAlbum.getString(0);
						album_thumbnailPath = cAlbum.getString(1);

						if (album_thumbnailPath != null && !album_thumbnailPath.isEmpty()) {
							File f = new File(album_thumbnailPath);
							// Thumbnail file missing: open the album art stream once
							if (!f.exists()) { 
								BufferedInputStream bis = null;
								Uri albumArtUri;
								albumArtUri = ContentUris.withAppendedId(uri_albumart, Integer.parseInt(album_id));
								SPK_Log(TAG, "JDOE Thumb not exist! album_thumbnailPath : " + album_thumbnailPath + ", Uri:" + albumArtUri.toString());
								try {
									bis = new BufferedInputStream(mContext.getContentResolver().openInputStream(albumArtUri));
									bis.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (!mAlbumThumbnailMap.containsKey(album_id)) {
							mAlbumThumbnailMap.put(album_id, album_thumbnailPath);
						}
						cAlbum.moveToNext();
					}
					cAlbum.close();
					SPK_Log(TAG, "Getting Albums Finish~");
				}

				ArrayList<DLNAAudioItem> DLNAAudioList = new ArrayList<DLNAAudioItem>();

				if (audioCursor != null) {
					SPK_Log(TAG, "audioCursor proccessing...");
					if (mGenreMap != null) {
						SPK_Log(TAG, "audioCursor mGenreMap not null");
						mGenreMap.clear();
					} else {
						SPK_Log(TAG, "audioCursor mGenreMap is null");
						mGenreMap = new HashMap<Long, String>();
					}
					// Genres are reloaded on every search, costing one member query per genre.
					loadGenreMap();		// Map audio ids to genre names
					SPK_Log(TAG, "SearchAudio Start[Cursor cnt:"+audioCursor.getCount()+"]");
					do {
						String ext = null;
						String path = null;
						// An exception reading the path leaves it null, so the row is skipped by
						// the checks below.
						try {
							path = audioCursor.getString(DB_FIELD_INDEX_DATA);
						} catch (Exception e) {
							Log.e(TAG, "audioCursor Error getting data! " + e);
						}
						ext = getExt(path);
						SPK_Log(TAG, "EXT : " + ext + " DCF : " + "dcf".equalsIgnoreCase("DCF"));
						if ("".equals(audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME)) || audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME) ==null ||
								audioCursor.getInt(DB_FIELD_INDEX_SIZE) == 0 || audioCursor.getInt(DB_FIELD_INDEX_DURATION) == 0 ||
								path == null || ext == null || "dcf".equalsIgnoreCase(ext)) {
							//Size, displayname and duration are required
							Log.e(TAG, "[#" + audioCursor.getPosition() + "]SearchAudio Pass. No info or Not music");
						} else {
							DLNAAudioItem dlnaAudioItem = new DLNAAudioItem();
							dlnaAudioItem.id = audioCursor.getString(DB_FIELD_INDEX_ID);
							dlnaAudioItem.genre = encording_kr(getGenre(Long.parseLong(dlnaAudioItem.id)));
							dlnaAudioItem.fullname = audioCursor.getString(DB_FIELD_INDEX_DATA);
							dlnaAudioItem.displayname =  encording_kr(audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME));
							dlnaAudioItem.size = audioCursor.getInt(DB_FIELD_INDEX_SIZE);
							dlnaAudioItem.artist = encording_kr(audioCursor.getString(DB_FIELD_INDEX_ARTIST));
							dlnaAudioItem.album = encording_kr(audioCursor.getString(DB_FIELD_INDEX_ALBUM));
							dlnaAudioItem.duration = audioCursor.getInt(DB_FIELD_INDEX_DURATION);
							String year = audioCursor.getString(DB_FIELD_INDEX_YEAR);

							dlnaAudioItem.track = audioCursor.getInt(DB_FIELD_INDEX_TRACK);
							String date_added = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
							SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
							Date dateD = new Date();
							dateD.setTime(Long.parseLong(date_added)*1000);
							dlnaAudioItem.date = dateFormat.format(dateD);
							// Same filtering, year, thumbnail and date rules as getAudioData; the
							// two copies must be changed together.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || new File(dlnaAudioItem.fullname).exists()) {
								SPK_Log(TAG, "JDOE displayname : " + dlnaAudioItem.displayname + " fullname : " + dlnaAudioItem.fullname);

								if (!"".equals(year) && year != null) {
									if(year.length() > 4) {
										dlnaAudioItem.year = year.substring(0, 4);
									} else {
										dlnaAudioItem.year = year;
									}
								} else {
									dlnaAudioItem.year = "<unknown>";
								}

								String thumbnailPath = mAlbumThumbnailMap.get(audioCursor.getString(DB_FIELD_INDEX_ALBUM_THUMBNAIL));
								if("".equals(thumbnailPath) || thumbnailPath == null) {
									dlnaAudioItem.thumbnailPath = "";
								} else {
									dlnaAudioItem.thumbnailPath = thumbnailPath;
								}
								if (dlnaAudioItem.thumbnailPath != null && dlnaAudioItem.thumbnailPath.length() != 0) {
									Bitmap aThumb = BitmapFactory.decodeFile(dlnaAudioItem.thumbnailPath);
									if(aThumb == null) {
										dlnaAudioItem.thumbnailPath = "";
									} else {
										dlnaAudioItem.thumbnailResolution = "" + aThumb.getWidth() + "x" + aThumb.getHeight();
										File thumbFile = new File(dlnaAudioItem.thumbnailPath); 
										dlnaAudioItem.thumbnailSize = (int) thumbFile.length();
									}
								}
								DLNAAudioList.add(dlnaAudioItem);
							}
						}
					} while(audioCursor.moveToNext());

					// The cursor is fully consumed here, so nothing else depends on it afterward.
					audioCursor.close();
					SPK_Log(TAG, "SearchAudio Done");

					//auto clear
					DLNAAudioItem[] _dlnaAItems1 = new DLNAAudioItem[DLNAAudioList.size()];
					_dlnaAItems = DLNAAudioList.toArray(_dlnaAItems1);

					DLNAAudioList.clear();
				}
			}
		}
		return _dlnaAItems;
	}

	/**
	 * Looks up one album's art path by id. It returns "" when the query yields no cursor or no
	 * row, and otherwise returns the stored path, which may be null.
	 */
	private static String getAudioThumbnailPath(String id) {
		String[] projection = {
				MediaStore.Audio.Albums._ID, 										// 0
				MediaStore.Audio.Albums.ALBUM_ART									// 1
		};
		String[] where = {id};
		String whereStr = "_id=?";
		Cursor cAlbum = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, whereStr, where, null);
		if(cAlbum == null) {
			return "";
		} else {
			cAlbum.moveToFirst();
			if(cAlbum.getCount() == 0) {
				return "";
			} else {
				String thumbnailPath = cAlbum.getString(1);
				cAlbum.close();
				return thumbnailPath;
			}
		}
	}

	/**
	 * Builds the genre map lazily if no search has run yet; returns null for an id with no genre.
	 */
	private static String getGenre(long id) {
		if (mGenreMap == null) {
			Log.e(TAG, "getGenre mGenreMap is NULL!");
			mGenreMap = new HashMap<Long, String>();
			loadGenreMap();
		}
		return mGenreMap.get(id);
	}

	/**
	 * For each genre, queries its member list and maps each member's _ID to the genre name, so the
	 * cost grows with the number of genres. Requires mContext to be set.
	 */
	private static void loadGenreMap() {
		ContentResolver resolver = mContext.getContentResolver();

		String[] projection = new String[] {
				Genres._ID,
				Genres.NAME
		};

		Cursor c = resolver.query(
				Genres.EXTERNAL_CONTENT_URI,
				projection, null, null, null);

		if (c != null) {
			int indexName = c.getColumnIndex(Genres.NAME);
			int indexId = c.getColumnIndex(Genres._ID);

			while (c.moveToNext()) {

				String name = c.getString(indexName);
				long id = c.getLong(indexId);

				// Empty or null genre names are stored as "<unknown>" rather than left blank.
				if ("".equals(name) || name == null) {
					name = TXT_UNKNOWN;
				}

				Uri uri = Genres.Members.getContentUri(
						"external", id);

				Cursor cc = resolver.query(uri, null, null, null, null);
				if (cc != null) {
					int indexAudioId = cc.getColumnIndex(Genres.Members._ID);
					while (cc.moveToNext()) {
						long audioId = cc.getLong(indexAudioId);
						if (!mGenreMap.containsKey(audioId)) {
							mGenreMap.put(audioId, name);
						}
					}
					cc.close();
				}
			}
			c.close();
		}
	}

	/**
	 * Set package name, media root path and context without starting the engine.
	 * @param ctx
	 * @param pkgName
	 */
	public static void SPK_DMS_SetPackageNameEx(Context ctx, String pkgName) {
		// Performs the same setup as the start of SPK_DMS_Start without creating or starting
		// anything, so the refresh methods can query MediaStore.
		SetPackageName(pkgName);   // for change directory setting
		SetMediaRootPath(Environment.getExternalStorageDirectory().getAbsolutePath());
		mContext = ctx;
	}
    
	/**
	 * Pass the blocking value to the native engine.
	 * @param value
	 */
	public static void SPK_DMS_Blocking(int value) {
		// The value is passed to native code unchanged.
		Blocking(value);
	}
	
	/*JNI Methods*/
	private static native int CreateEngine(String pkgName, String hostIP);
	private static native int StartEngine();
	private static native int StopEngine();
	private static native int TerminateEngine();
	private static native int SetAudio(DLNAAudioItem[] dlnaItems, int listCnt, int type /*1101 or 1102*/);
	/**
	 * 1101 is DB_TYPE_IXREREX and 1102 is DB_TYPE_REPLACE.
	 */
	private static native int SetAudioEx(DLNAAudioItem[] dlnaItems, int listCnt, int type /*1101 or 1102*/);
	private static native int GetAudioFileCount();

	/**
	 * Server lifecycle calls are used in pairs: SPK_DMS_Start creates then starts, and
	 * SPK_DMS_Stop stops then terminates.
	 */
	private static native int CreateDLNAServer();
	private static native int StartDLNAServer();
	private static native int StopDLNAServer();
	private static native int TerminateDLNAServer();

	private static native int DLNAServerSetInfo(String devName, String manufacture, String manufactureUrl,
			String modelName, String modelDesc, String modelNum, String modelUrl,
			String SerialNum, String uuid);
	private static native String getUDN();
	private static native void SetMediaRootPath(String path);
	private static native String GenerateUUID();
	private static native int SendAlive();
	private static native int SendByeBye();
	private static native int CheckDBValidity();
	private static native int GetCurrentStatus();
	private static native int AddIcon(String iconPath, int width, int height, int depth, int fileSize);
	/**
	 * The only public native method; SPK_DMS_Start and SPK_DMS_SetPackageNameEx call it before the
	 * engine is created.
	 */
	public static native void SetPackageName(String pkgName);
	private static native int ClearMediaPath();
	/**
	 * Clears one native database, 1101 or 1102, before the refresh methods reload it.
	 */
	private static native void ClearDMS(int type /*1101 or 1102*/);
	private static native int CopyDB();
	private static native int DBVersionCheck(int type);
	/**
	 * Receives the count of rows still to be loaded; the background loop passes 0 after its last
	 * batch.
	 */
	private static native int DoJobBackground(int remainCnt);
	private static native void Blocking(int value);
}
