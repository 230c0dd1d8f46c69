/*
 * Extends the shared media object with a resource URI, a udn slot and an error code, so one type
 * can carry either a browsed item or just a failure code. The constructors forward the descriptive
 * fields to the matching DLNAObject constructor and then set resUri. The error constructor leaves
 * everything else at defaults. Equality is a field-by-field match that also compares dates to the
 * day. hashCode hashes only fields that equality compares, so equal objects hash alike in
 * hash-based collections.
 */
package com.ixrerex.dlna;

import java.util.Calendar;
import java.util.Objects;

import android.util.Log;

public class DLNAMediaInfo extends DLNAObject
{
	/**
	 * Hides DLNAObject.udn. The two fields are separate, so code holding the object as a
	 * DLNAObject reads the inherited one, which keeps whatever DLNAObject's constructor left
	 * there.
	 */
	public String udn;
	/**
	 * Zero means no error; hasError treats any other value, negatives included, as an error.
	 */
	public int errorCode = 0;
    /**
     * Set by every constructor except the no-arg and error ones. The full constructors also pass
     * the same URI up as defaultUri, but the three-argument one does not, so defaultUri stays
     * empty there.
     */
    public String resUri; 

    /**
     * Runs DLNAObject's no-arg constructor, so strings start empty, date is null and errorCode is
     * 0.
     */
    public DLNAMediaInfo()
    {        
    }
    
    /**
     * Error-only result. Every other field keeps the no-arg defaults and resUri stays null.
     */
    public DLNAMediaInfo(int _errorCode)
    {
    	errorCode = _errorCode;
    }
    
    /**
     * Only resUri, fileExtension and size are kept.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, long _size)
    {
        // The implicit super() has already run, so date is null and the other inherited strings
        // are empty.
        resUri = _resUri;
        fileExtension = _fileExtension;
        size = _size;
    }


    /**
     * Date-only variant. A _month of 0 leaves date null; otherwise DLNAObject converts the 1-based
     * month to Calendar's 0-based one. _resUri feeds both defaultUri in the superclass and resUri
     * here.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height)
    {
    	super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration , _restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height);
        resUri = _resUri;
        udn = null;
        errorCode = 0;        
    }

    /**
     * Same as the date-only variant but with hour, minute and second. These end up in date and
     * dateString, yet equals never reads them.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _samplingRate, int _width, int _height)
    {
    	super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _hour, _minute, _second, _samplingRate, _width, _height);
        resUri = _resUri;
        udn = null;
        errorCode = 0;        
    }    

    /**
     * Adds the caption URI and caption file size to the timed variant.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _samplingRate, int _width, int _height, String _captionUri, int _captionFileSize)
    {
        super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _hour, _minute, _second, _samplingRate, _width, _height, _captionUri, _captionFileSize);
        resUri = _resUri;
        udn = null;
        errorCode = 0;        
    }
    
    /**
     * Extended variant. The superclass constructor also stores details, age limit, hit, rating,
     * media type, artist, genre and album, and prints them to standard output. udn is not assigned
     * here and keeps its default null.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _samplingRate, int _width, int _height, String _captionUri, int _captionFileSize, String _details, int _age, int _hit, int _rating, int _mediaType, String _artist, String _genre, String _album)
    {
        super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _hour, _minute, _second, _samplingRate, _width, _height, _captionUri, _captionFileSize, _details, _age, _hit, _rating, _mediaType, _artist, _genre, _album);
        resUri = _resUri;
        errorCode = 0;        
    }    

    
    /**
     * Date-only variant with caption fields; with no hour, minute or second, the calendar time is
     * midnight.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height, String _captionUri, int _captionFileSize)
    {
        super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height, _captionUri, _captionFileSize);
        resUri = _resUri;
        udn = null;
        errorCode = 0;        
    }
    
    /**
     * Date-only counterpart of the extended variant, with the same printing and the same
     * unassigned udn.
     */
    public DLNAMediaInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height, String _captionUri, int _captionFileSize, String _details, int _age, int _hit, int _rating, int _mediaType, String _artist, String _genre, String _album)
    {
        super(_objectID, _parentID, _title, _iconUri, _resUri, _fileExtension, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height, _captionUri, _captionFileSize, _details, _age, _hit, _rating, _mediaType, _artist, _genre, _album);
        resUri = _resUri;
        errorCode = 0;        
    }   

    /**
     * equals(Object) and hashCode below use this comparison, so lists, sets and Object references
     * compare the same way. It throws NullPointerException when the argument is
     * null, or when any compared string other than resUri on this side is null. fileExtension, defaultUri,
     * dimensions, caption and the extra metadata are not compared.
     */
    public boolean equals(DLNAMediaInfo _mediaInfo)
    {
    	boolean res = true;

        // resUri is the only string compared null-aware, so two null resUris match. Example: two
        // items that differ only in fileExtension or width pass this check, while sizes of 100 and
        // 101 send control straight to the final else.
        if (this.size == _mediaInfo.size
                && (this.resUri == null ? _mediaInfo.resUri == null : this.resUri.equals(_mediaInfo.resUri))
                && this.objectID.equals(_mediaInfo.objectID)
                && this.parentID.equals(_mediaInfo.parentID)
                && this.title.equals(_mediaInfo.title)
                && this.iconUri.equals(_mediaInfo.iconUri)
                && this.type == _mediaInfo.type
                && this.objectClass == _mediaInfo.objectClass
                && this.restricted == _mediaInfo.restricted
                && this.searchable == _mediaInfo.searchable
                && this.size == _mediaInfo.size
                && this.duration == _mediaInfo.duration)
        {
            // With both dates present, year, month and day are compared in that order, stopping at
            // the first mismatch. Hour, minute and second are not read, so 2020-3-5 10-0-0 and
            // 2020-3-5 18-30-0 compare equal.
            if (    this.date != null && _mediaInfo.date != null) 
            {
            	// Logs the other object's year, 0-based month and day, then this object's, before
            	// any comparison.
            	Log.i("IXREREX_DLNA", _mediaInfo.date.get(Calendar.YEAR) + "");
            	Log.i("IXREREX_DLNA", _mediaInfo.date.get(Calendar.MONTH) + "");
            	Log.i("IXREREX_DLNA", _mediaInfo.date.get(Calendar.DAY_OF_MONTH) + "");

            	Log.i("IXREREX_DLNA", this.date.get(Calendar.YEAR) + "");
                Log.i("IXREREX_DLNA", this.date.get(Calendar.MONTH)+ "");
                Log.i("IXREREX_DLNA", this.date.get(Calendar.DAY_OF_MONTH)+ "");            
                            
            	if (this.date.get(Calendar.YEAR) == _mediaInfo.date.get(Calendar.YEAR) )
            	{        		
                    // Each marker line logs that one more date field has matched.
                    Log.i("IXREREX_DLNA","AAAAAAAAAAAAA");        		
            		if (this.date.get(Calendar.MONTH) == _mediaInfo.date.get(Calendar.MONTH))
            		{
            			Log.i("IXREREX_DLNA","BBBBBBBBBBBBBB");
                        if (this.date.get(Calendar.DAY_OF_MONTH) == _mediaInfo.date.get(Calendar.DAY_OF_MONTH) )
                        {
                            Log.i("IXREREX_DLNA","CCCCCCCCCCCCC");

                        }
                        else
                        {
                            res = false;
                        }
                    }
            		else 
            		{
                        res = false;
            		}
            	}
            	else 
            	{
                	res = false;
            	}        	
            }
            else 
            {
            	// When exactly one side has a date, the pair counts as equal only if that date
            	// reports year, month and day all equal to zero; otherwise res becomes false. When
            	// neither side has a date, the earlier field match stands.
            	if (this.date == null && _mediaInfo.date != null) 
            	{
                    if ((_mediaInfo.date.get(Calendar.YEAR) == 0) && (_mediaInfo.date.get(Calendar.MONTH) == 0) && (_mediaInfo.date.get(Calendar.DAY_OF_MONTH) == 0) )
                    {
                    }
            		else
            		{        			
                        res = false;
            		}
            	}        	
            	else if (this.date != null && _mediaInfo.date == null) 
            	{
            		if ( (this.date.get(Calendar.YEAR) == 0) && (this.date.get(Calendar.MONTH) == 0) && (this.date.get(Calendar.DAY_OF_MONTH) == 0) )
            		{
                    }
            		else
            		{
                        res = false;
            		}
        
            	}        	
            	else if ( this.date == null && _mediaInfo.date == null) 
            	{
                    
            	} 
            	else 
            	{
            		res = false;
            	}
            }
        }
        else
        {
            // A mismatch among the plain fields skips the date logic entirely.
            res = false;
        }
                       
        return res;
    }
    
    /**
     * A non-DLNAMediaInfo argument, null included, gives false before the typed overload is
     * reached, so this path does not throw for null. A DLNAVideoInfo is compared on the same
     * inherited fields, and its bitrate and channel count are ignored.
     */
    @Override
    public boolean equals(Object _object)
    {
        return _object instanceof DLNAMediaInfo && equals((DLNAMediaInfo) _object);
    }

    /**
     * Hashes a subset of the fields equals compares; objects equals accepts match on all five, so
     * their hashes agree. Objects.hash accepts null entries.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(resUri, objectID, parentID, title, size);
    }

    public boolean hasError()
    {
    	if (errorCode == 0)   return false;
    	else return true;
    }
    
    public int getErrorCode()
    {
    	return errorCode;
    }
    
}
