package com.samsung.roomspeaker.common.player.model;

/**
 * The part of a queued song that is sent to a wearable. Gson writes the public fields, so their
 * names are the keys the watch reads.
 */
public class UicSongItemWearable {
	public String artist;
	public String title;
	public String mediaId;
	public String objectId;
	public int playIndex;
	public String stationName;

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
