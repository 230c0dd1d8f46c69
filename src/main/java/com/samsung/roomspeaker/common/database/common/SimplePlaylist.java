/*
 * Mutable Playlist value whose equality and hash rest on id, title, song count and modify date,
 * leaving the checked and editable flags out.
 */
package com.samsung.roomspeaker.common.database.common;

public class SimplePlaylist implements Playlist {
    private int id;
    private String title;
    private String songCount;
    private String modifyDate;
    private boolean isEditable;
    private boolean isChecked;

    /**
     * Accepts any Playlist implementation and compares through its getters; the two flags are
     * ignored, so a checked and an unchecked copy of the same row are equal.
     */
    @Override
    public boolean equals(Object object) {
        return (object instanceof Playlist) && (id == ((Playlist) object).getId())
                && equalOrBothNull(title, ((Playlist) object).getTitle())
                && (equalOrBothNull(songCount, ((Playlist) object).getSongCount()))
                && (equalOrBothNull(modifyDate, ((Playlist) object).getModifyDate()));
    }

    /**
     * Null-safe string match: null equals only null, otherwise String.equals decides.
     */
    private static boolean equalOrBothNull(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * Folds the same four fields as equals with multiplier 31, a null string adding 0, so equal
     * objects get equal hashes; e.g. id 2 with all strings null gives 2*31*31*31 = 59582.
     */
    @Override
    public int hashCode() {
        int result = getId();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (songCount != null ? songCount.hashCode() : 0);
        result = 31 * result + (modifyDate != null ? modifyDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SimplePlaylist[" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", songCount='" + songCount + '\'' +
                ", modifyDate='" + modifyDate + '\'' +
                ", isChecked=" + isChecked +
                ']';
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isEditable() {
        return isEditable;
    }

    @Override
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    @Override
    public String getSongCount() {
        // Never returns null: an unset count reads as "0", though the raw field, which equals and
        // hashCode use, may still be null.
        return (songCount == null) ? "0" : songCount;
    }

    @Override
    public void setSongCount(String songCount) {
        this.songCount = (songCount == null) ? "0" : songCount;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;

    }

    @Override
    public String getModifyDate() {
        return this.modifyDate;
    }

}
