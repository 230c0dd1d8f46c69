/*
 * Chooses the notification implementation by platform level. API 16 and up get the custom-layout
 * NotificationController, older devices the plain OldNotificationController. Callers see only the
 * NotificationManager interface.
 */
package com.samsung.roomspeaker.notification;

import android.content.Context;
import android.os.Build;

import com.samsung.roomspeaker.common.notification.NotificationManager;

public final class NotificationControllerFactory {
	
	private static final int JELLY_BEAN_API_VERSION = 16;
	
	private NotificationControllerFactory() {
	}
	
	public static NotificationManager getNotificationController(Context context) {
		final BaseNotificationController controller;
		if (Build.VERSION.SDK_INT >= JELLY_BEAN_API_VERSION) {
			controller = new NotificationController(context);
		} else {
			controller = new OldNotificationController(context);
		}
		return controller;
	}
}
