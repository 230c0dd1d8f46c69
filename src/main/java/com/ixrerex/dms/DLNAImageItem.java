/*
 * Holds the metadata of one image file as plain public fields with no behavior.
 */
package com.ixrerex.dms;

public class DLNAImageItem {
	//Common Flag
	public String 	id				= "";
	public String 	fullname		= "";
	public long 	size 			= 0;
	public String 	displayname		= "";
	public String 	MIMEtype		= "";

	//Image
	public String  title			= ""; 
	public String  date			= ""; 
	public String  resolution		= ""; 
	/**
	 * These thumbnail fields and udn have no initializer, so they stay null or zero until set,
	 * unlike the empty-string defaults above.
	 */
	public String  thumbnailPath; 
	public String  thumbnailResolution; 
	public int     thumbnailSize; 
	public String  details			= ""; 
	
	//Attribute for UI
	public int		hit				= 0;
	public int      rating			= 0;
	public int      ageLimit		= 0;
	
	public int		mediaType		= 0;	//Media type flag
	public String   udn;
}
