/*
 * Mutable holder for one music entry, filled field by field through setters and read back through
 * the MusicItem interface. Setters store values as given, with no checks. Most string getters
 * return the value through Utils.getStringValue, but album and source come back exactly as stored.
 * The numeric fields are returned raw and read 0 until they are set.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;

public class MusicItemImpl implements MusicItem {
    private String name;
    private String artist;
    private String type;
    private String localFilePath;
    private String objectId;
    /**
     * Stays 0 until setSongDuration is called, and getSongDuration returns it unchanged.
     */
    private long songDuration;
    private String title;
    private String album;
    private String source;
    private String parentId1;
    private String parentId2;
    /**
     * primaryId and playlistId default to 0, so a getter result of 0 cannot be told apart from a
     * value that was never set.
     */
    private int primaryId;
    /**
     * The count is kept and returned as text. It is never parsed into a number here.
     */
    private String totalListCount;
    private String uuid;
    private int playlistId;
    private String playIndex;
    private String thumbnail;
    private String adult;

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String getObjectId() {
        return Utils.getStringValue(objectId);
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return Utils.getStringValue(type);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return Utils.getStringValue(name);
    }

    @Override
    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getArtist() {
        return Utils.getStringValue(artist);
    }

    /**
     * The parameter is named url, but its value goes into localFilePath, which
     * getSongLocalFilePath later returns.
     */
    @Override
    public void setSongLocalFilePath(String url) {
        this.localFilePath = url;
    }

    @Override
    public String getSongLocalFilePath() {
        return Utils.getStringValue(localFilePath);
    }

    @Override
    public void setSongDuration(long duration) {
        this.songDuration = duration;
    }

    @Override
    public long getSongDuration() {
        return songDuration;
    }

    @Override
    public void setParentId1(String id) {
        this.parentId1 = id;
    }

    @Override
    public String getParentId1() {
        return Utils.getStringValue(parentId1);
    }

    @Override
    public void setParentId2(String id) {
        this.parentId2 = id;
    }

    @Override
    public String getParentId2() {
        return Utils.getStringValue(parentId2);
    }

    @Override
    public int getPrimaryId() {
        return primaryId;
    }

    @Override
    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }

    @Override
    public int getPlaylistId() {
        return playlistId;
    }

    @Override
    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getUuid() {
        return Utils.getStringValue(uuid);
    }

    @Override
    public void setTotalListCount(String totalListCount) {
        this.totalListCount = totalListCount;
    }

    @Override
    public String getTotalListCount() {
        return Utils.getStringValue(totalListCount);
    }

    @Override
    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * Unlike most getters here, this returns the field directly without Utils.getStringValue, so
     * it yields null if setAlbum was never called.
     */
    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Like getAlbum, this returns the raw field, so the result is null when no source was set.
     */
    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setPlayIndex(String index) {
        this.playIndex = index;
    }

    @Override
    public String getPlayIndex() {
        return Utils.getStringValue(playIndex);
    }

    @Override
    public String getTitle() {
        return Utils.getStringValue(title);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;

    }

    @Override
    public String getThumbnail() {
        return Utils.getStringValue(thumbnail);
    }

    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void setAdult(String adult) {
        this.adult = adult;
    }

    /**
     * adult is kept as a String and returned through Utils.getStringValue. No boolean conversion
     * happens here.
     */
    @Override
    public String getAdult() {
        return Utils.getStringValue(adult);
    }
}
