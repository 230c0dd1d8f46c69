/*
 * Holds one Pandora list row: title, thumbnail, content id, type, category and media id copied
 * from a MenuItem at construction, plus UI state (checked, playing) and an index the adapter
 * assigns. A shared status of exactly 1 marks a shared station; any other value does not.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class PandoraAdapterModel implements ServiceThumbnail{
	private String thumbnailUrl;
	/**
	 * Position in the adapter's running sequence, set by prepareAdapterData; ServiceBaseAdapter
	 * keys its thumbnail cache by this value.
	 */
	private int index;
	/**
	 * Edit-mode selection state; it is not taken from the MenuItem.
	 */
	private boolean isChecked;
	private boolean isPlaying;
	private String contentId;
	private String mMediaId;
	private String title;
	private String category;
	private boolean isSharedStation;
	
	private MenuItem.Type type;
	
	public PandoraAdapterModel(MenuItem menuItem) {
		this.thumbnailUrl = menuItem.getThumbnail();
		this.title = menuItem.getTitle();
		this.contentId = menuItem.getContentId();
		this.type = menuItem.getType();
		this.category = menuItem.getCat();
		this.isSharedStation = menuItem.getSharedStatus() == 1;
		this.mMediaId = menuItem.getMediaId();
	}
	
	@Override
	public String getMediaId() {
		// Runs the stored id through Utils.ifNull with an empty-string fallback, as the setter
		// does, so PandoraAdapter.setPlaying can call equals on the result.
		return Utils.ifNull(mMediaId, "");
	}

	@Override
	public void setMediaId(String mediaId) {
		mMediaId = Utils.ifNull(mediaId, "");
	}

	@Override
	public String getThumbnail() {
		return thumbnailUrl;
	}

	@Override
	public void setThumbnail(String imageUrl) {
		this.thumbnailUrl = imageUrl;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	public MenuItem.Type getType() {
		return type;
	}

	public void setType(MenuItem.Type type) {
		this.type = type;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}
	
	public boolean isChecked(){
		return this.isChecked;
	}
	
	public void setChecked(boolean check){
		isChecked = check;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	public boolean isSharedStation() {
		return isSharedStation;
	}

	public void setSharedStation(boolean isShared) {
		this.isSharedStation = isShared;
	}
}
