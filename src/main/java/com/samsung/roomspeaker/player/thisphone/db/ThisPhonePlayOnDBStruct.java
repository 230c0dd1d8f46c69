/*
 * Column names and the create/drop SQL for the play-on device table.
 */
package com.samsung.roomspeaker.player.thisphone.db;

public class ThisPhonePlayOnDBStruct {
   
    public static String ipAddress = "ipAddress";
    public static String macAddress = "macAddress";
    
    public static String name = "name";
    public static String deviceName = "deviceName";
    
    public static String zoneType = "zoneType";
    
    /**
     * The autoincrement No column is the real primary key and sets the read order; _pk must only
     * be non-null, may repeat, and holds the mac address.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + ThisPhoneDatabaseCode.DB_THISPHONE_PLAY_ON_TABLE + "(" +
            "No INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ThisPhoneDatabaseCode.DB_PK +" TEXT not null, " +
            ipAddress + " TEXT,  " +
            macAddress + " TEXT,  " +
            name + " TEXT,  " +
            deviceName + " TEXT,  " +
            zoneType + " TEXT  " +            
            ");";

    /**
     * Run by the helper's onUpgrade, which then recreates the table empty.
     */
    public static final String SQL_DROP_TABLE =            
            "DROP TABLE " + ThisPhoneDatabaseCode.DB_THISPHONE_PLAY_ON_TABLE;

}
