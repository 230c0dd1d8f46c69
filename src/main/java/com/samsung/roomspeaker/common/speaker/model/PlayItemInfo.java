package com.samsung.roomspeaker.common.speaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.Utils;

public class PlayItemInfo implements Parcelable {
    private String title;
    private String artist;
    private String album;
    private String description;

    private String mediaIdentifier;

    private String trackLength;
    private String thumbnail;
    private int allowedFeedback;
    private String stationName;
    private int songRating;
    private String playbackType;
    private String playerType;
    private String objectId;
    private String parentId;
    private String parentId2;
    private int playIndex;
    private int previousAllowed;
    /**
     * A new instance allows pause and seek by default. An item built from a parcel takes both
     * flags from the parcel instead.
     */
    private boolean pauseEnabled = true;
    private boolean isInCollection;
    private boolean seekEnabled = true;
    private String sourceName;
    private String deviceUdn;
    private String contentId;
    private String streamType;
    private boolean allowGoLive;

    // station fields
    private int likesCount = 0;
    private int playsCount = 0;
    /**
     * These empty-string defaults hold only for the no-arg constructor until a setter runs. A null
     * written to the parcel reads back as null, not as an empty string.
     */
    private String creationDate = "";
    private String mixName = "";
    private String tags = "";
    private String buyLink = "";

    public PlayItemInfo() {
    }

    /**
     * Rebuilds an item from a parcel written by writeToParcel. Each read must sit at the same
     * position as its write, so a field added, removed or moved in one method has to change in the
     * other in the same place. Otherwise every later value is read from the wrong offset.
     */
    private PlayItemInfo(Parcel in) {
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        description = in.readString();
        trackLength = in.readString();
        thumbnail = in.readString();
        allowedFeedback = in.readInt();
        mediaIdentifier = in.readString();
        stationName = in.readString();
        songRating = in.readInt();
        playbackType = in.readString();
        playerType = in.readString();
        objectId = in.readString();
        parentId = in.readString();
        parentId2 = in.readString();
        playIndex = in.readInt();
        previousAllowed = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false. Only a byte equal to 1
        // reads back as true.
        seekEnabled = in.readByte() == 1;
        pauseEnabled = in.readByte() == 1;
        sourceName = in.readString();
        deviceUdn = in.readString();
        contentId = in.readString();
        streamType = in.readString();
        likesCount = in.readInt();
        playsCount = in.readInt();
        creationDate = in.readString();
        mixName = in.readString();
        tags = in.readString();
        buyLink = in.readString();
        isInCollection = in.readByte() == 1;
        allowGoLive = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(description);
        dest.writeString(trackLength);
        dest.writeString(thumbnail);
        dest.writeInt(allowedFeedback);
        dest.writeString(mediaIdentifier);
        dest.writeString(stationName);
        dest.writeInt(songRating);
        dest.writeString(playbackType);
        dest.writeString(playerType);
        dest.writeString(objectId);
        dest.writeString(parentId);
        dest.writeString(parentId2);
        dest.writeInt(playIndex);
        dest.writeInt(previousAllowed);
        // seekEnabled is written before pauseEnabled, the reverse of their declaration order. The
        // constructor reads them in this same order.
        dest.writeByte((byte) (seekEnabled ? 1 : 0));
        dest.writeByte((byte) (pauseEnabled ? 1 : 0));
        dest.writeString(sourceName);
        dest.writeString(deviceUdn);
        dest.writeString(contentId);
        dest.writeString(streamType);
        dest.writeInt(likesCount);
        dest.writeInt(playsCount);
        dest.writeString(creationDate);
        dest.writeString(mixName);
        dest.writeString(tags);
        dest.writeString(buyLink);
        // isInCollection and allowGoLive are the last two entries. Any new field appended before
        // them shifts both.
        dest.writeByte((byte) (isInCollection ? 1 : 0));
        dest.writeByte((byte) (allowGoLive ? 1 : 0));
    }

    /**
     * Parcel unmarshalling looks up this public static field by the name CREATOR, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<PlayItemInfo> CREATOR = new Parcelable.Creator<PlayItemInfo>() {

        @Override
        public PlayItemInfo createFromParcel(Parcel source) {
            return new PlayItemInfo(source);
        }

        @Override
        public PlayItemInfo[] newArray(int size) {
            return new PlayItemInfo[size];
        }
    };

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the artist
     */
    public String getArtist() {
        return artist;
    }

    /**
     * @param artist the artist to set
     */
    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * @return the album
     */
    public String getAlbum() {
        return album;
    }

    /**
     * @param album the album to set
     */
    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the tracklength
     */
    public String getTrackLength() {
        return trackLength;
    }

    /**
     * @param tracklength the tracklength to set
     */
    public void setTrackLength(String tracklength) {
        this.trackLength = tracklength;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return the allowed feedback
     */
    public int getAllowedFeedback() {
        return allowedFeedback;
    }

    /**
     * @param allowedFeedback the allowed feedback to set
     */
    public void setAllowedFeedback(int allowedFeedback) {
        this.allowedFeedback = allowedFeedback;
    }

    /**
     * @param allowedFeedback the allowed feedback to set from string
     */
    public void setAllowedFeedback(String allowedFeedback) {
        // String overload for values that arrive as text. The stored int is whatever
        // Utils.parseInt returns for the given string.
        this.allowedFeedback = Utils.parseInt(allowedFeedback);
    }

    /**
     * @return the mediaIdentifier
     */
    public String getMediaIdentifier() {
        return mediaIdentifier;
    }

    /**
     * @param mediaIdentifier the mediaIdentifier to set
     */
    public void setMediaIdentifier(String mediaIdentifier) {
        this.mediaIdentifier = mediaIdentifier;
    }

    /**
     * @return the stationName
     */
    public String getStationName() {
        return stationName;
    }

    /**
     * @param stationName the stationName to set
     */
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * @return the songRating
     */
    public int getSongRating() {
        return songRating;
    }

    /**
     * @param songRating the songRating to set
     */
    public void setSongRating(int songRating) {
        this.songRating = songRating;
    }

    /**
     * @return the playback type
     */
    public String getPlaybackType() {
        return playbackType;
    }

    /**
     * @param playback_type the playback_type to set
     */
    public void setPlaybackType(String playback_type) {
        this.playbackType = playback_type;
    }

    /**
     * @return the player type
     */
    public String getPlayerType() {
        return playerType;
    }

    /**
     * @param player_type the player_type to set
     */
    public void setPlayerType(String player_type) {
        this.playerType = player_type;
    }

    /**
     * @return the object ID
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @param objectId the object id to set
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * @return the parent ID
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * @param parentId the parent ID to set
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * @return the parent ID2
     */
    public String getParentId2() {
        return parentId2;
    }

    /**
     * @param parentId2 the parent ID2 to set
     */
    public void setParentId2(String parentId2) {
        this.parentId2 = parentId2;
    }

    /**
     * @param songRating the songRating to set
     */
    public void setSongRating(String songRating) {
        // String overload of setSongRating. The value is converted through Utils.parseInt, the
        // same way as allowedFeedback.
        this.songRating = Utils.parseInt(songRating);
    }

    /**
     * @return the play index
     */
    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * @param playIndex the play index
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    /**
     * @return the previ allowed
     */
    public int getPrevAllowed() {
        return previousAllowed;
    }

    /**
     * @param previousallowed the previ allowed
     */
    public void setPrevAllowed(int previousallowed) {
        this.previousAllowed = previousallowed;
    }

    public boolean isPauseEnabled() {
        return pauseEnabled;
    }

    /**
     * @param pauseEnabled the pause enabled
     */
    public void setPauseEnabled(boolean pauseEnabled) {
        this.pauseEnabled = pauseEnabled;
    }

    /**
     * @return whether the item is in the collection
     */
    public boolean isInCollection() {
        return isInCollection;
    }

    /**
     * @param isInCollection whether the item is in the collection
     */
    public void setIsInCollection(boolean isInCollection) {
        this.isInCollection = isInCollection;
    }

    /**
     * @return the seek enabled
     */
    public boolean isSeekEnabled() {
        return seekEnabled;
    }

    /**
     * @param seekEnabled the seek enabled
     */
    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    /**
     * @return the sourceName
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * @param sourceName the sourceName to set
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * @return the deviceUdn
     */
    public String getDeviceUdn() {
        return deviceUdn;
    }

    /**
     * @param deviceUdn the deviceUdn to set
     */
    public void setDeviceUdn(String deviceUdn) {
        this.deviceUdn = deviceUdn;
    }

    /**
     * @return the contentId
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * @param contentId the contentId to set
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * @return the streamType
     */
    public String getStreamType() {
        return streamType;
    }

    /**
     * @param streamType the streamType to set
     */
    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    /**
     * @return station's likes count
     */
    public int getLikesCount() {
        return likesCount;
    }

    /**
     * @param likesCount station's likes count to set
     */
    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * @return station's plays count
     */
    public int getPlaysCount() {
        return playsCount;
    }

    /**
     * @param playsCount station's plays count to set
     */
    public void setPlaysCount(int playsCount) {
        this.playsCount = playsCount;
    }

    /**
     * @return station's creation date
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate station's creation date
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return then name of the station's mix
     */
    public String getMixName() {
        return mixName;
    }

    /**
     * @param mixName station's mix name
     */
    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    /**
     * @return station's tags
     */
    public String getTags() {
        return tags;
    }

    /**
     * @param tags station's tags
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * @return station's buy link
     */
    public String getBuyLink() {
        return buyLink;
    }

    /**
     * @param buyLink station's buy link
     */
    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    /**
     * @param allowGoLive goLive allowed
     */
    public void setAllowGoLive(boolean allowGoLive) {
        this.allowGoLive = allowGoLive;
    }

    /**
     * @return goLive allowed
     */
    public boolean getAllowGoLive() {
        return allowGoLive;
    }

    /**
     * Resets only the title, artist, album, description, track length, thumbnail, allowed
     * feedback, media identifier and station name. Every other field, including the station fields
     * and the boolean flags, keeps its current value.
     */
    public void clear() {
        title = null;
        artist = null;
        album = null;
        description = null;
        trackLength = null;
        thumbnail = null;
        // allowedFeedback is set to Integer.MIN_VALUE, not to the 0 that a new instance starts
        // with. After clear(), 0 and the cleared state are different values.
        allowedFeedback = Integer.MIN_VALUE;
        mediaIdentifier = null;
        stationName = null;
    }

}
