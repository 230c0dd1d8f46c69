/*
 * Shared base for the app's single status-bar notification. It gets the system notification
 * service and sends the first notifyNotification call to createNotification and every later call
 * to updateNotification. It cancels by one fixed id. Subclasses fill in builder and remoteViews.
 * getDefaultContentIntent builds the tap action, which opens CircleActivity as a launcher entry.
 */
package com.samsung.roomspeaker.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.common.notification.content.NotificationContent;
import com.samsung.roomspeaker.init_settings.view.CircleActivity;

public abstract class BaseNotificationController implements NotificationManager {
	
	protected final Context context;
	protected final android.app.NotificationManager notificationManager;
	protected NotificationCompat.Builder builder;
	protected RemoteViews remoteViews;
	
	/**
	 * Every subclass posts and cancels under this one id, so each post replaces the one shown
	 * before.
	 */
	static final int NOTIFICATION_ID = 100500;
	private boolean mIsNotificationCreated;
	
	BaseNotificationController(Context context) {
		this.context = context;
		notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	protected abstract void createNotification(NotificationContent content);
	protected abstract void updateNotification(NotificationContent content);
	
	@Override
	public final void notifyNotification(NotificationContent content) {
		// The flag is never reset, even by cancelNotification, so after a cancel the next call
		// still goes to updateNotification.
		if (!mIsNotificationCreated) {
			createNotification(content);
			mIsNotificationCreated = true;
		} else {
			updateNotification(content);
		}
	}
	
	@Override
	public final void cancelNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	protected final PendingIntent getDefaultContentIntent() {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(context, CircleActivity.class));
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
