/*
 * Holds one row of the Rhapsody list: content and media ids, album, description, category and row
 * type. Title, artist and thumbnail are kept by WheelSeekItem. Setters other than title and artist
 * are package-private, so only this package's content classes fill rows in. String fields start
 * empty, and category and type start at NULL and DEFAULT.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody.content;

import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;

public class RhapsodyRowData extends WheelSeekItem {

	private String contentId = "";
	private String mediaId = "";
	private String album = "";
	private String description = "";
	/**
	 * Header rows carry only this and their type; the category supplies the header's title
	 * resource.
	 */
	private RhapsodyCategory category = RhapsodyCategory.NULL;
	private RhapsodyRowType type = RhapsodyRowType.DEFAULT;

	public String getContentId() {
		return contentId;
	}

	void setContentId(String contentId) {
		this.contentId = contentId;
	}

    @SuppressWarnings("unused")
	public String getThumbnailUrl() {
		return getThumbnail();
	}

	/**
	 * The URL is stored as the superclass thumbnail, which getThumbnailUrl reads back.
	 */
	void setThumbnailUrl(String thumbnailUrl) {
		super.setThumbnail(thumbnailUrl);
	}

	@SuppressWarnings("unused")
	public String getMediaId() {
		return mediaId;
	}

	void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	@SuppressWarnings("unused")
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@SuppressWarnings("unused")
	public void setArtist(String artist) {
		super.setArtist(artist);
	}

	public String getAlbum() {
		return album;
	}

	void setAlbum(String album) {
		this.album = album;
	}
	
	public String getDescription() {
		return description;
	}

	void setDescription(String description) {
		this.description = description;
	}

	public RhapsodyCategory getCategory() {
		return category;
	}

	void setCategory(RhapsodyCategory category) {
		this.category = category;
	}

	public RhapsodyRowType getType() {
		return type;
	}

	void setType(RhapsodyRowType type) {
		this.type = type;
	}
}
