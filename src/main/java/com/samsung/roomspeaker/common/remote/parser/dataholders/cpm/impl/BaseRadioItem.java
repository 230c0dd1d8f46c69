/*
 * Holds the common string fields of a radio list entry: they are filled through final setters and
 * read back through final getters. Most getters pass the stored value through getValue, which
 * delegates to Utils.getStringValue. Thumbnail is the exception and is returned as stored.
 * Equality and hashing use only the content ID, description, thumbnail and title, so two items
 * that differ only in media ID or adult value compare equal.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.RadioItem;

public abstract class BaseRadioItem implements RadioItem {

    /**
     * All six fields start null and change only through the final setters below, so subclasses
     * cannot add logic around them.
     */
    private String contentId, description, mMediaId, thumbnail, title, adult;


    @Override
    public final String getContentId() {
        return getValue(contentId);
    }

    @Override
    public final String getDescription() {
        return getValue(description);
    }

    @Override
    public final String getMediaId() {
        return getValue(mMediaId);
    }

    @Override
    public final String getThumbnail() {
        // Unlike the other getters, this returns the raw field without getValue, so a never-set
        // thumbnail comes back as null.
        return thumbnail;
    }

    @Override
    public final String getTitle() {
        return getValue(title);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof means two different concrete subclasses
        // are never equal, even when every compared field matches.
        if (o == null || getClass() != o.getClass())
            return false;

        final BaseRadioItem that = (BaseRadioItem) o;

        return (contentId != null ? contentId.equals(that.contentId) : that.contentId == null)
                && (description != null ? description.equals(that.description) : that.description == null)
                && (thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null)
                && (title != null ? title.equals(that.title) : that.title == null);

    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares, so equal items always hash alike;
        // the order differs from equals, which does not matter for correctness.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    public final void setContentId(final String id) {
        this.contentId = id;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final void setMediaId(final String id) {
        this.mMediaId = id;
    }

    public final void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Protected and final so subclasses can normalize their own string fields the same way the
     * getters here do.
     */
    protected final String getValue(final String value) {
        return Utils.getStringValue(value);
    }

    @Override
    public String getAdult() {
        return getValue(this.adult);
    }

    public final void setAdult(final String adultStr) {
        this.adult = adultStr;
    }
}
