/*
 * One playable media entry from the local content list, carrying its IDs, file location and URL,
 * tag metadata, album art, size, duration and protocol info as public fields.
 */
package com.ixrerex.dms;

public class LMCItem {
	public String browseID;
	public String parentID;
	public String title;
	public String url;
	public String localFilePath;
	public String artist;
	public String genre;
	public String album;
	public String year;
	public String mood;
	public String date;
	public long size;
	public long duration;
	public String protocolInfo;
	public String albumArtUri;
	public String albumArtLocalPath;
	public int type;
	public int mediaID;

	/**
	 * Parameters run in a different order from the fields, for instance local path before URL and
	 * type before size. Most neighbours are Strings, so a positional slip compiles and stores
	 * values in the wrong fields.
	 */
	public LMCItem(String _browseID, String _parentID, String _title, String _localFilePath, String _url, String _artist, String _genre, String _album, String _albumArtUri, String _albumArtLocalPath, String _year, String _mood, String _date, int _type, long _size, long _duration, String _protocolInfo, int _mediaID){
		this.browseID = _browseID;
		this.parentID = _parentID;
		this.title = _title;
		this.localFilePath = _localFilePath;
		this.url = _url;
		this.artist = _artist;
		this.genre = _genre;
		this.album = _album;
		this.albumArtUri = _albumArtUri;
		this.albumArtLocalPath = _albumArtLocalPath;
		this.year = _year;
		this.mood = _mood;
		this.date = _date;
		this.size = _size;
		this.duration = _duration;
		this.protocolInfo = _protocolInfo;
		this.type = _type;
		this.mediaID = _mediaID;
	}

	/**
	 * Every string starts empty and every number at zero, so a blank item has no null fields.
	 */
	public LMCItem(){
		this.browseID = "";
		this.parentID = "";
		this.title = "";
		this.localFilePath = "";
		this.url = "";
		this.genre = "";
		this.album = "";
		this.artist = "";
		this.year = "";
		this.mood = "";
		this.date = "";
		this.size = 0;
		this.duration = 0;
		this.protocolInfo = "";
		this.albumArtUri = "";
		this.albumArtLocalPath = "";
		this.type = 0;
		this.mediaID = 0;
	}
}
