/*
 * Image item metadata: width and height on top of the shared media fields.
 */
package com.ixrerex.dmr;

public class DLNAImageInfo extends DLNAMediaInfo {
	/**
	 * width and height hide the DLNAObject fields of the same name; the full constructor sets both
	 * copies alike.
	 */
	public int width;
	public int height;
	
	public DLNAImageInfo() { super(); }
	/**
	 * Passes 0 as samplingRate to the base.
	 */
	public DLNAImageInfo(String _resUri, String _fileExtension, long _size, int _width, int _height, String _objectID, String _parentID, String _title, String _iconUri, int _type, int _objectClass, int _duration, int _restricted, int _searchable, int _year, int _month, int _day) {
		super(_resUri, _fileExtension, _objectID, _parentID, _title, _iconUri, _type, _objectClass, _size, _duration,
				_restricted, _searchable, _year, _month, _day, 0, _width, _height);
		width = _width;
		height = _height;
	}
}
