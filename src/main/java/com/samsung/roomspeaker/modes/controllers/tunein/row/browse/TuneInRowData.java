/*
 * Holds what one list row shows: ids, thumbnail, title, description, category and preset kind,
 * plus the search query and the selection and setting-mode flags. Constructors build it from a
 * plain title and category, a browse menu item, a song item or a preset item; title and category
 * are fixed after construction. The id, thumbnail and title getters turn null or empty values into
 * an empty string, while description and query are returned as stored.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.row.browse;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.modes.controllers.tunein.model.TuneInCategory;

public class TuneInRowData {
    private String contentId;
    private String mediaId;
    private String thumbnail;
    private final String title;
    private String description;
    private final TuneInCategory category;

    private boolean isSelected;
    private boolean isSettingMode;
    private PresetItem.Kind kind;
    private String query;

    public TuneInRowData(String title, TuneInCategory category) {
        this.title = title;
        this.category = category;
    }

    /**
     * String.valueOf turns the highlighted title into a String for storage; the query is kept as
     * well, so processors can highlight again when they bind the row.
     */
    public TuneInRowData(MenuItem menuItem, String query) {
        mediaId = menuItem.getMediaId();
        contentId = menuItem.getContentId();
        title = String.valueOf(Utils.highlightSearchQuery(menuItem.getTitle(), query));
        description = menuItem.getDescription();
        thumbnail = menuItem.getThumbnail();
        category = TuneInCategory.fromName(menuItem.getCat());
        this.query = query;
    }

    /**
     * Same as the two-argument form, but also sets the setting-mode flag.
     */
    public TuneInRowData(MenuItem menuItem, String query, boolean isSettingMode) {
        mediaId = menuItem.getMediaId();
        contentId = menuItem.getContentId();
        title = String.valueOf(Utils.highlightSearchQuery(menuItem.getTitle(), query));
        description = menuItem.getDescription();
        thumbnail = menuItem.getThumbnail();
        category = TuneInCategory.fromName(menuItem.getCat());
        this.query = query;
        this.isSettingMode = isSettingMode;
    }

    public TuneInRowData(UicSongItem song) {
        contentId = song.contentId;
        mediaId = song.mediaId;
        thumbnail = song.thumb;
        title = song.title;
        description = song.description;
        // A song type of exactly "1" marks a speaker preset; any other value, including null,
        // marks a my preset.
        kind = "1".equals(song.type) ? PresetItem.Kind.SPEAKER : PresetItem.Kind.MY;
        // Song and preset rows have no browse category, so they use NULL.
        category = TuneInCategory.NULL;
    }

    public TuneInRowData(PresetItem presetItem) {
        contentId = presetItem.getContentId();
        mediaId = presetItem.getMediaId();
        thumbnail = presetItem.getThumbnail();
        title = presetItem.getTitle();
        description = presetItem.getDescription();
        kind = presetItem.getKind();
        category = TuneInCategory.NULL;
    }

    public String getMediaId() {
        // The result is never null, because a null or empty id becomes "".
        return String.valueOf(getValue(mediaId));
    }

    public String getContentId() {
        return String.valueOf(getValue(contentId));
    }

    public String getThumbnail() {
        return String.valueOf(getValue(thumbnail));
    }

    public String getTitle() {
        return getValue(title);
    }

    /**
     * Unlike the other getters, this may return null.
     */
    public String getDescription() {
        return description;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public TuneInCategory getCategory() {
        return category;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string.
     */
    private String getValue(String variable) {
        return TextUtils.isEmpty(variable) ? "" : variable;
    }

    public PresetItem.Kind getKind() {
        return kind;
    }

    public boolean isSettingMode() {
        return isSettingMode;
    }

    public void setSettingMode(boolean isSettingMode) {
        this.isSettingMode = isSettingMode;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
