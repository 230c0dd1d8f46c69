/*
 * Tracks paging state for a list that arrives in chunks: parseCpmItem works out where the next
 * chunk starts and how many items remain, canLoadMore allows a request only while items remain and
 * none is loading, and getNextListCount caps each request at 200.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

public class ListContentInfo {

    private int                 nextStartIndex;

    private int                 remainCount;

    /**
     * parseCpmItem never changes this flag, so it is set and cleared only through
     * setLoadingMoreContent.
     */
    private boolean                loadingMoreContent;

    private boolean                root;

    public void parseCpmItem(CpmItem result) {
        int startIndex = result.getStartIndex();

        int totalCount = result.getTotalListCount();
        int listCount = result.getListCount();
        // Example: total 500, start 0, count 200 gives remainCount 300 and nextStartIndex 200; the
        // next request asks for 200, and after it remainCount is 100.
        remainCount = totalCount - startIndex - listCount;

        nextStartIndex = startIndex + listCount;

        root = result.isCategoryRoot();
    }

    public boolean isLoadingMoreContent() {
        return loadingMoreContent;
    }

    public void setLoadingMoreContent(boolean loadingMoreContent) {
        this.loadingMoreContent = loadingMoreContent;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean canLoadMore() {
        return remainCount > 0 && !loadingMoreContent;
    }

    public int getNextStartIndex() {
        return nextStartIndex;
    }

    /**
     * Example: 300 remaining asks for 200; 100 remaining asks for 100; a result of zero or less
     * matches canLoadMore being false.
     */
    public int getNextListCount() {
        return remainCount > 200 ? 200 : remainCount;
    }

}
