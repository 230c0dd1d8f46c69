/*
 * Static bridge between a native DLNA media renderer and Android code. Native methods create,
 * start, stop and end the renderer and read media info. OnRendererEvent turns a renderer event
 * into a Bundle and posts it to the shared handler h. Because h is one static field, a handler
 * must be set through the constructor or SetHandler before any event arrives.
 * ResponseActionComplete takes a sequence id of the same long type that each event carries.
 */
package com.ixrerex.dmr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DMRInterface {
	//DLNA OK & ERROR
	public static final String OK = "OK";
	public static final String ERROR = "ERROR_OCCURRED";

	
	//DLNA DMR object class item range
	public static final int DLNA_OBJECTCLASS_AUDIOMIN = 3;  
	public static final int DLNA_OBJECTCLASS_AUDIOMAX = 7;
	public static final int DLNA_OBJECTCLASS_VIDEOMIN = 8;
	public static final int DLNA_OBJECTCLASS_VIDEOMAX = 12;
	public static final int DLNA_OBJECTCLASS_IMAGEMIN = 13;
	public static final int DLNA_OBJECTCLASS_IMAGEMAX = 15;

	//DLNA DMR constant variables
	public static final int DMR_GETTRANSPORTINFO = 0x070004;
	public static final int DMR_GETPOSITIONINFO = 0x070005;
	public static final int DMR_SETAVTRANSPORTURI = 0x070001;
	public static final int DMR_STOP = 0x070008;
	public static final int DMR_PLAY = 0x070009;
	public static final int DMR_PAUSE = 0x07000A;
	public static final int DMR_SEEK = 0x07000C;
	public static final int DMR_GET_MUTE = 0x0A001B;
	public static final int DMR_GET_VOLUME = 0x0A001D;
	public static final int DMR_SET_MUTE = 0x0A001C;
	public static final int DMR_SET_VOLUME = 0x0A001E;

	/**
	 * Transport state names as defined by the UPnP AVTransport service.
	 */
	public static final String DMR_STATE_STRING_STOPPED = "STOPPED";						
	public static final String DMR_STATE_STRING_PLAYING = "PLAYING";
	public static final String DMR_STATE_STRING_TRANSITIONING = "TRANSITIONING";
	public static final String DMR_STATE_STRING_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
	public static final String DMR_STATE_STRING_NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";

		
	/**
	 * Shared by all instances, so the last constructor call or SetHandler call wins.
	 */
	static Handler h;

	public DMRInterface()
	{
	}

	public DMRInterface( Handler _handle )
	{
		h = _handle;
	}

	public static void SetHandler( Handler _handle )
	{
		h = _handle;
	}

	//Media Type Validator
	public static boolean isAudioMedia( int _objectClass )
	{
		return _objectClass >= DLNA_OBJECTCLASS_AUDIOMIN && _objectClass <= DLNA_OBJECTCLASS_AUDIOMAX;
	}
	public static boolean isVideoMedia( int _objectClass )
	{
		return _objectClass >= DLNA_OBJECTCLASS_VIDEOMIN && _objectClass <= DLNA_OBJECTCLASS_VIDEOMAX;
	}
	public static boolean isImageMedia( int _objectClass )
	{
		return _objectClass >= DLNA_OBJECTCLASS_IMAGEMIN && _objectClass <= DLNA_OBJECTCLASS_IMAGEMAX;
	}
	
	/**
	 * Handlers must read the data with these key names: EventType, Parameter1 to Parameter3, and
	 * sequenceID.
	 */
	public static void OnRendererEvent(String _param1, String _param2, String _param3, int _eventType, long _sequenceID)
	{	
		Bundle b = new Bundle();
		b.putInt("EventType", _eventType);
		b.putString("Parameter1", _param1);
		b.putString("Parameter2", _param2);
		b.putString("Parameter3", _param3);
		b.putLong("sequenceID", _sequenceID);
		Log.i("DMRInterface", "DMS Callback Called");
		Log.i("DMRInterface", "Event Type = " + _eventType);
		Log.i("DMRInterface", "Parameter1 = " + _param1);
		Log.i("DMRInterface", "Parameter2 = " + _param2);
		Log.i("DMRInterface", "Parameter3 = " + _param3);
		Message m = Message.obtain();
		m.setData(b);
		// h is read at call time; with no handler set, sendToTarget throws NullPointerException.
		m.setTarget(h);
		// Delivery is asynchronous, on the thread of the Looper behind h rather than the caller's
		// thread.
		m.sendToTarget();
		
	}
	
	//DMR Start
	public static native void CreateDLNARenderer(String friendlyName, String uuid);
	public static native void SetDLNARendererType(int _rendererType);
	public static native int TerminateDLNARenderer();
	public static native int StartDLNARenderer();
	public static native int StopDLNARenderer();
	public static native int AddIcon(String address, int w, int h, int d, int mime);

	//DMR DataRetrieval
	public static native DLNAMediaInfo getMediaInfo(int index ); 
	public static native DLNAMediaInfo getMediaInfo( String strUri, String metaData);  
	public static native DLNAAudioInfo getAudioInfo(int index ); 
	public static native DLNAVideoInfo getVideoInfo(int index ); 
	public static native DLNAImageInfo getImageInfo(int index);

	//DMR Response
	public static native void ResponseActionComplete(long sequenceID, int err, String param1, String param2, int param3);
}
