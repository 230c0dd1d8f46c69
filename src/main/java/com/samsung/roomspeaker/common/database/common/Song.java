/*
 * Declares the accessors of a song entry: ids, playlist link, file, thumbnail and album-art paths,
 * metadata and a checked flag.
 */
package com.samsung.roomspeaker.common.database.common;

public interface Song {

    /**
     * Read-only here: the interface offers no setter for the primary id.
     */
    int getPrimaryId();

    int getPlaylistId();

    void setPlaylistId(int playlistId);

    String getObjectId();

    void setObjectId(String objectId);

    String getTitle();

    void setTitle(String title);

    String getLocalFilePath();

    void setLocalFilePath(String localFilePath);

    String getThumbnail();

    void setThumbnail(String thumbnail);

    long getSongDuration();

    void setSongDuration(long songDuration);

    String getDmsUuid();

    void setDmsUuid(String dmsUuid);

    void setChecked(boolean isChecked);

    boolean isChecked();

    void setArtist(String artist);

    String getArtist();

    void setSource(String source);

    String getSource();
    
    void setAlbumArtLocalPath(String albumArtLocalPath);

    String getAlbumArtLocalPath();
    
    /**
     * Unlike getPrimaryId, mediaId has both accessors and uses long.
     */
    long getMediaId();
    void setMediaId(long mediaId);
}
