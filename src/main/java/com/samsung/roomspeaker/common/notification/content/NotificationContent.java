/*
 * Holds what a playback notification shows: the now-playing model, a speaker name and a subtitle,
 * plus speaker type, mode and source. The four-argument constructor stores its second argument as
 * speakerName and builds the subtitle as "artist - song", putting "<unknown>" in place of a null
 * or empty part. The six-argument constructor chains to it, then overwrites that subtitle with the
 * one given and sets the mode.
 */
package com.samsung.roomspeaker.common.notification.content;

import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;

public class NotificationContent {

	public final NowPlaying nowPlaying;
	public final String speakerName;

	public String subTitle;

	public SpeakerType speakerType;
	public ModeType speakerModeType;

	public String sourceType;

	NotificationContent(NowPlaying nowPlaying, String subTitle, SpeakerType speakerType, String sourceType) {
		this.speakerName = subTitle;
		this.nowPlaying = nowPlaying;

		this.speakerType = speakerType;
		this.sourceType = sourceType;

		// nowPlaying must be non-null, since its getters are called directly.
		String artist = nowPlaying.getArtistName();

		if (artist == null || artist.length() < 1)
			artist = "<unknown>";

		String song = nowPlaying.getSongName();

		if (song == null || song.length() < 1)
			song = "<unknown>";

		this.subTitle = artist + " - " + song;
	}

	NotificationContent(NowPlaying nowPlaying, String spkName, ModeType modeType, String subTitle, SpeakerType speakerType, String sourceType) {
		this(nowPlaying, spkName, speakerType, sourceType);
		this.subTitle = subTitle;
		this.speakerModeType = modeType;
	}
}
