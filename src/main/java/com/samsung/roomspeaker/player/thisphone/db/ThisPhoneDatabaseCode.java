/*
 * Shared file name, schema version, table names and text key column for the local database that
 * the queue and play-on managers use.
 */
package com.samsung.roomspeaker.player.thisphone.db;

public class ThisPhoneDatabaseCode {
    public static final int    DB_VERSION = 3;
    public static final String DB_FILE_NAME = "thisphone.db";
    public static final String DB_PK = "_pk";
    
    public static final String DB_THISPHONE_QUEUE_TABLE = "ThisPhoneQueue";
    public static final String DB_THISPHONE_PLAY_ON_TABLE = "PlayOn";
}
