/*
 * Bridges Java code and a native DLNA library: most static methods are declared native and run
 * through JNI, while callBack runs in Java and turns each event it receives into an Android
 * Message. The one-argument constructor stores its Handler in the static field h, so every later
 * callBack posts to the handler stored last, whichever instance stored it. The integer constants
 * define the event codes callBack switches on, the browse, search and sort modes for the browse
 * calls, and the object-class ranges used by the media-type tests.
 */
package com.ixrerex.dlna;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DLNAInterface {
	/**
	 * Shared by all instances; it must be set by the one-argument constructor before the first
	 * event, because each message callBack builds is sent to this target.
	 */
	static Handler h;

	public DLNAInterface() {
	}

	public DLNAInterface(Handler _handler) {
		h = _handler;
	}

	/**
	 * Packs the event code under "DLNA_CB" and the three string parameters under keys chosen by
	 * that code, then posts the bundle to h, so the work runs on the handler's thread rather than
	 * the caller's. For example, code 5 stores DeviceUDN, ObjectURL and ThumbnailFilename from the
	 * three parameters in order. Code 0 stores DeviceName and DeviceUDN from the first two
	 * parameters and ServerUploadable parsed from the third.
	 */
	public static void callBack(String _recievedParam0, String _recievedParam1,
			String _recievedParam2, int _hasExtraParamIfEqualToOne) {
		Log.i("DLNA", "Callback called from jni : "
				+ " \n param1:" + _recievedParam0 + " , \n param2:"
				+ _recievedParam1 + " ,\n param3: " + _recievedParam2
				+ " ,\n paramType: " + _hasExtraParamIfEqualToOne);

		Bundle localBundle = new Bundle();
		localBundle.putInt("DLNA_CB", _hasExtraParamIfEqualToOne);

		if (_hasExtraParamIfEqualToOne == DLNA_ICON_GET_FINISHED) {
			localBundle.putString("DeviceUDN", _recievedParam0);
			localBundle.putString("IconFilename", _recievedParam1);
		} else if (_hasExtraParamIfEqualToOne == DLNA_THUMBNAIL_GET_FINISHED) {
			localBundle.putString("DeviceUDN", _recievedParam0);
			localBundle.putString("ObjectURL", _recievedParam1);
			localBundle.putString("ThumbnailFilename", _recievedParam2);
		} else if (_hasExtraParamIfEqualToOne != DMD_DOWNLOAD_COMPLETE) {
			localBundle.putString("DeviceName", _recievedParam0);
			localBundle.putString("DeviceUDN", _recievedParam1);
			if (_hasExtraParamIfEqualToOne == DLNA_SERVER_ADD) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// text, or null, gives false.
				localBundle.putBoolean("ServerUploadable",
						Boolean.parseBoolean(_recievedParam2));
			}
		}

		// Message.obtain reuses a pooled message instead of allocating one; sendToTarget queues it
		// on h.
		Message localMessage = Message.obtain();
		localMessage.setData(localBundle);
		localMessage.setTarget(h);
		localMessage.sendToTarget();

		Log.i("DLNA", "Callback called from jni finished");
	}

	/**
	 * The ranges are inclusive and do not overlap: 3 to 7 is audio, 8 to 12 video and 13 to 15
	 * image. So 7 is audio, 8 is video, and any class outside 3 to 15 passes none of the three
	 * tests.
	 */
	public static boolean isAudioMedia(int _objectClass) {
		return _objectClass >= DLNA_OBJECTCLASS_AUDIOMIN
				&& _objectClass <= DLNA_OBJECTCLASS_AUDIOMAX;
	}

	public static boolean isVideoMedia(int _objectClass) {
		return _objectClass >= DLNA_OBJECTCLASS_VIDEOMIN
				&& _objectClass <= DLNA_OBJECTCLASS_VIDEOMAX;
	}

	public static boolean isImageMedia(int _objectClass) {
		return _objectClass >= DLNA_OBJECTCLASS_IMAGEMIN
				&& _objectClass <= DLNA_OBJECTCLASS_IMAGEMAX;
	}

	public native static boolean CheckTitleSearch(String _searchCriteria);

	public native static boolean CheckDateSearch(String _searchCriteria);

	public native static boolean CheckSizeSearch(String _searchCriteria);

	public native static boolean CheckBrowsingSortableTitle(
			String _deviceFriendlyname);

	public native static boolean CheckBrowsingSortableSize(
			String _deviceFriendlyname);

	public native static boolean CheckBrowsingSortableDate(
			String _deviceFriendlyname);

	public native static boolean CheckMediaBrowsing(String _deviceFriendlyname);

	public native static boolean CheckServerUploadable(String _uuid);

	public native static String getDeviceIpAddress(String _uuid);

	public native static String getDeviceUDN();

	public native static void SetWifiStatus(boolean _enabled);

	/**
	 * Takes the browse and sort mode constants below; getObjects pages through a container by
	 * start index and request count.
	 */
	public native static int getChildCount(String _deviceUDN,
			String _containerID, int _browseMode, int _sortMode,
			String _searchCriteria, String _deviceFriendlyname);

	public native static DLNAObjectArray getObjects(String _deviceUDN,
			String _containerID, int _startIndex, int _requestCount,
			int _requestMode, int _sortMode, int _searchMode,
			String _searchCriteria, String _deviceFriendlyname);

	public native static int releaseObjects(DLNAObjectArray _objects);

	public native static DLNAAudioInfo getAudioInfo(String _objectURL,
			String _deviceFriendlyname);

	public native static DLNAVideoInfo getVideoInfo(String _objectURL,
			String _deviceFriendlyname);

	public native static DLNAImageInfo getImageInfo(String _objectURL,
			String _deviceFriendlyname);

	public native static DLNAMediaInfo getMediaInfo(String _objectURL,
			String _deviceFriendlyname);

	public native static DLNADeviceIconArray getDeviceIconInfo(
			String _deviceFriendlyname);

	public native static DLNAMediaInfo getMediaInfoEx(String _objectURL,
			String _deviceFriendlyname);

	public native static DLNAProtocolInfo GetProtocolInfo(
			String _deviceFriendlyname, String _resURL);

	public native static void DMDSetDownLoadRootPath(String _rootPath);

	/**
	 * Returns an int, the same type that the stop, progress and path calls below take as their
	 * file id.
	 */
	public native static int DMDStartDownload(String _deviceUDN,
			String _objectURL, String _fileName, long _size);

	public native static void DMDStopDownload(int _fileId);

	public native static long DMDGetCurrentProgress(int _fileId);

	public native static String DMDGetDownloadFilePath(int _fileId);

	/**
	 * callBack packs the DLNA_THUMBNAIL_GET_FINISHED event with the device UDN, object URL and
	 * thumbnail file name.
	 */
	public native static int RequestThumbnail(String _deviceUDN,
			String _objectURL, String _destinationFile); // start asynchronous
																// thumbnail
																// download.

	public native static int RequestDeviceIcon(String _deviceUDN,
			int _index, String _destinationFile);

	public native static DLNAMediaInfo DLNAGetRendererMediaInfo(String _uuid);

	public native static String DLNAGetRendererState(String _uuid);

	public native static int DLNASetAndPlay(String _uuid, String _objectURL,
			String _destinationFile);

	public native static int DLNAStop(String _uuid);

	public native static void DLNAStopAsync(String _uuid);

	public native static int DLNAPause(String _uuid);

	/**
	 * Play time and duration each come in two forms, a String and a long in milliseconds; seeking
	 * likewise has a String form and a millisecond form.
	 */
	public native static String DLNACurrentPlayTime(String _uuid);

	public native static long DLNACurrentPlayTimeInMilSec(String _uuid);

	public native static int DLNASeek(String _uuid, String _position);

	public native static int DLNASeekInMilSec(String _uuid, long _position);

	public native static String DLNAGetMediaDuration(String _uuid);

	public native static long DLNAGetMediaDurationInMilSec(String _uuid);

	public native static int DLNAVolumeUp(String _uuid, int _amount);

	public native static int DLNAVolumeDown(String _uuid, int _amount);

	public native static int DLNASetVolume(String _uuid, int _amount);

	public native static int DLNAGetVolume(String _uuid);

	public native static int DLNASetMute(String _uuid, boolean _amount);

	public native static int DLNAGetMute(String _uuid);

	public native static int DLNASeekForward(String _uuid,
			long _movingTimeInMilSec);

	public native static int DLNASeekBackward(String _uuid,
			long _movingTimeInMilSec);

	/**
	 * Display labels indexed by the SORTMODE_* values below, so SortMode[SORTMODE_DATE_DESC],
	 * index 4, is "Date Descending"; the two lists must stay in the same order.
	 */
	public static final CharSequence[] SortMode = { "Default",
			"Title Ascending", "Title Descending", "Date Ascending",
			"Date Descending", "Size Ascending", "Size Descending" };

	/**
	 * These are the event codes callBack reads from its last parameter; 9 and 10 have no constant
	 * here.
	 */
	public static final int DLNA_SERVER_ADD = 0;
	public static final int DLNA_SERVER_REMOVE = 1;
	public static final int DLNA_RENDERER_ADD = 2;
	public static final int DLNA_RENDERER_REMOVE = 3;
	public static final int DLNA_ICON_GET_FINISHED = 4;
	public static final int DLNA_THUMBNAIL_GET_FINISHED = 5;
	public static final int DMD_DOWNLOAD_COMPLETE = 6;
	public static final int DLNA_LOCAL_SERVER_ADD = 7;
	public static final int DLNA_LOCAL_RENDERER_ADD = 8;
	public static final int RA_STATUS = 11;
	public static final int RA_TERMINATE = 12;
	public static final int RA_DISCONNECTED = 13;
	public static final int RA_CONNECTED = 14;
	public static final int RA_CHANGED_NIC = 15;

	public static final int DLNA_OBJECTTYPE_CONTAINER = 1;
	public static final int DLNA_OBJECTTYPE_ITEM = 2;

	public static final int BROWSEMODE_DEFAULT = 0;
	public static final int BROWSEMODE_AUDIO = 1;
	public static final int BROWSEMODE_VIDEO = 2;
	public static final int BROWSEMODE_IMAGE = 3;

	public static final int SEARCHMODE_NO = 0;
	public static final int SEARCHMODE_TITLE = 1;
	public static final int SEARCHMODE_DATE = 2;
	public static final int SEARCHMODE_SIZE = 3;

	public static final int SORTMODE_DEFAULT = 0;
	public static final int SORTMODE_TITLE_ASC = 1;
	public static final int SORTMODE_TITLE_DESC = 2;
	public static final int SORTMODE_DATE_ASC = 3;
	public static final int SORTMODE_DATE_DESC = 4;
	public static final int SORTMODE_SIZE_ASC = 5;
	public static final int SORTMODE_SIZE_DESC = 6;

	// DLNA_OBJECTCLASS_*
	public static final int DLNA_OBJECTCLASS_AUDIOMIN = 3;
	public static final int DLNA_OBJECTCLASS_AUDIOMAX = 7;
	public static final int DLNA_OBJECTCLASS_VIDEOMIN = 8;
	public static final int DLNA_OBJECTCLASS_VIDEOMAX = 12;
	public static final int DLNA_OBJECTCLASS_IMAGEMIN = 13;
	public static final int DLNA_OBJECTCLASS_IMAGEMAX = 15;

}
