package com.samsung.roomspeaker.modes.common.tab;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;

/**
 * This enum contains a list of disposition items for each tab in both My Music Places and Add Songs
 * modes.
 * <p/>
 * Keep in mind that these items are already sorted as the default disposition of tabs.
 */
public enum DispositionItems {
    /**
     * Declaration order is the default tab order, and ordinals serve as the saved ids. Reordering
     * or inserting constants therefore changes how saved layouts are read.
     */
    MENU_DRAG_INFO(R.string.menu_drag_info, false),//hints item
    SONG(R.string.songs, false, true, TabType.SONGS),
    PLAYLIST(R.string.playlists, true, true, TabType.PLAYLIST),
    ALBUM(R.string.albums, false, true, TabType.ALBUMS),
    FOLDER(R.string.folder, false, true, TabType.FOLDERS),
    ARTIST(R.string.artists, true, true, TabType.ARTISTS),
    GENRE(R.string.genre, true, true, TabType.GENRES),
    FAVORITE(R.string.favorites, true, true, TabType.FAVORITE),
    RECENTLYADDED(R.string.recently_added, false, true, TabType.RECENTLY_ADDED),
    SET_MENU_OPTION(R.string.set_menu_option, false),//hint item
    SONG_CHECKBOX(R.string.songs, false),
    EMPTY_LINE(R.string.empty, false)
    ;
    protected TabType tabType;
    protected final int nameId;
    protected boolean isFilter;
    protected final boolean isVisible;
    protected final boolean isTab;

    DispositionItems(int name, boolean isVisible, boolean isTab, TabType tabType) {
        this.nameId = name;
        this.isVisible = isVisible;
        this.isTab = isTab;
        this.tabType = tabType;
    }

    /**
     * Non-tab items leave tabType null and isFilter false.
     */
    DispositionItems(int name, boolean isVisible) {
        this.nameId = name;
        this.isVisible = isVisible;
        this.isTab = false;
    }

    /**
     * The only constructor that sets isFilter.
     */
    DispositionItems(int name, boolean isVisible, boolean isFilter) {
        this.nameId = name;
        this.isVisible = isVisible;
        this.isTab = false;
        this.isFilter = isFilter;
    }

    public int getNameId() {
        return nameId;
    }
}
