package com.samsung.roomspeaker.common.dms;

/**
 * Common read-only view of a browsable library entry, directory or file.
 */
public interface MediaDirectory {
    String getBrowseID();
    String getTitle();
    String getCoverUrl();
    MediaType getType();
    String getAlbumArtLocalPath();
}
