/*
 * Fallback notification for devices below API 16: a standard notification with the launcher icon,
 * a title and text, and no buttons. createNotification builds the builder once. Every later update
 * reuses that builder, changes only the title and text, and posts again.
 */
package com.samsung.roomspeaker.notification;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.notification.content.NotificationContent;

class OldNotificationController extends BaseNotificationController {

	OldNotificationController(Context context) {
		super(context);
	}
	
	@Override
	protected void createNotification(NotificationContent content) {
		builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.launcher_icon)
				.setContentIntent(getDefaultContentIntent())
				.setOngoing(true)
				.setWhen(0)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher_icon));
		
		updateNotification(content);
		
	}
	@Override
	protected void updateNotification(NotificationContent content) {
		// Relies on builder having been set by createNotification, which the base class always
		// runs before the first update.
		builder.setContentTitle(content.speakerName)
					 .setContentText(content.subTitle);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
	
	/**
	 * This layout has no buttons, so clicks are ignored.
	 */
	@Override
	public void buttonClicked(String buttonName) {
		// do nothing
		
	}
}
