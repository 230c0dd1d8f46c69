/*
 * Carries audio metadata for one media item on top of the shared DLNAMediaInfo fields. Both full
 * constructors hand most arguments to the superclass constructor. The sampling rate goes in the
 * slot where the image subclass passes 0, and 0, 0 go where the image subclass passes width and
 * height. Artist, genre and album come last. The constructors then keep the duration, bitrate,
 * sampling rate, channel count and the three text fields again in this class's own public fields.
 */
package com.ixrerex.dlna;

public class DLNAAudioInfo extends DLNAMediaInfo {
	// metadata
	public long duration;
	public int bitrate;
	public int samplingRate;
	public int numOfAudioChannels;
	public String artist;
	public String album;
	public String genre;

	/**
	 * Starts artist, album and genre as empty strings rather than null; the numeric fields stay 0.
	 */
	public DLNAAudioInfo() {
		artist = "";
		album = "";
		genre = "";
	}

	public DLNAAudioInfo(String _resUri, String _fileExtension,
			long _size, long _duration, int _bitrate, int _samplingRate,
			int _numOfAudioChannels, String _artist, String _album, String _genre,
			String _objectID, String _parentID, String _title, String _iconUri,
			int _type, int _objectClass, int _restricted,
			int _searchable, int _year, int _month, int _day, String _details,
			int _ageLimit, int _hit, int _rating, int _mediaType) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title,
				_iconUri, _type, _objectClass, _size, _duration, _restricted,
				_searchable, _year, _month, _day, _samplingRate, 0, 0, "", 0, _details,
				_ageLimit, _hit, _rating, _mediaType, _artist, _genre, _album);

		duration = _duration;
		bitrate = _bitrate;
		samplingRate = _samplingRate;
		numOfAudioChannels = _numOfAudioChannels;
		artist = _artist;
		album = _album;
		genre = _genre;
	}

	/**
	 * Same as the constructor above, but it also forwards hour, minute and second to the
	 * superclass, right after the day.
	 */
	public DLNAAudioInfo(String _resUri, String _fileExtension,
			long _size, long _duration, int _bitrate, int _samplingRate,
			int _numOfAudioChannels, String _artist, String _album, String _genre,
			String _objectID, String _parentID, String _title, String _iconUri,
			int _type, int _objectClass, int _restricted,
			int _searchable, int _year, int _month, int _day, int _hour,
			int _minute, int _second, String _details, int _ageLimit, int _hit,
			int _rating, int _mediaType) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title,
				_iconUri, _type, _objectClass, _size, _duration, _restricted,
				_searchable, _year, _month, _day, _hour, _minute, _second,
				_samplingRate, 0, 0, "", 0, _details, _ageLimit, _hit, _rating,
				_mediaType, _artist, _genre, _album);

		duration = _duration;
		bitrate = _bitrate;
		samplingRate = _samplingRate;
		numOfAudioChannels = _numOfAudioChannels;
		artist = _artist;
		album = _album;
		genre = _genre;
	}
}
