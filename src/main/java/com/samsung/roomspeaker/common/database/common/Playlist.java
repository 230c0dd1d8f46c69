/*
 * Declares a playlist with an int id, title, string song count, read-only modify date, and checked
 * and editable flags.
 */
package com.samsung.roomspeaker.common.database.common;

public interface Playlist {
    int getId();

    void setId(int id);

    String getTitle();

    void setTitle(String title);

    String getSongCount();

    void setSongCount(String songCount);

    boolean isChecked();

    void setChecked(boolean isChecked);

    void setEditable(boolean isEditable);

    boolean isEditable();

    String getModifyDate();
}
