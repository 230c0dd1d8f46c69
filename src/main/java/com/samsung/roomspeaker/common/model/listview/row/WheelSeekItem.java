package com.samsung.roomspeaker.common.model.listview.row;

import com.samsung.roomspeaker.common.Utils;

/**
 * One song or station on the wheel seeker: title, artist, thumbnail and track id. Row models that
 * can be shown on the wheel extend it.
 */
public class WheelSeekItem {

    private String title;
    private String artist;
    private String thumbnail;
    private String trackId;

    public WheelSeekItem() {
    }

    public WheelSeekItem(String title, String artist, String thumbnail, String trackId) {
        this.title = title;
        this.artist = artist;
        this.thumbnail = thumbnail;
        this.trackId = trackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * The same track: items of one class with the same track id (a queue row and the playing song it stands for).
     */
    @Override
    public boolean equals(Object o) {
        return o == this || o != null && o.getClass() == getClass() && trackId != null
                && trackId.equals(((WheelSeekItem) o).trackId);
    }

    @Override
    public int hashCode() {
        return trackId == null ? 0 : trackId.hashCode();
    }

    /**
     * Null gives "", so subclass getters never hand out null.
     */
    protected String getValue(String value) {
        return Utils.getStringValue(value);
    }
}
