/*
 * Holds a tab's browsing position, kept in final fields set once by the constructor: the loaded
 * media rows, the first visible list position, the current folder's title and object id, and a
 * start and end index.
 */
package com.samsung.roomspeaker.modes.common.tab;

import com.samsung.roomspeaker.common.model.listview.row.MediaModel;

import java.util.List;

public class TabStateHolder {
    private final List<MediaModel> mediaModels;
    private final int positionFirstItem;
    private final String folderTitle;
    private final String objectId;
    private final int startIndex;
    private final int endIndex;

    public TabStateHolder(List<MediaModel> mediaModels, int positionFirstItem, String folderTitle, String objectId, int startIndex, int endIndex) {
        // The list is stored as passed and is not copied, so later changes to it show through
        // getMediaModels.
        this.mediaModels = mediaModels;
        this.positionFirstItem = positionFirstItem;
        this.folderTitle = folderTitle;
        this.objectId = objectId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public List<MediaModel> getMediaModels() {
        return mediaModels;
    }

    public int getPositionFirstItem() {
        return positionFirstItem;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
