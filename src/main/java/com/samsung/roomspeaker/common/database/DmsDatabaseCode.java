/*
 * Constants naming the DMS database file, its schema version, and the audio table with its column
 * names, read by DmsSqlHelper to open the file.
 */
package com.samsung.roomspeaker.common.database;

public class DmsDatabaseCode {
	/************************************************************
	 * audio_tb 컬람. <br>
	 * AUDIO_COLUMN
	 ***********************************************************/
	public interface AUDIO_COLUMN {
		String MEDIA_ID = "mediaID";
		String OBJECT_ID = "browseID";
		String ALBUMART_PATH = "albumpath";
	}
	/************************************************************
	 * 데이터 베이스 버전.
	 ***********************************************************/
	public static final int DB_VERSION = 4;
	public static final String DB_FILE_NAME = "ixrerex.db";

	/**
	 * Table whose columns are listed in AUDIO_COLUMN.
	 */
	public static final String DB_AUDIO_TABLE = "audio_tb";

}
