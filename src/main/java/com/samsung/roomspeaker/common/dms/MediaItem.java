package com.samsung.roomspeaker.common.dms;

/**
 * Extends the directory view with track metadata, file location, duration and a numeric media ID.
 */
public interface MediaItem extends MediaDirectory{

	public String getObjectID();

	public String getArtist();

	public String getGenre();

	public String getAlbum();

	public String getYear();

	public String getFilePath();

	public long getDuration();

	public long getMediaId();
}
