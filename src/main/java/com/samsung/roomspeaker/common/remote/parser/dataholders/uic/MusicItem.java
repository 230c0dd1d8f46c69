/*
 * Mutable view of one music entry: name, title, artist, album, duration and thumbnail, plus its
 * place in a listing through the object id, the two parent ids, the play index and the total list
 * count. Most values are strings, but the playlist and primary ids are ints and the song duration
 * is a long. Each getter has a matching setter, so an item can be filled field by field.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface MusicItem {

	public abstract String getParentId1();

	public abstract int getPlaylistId();

	public abstract void setPlaylistId(int playlistId);

	public abstract String getSource();

	public abstract void setSource(String source);

	public abstract String getTotalListCount();

	public abstract void setTotalListCount(String totalListCount);

	public abstract String getParentId2();

	public abstract String getPlayIndex();

	public abstract void setPlayIndex(String playIndex);

	public abstract int getPrimaryId();

	public abstract void setPrimaryId(int primaryId);

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getArtist();

	public abstract void setArtist(String artist);

	public abstract String getAlbum();

	public abstract void setAlbum(String album);

	public abstract long getSongDuration();

	public abstract void setSongDuration(long songDuration);

	public abstract String getThumbnail();

	public abstract String getObjectId();

	/**
	 * The parameter is named parentObj, but this sets the object id that getObjectId returns.
	 */
	public abstract void setObjectId(String parentObj);

	public abstract void setParentId1(String parentId);

	public abstract void setParentId2(String parentId);

	public abstract String getType();

	public abstract void setType(String objectType);

	public abstract String getAdult();

	public abstract void setAdult(String adult);

	public abstract String getTitle();

	public abstract void setTitle(String title);

	public abstract void setThumbnail(String thumbnail);

	public abstract String getUuid();

	public abstract void setUuid(String uuid);
	
	/**
	 * Stores a local file path for the song, kept apart from the source and object id fields.
	 */
	public abstract void setSongLocalFilePath(String path);

	public abstract String getSongLocalFilePath();
}
