/*
 * Column names and the create/drop SQL for the queue table, which keeps one text column for each
 * MediaModel field that ThisPhoneQueueDBManager writes.
 */
package com.samsung.roomspeaker.player.thisphone.db;

public class ThisPhoneQueueDBStruct {
   
    /**
     * These names feed SQL_CREATE_TABLE as well as the manager's SELECT_TABLE and ContentValues
     * keys, so renaming one renames the column everywhere. An existing file only gets the new
     * schema through onUpgrade, after DB_VERSION rises.
     */
    public static String name = "name";
    public static String album = "album";
    public static String type = "type";
    public static String localFilePath = "localFilePath";
    public static String songDuration = "songDuration";
    public static String isChecked = "isChecked";
    public static String uuid = "uuid";
    public static String parentId1 = "parentId1";
    public static String parentId2 = "parentId2";
    public static String searchQuery = "searchQuery";
    public static String playIndex = "playIndex";
    public static String isSelected = "isSelected";
    public static String isCheckBoxesVisible = "isCheckBoxesVisible";
    public static String primaryId = "primaryId";
    public static String searchQueryType = "searchQueryType";
    public static String position = "position";
    public static String source = "source";
    public static String playListId = "playListId";
    public static String objectId = "objectId";
    public static String isLabel = "isLabel";
    public static String positionInAlbum = "positionInAlbum";
    public static String albumArtLocalpath = "albumArtLocalpath";
    public static String title = "title";
    public static String artist = "artist";
    public static String isLastPlaySong = "isLastPlaySong";
    public static String thumbnail = "thumbnail";
    public static String mediaId = "mediaId";
    /**
     * Every field column is TEXT, so booleans and numbers are kept as strings and parsed on read.
     * The autoincrement No column is the real primary key and sets the read order, while _pk must
     * only be non-null and may repeat.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE + "(" +
            "No INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ThisPhoneDatabaseCode.DB_PK +" TEXT not null, " +
            name + " TEXT,  " +
            album + " TEXT,  " +
            type + " TEXT,  " +
            localFilePath + " TEXT,  " +
            songDuration + " TEXT,  " +
            isChecked + " TEXT,  " +
            uuid + " TEXT,  " +
            parentId1 + " TEXT,  " +
            parentId2 + " TEXT,  " +
            searchQuery + " TEXT,  " +
            playIndex + " TEXT,  " +
            isSelected + " TEXT,  " +
            isCheckBoxesVisible + " TEXT,  " +
            primaryId + " TEXT,  " +
            searchQueryType + " TEXT,  " +
            position + " TEXT,  " +
            source + " TEXT,  " +
            playListId + " TEXT,  " +
            objectId + " TEXT,  " +
            isLabel + " TEXT,  " +
            positionInAlbum + " TEXT,  " +
            albumArtLocalpath + " TEXT,  " +
            title + " TEXT,  " +
            artist + " TEXT,  " +
            isLastPlaySong + " TEXT,  " +
            thumbnail + " TEXT,  " +
            mediaId + " TEXT  " +
            ");";

    /**
     * Run by the helper's onUpgrade before it recreates the table, which discards all stored queue
     * rows.
     */
    public static final String SQL_DROP_TABLE =            
            "DROP TABLE " + ThisPhoneDatabaseCode.DB_THISPHONE_QUEUE_TABLE;

}
