/*
 * Keeps the raw strings the parser sets and passes each through Utils.getStringValue on the way
 * out, so callers see that helper's result rather than the stored field. The setters store their
 * argument unchanged, and each getter reads only its own field. No field depends on another, so
 * setters may be called in any order.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.GlobalSearchItem;

/**
 * One entry of a GlobalSearch reply. The type is the entry's own tag name (song, album, artist or
 * station); the two availability flags are kept as the text sent.
 */
public class GlobalSearchItemImpl implements GlobalSearchItem {

    /**
     * All seven fields start as null. A tag the reply lacked stays null here, and only the
     * getters' call to Utils.getStringValue decides what callers see for it.
     */
    private String type, title, mediaId, thumbnail, details, browseAvailable, playbackAvailable;

    @Override
    public String getType() {
        return Utils.getStringValue(type);
    }

    /**
     * Unlike MenuItemImpl's enum, the type is kept as the tag name string, so any new tag name
     * passes through unchanged.
     */
    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String getTitle() {
        return Utils.getStringValue(title);
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getMediaId() {
        return Utils.getStringValue(mediaId);
    }

    public void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getThumbnail() {
        return Utils.getStringValue(thumbnail);
    }

    public void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getDetails() {
        return Utils.getStringValue(details);
    }

    public void setDetails(final String details) {
        this.details = details;
    }

    /**
     * Not parsed into a boolean here; the flag reaches the caller as the string the reply held,
     * after Utils.getStringValue.
     */
    @Override
    public String getBrowseAvailable() {
        return Utils.getStringValue(browseAvailable);
    }

    public void setBrowseAvailable(final String browseAvailable) {
        this.browseAvailable = browseAvailable;
    }

    @Override
    public String getPlaybackAvailable() {
        return Utils.getStringValue(playbackAvailable);
    }

    public void setPlaybackAvailable(final String playbackAvailable) {
        this.playbackAvailable = playbackAvailable;
    }
}
