/*
 * Contract for posting, dismissing and reacting to a playback notification; the button names below
 * also serve as broadcast actions.
 */
package com.samsung.roomspeaker.common.notification;

import com.samsung.roomspeaker.common.notification.content.NotificationContent;

public interface NotificationManager {

	void notifyNotification(NotificationContent notificationContent);

	void buttonClicked(String btnName);

	void cancelNotification();

	/**
	 * Receivers compare the Intent action against these exact strings.
	 */
	String NOTIF_BTN_PREV = "notification_prev";
	String NOTIF_BTN_PAUSE = "notification_pause";
	String NOTIF_BTN_PLAY = "notification_play";
	String NOTIF_BTN_NEXT = "notification_next";
	String NOTIF_BTN_EXIT = "notification_exit";
}
