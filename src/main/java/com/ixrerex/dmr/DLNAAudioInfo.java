/*
 * Audio item metadata: adds bitrate, channel count, artist, album and genre to the shared media
 * fields.
 */
package com.ixrerex.dmr;

public class DLNAAudioInfo extends DLNAMediaInfo {
	/**
	 * duration and samplingRate hide the DLNAObject fields of the same name. Code holding a
	 * DLNAMediaInfo reference reads the inherited copies, which the full constructor sets to the
	 * same values.
	 */
	public int duration;
	public int bitrate;
	public int samplingRate;
	public int numOfAudioChannels;
	public String artist;
	public String album;
	public String genre;
	
	public DLNAAudioInfo()
	{
		super();
		artist = "";
		album = "";
		genre = "";		
	}
	/**
	 * Forwards samplingRate to the base and passes 0 for width and height.
	 */
	public DLNAAudioInfo(String _resUri, String _fileExtension, long _size, int _duration, int _bitrate, int _samplingRate, int _numOfAudioChannels, String _artist, String _album, String _genre, String _objectID, String _parentID, String _title, String _iconUri, int _type, int _objectClass, int _restricted, int _searchable, int _year, int _month, int _day) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration,
				_restricted, _searchable, _year, _month, _day, _samplingRate, 0, 0);
		duration = _duration;
		bitrate = _bitrate;
		samplingRate = _samplingRate;
		numOfAudioChannels = _numOfAudioChannels;
		artist = _artist;
		album = _album;
		genre = _genre;
	}
}
