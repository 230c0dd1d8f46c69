/*
 * Builds the custom-layout notification used from API 16. Each update makes a new builder and a
 * new RemoteViews layout chosen by player type. It fills in the title, subtitle, background circle
 * and thumbnail, wires the button broadcasts, and posts under NOTIFICATION_ID. Remote thumbnails
 * load on an AsyncTask and are applied only if their layout is still the current one.
 * buttonClicked swaps play and pause on the current layout. showProgress and hideProgress swap the
 * buttons for a spinner after a one-second delay.
 */
package com.samsung.roomspeaker.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.imageutils.BitmapUtil;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.notification.content.NotificationContent;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;
import com.samsung.roomspeaker.util.ResourceIdUtil;

class NotificationController extends BaseNotificationController {
	
	/**
	 * Delay before the spinner replaces the buttons; a hideProgress call within this window
	 * removes the pending runnable, so short operations never show the spinner.
	 */
	private static final long EXECUTION_DELAY = 1000L;
	
	private final Handler mHandler = new Handler();
	/**
	 * Runs on the handler's looper and edits the current remoteViews and builder in place, so it
	 * relies on updateNotification having set both.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mProgressWasShow = true;
			// show progress
			remoteViews.setViewVisibility(R.id.notification_progress,
					View.VISIBLE);
			// hide button
			remoteViews.setViewVisibility(R.id.notification_button_holder,
					View.INVISIBLE);
			builder.setContent(remoteViews);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
	};

	/**
	 * Set once the runnable has shown the spinner; tells hideProgress whether the buttons need to
	 * be restored.
	 */
	private boolean mProgressWasShow;
	
	NotificationController(Context context) {
		super(context);
	}
	
	@Override
	protected void createNotification(NotificationContent content) {
		// The layout is rebuilt from scratch on every update, so creation simply takes the update
		// path.
		updateNotification(content);
	}
	
	@Override
	protected void updateNotification(final NotificationContent content) {
		builder = new NotificationCompat.Builder(context)
	    .setSmallIcon(R.drawable.noti_light_72)
		.setContentIntent(getDefaultContentIntent())
        .setPriority(Notification.PRIORITY_MAX)
        .setOngoing(true)
        .setWhen(System.currentTimeMillis());

		// Cancels and returns before building a layout, so remoteViews keeps the layout from the
		// last posted update.
		if (!MultiRoomUtil.sIsAppActive || MultiroomPlayerService.isNotiBtnExit) {
			notificationManager.cancel(NOTIFICATION_ID);
			return;
		}
		
		final PlayerType playerType;
		// No now-playing info maps to PlayerType.NULL, which the layout choice treats like USB.
		if(content.nowPlaying == null){
			playerType = PlayerType.NULL;
		}else{
			playerType = content.nowPlaying.getPlayerType();
		}
			
		// A new RemoteViews on each call; pending thumbnail tasks compare their views with this
		// field to tell whether they are stale.
		remoteViews = new RemoteViews(context.getPackageName(), getLayoutAccordingToPlayer(playerType));
		
		//set title - it is common part for all play_modes
		remoteViews.setTextViewText(R.id.notification_title, content.speakerName);
		remoteViews.setTextViewText(R.id.notification_text, content.subTitle);
        
        // The background circle is a square of 51dp converted to pixels.
        int pickSize = ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_51dp);

        CircleBackgroundUtils.BackgroundType circleType = CircleBackgroundUtils.getBackgroundType(playerType);
        Bitmap bi = CircleBackgroundUtils.makeCircleBitmap(circleType, pickSize, pickSize);
            
        remoteViews.setImageViewBitmap(R.id.notification_image_holder, bi);
			
		// A mode that shows the widget thumbnail always gets the default mode icon, even when a
		// track thumbnail exists; otherwise a track URL is loaded, and otherwise the default icon
		// is used.
		if (content.speakerModeType != null && content.speakerModeType.isWidgetThumbnailDisplay()) {
			setDefaultThumbNail(context, remoteViews, content.speakerType, content.speakerModeType, content.sourceType);
		} else if (playerType != PlayerType.NULL && content.nowPlaying != null) {
			//set thumbnail if exists
			String url = content.nowPlaying.getThumbnail();
			if(url != null && url.length() >= 1){
				NotificationThumbNailTask nThumb = new NotificationThumbNailTask(context, remoteViews);
				// The task runs in the background, so the post below goes out first without the
				// track image and the task posts again once the bitmap arrives.
				nThumb.execute(new String[]{url});
			} else {
				setDefaultThumbNail(context, remoteViews, null, ModeType.NULL, null);
			}
		} else {
			setDefaultThumbNail(context, remoteViews, content.speakerType, content.speakerModeType, content.sourceType);
		}
			
		setClickListeners();
		
        builder.setContent(remoteViews);
        // Errors from building or posting are ignored.
        try {
        	notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
        }
	}
	
	@Override
	public void buttonClicked(String buttonName) {
		// Before the first update there is no layout to change.
		if (remoteViews == null) {
			return;
		}
		// PLAY also clears the exit flag so that the notification is posted again; any other
		// button name changes no views but still reposts or cancels.
		if(buttonName.equals(NotificationManager.NOTIF_BTN_PLAY)){
			MultiroomPlayerService.isNotiBtnExit = false;
			remoteViews.setViewVisibility(R.id.notification_play, View.INVISIBLE);
			remoteViews.setViewVisibility(R.id.notification_pause, View.VISIBLE);
		}else if(buttonName.equals(NotificationManager.NOTIF_BTN_PAUSE)){
			remoteViews.setViewVisibility(R.id.notification_play, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.notification_pause, View.INVISIBLE);
		}
		// With the exit flag set, the notification is removed instead of posted.
		if (MultiroomPlayerService.isNotiBtnExit) {
			notificationManager.cancel(NOTIFICATION_ID);
		} else {
			builder.setContent(remoteViews);
			try {
				notificationManager.notify(NOTIFICATION_ID, builder.build());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Starts from notification_simple and changes only while a current player exists. For example,
	 * PANDORA gets two buttons, TIDAL gets two in station mode and three otherwise, and SIRIUSXM
	 * gets one.
	 */
	private int getLayoutAccordingToPlayer(final PlayerType type) {
		int layoutResourceId = R.layout.notification_simple;
		final Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
		if (player != null) {
			final Speaker conSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
			switch(type) {
				case ALL_SHARE:
				case PHONE:
				case PLAY_LIST:
				case AMAZON:
				case DEEZER:
				case QOBUZ:
				case R_DIO:
				case MURFIE:
				case SEVEN_DIGITAL:
					layoutResourceId = R.layout.notification_three_buttons;
					break;
				case ANGHAMI:
				case TIDAL:
				case BUGS:
				case MELON:
				case NAPSTER:
				case MTV_MUSIC:
				case JUKE:
				case JB_HI_FI_NOW:
					layoutResourceId = player.isStationMode() ? R.layout.notification_two_buttons : R.layout.notification_three_buttons;
					break;
				case DEEZER_RADIO:
				case MILK_MUSIC:
				case PANDORA:
				case EIGHT_TRACKS:
				case STITCHER:
					layoutResourceId = R.layout.notification_two_buttons;
					break;
				case RHAPSODY:	
					// Station mode gives two buttons; otherwise three only when the connected
					// speaker's current playing info has previousAllowed equal to 1.
					layoutResourceId = player.isStationMode() ? R.layout.notification_two_buttons :((conSpeaker != null && conSpeaker.getNowPlaying() != null && conSpeaker.getNowPlaying().getCurrentPlayingInfo().previousAllowed == 1) ? R.layout.notification_three_buttons:  R.layout.notification_two_buttons);
					break;
				case SIRIUSXM:
				case TUNE_IN:
				case I_HEART:
					layoutResourceId = R.layout.notification_single_button;
					break;
				case NULL:
				case USB:
					// NULL and USB get three buttons only when the connected speaker reports
					// CONNECTED; otherwise they keep the simple layout.
					if (conSpeaker != null) {
						ConnectionStatus conStatus = conSpeaker.getConnectionStatus();
						if (conStatus != null) {
							switch (conStatus) {
							case CONNECTED:
								layoutResourceId = R.layout.notification_three_buttons;
								break;
							default:
								break;
							}
						}
					}
					break;
				default:
					break;
				}
		}
		return layoutResourceId;
	}
	
	/**
	 * All five broadcasts use request code 0 but differ by action, so each button gets its own
	 * PendingIntent.
	 */
	private void setClickListeners() {
		//MOVE TO PREVIOUS
		Intent prevButtonIntent = new Intent();
		prevButtonIntent.setAction(NotificationManager.NOTIF_BTN_PREV);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, prevButtonIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.notification_prev,pendingIntent);
		
		//PAUSE
		Intent pauseButtonIntent = new Intent();
		pauseButtonIntent.setAction(NotificationManager.NOTIF_BTN_PAUSE);
		pendingIntent = PendingIntent.getBroadcast(context, 0, pauseButtonIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.notification_pause,pendingIntent);
		
		//PLAY
		Intent playButtonIntent = new Intent();
		playButtonIntent.setAction(NotificationManager.NOTIF_BTN_PLAY);
		pendingIntent = PendingIntent.getBroadcast(context, 0, playButtonIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.notification_play,pendingIntent);
		
		//NEXT
		Intent nextButtonIntent = new Intent();
		nextButtonIntent.setAction(NotificationManager.NOTIF_BTN_NEXT);
		pendingIntent = PendingIntent.getBroadcast(context, 0, nextButtonIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.notification_next,pendingIntent);
		
		//EXIT BUTTON
		Intent xButtonIntent = new Intent();
		xButtonIntent.setAction(NotificationManager.NOTIF_BTN_EXIT);
		pendingIntent = PendingIntent.getBroadcast(context, 0, xButtonIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.notification_x_btn,pendingIntent);
	}
	
	void showProgress() {
		if (remoteViews != null) {
			// Every call posts the runnable again; hideProgress removes all pending posts at once.
			mHandler.postDelayed(mRunnable, EXECUTION_DELAY);
		}
	}
	
	void hideProgress() {
		if (remoteViews != null) {
			mHandler.removeCallbacks(mRunnable);

			// Rebuilds only if the spinner was really shown; otherwise removing the callback was
			// enough.
			if (mProgressWasShow) {
				// hide progress
				remoteViews.setViewVisibility(R.id.notification_progress,
						View.INVISIBLE);
				// show button
				remoteViews.setViewVisibility(R.id.notification_button_holder,
						View.VISIBLE);
				builder.setContent(remoteViews);
				notificationManager.notify(NOTIFICATION_ID, builder.build());
				mProgressWasShow = false;
			}
		}
	}
	
	private class NotificationThumbNailTask extends AsyncTask<String, String, Bitmap> {
		private Context context;
		private RemoteViews views;
		private ImageLoader imageLoader = null;
			
		public NotificationThumbNailTask(final Context context, final RemoteViews view){
			this.context = context;
			this.views = view;
			// The field initializer has already set imageLoader to null, so each task creates its
			// own loader.
			if(imageLoader == null)
				imageLoader = new ImageLoader(context);
		}
			
		@Override
		protected Bitmap doInBackground(String... params) {
			String url = null;
			if(params.length > 0)
				url = params[0];
			return (url != null)?imageLoader.getBitmap(url):null;
		}
			
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed load sets the default icon on this task's views, stale or not, but does not
			// post.
			if(result == null){
				setDefaultThumbNail(context, views, SpeakerType.NULL, ModeType.NULL, null);
			} else if (views == remoteViews) {
				setMusicThumbNail(context, views, result);
				builder.setContent(views);
				try {
					notificationManager.notify(NOTIFICATION_ID, builder.build());
				} catch (Exception e) {
				}
			}
		}
	}
	
	private void setDefaultThumbNail(final Context context, RemoteViews views, final SpeakerType type, final ModeType modeType, final String deviceId){
		// A null mode falls back to the NULL mode name, and an icon id of 0 falls back to
		// icon_default_01.
		int defaultPic = ResourceIdUtil.getModeIcon(type, modeType == null ? ModeType.NULL.getName() : modeType.getName(), deviceId);
		if(defaultPic == 0){
			views.setImageViewResource(R.id.notification_image, R.drawable.icon_default_01);
		} else {
			views.setImageViewResource(R.id.notification_image, defaultPic);
		}
	}
	
	private void setMusicThumbNail(final Context context, final RemoteViews views, Bitmap loadBitmap){
        // Scales so that the shorter side becomes 51dp; with 153px for 51dp and a 600x400 bitmap,
        // a ratio of 153/400 = 0.3825 is passed to resizeBitmap, and the result is then cut to a
        // circle.
        float sourceHeight = ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_51dp);
        float targetHeight = Math.min(loadBitmap.getWidth(), loadBitmap.getHeight());
        float ratio = sourceHeight / targetHeight;
        Bitmap targetBitmap = BitmapUtil.resizeBitmap(loadBitmap, ratio);
        loadBitmap = targetBitmap;
				
		loadBitmap = BitmapUtil.convertCircleBitmap(context, loadBitmap);
		views.setImageViewBitmap(R.id.notification_image, loadBitmap);
	}
}
