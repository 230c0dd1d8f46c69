/*
 * Carries image metadata, width and height, for one media item on top of the shared DLNAMediaInfo
 * fields. Each full constructor forwards to the superclass with 0 in the slot where the audio
 * subclass passes its sampling rate, and the width and height in the next two slots. It passes
 * empty strings as the last three text arguments, where the audio subclass passes artist, genre
 * and album. Width and height are then kept again in this class's fields.
 */
package com.ixrerex.dlna;

public class DLNAImageInfo extends DLNAMediaInfo {
	// metadata
	public int width;
	public int height;

	/**
	 * Leaves width and height at 0 and sets nothing in the superclass.
	 */
	public DLNAImageInfo() {
	}

	public DLNAImageInfo(String _resUri, String _fileExtension,
			long _size, int _width, int _height, String _objectID,
			String _parentID, String _title, String _iconUri, int _type,
			int _objectClass, long _duration, int _restricted,
			int _searchable, int _year, int _month, int _day, String _details,
			int _ageLimit, int _hit, int _rating, int _mediaType) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title,
				_iconUri, _type, _objectClass, _size, _duration, _restricted,
				_searchable, _year, _month, _day, 0, _width, _height, "", 0,
				_details, _ageLimit, _hit, _rating, _mediaType, "", "", "");

		width = _width;
		height = _height;
	}

	public DLNAImageInfo(String _resUri, String _fileExtension,
			long _size, int _width, int _height, String _objectID,
			String _parentID, String _title, String _iconUri, int _type,
			int _objectClass, long _duration, int _restricted,
			int _searchable, int _year, int _month, int _day, int _hour,
			int _minute, int _second, String _details, int _ageLimit, int _hit,
			int _rating, int _mediaType) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title,
				_iconUri, _type, _objectClass, _size, _duration, _restricted,
				_searchable, _year, _month, _day, _hour, _minute, _second, 0,
				_width, _height, "", 0, _details, _ageLimit, _hit, _rating,
				_mediaType, "", "", "");

		width = _width;
		height = _height;
	}
}
