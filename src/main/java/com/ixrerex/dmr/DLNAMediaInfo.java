/*
 * Media item metadata: a resource URI on top of DLNAObject, with value equality that collections
 * use through equals(Object) and hashCode.
 */
package com.ixrerex.dmr;

import android.util.Log;

import java.util.Calendar;
import java.util.Objects;

public class DLNAMediaInfo extends DLNAObject {
	/**
	 * The full constructor also hands this value to DLNAObject as defaultUri, while the
	 * three-argument constructor leaves defaultUri empty.
	 */
	public String resUri;
	public DLNAMediaInfo() { super(); }
	/**
	 * Only resUri, fileExtension and size are set. Every other field keeps the DLNAObject defaults.
	 */
	public DLNAMediaInfo(String _resUri, String _fileExtension, long _size) { super(); resUri = _resUri; fileExtension = _fileExtension; size = _size;}
	public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID, String _parentID, String _title, String _iconUri, int _type, int _objectClass, long _size, int _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height) {
		super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration,
				_restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height);
		resUri = _resUri;
	}
	
	/**
	 * equals(Object) and hashCode below use this comparison, so collections and equals(Object)
	 * calls compare the same way. A null argument or null string fields other than resUri throw NullPointerException.
	 * fileExtension, defaultUri, width, height and samplingRate are not compared.
	 */
	public boolean equals(DLNAMediaInfo _mediaInfo) {
		// isSame turns false only in the field test; each date mismatch returns false at once.
		// Dates are compared by year, month and day alone, so time of day is ignored.
		boolean isSame = true;
		if(	this.size != _mediaInfo.size ||
			!(this.resUri == null ? _mediaInfo.resUri == null : this.resUri.equals(_mediaInfo.resUri)) ||
			!this.objectID.equals(_mediaInfo.objectID) ||
			!this.parentID.equals(_mediaInfo.parentID) ||
			!this.title.equals(_mediaInfo.title) ||
			!this.iconUri.equals(_mediaInfo.iconUri) ||
			this.type != _mediaInfo.type ||
			this.objectClass != _mediaInfo.objectClass ||
			this.restricted != _mediaInfo.restricted ||
			this.searchable != _mediaInfo.searchable ||
			this.size != _mediaInfo.size ||
			this.duration != _mediaInfo.duration
		)
		{
			isSame = false;
		}
		else if(this.date != null && _mediaInfo.date != null)
		{
			
			Log.i("IXREREX_DLNA", ""+ _mediaInfo.date.get(Calendar.YEAR));
			Log.i("IXREREX_DLNA", ""+ _mediaInfo.date.get(Calendar.MONTH));
			Log.i("IXREREX_DLNA", ""+ _mediaInfo.date.get(Calendar.DAY_OF_MONTH));
			Log.i("IXREREX_DLNA", ""+ this.date.get(Calendar.YEAR));
			Log.i("IXREREX_DLNA", ""+ this.date.get(Calendar.MONTH));
			Log.i("IXREREX_DLNA", ""+ this.date.get(Calendar.DAY_OF_MONTH));

			if(	this.date.get(Calendar.YEAR) != _mediaInfo.date.get(Calendar.YEAR))
			{
				return false;
			}
			Log.i("IXREREX_DLNA", "AAAAAAAAAAAAA");
			if( this.date.get(Calendar.MONTH) != _mediaInfo.date.get(Calendar.MONTH))
			{
				return false;
			}
			Log.i("IXREREX_DLNA", "BBBBBBBBBBBBBB");
			
			if(this.date.get(Calendar.DAY_OF_MONTH) != _mediaInfo.date.get(Calendar.DAY_OF_MONTH))
			{
				return false;
			}
			
			Log.i("IXREREX_DLNA", "CCCCCCCCCCCCC");
				
		}
		else if(this.date == null && _mediaInfo.date != null)
		{
			// A null date matches a non-null one only if all three fields read 0. For the
			// GregorianCalendar that DLNAObject builds, DAY_OF_MONTH is at least 1, so such pairs
			// come out unequal.
			if( _mediaInfo.date.get(Calendar.YEAR) != 0 ||
				_mediaInfo.date.get(Calendar.MONTH) != 0 ||
				_mediaInfo.date.get(Calendar.DAY_OF_MONTH) != 0)
			{
				return false;
			}
		}
		else if(this.date != null && _mediaInfo.date == null)
		{
			if( this.date.get(Calendar.YEAR) != 0 ||
				this.date.get(Calendar.MONTH) != 0 ||
				this.date.get(Calendar.DAY_OF_MONTH) != 0)
			{
				return false;
			}
		}
		
		
		
		return isSame;
	}

	@Override
	public boolean equals(Object _object) {
		// null and any other type give false. Subclasses are compared on base fields only, so an
		// audio info and a video info with the same shared fields are equal.
		return _object instanceof DLNAMediaInfo && equals((DLNAMediaInfo) _object);
	}

	@Override
	public int hashCode() {
		// Hashes only fields that equals also compares, so equal objects share a hash;
		// Objects.hash accepts a null resUri.
		return Objects.hash(resUri, objectID, parentID, title, size);
	}
}
