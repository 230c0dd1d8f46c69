/*
 * Holds the metadata of one audio file as public mutable fields with no behavior. Strings start
 * empty and numbers start at zero, so an unfilled instance reads as blank rather than null.
 */
package com.ixrerex.dms;

public class DLNAAudioItem {
	//Common Flag
	public String 	id				= "";
	public String 	fullname		= "";
	public long 	size 			= 0;
	public String 	displayname		= "";
	public String 	MIMEtype		= "";

	//File Specific
	public String 	title			= "";
	public String 	date			= "";

	//Audio
	public String  artist	        = "";
	public String  genre 		    = "";
	public String  album 			= "";
	public long    duration			= 0;
	public int     bitRate			= 0;
	public int     samplingRate		= 0;
	public int     numOfAudioChannel = 0;
	public String  thumbnailPath	= "";
	public String  thumbnailResolution	= "";
	public int     thumbnailSize	= 0;
	public String  details			= "";

	//Attribute for UI
	public int		hit				= 0;
	public int      rating			= 0;
	public int      ageLimit		= 0;

	public int		mediaType		= 0;	//Media type flag
	public String	year			= "";
	public int		track			= 0;
	/**
	 * Unlike the other strings here, udn has no initializer and stays null until it is assigned.
	 */
	public String   udn;
}
