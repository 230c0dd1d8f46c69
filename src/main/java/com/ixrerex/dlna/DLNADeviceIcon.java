/*
 * Plain holder for one device icon: a numeric MIME type code, width, height, depth and URL, all
 * set at once by the five-argument constructor.
 */
package com.ixrerex.dlna;

public class DLNADeviceIcon {
	public int mimeType;
	public int width;
	public int height;
	public int depth;
	public String url;

	/**
	 * Leaves url as an empty string rather than null.
	 */
	public DLNADeviceIcon() {
		mimeType = 0;
		width = 0;
		height = 0;
		depth = 0;
		url = "";
	}

	public DLNADeviceIcon(int _mimeType, int _width, int _height, int _depth,
			String _url) {
		mimeType = _mimeType;
		width = _width;
		height = _height;
		depth = _depth;
		url = _url;
	}
}
