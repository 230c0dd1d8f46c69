/*
 * Holds one row of the browse list. Title, artist, thumbnail and media id go to WheelSeekItem,
 * while this class keeps content id, row type, availability and view state such as checked,
 * selected, gone and header. Rows are built from a server MenuItem or created empty and filled
 * through setters.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class DeezerListRowModel extends WheelSeekItem {
	private String mediaId;
	private String album;
	private String description;
	private String contentId;
	private MenuItem.Type type;
	private int position;
	private int numberTrack;
	private int totalListCount;
	private DeezerCategory catType;
	private boolean isSelected;
	private boolean isAvailable;
	private boolean isChecked;
	private boolean isGone;
	private boolean showHeader;

	
	/**
	 * The category starts as DeezerCategory.NULL, and the row is marked selected when the server
	 * reports it as currently playing.
	 */
	public DeezerListRowModel(MenuItem menuItem){
		super(menuItem.getTitle(), menuItem.getArtist(),
				menuItem.getThumbnail(),
				menuItem.getMediaId());
		mediaId = menuItem.getMediaId();
		album = menuItem.getAlbum();
		description = menuItem.getDescription();
		contentId = menuItem.getContentId();
		type = menuItem.getType();
		this.catType = DeezerCategory.NULL;
		isSelected = menuItem.isCurrentPlaying();
		isAvailable = menuItem.isAvailable();
	}
	

	/**
	 * An empty row counts as available; ids and type stay null, counts zero and other flags false
	 * until set.
	 */
	public DeezerListRowModel(){
		isAvailable = true;
	}

	public String getContentId() {
		return contentId;
	}

	public MenuItem.Type getType() {
		return type;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public boolean isSelected(){
		return isSelected;
	}


	public boolean isAvailable() {
		return isAvailable;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getNumberTrack() {
		return numberTrack;
	}

	public void setNumberTrack(int numberTrack) {
		this.numberTrack = numberTrack;
	}

	public int getTotalListCount() {
		return totalListCount;
	}

	public void setTotalListCount(int totalListCount) {
		this.totalListCount = totalListCount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public DeezerCategory getCatType() {
		return catType;
	}

	public void setCatType(DeezerCategory catType) {
		this.catType = catType;
	}


	public String getDescription() {
		// The stored description goes through WheelSeekItem's getValue and is turned into a
		// string; getAlbum does the same with the album.
		return getValue(description).toString();
	}


	public String getAlbum() {
		return getValue(album).toString();
	}


	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}


	public void setType(MenuItem.Type type) {
		this.type = type;
	}


	public void setGone(boolean isGone) {
		this.isGone = isGone;
	}

	public boolean isGone() {
		return isGone;
	}


	public void setAlbum(String album) {
		this.album = album;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getMediaId() {
		return mediaId;
	}


	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}


	public void setContentId(String contentId) {
		this.contentId = contentId;
	}


	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
}
