/*
 * Stores a menu entry's fields in three kinds: a MenuItem.Type, strings read back through
 * BaseRadioItem's getValue, and booleans and an int returned as stored. The setters store their
 * argument without checks. The only conversion done here is parseSharedStatus, which turns the
 * text into an int once, when it is set, so getSharedStatus never parses. responseType always
 * answers MENU.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

/**
 * One entry of a CPM menu list. The parser fills it from the menuitem attributes and children;
 * the services also build history and settings rows with it.
 */
public class MenuItemImpl extends BaseRadioItem implements MenuItem {

    /**
     * Starts as NULL rather than a Java null, so getType gives a value that can be compared or
     * switched on even when the parser set no type.
     */
    private MenuItem.Type type = MenuItem.Type.NULL;
    /**
     * Kept as sent, including the numeric-looking ones such as the count, track number and length;
     * getValue is applied on each read, not when the value is set.
     */
    private String cat, artist, album, totalListCount, trackNumber, cloudUrl, relDate, buyLink,
            trackLength, creator, genre, mediaCount, createdBy;
    /**
     * These default to false until set, so an entry whose reply lacked a flag reads as not
     * playing, not available, not explicit, and so on.
     */
    private boolean currentPlaying, available, allowedFeedback, explicit, iconState, basicRadio,
            favoriteTrack;
    /**
     * Written only by parseSharedStatus, since there is no setter; it stays 0 until that is
     * called.
     */
    private int sharedStatus;

    @Override
    public ResponseItem.Type responseType() {
        return ResponseItem.Type.MENU;
    }

    @Override
    public MenuItem.Type getType() {
        return type;
    }

    /**
     * A null argument is stored as it is, replacing the NULL default, so getType can return null
     * afterwards.
     */
    public void setType(final MenuItem.Type type) {
        this.type = type;
    }

    @Override
    public String getCat() {
        // Like every string getter in this class, this reads through the inherited getValue
        // instead of returning the field directly.
        return getValue(cat);
    }

    public void setCat(final String cat) {
        this.cat = cat;
    }

    @Override
    public String getArtist() {
        return getValue(artist);
    }

    public void setArtist(final String artist) {
        this.artist = artist;
    }

    @Override
    public String getAlbum() {
        return getValue(album);
    }

    public void setAlbum(final String album) {
        this.album = album;
    }

    @Override
    public String getTotalListCount() {
        // The count comes back as text; a caller that needs a number must parse it itself.
        return getValue(totalListCount);
    }

    public void setTotalListCount(final String totalListCount) {
        this.totalListCount = totalListCount;
    }

    @Override
    public String getTrackNumber() {
        return getValue(trackNumber);
    }

    public void setTrackNumber(final String trackNumber) {
        this.trackNumber = trackNumber;
    }

    @Override
    public String getCloudUrl() {
        return getValue(cloudUrl);
    }

    public void setCloudUrl(final String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    @Override
    public String getRelDate() {
        return getValue(relDate);
    }

    public void setRelDate(final String relDate) {
        this.relDate = relDate;
    }

    @Override
    public String getBuyLink() {
        return getValue(buyLink);
    }

    public void setBuyLink(final String buyLink) {
        this.buyLink = buyLink;
    }

    @Override
    public String getTrackLength() {
        // Text as sent; no unit or time format is applied here.
        return getValue(trackLength);
    }

    public void setTrackLength(final String trackLength) {
        this.trackLength = trackLength;
    }

    @Override
    public String getCreator() {
        return getValue(creator);
    }

    public void setCreator(final String creator) {
        this.creator = creator;
    }

    @Override
    public String getGenre() {
        return getValue(genre);
    }

    public void setGenre(final String genre) {
        this.genre = genre;
    }

    @Override
    public String getMediaCount() {
        return getValue(mediaCount);
    }

    public void setMediaCount(final String mediaCount) {
        this.mediaCount = mediaCount;
    }

    @Override
    public String getCreatedBy() {
        return getValue(createdBy);
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public boolean isCurrentPlaying() {
        return currentPlaying;
    }

    public void setCurrentPlaying(final boolean currentPlaying) {
        this.currentPlaying = currentPlaying;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    @Override
    public boolean isAllowedFeedback() {
        return allowedFeedback;
    }

    public void setAllowedFeedback(final boolean allowedFeedback) {
        this.allowedFeedback = allowedFeedback;
    }

    @Override
    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(final boolean explicit) {
        this.explicit = explicit;
    }

    @Override
    public boolean isIconState() {
        return iconState;
    }

    public void setIconState(final boolean iconState) {
        this.iconState = iconState;
    }

    @Override
    public boolean isBasicRadio() {
        return basicRadio;
    }

    public void setBasicRadio(final boolean basicRadio) {
        this.basicRadio = basicRadio;
    }

    @Override
    public boolean isFavoriteTrack() {
        return favoriteTrack;
    }

    public void setFavoriteTrack(final boolean favoriteTrack) {
        this.favoriteTrack = favoriteTrack;
    }

    /**
     * Null or non-numeric text gives 0.
     */
    @Override
    public void parseSharedStatus(final String sharedStatusString) {
        // The text is parsed once here so that getSharedStatus is a plain read: for example, "2"
        // stores 2. A later call overwrites the earlier value.
        sharedStatus = Utils.parseInt(sharedStatusString, 0);
    }

    @Override
    public int getSharedStatus() {
        return sharedStatus;
    }

    /**
     * A menu entry carries no skips count; only the radio info of the playing item does.
     */
    @Override
    public int getSkipsCount() {
        return 0;
    }
}
