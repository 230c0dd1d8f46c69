/*
 * Adapts a native LMCContainer to MediaDirectory. Each call reads the container's current field
 * values, and the type is always DIRECTORY.
 */
package com.samsung.roomspeaker.common.dms;

import com.ixrerex.dms.LMCContainer;

public class LMCContainerWrapper implements MediaDirectory {

    private final LMCContainer lmcContainer;

    /**
     * The container is not checked here; with null, every getter except getType throws
     * NullPointerException.
     */
    public LMCContainerWrapper(LMCContainer lmcContainer) {
        this.lmcContainer = lmcContainer;
    }

    @Override
    public String getBrowseID() {
        return lmcContainer.browseID;
    }

    @Override
    public String getTitle() {
        return lmcContainer.title;
    }

    @Override
    public String getCoverUrl() {
        return lmcContainer.albumArtUri;
    }

    @Override
    public MediaType getType() {
        return MediaType.DIRECTORY;
    }

    @Override
    public String getAlbumArtLocalPath() {
        return lmcContainer.albumArtLocalPath;
    }
}
