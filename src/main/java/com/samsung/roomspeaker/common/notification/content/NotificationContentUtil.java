/*
 * Static factory that gives code outside this package access to NotificationContent's
 * package-private constructors, one overload per constructor; here the speaker name comes first,
 * before the NowPlaying.
 */
package com.samsung.roomspeaker.common.notification.content;

import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;

public class NotificationContentUtil {

	/**
	 * Private constructor stops instantiation of this static-only holder.
	 */
	private NotificationContentUtil() {
	}

	public static NotificationContent convertToNotificationContent(String speakerName, NowPlaying nowPlaying, ModeType modeType, String subTitle, SpeakerType type,
			String sourceType) {
		return new NotificationContent(nowPlaying, speakerName, modeType, subTitle, type, sourceType);
	}

	public static NotificationContent convertToNotificationContent(String spkName, NowPlaying nowPlaying, SpeakerType speakerType, String sourceType) {
		return new NotificationContent(nowPlaying, spkName, speakerType, sourceType);
	}
}
