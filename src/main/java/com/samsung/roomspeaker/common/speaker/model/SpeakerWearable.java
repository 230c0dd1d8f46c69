/*
 * Plain data holder for a speaker's state (name, MAC address, version, zone, volume and maximum,
 * type, status, output mode, channel, selection, now-playing and mute status) in public fields
 * with matching setters and no logic. Fields start at Java defaults except muteStatus.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

public class SpeakerWearable {
	public boolean isAppCertFullVersion;
	public String name;
	public String macAddress;
	public double version;
	public char zoneType;
	public int zoneIndex;
	public float volume;
	public int maxVolume;
	public SpeakerType speakerType;
	public boolean isStatusNormal;
	public boolean isOutputVariable;
	public String channelType;
	public boolean isSelected;
	public NowPlayingWearable nowPlaying;
	/**
	 * Starts as MuteStatus.NULL rather than null, so it stays non-null unless setMuteStatus is
	 * given null.
	 */
	public MuteStatus muteStatus = MuteStatus.NULL;
	
	public void setAppCertFullVersion(final boolean appCertFullVersion) {
		isAppCertFullVersion = appCertFullVersion;
	}

	public void setVersion(final double version) {
		this.version = version;
	}

	public void setChannelType(final String channelType) {
		this.channelType = channelType;
	}

	public void setSpeakerType(final SpeakerType speakerType) {
		this.speakerType = speakerType;
	}

	public void setSelected(final boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setMacAddress(final String macAddress) {
		this.macAddress = macAddress;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setMaxVolume(final int maxVolume) {
		this.maxVolume = maxVolume;
	}

	/**
	 * The setter name differs from the field it fills, which is nowPlaying.
	 */
	public void setNowPlayingWearable(final NowPlayingWearable nowPlayingWearable) {
		nowPlaying = nowPlayingWearable;
	}

	public void setVolume(final float volume) {
		this.volume = volume;
	}

	public void setZoneIndex(final int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public void setZoneType(final char zoneType) {
		this.zoneType = zoneType;
	}

	public void setMuteStatus(MuteStatus muteStatus) {
		this.muteStatus = muteStatus;
	}
	
	public void setIsStatusNormal(boolean status) {
		this.isStatusNormal = status;
	}
	
	public void setIsOutputVariable(boolean output) {
		this.isOutputVariable = output;
	}
}
