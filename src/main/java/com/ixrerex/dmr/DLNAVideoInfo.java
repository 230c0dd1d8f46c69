/*
 * Video item metadata: bitrate and audio channel count on top of the shared media fields.
 */
package com.ixrerex.dmr;

public class DLNAVideoInfo extends DLNAMediaInfo {
	/**
	 * These fields hide the DLNAObject fields of the same names. The full constructor fills both
	 * copies, while the default constructor leaves them all at 0.
	 */
	public int duration;
	public int width;
	public int height;
	public int bitrate;
	public int samplingRate;
	public int numOfAudioChannels;
	
	public DLNAVideoInfo() { super();}
	public DLNAVideoInfo(String _resUri, String _fileExtension, String _objectID, String _parentID, String _title, String _iconUri, int _type, int _objectClass, long _size, int _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _width, int _height, int _bitrate, int _samplingRate, int _numOfAudioChannels) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration,
				_restricted, _searchable, _year, _month, _day, _samplingRate, _width, _height);
		duration = _duration;
		width = _width;
		height = _height;
		bitrate = _bitrate;
		samplingRate = _samplingRate;
		numOfAudioChannels = _numOfAudioChannels;
	}
}
