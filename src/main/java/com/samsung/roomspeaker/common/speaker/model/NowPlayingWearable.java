/*
 * Plain data holder for now-playing details: title, artist, thumbnail, play status, timing and
 * ids, plus a MAC address and an attached OtherSourcesWearable. Its fields are public, and each
 * setter simply assigns one of them, so nothing here derives or checks values.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

public class NowPlayingWearable {
	public String title;
	public String artist;
	public String thumbnail;
	/**
	 * Kept as a String, unlike the PlayerType enum used by NowPlaying.
	 */
	public String playerType;
	public PlayStatus playStatus;
	public String streamType;
	public String mediaId;
	/**
	 * Stays 0 until setTimeLengthInSeconds is called.
	 */
	public int timeLengthInSeconds = 0;
	public String objectId;
	public String playTime;
	public int skipsCount;
	public OtherSourcesWearable otherSources;
	public String macAddress;
	/**
	 * Defaults to false until setNoMusic is called.
	 */
	public boolean isNoMusic = false;
	public String sourceName;
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	
	public void setOtherSources(OtherSourcesWearable otherSources) {
		this.otherSources = otherSources;
	}
	
	public void setNoMusic(boolean isNoMusic) {
		this.isNoMusic = isNoMusic;
	}
	
	public void setSkipsCount(int count) {
		this.skipsCount = count;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setPlayerType(String type) {
		this.playerType = type;
	}
	
	public void setPlayStatus(PlayStatus playStatus) {
		this.playStatus = playStatus;
	}
	
	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}
	
	public void setPlayTime(String time) {
		this.playTime = time;
	}
	
	public void setTimeLengthInSeconds(int seconds) {
		this.timeLengthInSeconds = seconds;
	}
	
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	/**
	 * Writes the field named thumbnail, even though the setter is named setThumb.
	 */
	public void setThumb(String thumb) {
		this.thumbnail = thumb;
	}
}
