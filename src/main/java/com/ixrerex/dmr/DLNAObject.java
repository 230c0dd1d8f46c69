/*
 * Base metadata for a DLNA container or item: identity, title, URIs, type and class codes, size,
 * duration, dimensions and an optional date.
 */
package com.ixrerex.dmr;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DLNAObject {
	public String objectID;
	public String parentID;
	public String title;
	public String iconUri;
	public String defaultUri;
	public String fileExtension;
	public int type; //container, item
	public int objectClass; //video, audio, image
	public int restricted;
	public int searchable;
	public String dateString;
	/**
	 * Stays null unless the full constructor got a non-zero month or the field is assigned later.
	 */
	public Calendar date = null;
	public long size;
	public int duration;
	public int samplingRate;
	public int width;
	public int height;	
	
	/**
	 * String fields start empty rather than null, so equals in DLNAMediaInfo can call equals on
	 * them.
	 */
	public DLNAObject()
	{
		objectID = "";
		parentID = "";
		title = "";
		iconUri = "";
		defaultUri = "";
		fileExtension = "";
		type = 0;
		objectClass = 0;
		restricted = 0;
		searchable = 0;
		dateString = "";
		size = 0;
		duration = 0;
		samplingRate = 0;
		width = 0;
		height = 0;
	}
	
	public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension, int _type, int _objectClass, long _size, int _duration, int _restricted, int _searchable, int _year, int  _month, int  _day, int _samplingRate, int _width, int _height) {
		objectID=_objectID;
		parentID=_parentID;
		title=_title;
		iconUri=_iconUri;
		defaultUri=_defaultUri;
		fileExtension=_fileExtension;
		type=_type;
		objectClass=_objectClass;		
		restricted=_restricted;
		searchable=_searchable;

		// Month 0 means no date and drops year and day too. Otherwise, month 3 and day 7 give
		// Calendar month 2 and a dateString ending in -3-7, without zero padding.
		if(_month != 0)
		{
			date = new GregorianCalendar(_year, _month - 1, _day);	//-1 because Calendar months are zero based
			dateString = ""+ _year +"-"+ _month +"-"+ _day;	
		}
		else
		{
			date = null;
			dateString = "";
		}
		
		size = _size;
		duration = _duration;
		samplingRate = _samplingRate;
		width = _width;
		height = _height;
	}
}
