/*
 * Adapts a native library item record to the MediaItem interface so callers can treat it like any
 * other media entry. Each getter reads one public field of the wrapped record at call time, so
 * later changes to that record show through.
 */
package com.samsung.roomspeaker.common.dms;

import com.ixrerex.dms.LMCItem;

public class LMCItemWrapper implements MediaItem {

    private final LMCItem lmcItem;

    public LMCItemWrapper(LMCItem item) {
        this.lmcItem = item;
    }

    @Override
    public String getObjectID() {
        // The object ID returned is the record's browseID field, not a field of the same name.
        return lmcItem.browseID;
    }

    @Override
    public String getBrowseID() {
        // The browse ID returned is the record's parentID field.
        return lmcItem.parentID;
    }

    @Override
    public String getTitle() {
        return lmcItem.title;
    }

    @Override
    public String getFilePath() {
        return lmcItem.localFilePath;
    }

    @Override
    public String getArtist() {
        return lmcItem.artist;
    }

    @Override
    public String getGenre() {
        return lmcItem.genre;
    }

    @Override
    public String getAlbum() {
        return lmcItem.album;
    }

    @Override
    public String getYear() {
       return lmcItem.year;
    }

    @Override
    public long getDuration() {
        return lmcItem.duration;
    }

    @Override
    public String getCoverUrl() {
        return lmcItem.albumArtUri;
    }

    @Override
    public MediaType getType() {
        // Always FILE, whatever the record holds.
        return MediaType.FILE;
    }

    @Override
    public String getAlbumArtLocalPath() {
        return lmcItem.albumArtLocalPath;
    }

	@Override
	public long getMediaId() {
		
		return lmcItem.mediaID;
	}

}
