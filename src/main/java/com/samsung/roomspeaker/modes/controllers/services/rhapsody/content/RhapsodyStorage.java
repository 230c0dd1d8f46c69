/*
 * Backing store used only by the content manager. It holds the ordered row list, the content ids
 * of checked rows, one selected index, and a flag telling whether every added row is a track. It
 * never notifies anyone; the manager does that.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.content;

import java.util.ArrayList;
import java.util.List;

class RhapsodyStorage {

    private final List<RhapsodyRowData> dataList = new ArrayList<RhapsodyRowData>();
    private final List<String> checkedIds = new ArrayList<String>();

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private boolean containsTrackOnly;

    RhapsodyRowData get(int index) {
        return dataList.get(index);
    }

    /**
     * Returns the live list, not a copy.
     */
    List<RhapsodyRowData> getPlayList() {
        return dataList;
    }

    int size() {
        return dataList.size();
    }

    /**
     * The first row sets the flag true if it is a TRACK. Any non-track row sets it false, and it
     * stays false until clearData. For example, TRACK, TRACK gives true, while TRACK, HEADER,
     * TRACK gives false.
     */
    void add(RhapsodyRowData rowData) {
        if (rowData.getType() != RhapsodyRowType.TRACK) {
            containsTrackOnly = false;
        } else if (size() == 0) {
            containsTrackOnly = true;
        }
        dataList.add(rowData);
    }

    boolean containsTrackOnly() {
        return containsTrackOnly;
    }

    void checkData(int position, boolean isChecked) {
        // Checks are keyed by content id, so rows sharing one id check and uncheck together, and
        // an id is never stored twice.
        final String contentId = dataList.get(position).getContentId();
        if (isChecked) {
            if (!checkedIds.contains(contentId)) {
                checkedIds.add(contentId);
            }
        } else {
            checkedIds.remove(contentId);
        }
    }

    boolean isCheckedData(int position) {
        return !checkedIds.isEmpty()
                && checkedIds.contains(dataList.get(position).getContentId());
    }

    List<String> getCheckedIds() {
        return new ArrayList<String>(checkedIds);
    }

    int getCheckedDataSize() {
        return checkedIds.size();
    }

    void clearCheckedData() {
        checkedIds.clear();
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    boolean isSelectedData(int position) {
        return selectedPosition == position;
    }

    /**
     * Resets everything to the state of a new instance.
     */
    void clearData() {
        dataList.clear();
        checkedIds.clear();
        selectedPosition = -1;
        containsTrackOnly = false;
    }
}
