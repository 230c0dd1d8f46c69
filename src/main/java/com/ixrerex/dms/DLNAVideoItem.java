/*
 * Holds the metadata of one video file, including its caption file, as public fields with no
 * behavior. Strings default to empty and numbers to zero.
 */
package com.ixrerex.dms;

public class DLNAVideoItem {
	//Common Flag
	public String 	id				= "";
	public String 	fullname		= "";
	public long 	size 			= 0;
	public String 	displayname		= "";
	public String 	MIMEtype		= "";
	
	//Video
	public String  title			= ""; 
	public String  date			= ""; 
	public String  resolution		= ""; 
	public long    duration    = 0;
	public int     bitRate			= 0;
	public int     samplingRate		= 0;
	public int     numOfAudioChannel = 0;
	public String  thumbnailPath	= ""; 
	public String  thumbnailResolution	= ""; 
	public int     thumbnailSize	= 0; 
	public String  captionPath		= ""; 
	public int     captionFileSize = 0; 
	public String  details			= ""; 
	
	//Attribute for UI
	public int		hit				= 0;
	public int      rating			= 0;
	public int      ageLimit		= 0;

	public int		mediaType		= 0;	//Media type flag
	/**
	 * Only udn has no initializer, so it is null until it is assigned.
	 */
	public String   udn;
 }
