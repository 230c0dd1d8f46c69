/*
 * Extends the media info with a bitrate and an audio-channel count for video items. It redeclares
 * duration, width, height and samplingRate, which hide the same-named DLNAObject fields. Each
 * parameterized constructor passes these values up through super and then writes them again to its
 * own copies, so both copies match after construction. Code reading through a DLNAMediaInfo or
 * DLNAObject reference sees the inherited copies, code typed as DLNAVideoInfo sees these, and
 * writing one copy does not change the other.
 */
package com.ixrerex.dlna;

public class DLNAVideoInfo extends DLNAMediaInfo
{
    public long duration;
    public int width;
    public int height;
    public int bitrate;
    public int samplingRate;
    public int numOfAudioChannels;
    
    /**
     * The hidden fields, bitrate and channel count stay at zero, on top of the DLNAMediaInfo
     * defaults.
     */
    public DLNAVideoInfo()
    {
    	super();
    }

    /**
     * Arguments arrive in the order width, height, bitrate, samplingRate and are reordered for the
     * super call, which takes samplingRate before width and height. All are int, so swapping them
     * still compiles.
     */
    public DLNAVideoInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _width, int _height, int _bitrate, int _samplingRate, int _numOfAudioChannels)
    {
    	super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height);
    	this.duration = _duration;
    	this.width=_width;
    	this.height=_height;
    	this.bitrate = _bitrate;
    	this.samplingRate = _samplingRate;
    	this.numOfAudioChannels = _numOfAudioChannels;
    }
    
    /**
     * Timed variant; hour, minute and second go only into the inherited date and dateString.
     */
    public DLNAVideoInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _width, int _height, int _bitrate, int _samplingRate, int _numOfAudioChannels)
    {
    	super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _hour, _minute, _second, _samplingRate, _width, _height);
    	this.duration = _duration;
    	this.width=_width;
    	this.height=_height;
    	this.bitrate = _bitrate;
    	this.samplingRate = _samplingRate;
    	this.numOfAudioChannels = _numOfAudioChannels;
    }    
   
    /**
     * Caption and metadata variant. Artist, genre and album are passed as empty strings, and the
     * super chain prints the metadata to standard output.
     */
    public DLNAVideoInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _width, int _height, int _bitrate, int _samplingRate, int _numOfAudioChannels, String _captionUri, int _captionFileSize,String _details, int _age, int _hit, int _rating, int _mediaType)
    {
    	super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height, _captionUri,_captionFileSize, _details, _age, _hit, _rating, _mediaType, "", "", "");
    	this.duration = _duration;
    	this.width=_width;
    	this.height=_height;
    	this.bitrate = _bitrate;
    	this.samplingRate = _samplingRate;
    	this.numOfAudioChannels = _numOfAudioChannels;
    }    

    /**
     * Timed counterpart of the caption and metadata variant, with the same empty artist, genre and
     * album.
     */
    public DLNAVideoInfo(String _resUri, String _fileExtension, String _objectID,String _parentID, String _title, String _iconUri,
            int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _width, int _height, int _bitrate, int _samplingRate, int _numOfAudioChannels, String _captionUri, int _captionFileSize,String _details, int _age, int _hit, int _rating, int _mediaType)
    {
    	super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration, _restricted, _searchable, _year, _month, _day, _hour, _minute, _second, _samplingRate, _width, _height, _captionUri,_captionFileSize, _details, _age, _hit, _rating, _mediaType, "", "", "");
    	this.duration = _duration;
    	this.width=_width;
    	this.height=_height;
    	this.bitrate = _bitrate;
    	this.samplingRate = _samplingRate;
    	this.numOfAudioChannels = _numOfAudioChannels;
    }

    
}
