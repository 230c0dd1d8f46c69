/*
 * Builds the row list for a Rhapsody screen from menu items or song items and keeps it in a
 * RhapsodyStorage. It tells a ContentListener to refresh after rows are added, the selection
 * changes, check mode toggles or the list is cleared. Menu items are grouped: a HEADER row is
 * inserted whenever the category differs from that of the previous row. The manager also tracks
 * one selected row and, while check mode is on, the content ids of checked rows, whose count is
 * reported through OnCheckedChangeListener.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.content;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

import java.util.Collections;
import java.util.List;

public class RhapsodyContentManager {

    /**
     * A RADIO_MIX item with exactly this title becomes an ARTIST_RADIO row instead of a plain
     * RADIO row.
     */
    private final static String PLAY_ARTIST_RADIO = "Play Artist Radio";

    private final RhapsodyStorage storage;
    private ContentListener contentListener;

    private OnCheckedChangeListener checkedListener;
    private boolean checkMode;

    /**
     * Set only at construction and only read back by isQueueMode.
     */
    private boolean isQueueMode;

    public RhapsodyContentManager(ContentListener listener) {
        this(listener, false);
    }

    public RhapsodyContentManager(ContentListener listener, boolean isQueueMode) {
        contentListener = listener;
        storage = new RhapsodyStorage();
        // This runs before isQueueMode is assigned, so a listener that calls isQueueMode() inside
        // setContentManager sees false.
        listener.setContentManager(this);
        this.isQueueMode = isQueueMode;
    }

    /**
     * title is the search query to highlight in each row title. A null list adds nothing and sends
     * no notification.
     */
    public void addMenuItems(List<MenuItem> menuItems, String title) {
        if (null != menuItems) {
            // Starting from the last stored row lets a later page continue the current group
            // without repeating its header. For example, cats track, track, album give
            // HEADER(TRACK), track, track, HEADER(ALBUM), album.
            RhapsodyCategory lastCategory = getLastCategory();
            RhapsodyRowData rhapsodyRowData;
            for (MenuItem item : menuItems) {
                rhapsodyRowData = buildRowDataFromMenuItem(title, item);
                // NULL-category rows get no header and leave lastCategory as it was. So in track,
                // null, track the second track joins the first group.
                if ((lastCategory != rhapsodyRowData.getCategory())
                        && (rhapsodyRowData.getCategory() != RhapsodyCategory.NULL)) {
                    lastCategory = rhapsodyRowData.getCategory();
                    storage.add(buildHeaderRowData(rhapsodyRowData.getCategory()));
                }
                storage.add(rhapsodyRowData);
                if (item.isCurrentPlaying()) {
                    // The selected index counts header rows too, since it is the row's position in
                    // storage.
                    storage.setSelectedPosition(storage.size() - 1);
                }
            }
            contentListener.onContentChange();
        }
    }

    /**
     * These rows get no headers and keep the NULL category. Their row type comes from the item's
     * type code.
     */
    public void addUicSongItems(List<UicSongItem> songItems) {
        if (null != songItems) {
            for (UicSongItem item : songItems) {
                storage.add(buildRowDataFromSongItem(item));
            }
            contentListener.onContentChange();
        }
    }

    /**
     * Every row added here has type PLAYER, whatever the item's type.
     */
    public void addUicSongItemsForPlayer(List<UicSongItem> songItems) {
        if (null != songItems) {
            for (UicSongItem item : songItems) {
                storage.add(buildRowDataFromSongItemForPlayer(item));
            }
            contentListener.onContentChange();
        }
    }

    public void selectByPosition(int position) {
        storage.setSelectedPosition(position);
        contentListener.onContentChange();
    }

    /**
     * Selects the first row whose media id matches. An empty or null id, or no match, sets and
     * returns -1, clearing the selection, and the listener is still notified. Header rows keep the
     * default empty media id.
     */
    public int selectByMediaId(String mediaId) {
        int position = -1;
        if (!TextUtils.isEmpty(mediaId)) {
            for (int i = 0; i < storage.size(); i++) {
                RhapsodyRowData data = storage.get(i);
                if (Utils.isEquals(mediaId, data.getMediaId())) {
                    position = i;
                    break;
                }
            }
        }
        storage.setSelectedPosition(position);
        contentListener.onContentChange();
        return position;
    }

    public boolean isSelected(int position) {
        return storage.isSelectedData(position);
    }

    /**
     * Ignored outside check mode. It does not call onContentChange; it only reports the new count
     * of distinct checked content ids.
     */
    public void checkByPosition(int position, boolean isChecked) {
        if (checkMode) {
            storage.checkData(position, isChecked);
            if (null != checkedListener) {
                checkedListener.onCheckedDataCountChanged(storage.getCheckedDataSize());
            }
        }
    }

    public List<String> getCheckedIds() {
        // Outside check mode this returns an immutable empty list. Otherwise it returns a copy
        // made by storage.
        return checkMode ? storage.getCheckedIds() : Collections.<String>emptyList();
    }

    public boolean isChecked(int position) {
        return checkMode && storage.isCheckedData(position);
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public boolean isQueueMode() {
        return isQueueMode;
    }

    public void setCheckMode(boolean isCheckMode) {
        // Only an actual change notifies. Turning check mode off also discards all checks, so they
        // do not return when it is turned on again.
        if (checkMode != isCheckMode) {
            checkMode = isCheckMode;
            if (!checkMode) {
                storage.clearCheckedData();
            }
            contentListener.onContentChange();
        }
    }

    public boolean containsTrackOnly() {
        return storage.containsTrackOnly();
    }

    public void setCheckedListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public RhapsodyRowData get(int index) {
        return storage.get(index);
    }

    public boolean isEmpty() {
        return storage.size() == 0;
    }

    public int size() {
        return storage.size();
    }

    public void clearStorage() {
        storage.clearData();
        contentListener.onContentChange();
    }

    /**
     * Unlike clearStorage, this sends no notification and drops both listeners. After it, any
     * method that calls onContentChange dereferences null.
     */
    public void clearResources() {
        storage.clearData();
        contentListener = null;
        checkedListener = null;
    }

    private RhapsodyCategory getLastCategory() {
        // NULL when storage is empty, so the first non-NULL menu item always gets a header.
        return storage.size() > 0
                ? storage.get(storage.size() - 1).getCategory()
                : RhapsodyCategory.NULL;
    }

    private RhapsodyRowData buildHeaderRowData(RhapsodyCategory category) {
        RhapsodyRowData rowData = new RhapsodyRowData();
        rowData.setCategory(category);
        rowData.setType(RhapsodyRowType.HEADER);
        return rowData;
    }

    private RhapsodyRowData buildRowDataFromMenuItem(String title, MenuItem item) {
        RhapsodyRowData rowData = new RhapsodyRowData();
        rowData.setContentId(item.getContentId());
        rowData.setMediaId(item.getMediaId());
        // The highlighted result is turned into a String with String.valueOf before it is stored.
        rowData.setTitle(String.valueOf(Utils.highlightSearchQuery(item.getTitle(), title, false)));
        rowData.setArtist(item.getArtist());
        rowData.setAlbum(item.getAlbum());
        rowData.setDescription(item.getDescription());
        // The row type is decided from the raw item title, not the highlighted one, so the
        // PLAY_ARTIST_RADIO comparison still works.
        rowData.setType(getRhapsodyRowType(item.getType(), item.getTitle()));
        rowData.setThumbnailUrl(item.getThumbnail());
        rowData.setCategory(RhapsodyCategory.forName(item.getCat()));
        // Track id is the same as the media id for every row built in this class.
        rowData.setTrackId(item.getMediaId());
        return rowData;
    }

    private RhapsodyRowData buildRowDataFromSongItem(UicSongItem item) {
        RhapsodyRowData rowData = new RhapsodyRowData();
        rowData.setType(getRhapsodyRowType(MenuItem.Type.getTypeByCode(item.type), item.title));
        rowData.setTitle(item.title);
        rowData.setArtist(item.artist);
        rowData.setAlbum(item.album);
        rowData.setDescription(item.description);
        rowData.setThumbnailUrl(item.thumb);
        rowData.setMediaId(item.mediaId);
        rowData.setContentId(item.contentId);
        rowData.setTrackId(item.mediaId);
        return rowData;
    }

    private RhapsodyRowData buildRowDataFromSongItemForPlayer(UicSongItem item) {
        RhapsodyRowData rowData = new RhapsodyRowData();
        rowData.setType(RhapsodyRowType.PLAYER);
        rowData.setTitle(item.title);
        rowData.setArtist(item.artist);
        rowData.setAlbum(item.album);
        rowData.setDescription(item.description);
        rowData.setThumbnailUrl(item.thumb);
        rowData.setMediaId(item.mediaId);
        rowData.setContentId(item.contentId);
        rowData.setTrackId(item.mediaId);
        return rowData;
    }

    /**
     * Any MenuItem.Type not listed here leaves the result null. Putting the constant first in the
     * equals call means a null title gives RADIO.
     */
    private RhapsodyRowType getRhapsodyRowType(MenuItem.Type menuType, CharSequence title) {
        RhapsodyRowType type = null;
        switch (menuType) {
            case DEFAULT:
                type = RhapsodyRowType.DEFAULT;
                break;
            case TRACK:
                type = RhapsodyRowType.TRACK;
                break;
            case ALBUM:
                type = RhapsodyRowType.ALBUM;
                break;
            case ARTIST:
                type = RhapsodyRowType.ARTIST;
                break;
            case RADIO_MIX:
                type = PLAY_ARTIST_RADIO.equals(title)
                        ? RhapsodyRowType.ARTIST_RADIO
                        : RhapsodyRowType.RADIO;
                break;
        }
        return type;
    }

    /**
     * Returns storage's live list, not a copy, so later adds and clears show through it.
     */
    public List<RhapsodyRowData> getPlayList() {
        return storage.getPlayList();
    }

    /**
     * setContentManager is called once, from the constructor. onContentChange follows each content
     * or selection change.
     */
    public interface ContentListener {
        void setContentManager(RhapsodyContentManager manager);

        void onContentChange();
    }

    public interface OnCheckedChangeListener {
        void onCheckedDataCountChanged(int count);
    }

}
