/*
 * One browsable group of media, such as an artist or album, with its browse and parent IDs,
 * display text, album art and child count.
 */
package com.ixrerex.dms;

public class LMCContainer {
	public String browseID;
	public String parentID;
	public String title;
	public String artist;
	public String albumArtUri;
	public String albumArtLocalPath;
	public int type;
	public long childCnt;
	
	/**
	 * The album-art local path comes before the URI in this parameter list, so swapping the two
	 * arguments still compiles but fills the wrong fields.
	 */
	public LMCContainer(String _browseID, String _parentID, String _title, String _artist, String _albumArtLocalPath, String _albumArtUri, int _type, long _childcnt){
		this.browseID = _browseID;
		this.parentID = _parentID;
		this.title = _title;
		this.artist = _artist;
		this.childCnt = _childcnt;
		this.albumArtLocalPath = _albumArtLocalPath;
		this.albumArtUri = _albumArtUri;
		this.type = _type;
	}

	public LMCContainer(){
		this.browseID = "";
		this.parentID = "";
		this.title = "";
		this.artist = "";
		this.childCnt = 0;
		this.albumArtLocalPath = "";
		this.albumArtUri = "";
		this.type = 0;
	}
}
