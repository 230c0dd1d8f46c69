package com.samsung.roomspeaker.modes.controllers.services.pandora.adapter;

public interface ServiceThumbnail {

	/**
	 * Used to get image url associated with MenuItem.
	 * 
	 * @return String value of image url.
	 */
	public String getThumbnail();

	/**
	 * Used to set image url associated with MenuItem.
	 * @param imageUrl String value of image url.
	 */
	public void setThumbnail(String imageUrl);

	/**
	 * Used to get index associated with MenuItem.
	 * @return integer value.
	 */
	public int getIndex();

	/**
	 * Used to set index associated with MenuItem.
	 * @param index integer value.
	 */
	public void setIndex(int index);

	/**
	 * PandoraAdapter compares this with the media id of the playing song to mark the playing row.
	 */
	public String getMediaId();
	
	public void setMediaId(String mediaId);
	
}
