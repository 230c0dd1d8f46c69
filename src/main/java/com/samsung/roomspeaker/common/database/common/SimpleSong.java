/*
 * Mutable Song record that can start empty or be filled from a MediaModel row or a UicSongItem.
 * Both copying constructors leave primaryId, playlistId, source and isChecked at their defaults,
 * so those come only from setters. It keeps Object's identity-based equals and hashCode, so two
 * songs with identical fields are still unequal.
 */
package com.samsung.roomspeaker.common.database.common;

import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

public class SimpleSong implements Song {
    /**
     * Set only through setPrimaryId, which belongs to this class and not to Song, so code holding
     * a Song can read it but not change it.
     */
    private int primaryId;
    /**
     * Defaults to 0 in every constructor; only setPlaylistId changes it.
     */
    private int playlistId;
    private String objectId;
    private String title;
    private String localFilePath;
    private String thumbnail;
    private long songDuration;
    private String dmsUuid;
    /**
     * A selection flag set by no constructor, starting false.
     */
    private boolean isChecked;
    private String artist;
    /**
     * Filled by no constructor; only setSource assigns it.
     */
    private String source;
    private String albumArtLocalPath;
    /**
     * Long id copied from MediaModel.getMediaId(); stays 0 for songs built from a UicSongItem.
     */
    private long mediaId;


    /**
     * Empty song, each field null, zero or false until the setters are called.
     */
    public SimpleSong() {
    }

    /**
     * Copies nine fields through the setters, so any logic added to them applies here too; the
     * model's getUuid() becomes dmsUuid.
     */
    public SimpleSong(MediaModel rowModel) {
        setTitle(rowModel.getTitle());
        setLocalFilePath(rowModel.getLocalFilePath());
        setObjectId(rowModel.getObjectId());
        setSongDuration(rowModel.getSongDuration());
        setThumbnail(rowModel.getThumbnail());
        setDmsUuid(rowModel.getUuid());
        setArtist(rowModel.getArtist());
        setAlbumArtLocalPath(rowModel.getAlbumArtLocalPath());
        setMediaId(rowModel.getMediaId());
    }

    /**
     * Reads public fields of the item directly and copies six of them, thumb becoming thumbnail
     * and deviceUdn becoming dmsUuid; songDuration and mediaId stay 0 and albumArtLocalPath null.
     */
    public SimpleSong(UicSongItem songItem) {
        this.title = songItem.title;
        this.localFilePath = songItem.localFilePath;
        this.objectId = songItem.objectId;
        this.thumbnail = songItem.thumb;
        this.artist = songItem.artist;
        this.dmsUuid = songItem.deviceUdn;
    }

    @Override
    public int getPrimaryId() {
        return primaryId;
    }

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
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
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
    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public long getSongDuration() {
        return songDuration;
    }

    @Override
    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }

    @Override
    public String getDmsUuid() {
        return dmsUuid;
    }

    @Override
    public void setDmsUuid(String dmsUuid) {
        this.dmsUuid = dmsUuid;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return this.source;
    }

    /**
     * Lists every field except albumArtLocalPath and mediaId, printing null strings as "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SimpleSong[");
        sb.append("primaryId=").append(primaryId);
        sb.append(", playlistId=").append(playlistId);
        sb.append(", objectId='").append(objectId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", localFilePath='").append(localFilePath).append('\'');
        sb.append(", thumbnail='").append(thumbnail).append('\'');
        sb.append(", songDuration=").append(songDuration);
        sb.append(", dmsUuid='").append(dmsUuid).append('\'');
        sb.append(", artist='").append(artist).append('\'');
        sb.append(", source='").append(source).append('\'');
        sb.append(", isChecked=").append(isChecked);
        sb.append(']');
        return sb.toString();
    }

    @Override
    public void setAlbumArtLocalPath(String albumArtLocalPath) {
        this.albumArtLocalPath = albumArtLocalPath;
    }

    @Override
    public String getAlbumArtLocalPath() {
        return this.albumArtLocalPath;
    }

    @Override
    public long getMediaId() {
        return mediaId;
    }

    @Override
    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }


}
