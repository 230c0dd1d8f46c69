/*
 * Draws and refreshes a home-screen app widget showing the connected speaker's name, what it is
 * playing, artwork and transport buttons, and lets the user step between speakers. Other code
 * pushes state in through the static updateWidget, updateNoneWidget and updateThisPhoneWidget
 * calls; system broadcasts arrive through onReceive. Each drawing path builds a fresh RemoteViews
 * from the base layout via setAppStartClickListeners, optionally binds buttons via
 * setClickListeners, then pushes the views to every placed instance at once. Remote artwork loads
 * asynchronously, and a shared request counter lets a newer update cancel the effect of an older,
 * slower image load.
 */
package com.samsung.roomspeaker.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.BitmapUtil;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.init_settings.view.CircleActivity;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.List;

/**
 * The provider holds no per-instance widget state: every update rebuilds the whole RemoteViews and
 * sends it to all widget ids of this class, so two placed widgets always show the same content.
 */
public class RoomspeakerWidget extends AppWidgetProvider {

    /**
     * Broadcast actions bound to the left and right arrow buttons and handled in onReceive; a
     * PendingIntent for each is made only when buttons are enabled in setClickListeners.
     */
    public static final String ACTION_PRE_SPEAKER = "com.samsung.roomspeaker.PRE_SPEAKER";
    public static final String ACTION_NEXT_SPEAKER = "com.samsung.roomspeaker.NEXT_SPEAKER";

    /**
     * Generation counter for thumbnail loads, shared by every provider instance because it is
     * static. Each full redraw increments it, and a ThumbNailTask keeps the value current at its
     * creation, so only the task started by the latest redraw may still apply its bitmap.
     */
    private static volatile int thumbNailRequestId;

    /**
     * Application context saved in onReceive just before a speaker-change message is posted,
     * because the handler runs later and the receiver's own context is only meant for the
     * onReceive call.
     */
    private Context widgetContext;

    /**
     * How many transport buttons the widget shows; it chooses the button sub-layout and, through
     * switch fall-through in setClickListeners, which buttons get click intents. BTN_COUNT_0 means
     * no button sub-layout at all.
     */
    enum PLAYER_BTN_COUNT{
        BTN_COUNT_0,
        BTN_COUNT_1,
        BTN_COUNT_2,
        BTN_COUNT_3
    }
    
    /**
     * Called for the standard update broadcast. It draws the layout with the enabled flag false,
     * so transport icons are dimmed and neither transport nor arrow buttons get click intents;
     * only tapping the widget body to open the app works until a richer update arrives.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        // Skips all RemoteViews work when no instance of this widget is placed.
        if (isExistWidget(context)) {
            RemoteViews views = setClickListeners(context, null, PlayerType.NULL,
                    false /*isButtonEnabled*/);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard update action to onUpdate first, so the update
        // branch below runs after that plain redraw and replaces it with live content when
        // possible.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            
            // Live content is attempted only when Utils.isRunningProcess reports the app's own
            // process; otherwise the widget falls back to the base layout without speaker data.
            if (Utils.isRunningProcess(context, context.getPackageName())) {
                SpeakerList speakerList = SpeakerList.getInstance();
                // Order of preference: a connected speaker, then the phone-playback service, which
                // redraws the widget through its own updateWidget, and only if neither exists the
                // empty base layout.
                if (speakerList.getConnectedSpeaker() != null) {
                    updateWidget(context, speakerList.getConnectedSpeaker());
                } else {
                    ThisPhoneService phoneService = ThisPhoneService.getInstance();
                    if (phoneService != null) {
                        phoneService.updateWidget();
                    } else {
                        initUI(context, mgr, mgr.getAppWidgetIds(new ComponentName(context, getClass())));
                    }
                }
            } else {
                initUI(context, mgr, mgr.getAppWidgetIds(new ComponentName(context, getClass())));
            }
        } else if (ACTION_PRE_SPEAKER.equals(action) || ACTION_NEXT_SPEAKER.equals(action)) {
            SpeakerList speakerList = SpeakerList.getInstance();
            Speaker connectedSpeaker = speakerList.getConnectedSpeaker();
            if (connectedSpeaker != null) {
                updateWidget(context, connectedSpeaker, false);
            } else {
                updateNoneWidget(context);
            }
            
            // Stored before the message is sent, since handleMessage reads this field rather than
            // receiving a context.
            widgetContext = context.getApplicationContext();
            Message msg = new Message();
            msg.obj = action;
            // The action string travels as the message object so handleMessage knows which
            // direction to move.
            changeSpeakerHandler.sendMessageDelayed(msg, 100);
        } 
    }

    /**
     * Handler created with no explicit looper, so it runs on the looper of the thread that
     * constructs the provider. It picks the neighbouring speaker unit in the filtered list and
     * makes its master speaker the connected one, wrapping around at both ends.
     */
    private Handler changeSpeakerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String action = (String)msg.obj;
            
            SpeakerList speakerList = SpeakerList.getInstance();
            Speaker connectedSpeaker = speakerList.getConnectedSpeaker();
            List<SpeakerUnit> speakerList_ = speakerList.getSpeakerUnitListByMacAddress();
            // HTS가 있는지 체크해서 이거는 list에서 지워줌
            for (int i = speakerList_.size() - 1; i >= 0; i--) {
                SpeakerUnit su = speakerList_.get(i);
                if (su.getMasterSpeaker() != null) {
                    SpeakerType type = su.getMasterSpeaker().getSpeakerType();
                    switch (type) {
                        case HTS:
                            speakerList_.remove(su);
                            continue;
                    } 
                }
            }
            
            // With an empty filtered list maxIndex is -1, and with a single unit it is 0; every
            // branch below that changes the connected speaker requires maxIndex above 0, so fewer
            // than two units never causes a switch there.
            int maxIndex = speakerList_.size() - 1;
            int currentIndex = 0;
            int i = 0;
            boolean isExist = false;
            if (connectedSpeaker != null) {
                // Finds the connected speaker's position by comparing it with each unit's master
                // speaker using equals.
                for (SpeakerUnit su : speakerList_) {
                    Speaker carrentSpeaker = su.getMasterSpeaker();
                    if (connectedSpeaker.equals(carrentSpeaker)) {
                        currentIndex = i;
                        isExist = true;
                        break;
                    }
                    i++;
                }
                
                // A connected speaker absent from the filtered list, for example one whose unit
                // was removed above as HTS, cannot be stepped from, so the widget is simply
                // redrawn with enabled buttons and nothing changes.
                if (!isExist) {
                    updateWidget(widgetContext, connectedSpeaker);
                    return;
                }
                
                // Example with 3 units and the connected speaker at index 0: PRE gives -1, which
                // the wrap below turns into 2; NEXT from index 2 gives 3, which wraps to 0.
                if (ACTION_PRE_SPEAKER.equals(action)) {
                    currentIndex--;
                } else if (ACTION_NEXT_SPEAKER.equals(action)) {
                    currentIndex++;
                }
            } else {
                currentIndex = 0;
                if (speakerList_ != null && speakerList_.size() != 0) {
                    speakerList.setConnectedSpeaker(speakerList_.get(currentIndex).getMasterSpeaker());
                }
            }
            
            // Only the final branch redraws; the branches that call setConnectedSpeaker do not
            // update the widget themselves. If nothing matches and no speaker was connected, the
            // message has no effect.
            if (currentIndex < 0 && maxIndex > 0) {
                currentIndex = maxIndex;
                speakerList.setConnectedSpeaker(speakerList_.get(currentIndex).getMasterSpeaker());
            } else if (currentIndex > maxIndex && maxIndex > 0) {
                currentIndex = 0;
                speakerList.setConnectedSpeaker(speakerList_.get(currentIndex).getMasterSpeaker());
            } else if(maxIndex > 0) {
                speakerList.setConnectedSpeaker(speakerList_.get(currentIndex).getMasterSpeaker());
            } else if (connectedSpeaker != null) {
                updateWidget(widgetContext, connectedSpeaker);
            }
        }
    };

    /**
     * Loads artwork from a URL off the main thread and applies it to the RemoteViews it was given,
     * which is the same object the caller already pushed without artwork; on completion it pushes
     * that object again to all instances.
     */
    private static class ThumbNailTask extends AsyncTask<String, String, Bitmap>{

        private Context context;
        private RemoteViews views;
        private PlayerType playerType;
        private ImageLoader imageLoader;
        private int requestId;

        /**
         * Captures the current generation so onPostExecute can tell whether a newer redraw has
         * happened since. The loader field always starts null here, so each task makes its own
         * ImageLoader.
         */
        public ThumbNailTask(Context context, RemoteViews views, PlayerType playerType) {
            this.context = context;
            this.views = views;
            this.playerType = playerType;
            this.requestId = thumbNailRequestId;
            if (imageLoader == null)
                imageLoader = new ImageLoader(context);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = null;
            if (params.length > 0)
                url = params[0];
            if (url != null) {
                return imageLoader.getBitmap(url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A stale task, one whose captured generation differs from the counter, drops its
            // result entirely. Example: update A sets the counter to 5 and starts a task holding
            // 5; update B raises it to 6; A's task then returns here and cannot overwrite B's
            // content.
            if (requestId != thumbNailRequestId) {
                return;
            }
            // A failed or empty load still triggers a push, now with the default artwork for the
            // player type.
            if (bitmap == null) {
                setDefaultThumbNail(context, views, playerType);
            } else {
                setMusicThumbNail(context, views, bitmap, playerType);
            }
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.updateAppWidget(mgr.getAppWidgetIds(new ComponentName(context, RoomspeakerWidget.class)),
                    views);
        }
    }

    /* 위젯을 누르면 어플리케이션을 시작할 수 있도록. */
    private static RemoteViews setAppStartClickListeners(Context context, Speaker connectedSpeaker,
            PlayerType playerType) {
        // Builds the base widget views: the phone or tablet layout, the button sub-layout matching
        // getBtnCount, and a tap on the whole widget that opens the app. Every other drawing
        // method starts from this result.
        RemoteViews views = null;
        // Despite its name, the flag is true for the phone device type and selects the phone
        // layouts; any other device type uses the tablet layouts.
        boolean isForEmu = (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE);
        views = new RemoteViews(context.getPackageName(), isForEmu ? R.layout.widget_layout
        : R.layout.tablet_widget_layout);
        RemoteViews btnViews = null;
        switch(getBtnCount(connectedSpeaker, playerType)){
        case BTN_COUNT_1:
            btnViews = new RemoteViews(context.getPackageName(), isForEmu ? R.layout.widget_single_button
                : R.layout.tablet_widget_single_button);
            break;
        case BTN_COUNT_2:
            btnViews = new RemoteViews(context.getPackageName(), isForEmu ? R.layout.widget_two_button
                : R.layout.tablet_widget_two_button);
            break;
        case BTN_COUNT_3:
            btnViews = new RemoteViews(context.getPackageName(), isForEmu ? R.layout.widget_three_button
                : R.layout.tablet_widget_three_button);
            break;
        default:
            break;
        }
        
        // Clears the button container first so the new sub-layout replaces, and does not add to,
        // whatever the base layout contained. With BTN_COUNT_0 the container stays empty.
        views.removeAllViews(R.id.widget_button_parent_layout);
        if(btnViews != null){
            // Player types that isStoppable accepts swap the pause icon for a stop icon in the
            // chosen sub-layout before it is inserted.
            if(isStoppable(connectedSpeaker, playerType))
                btnViews.setImageViewResource(R.id.widget_pause_btn, R.drawable.icon_stop_01_b_selector);
            
            views.addView(R.id.widget_button_parent_layout, btnViews);
        }
        
        
        Intent startAppIntent = new Intent(Intent.ACTION_MAIN);
        startAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startAppIntent.setComponent(new ComponentName(context, CircleActivity.class));
        // Request code 0 and flags 0; the launcher category and explicit component make the tap
        // open CircleActivity as if started from the launcher.
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, 0);
        views.setOnClickPendingIntent(R.id.roomspeaker_widget_layout, startAppPendingIntent);

        return views;
    }

    /**
     * Extends the base views with arrow visibility and, when isButtonEnabled is true, click
     * intents for the transport and arrow buttons. Arrow visibility comes from the global
     * SpeakerList, not from the connectedSpeaker argument.
     */
    private static RemoteViews setClickListeners(Context context, Speaker connectedSpeaker,
            PlayerType playerType, boolean isButtonEnabled) {
        
        RemoteViews views = setAppStartClickListeners(context, connectedSpeaker, playerType);
        SpeakerList speakerList = SpeakerList.getInstance();
        Speaker speaker = speakerList.getConnectedSpeaker();
        List<SpeakerUnit> speakerUnitList = speakerList.getSpeakerUnitListByMacAddress();
        
        // Without a connected speaker, arrows appear whenever any unit exists, so a tap can pick
        // the first one; with a connected speaker they appear only when there is more than one
        // unit. This count includes HTS units, which the speaker-switching handler skips.
        if (speaker == null) {
            if (speakerUnitList.size() == 0) {
                views.setViewVisibility(R.id.widget_left_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.widget_left_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.VISIBLE);
            }
        } else {
            if (speakerUnitList.size() == 1) {
                views.setViewVisibility(R.id.widget_left_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.widget_left_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.VISIBLE);
            }
        }
        
        // When disabled, icons are replaced by dimmed drawables and no click intents are set, so
        // neither transport nor arrow buttons respond.
        if (!isButtonEnabled) {
            views.setImageViewResource(R.id.widget_pre_btn, R.drawable.icon_rewind_01_b_nor_dim);
            views.setImageViewResource(R.id.widget_next_btn, R.drawable.icon_forward_01_b_nor_dim);
            views.setImageViewResource(R.id.widget_play_btn, R.drawable.icon_play_01_b_nor_dim);
            views.setImageViewResource(R.id.widget_pause_btn, R.drawable.icon_pause_01_b_nor_dim);
        } else {
            // Cases deliberately fall through: three buttons bind previous, next, play and pause;
            // two bind next, play and pause; one binds only play and pause. BTN_COUNT_0 binds
            // none, but the speaker arrows below are bound in every enabled case.
            switch(getBtnCount(connectedSpeaker, playerType)){
            case BTN_COUNT_3:
                Intent preSongIntent = new Intent(NotificationManager.NOTIF_BTN_PREV);
                // All broadcasts share request code 0; they stay distinct PendingIntents because
                // their actions differ, and intent matching compares actions.
                PendingIntent prevSongPendingIntent = PendingIntent.getBroadcast(context, 0,
                        preSongIntent, 0);
                views.setOnClickPendingIntent(R.id.widget_pre_btn, prevSongPendingIntent);
            case BTN_COUNT_2:
                Intent nextSongIntent = new Intent(NotificationManager.NOTIF_BTN_NEXT);
                PendingIntent nextSongPendingIntent = PendingIntent.getBroadcast(context, 0,
                        nextSongIntent, 0);
                views.setOnClickPendingIntent(R.id.widget_next_btn, nextSongPendingIntent);
            case BTN_COUNT_1:
                Intent playIntent = new Intent(NotificationManager.NOTIF_BTN_PLAY);
                PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent,
                        0);
                views.setOnClickPendingIntent(R.id.widget_play_btn, playPendingIntent);

                Intent pauseIntent = new Intent(NotificationManager.NOTIF_BTN_PAUSE);
                PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 0, pauseIntent,
                        0);
                views.setOnClickPendingIntent(R.id.widget_pause_btn, pausePendingIntent);
                break;
            }
            // The arrows send this class's own actions, which return to onReceive and are handled
            // by the delayed handler.
            Intent preSpeakerIntent = new Intent(ACTION_PRE_SPEAKER);
            PendingIntent prevSongPendingIntent = PendingIntent.getBroadcast(context, 0,
                    preSpeakerIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_left_btn, prevSongPendingIntent);
            Intent nextSpeakerIntent = new Intent(ACTION_NEXT_SPEAKER);
            PendingIntent nextSpeakerPendingIntent = PendingIntent.getBroadcast(context, 0,
                    nextSpeakerIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_right_btn, nextSpeakerPendingIntent);
        }
        
        return views;
    }
    
    /**
     * Draws only the base layout, with no speaker and the NULL player type. getBtnCount then
     * yields BTN_COUNT_0 on both of its paths, so no button sub-layout is shown.
     */
    private void initUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        
        if (isExistWidget(context)) {
            RemoteViews views = setAppStartClickListeners(context, null, PlayerType.NULL);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
        
    }

    /**
     * Shows the closed state, with the close layout visible and content hidden, used when no
     * speaker is connected. The edge widget is updated first when supported, independently of
     * whether this widget is placed.
     */
    public static void updateNoneWidget(Context context){
        
        if (RoomspeakerEdgeWidget.isSupportEdgeWidget()) {
            RoomspeakerEdgeWidget.updateNoneWidget(context);
        }
        
        if (isExistWidget(context)) {
            
            // Raising the generation makes any artwork load still running discard its result
            // instead of redrawing over the closed state.
            thumbNailRequestId++;
            RemoteViews views = setAppStartClickListeners(context, null, PlayerType.NULL);
            
            views.setViewVisibility(R.id.widget_close_layout, View.VISIBLE);
            views.setViewVisibility(R.id.widget_content_layout, View.GONE);
            
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.updateAppWidget(mgr.getAppWidgetIds(new ComponentName(context, RoomspeakerWidget.class)), views);
        }
    }
    
    /**
     * Convenience form with buttons enabled, used for ordinary refreshes.
     */
    public static void updateWidget(Context context, Speaker connectedSpeaker){
        updateWidget(context, connectedSpeaker, true);
    }

    /**
     * Full redraw for a connected speaker. A null speaker updates only the edge widget, if
     * supported, and leaves this widget unchanged.
     */
    public static void updateWidget(Context context, Speaker connectedSpeaker, boolean isButtonEnabled) {
        
        if (RoomspeakerEdgeWidget.isSupportEdgeWidget()) {
            RoomspeakerEdgeWidget.updateWidget(context, connectedSpeaker, isButtonEnabled);
        }
        
        if (isExistWidget(context) && connectedSpeaker != null) {
            
            // New generation so older pending artwork loads are ignored; the task started below,
            // if any, captures this value.
            thumbNailRequestId++;
            String speakerName = SpeakerList.getSpeakersName(connectedSpeaker);
            NowPlaying nowPlaying = connectedSpeaker.getNowPlaying();
            // Without now-playing data the type is NULL, which forces the mode-icon branch below.
            PlayerType playerType = nowPlaying == null ? PlayerType.NULL : nowPlaying.getPlayerType();
            RemoteViews views = setClickListeners(context, connectedSpeaker, playerType, isButtonEnabled);
            
            views.setTextViewText(R.id.widget_speaker_name_text, speakerName);
            views.setViewVisibility(R.id.widget_close_layout, View.GONE);
            views.setViewVisibility(R.id.widget_content_layout, View.VISIBLE);
            
            WLog.d("RoomspeakerWidget", "speaker.getMode() = " + connectedSpeaker.getMode()
                    + ", playerType = " + playerType + ", nowPlaying = " + nowPlaying);
            // The mode-icon branch is taken when the speaker's mode reports widget thumbnail
            // display, or when there is no player type or no now-playing data. It shows a mode
            // icon and the mode name instead of song text; getModeName can return null for modes
            // it does not list.
            if (connectedSpeaker.getMode().isWidgetThumbnailDisplay()
                    || playerType == PlayerType.NULL || nowPlaying == null) {

                String sourceType = "";
                if (connectedSpeaker.getAvSource() != null) {
                    sourceType = connectedSpeaker.getAvSource().getSourceType();
                }

                setDefaultThumbNail(context, views, connectedSpeaker.getSpeakerType(),
                        connectedSpeaker.getMode(), sourceType);
                views.setTextViewText(R.id.widget_song_name_text, getModeName(context, connectedSpeaker));
            } else {
                // 노래 정보 및 재생 정보를 업데이트 하자.
                String artist = nowPlaying.getArtistName();
                // Empty or missing artist and title each become the unknown string in angle
                // brackets, so an empty artist with title Song gives the unknown text in brackets,
                // then " - Song".
                if (artist == null || artist.length() < 1) {
                    artist = "<" + context.getString(R.string.unknown) + ">";
                }
                String title = nowPlaying.getSongName();
                if (title == null || title.length() < 1) {
                    title = "<" + context.getString(R.string.unknown) + ">";
                }
                views.setTextViewText(R.id.widget_song_name_text, artist + " - " + title);

                PlayStatus playStatus = nowPlaying.getPlayStatus();
                // Only PLAY shows the pause button; PAUSE and every other status show the play
                // button.
                switch (playStatus) {
                case PLAY:
                    views.setViewVisibility(R.id.widget_pause_btn, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_play_btn, View.GONE);
                    break;
                case PAUSE:
                    views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                    views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                    break;
                default:
                    views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                    views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                    break;
                }

                String thumbNailUrl = nowPlaying.getThumbnail();
                // No URL means the default artwork for the player type is set synchronously and
                // included in the push below.
                if (thumbNailUrl == null || thumbNailUrl.length() < 1) {
                    setDefaultThumbNail(context, views, nowPlaying.getPlayerType());
                } else {
                    // The update at the end of this method is sent first without the picture. The
                    // task edits the same RemoteViews later and, unless a newer update was made,
                    // pushes it to every instance again.
                    ThumbNailTask thumbNailTask = new ThumbNailTask(context, views,
                            nowPlaying.getPlayerType());
                    thumbNailTask.execute(nowPlaying.getThumbnail());
                }

            }
            
            // Sent immediately, even while an artwork task is running, so text and buttons appear
            // without waiting for the image.
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.updateAppWidget(mgr.getAppWidgetIds(new ComponentName(context, RoomspeakerWidget.class)), views);
        }
    }

    /**
     * Redraws for music played on the phone itself. It uses the PHONE player type, which
     * getBtnCount maps to three buttons when a current player exists, and shows this phone or
     * tablet as the speaker name.
     */
    public static void updateThisPhoneWidget(Context context, MediaModel mediaModel,
            ThisPhoneService.THISPHONE_EVENT_TYPE eventType) {
        
        if (isExistWidget(context)) {
            // New generation so an artwork task started for a speaker cannot later overwrite phone
            // playback.
            thumbNailRequestId++;
            RemoteViews views = setClickListeners(context, null, PlayerType.PHONE, true);
            
            views.setViewVisibility(R.id.widget_close_layout, View.GONE);
            views.setViewVisibility(R.id.widget_content_layout, View.VISIBLE);
            
            if (mediaModel != null) {
                String path = mediaModel.getAlbumArtLocalPath();
                // Album art is decoded from a local file synchronously rather than through
                // ThumbNailTask.
                if (path == null || path.equalsIgnoreCase("")) {
                    setDefaultThumbNail(context, views, PlayerType.PHONE);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, a sixteenth of the pixels,
                    // which is enough for a small widget image. A failed decode sets no artwork at
                    // all, leaving what the base layout shows.
                    options.inSampleSize = 4;
                    Bitmap thumbNailBitmap = BitmapFactory.decodeFile(path,
                            options);

                    if (thumbNailBitmap != null) {
                        setMusicThumbNail(context, views, thumbNailBitmap, PlayerType.PHONE);
                    }
                }

                views.setTextViewText(R.id.widget_song_name_text,
                        mediaModel.getArtist() + " - " + mediaModel.getTitle());

                views.setTextViewText(R.id.widget_speaker_name_text, context.getText(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.this_phone : R.string.tablet_speaker));
            } else {
                setDefaultThumbNail(context, views, PlayerType.PHONE);
                views.setTextViewText(R.id.widget_speaker_name_text, context.getText(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.this_phone : R.string.tablet_speaker));
                views.setTextViewText(R.id.widget_song_name_text, context.getString(R.string.no_music));
            }

            SpeakerList speakerList = SpeakerList.getInstance();
            List<SpeakerUnit> speakerUnitList = speakerList.getSpeakerUnitListByMacAddress();
            
            // Arrows are only hidden here when no units exist; otherwise the visibility chosen in
            // setClickListeners stands.
            if (speakerUnitList.size() == 0) {
                views.setViewVisibility(R.id.widget_left_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.INVISIBLE);
            }

            switch (eventType) {
            case THISPHONE_PLAYING:
                views.setViewVisibility(R.id.widget_pause_btn, View.VISIBLE);
                views.setViewVisibility(R.id.widget_play_btn, View.GONE);
                break;
            case THISPHONE_PAUSE:
                views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                break;
            // STOP hides all four transport buttons, not just play and pause.
            case THISPHONE_STOP:
                views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                views.setViewVisibility(R.id.widget_play_btn, View.GONE);
                views.setViewVisibility(R.id.widget_pre_btn, View.GONE);
                views.setViewVisibility(R.id.widget_next_btn, View.GONE);
                break;
            default:
                views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                break;
            }

            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.updateAppWidget(mgr.getAppWidgetIds(new ComponentName(context, RoomspeakerWidget.class)), views);
        }
    }

    /**
     * Sets a mode icon as artwork for speaker sources with no song art. The ring behind it always
     * uses the PHONE background type, whatever the real player is.
     */
    private static void setDefaultThumbNail(Context context, RemoteViews views,
            SpeakerType speakerType, ModeType modeType, String speakerSubType) {
        int iconResourceId = 0;

        // A result of 0 means no icon matched this speaker type, mode name and sub-type; it
        // selects the generic default drawable instead of a circle-cropped icon.
        iconResourceId = ResourceIdUtil.getModeIcon(speakerType, modeType.getName(), speakerSubType);

        if (iconResourceId == 0) {
            views.setImageViewResource(R.id.widget_thumbnail_img, R.drawable.icon_default_01);

        } else {
            Bitmap thumbNailBitmap = BitmapFactory.decodeResource(context.getResources(), iconResourceId);
            views.setImageViewBitmap(R.id.widget_thumbnail_img, BitmapUtil.convertCircleBitmap(context, thumbNailBitmap));
        }
        
        views.setImageViewResource(R.id.widget_thumbnail_bg, R.drawable.widget_nomusic_background_color);
        // The ring is square, 100dp on phones and 200dp on tablets, converted to pixels.
        int size = ResourceUtil.getIntDimenPixel(context, Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.dimen.dimen_100dp : R.dimen.tablet_dimen_200dp);
        views.setImageViewBitmap(R.id.widget_thumbnail_pick_bg,
                CircleBackgroundUtils.makeCircleBitmap(CircleBackgroundUtils.getBackgroundType(PlayerType.PHONE),
                        size, size));
        views.setImageViewResource(R.id.widget_picker_background, R.drawable.widget_nomusic_background_color);
    }

    /**
     * Generic artwork used when a player has no picture: default icon and plain background, with
     * only the ring chosen from the player type.
     */
    private static void setDefaultThumbNail(Context context, RemoteViews views, PlayerType playerType) {
        views.setImageViewResource(R.id.widget_thumbnail_img, R.drawable.icon_default_01);
        views.setImageViewResource(R.id.widget_thumbnail_bg, R.drawable.widget_nomusic_background_color);
        
        int size = ResourceUtil.getIntDimenPixel(context, Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.dimen.dimen_100dp : R.dimen.tablet_dimen_200dp);
        
        views.setImageViewBitmap(R.id.widget_thumbnail_pick_bg,
                CircleBackgroundUtils.makeCircleBitmap(CircleBackgroundUtils.getBackgroundType(playerType),
                        size, size));
        
        views.setImageViewResource(R.id.widget_picker_background, R.drawable.widget_nomusic_background_color);
    }
    
    /**
     * Applies real artwork: a circular crop in front, a blurred copy behind, the player-type ring,
     * and a strip filled with the image's dominant colour. Any exception is printed and swallowed,
     * so steps already applied remain and later ones are skipped.
     */
    private static void setMusicThumbNail(Context context, RemoteViews views,
            Bitmap thumbNailBitmap, PlayerType playerType) {
        try {
            views.setImageViewBitmap(R.id.widget_thumbnail_img, BitmapUtil.convertCircleBitmap(context, thumbNailBitmap));
            views.setImageViewBitmap(R.id.widget_thumbnail_bg, BitmapUtil.addBlurEffectBitmap(thumbNailBitmap));
            
            int size = ResourceUtil.getIntDimenPixel(context, Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.dimen.dimen_100dp : R.dimen.tablet_dimen_200dp);
            views.setImageViewBitmap(R.id.widget_thumbnail_pick_bg,
                CircleBackgroundUtils.makeCircleBitmap(CircleBackgroundUtils.getBackgroundType(playerType),
                        size, size));

            // The strip is 300dp by 100dp on phones and 370dp by 200dp on tablets, a fresh
            // ARGB_8888 bitmap drawn entirely in one colour.
            int widthSize = ResourceUtil.getIntDimenPixel(context, Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.dimen.dimen_300dp : R.dimen.tablet_dimen_370dp);
            int heightSize = ResourceUtil.getIntDimenPixel(context, Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.dimen.dimen_100dp : R.dimen.tablet_dimen_200dp);
            Bitmap bm = Bitmap.createBitmap(widthSize, heightSize, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bm);
            cv.drawColor(BitmapUtil.getDominantColor(thumbNailBitmap));
            
            views.setImageViewBitmap(R.id.widget_picker_background, bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a display label for the speaker's current input, used as the song line in the
     * mode-icon branch. A null speaker returns null.
     */
    private static String getModeName(Context con, Speaker speaker) {
        String modeName = null;
        if (speaker == null)
            return modeName;

        ModeType mode = speaker.getMode();
        SpeakerType type = speaker.getSpeakerType();
        // A missing mode is treated as MYPHONE and therefore labelled Wi-Fi.
        if (mode == null) {
            mode = ModeType.MYPHONE;
        }
        switch (mode) {
        // These network and streaming modes all share the single Wi-Fi label.
        case ALLSHARE:
        case TUNEIN:
        case AMAZON:
        case SERVICES:
        case MYPHONE:
            modeName = con.getResources().getString(R.string.wi_fi);
            break;
        case BLUETOOTH:
            modeName = con.getResources().getString(R.string.bluetooth);
            break;
        case SOUND_SHARE:
            modeName = con.getResources().getString(R.string.soundshare);
            break;
        case AUX:
            modeName = con.getResources().getString(R.string.aux);
            break;
        case USB:
            modeName = con.getResources().getString(R.string.usb);
            break;
        case OPTICAL:
            // The same optical input is labelled digital in on sound bars and optical on other
            // speakers.
            if (type == SpeakerType.SOUND_BAR) {
                modeName = con.getResources().getString(R.string.digital_in);
            } else {
                modeName = con.getResources().getString(R.string.optical);
            }
            break;
        case HDMI:
            modeName = con.getResources().getString(R.string.hdmi);
            break;
        case HDMI1:
            modeName = con.getResources().getString(R.string.hdmi1);
            break;
        case HDMI2:
            modeName = con.getResources().getString(R.string.hdmi2);
            break;
        case COAXIAL:
            modeName = con.getResources().getString(R.string.coaxial);
            break;
        case DEVICE:
            // For DEVICE the AV source's own name wins when present and non-null; otherwise the
            // generic device label is used.
            if(speaker.getAvSource() != null) {
                
                modeName = speaker.getAvSource().getSourceName();
                if(modeName != null)
                    return modeName;
            }
            
            modeName = con.getResources().getString(R.string.device);
            break;
        // Modes not listed leave the label null.
        default:
            break;

        }

        return modeName;
    }

    /**
     * Decides how many transport buttons apply. No current player always gives BTN_COUNT_0,
     * whatever the player type; otherwise the type decides, with unlisted types also giving 0.
     */
    private static PLAYER_BTN_COUNT getBtnCount(Speaker connectedSpeaker, PlayerType playerType) {
        
        PLAYER_BTN_COUNT btnCount = PLAYER_BTN_COUNT.BTN_COUNT_3;

        ConnectedPlayerManager manager = ConnectedPlayerManager.getInstance();
        Player player = manager.getCurrentPlayer();
        if(player == null)
            return PLAYER_BTN_COUNT.BTN_COUNT_0;
        
        switch(playerType){
        case PHONE:
        case ALL_SHARE:
        case PLAY_LIST:
        case AMAZON:
        case MURFIE:
        case DEEZER:
        case QOBUZ:
        case SEVEN_DIGITAL:
        case R_DIO:
            btnCount = PLAYER_BTN_COUNT.BTN_COUNT_3;
            break;
            
        // These services drop the previous button only in station mode.
        case JUKE:
        case MELON:
        case BUGS:
        case MTV_MUSIC:
        case NAPSTER:
        case TIDAL:
        case ANGHAMI:
        case JB_HI_FI_NOW:
            if(player.isStationMode())
                btnCount = PLAYER_BTN_COUNT.BTN_COUNT_2;
            else
                btnCount = PLAYER_BTN_COUNT.BTN_COUNT_3;
            break;

        case DEEZER_RADIO:
        case MILK_MUSIC:
        case PANDORA:
        case EIGHT_TRACKS:
        case STITCHER:
            btnCount = PLAYER_BTN_COUNT.BTN_COUNT_2;
            break;
            
        // These types get a single play or pause button; TUNE_IN then shows a stop icon, as
        // isStoppable returns true for it.
        case I_HEART:
        case TUNE_IN:
        case SIRIUSXM:
            btnCount = PLAYER_BTN_COUNT.BTN_COUNT_1;
            break;
            
        // Outside station mode, previous is offered only when the now-playing info reports
        // previousAllowed as 1. This branch reads connectedSpeaker, so it expects a non-null
        // speaker for this player type.
        case RHAPSODY:
            if(player.isStationMode())
                btnCount = PLAYER_BTN_COUNT.BTN_COUNT_2;
            else{
                Speaker speaker = connectedSpeaker;
                NowPlaying nowPlaying = speaker.getNowPlaying();
                if(nowPlaying != null && nowPlaying.getCurrentPlayingInfo().previousAllowed == 1){
                    btnCount = PLAYER_BTN_COUNT.BTN_COUNT_3;
                }else{
                    btnCount = PLAYER_BTN_COUNT.BTN_COUNT_2;
                }
            }
            break;
            
        // With no service player type, the count depends on the speaker link: three buttons only
        // when its connection status is CONNECTED, zero for a missing speaker, missing status or
        // any other status.
        case NULL:
        case USB:
            if(connectedSpeaker == null){
                return PLAYER_BTN_COUNT.BTN_COUNT_0;
            }

            ConnectionStatus connectionStatus = connectedSpeaker.getConnectionStatus();
            if(connectionStatus == null){
                return PLAYER_BTN_COUNT.BTN_COUNT_0;
            }
            switch(connectionStatus){
            case CONNECTED:
                btnCount = PLAYER_BTN_COUNT.BTN_COUNT_3;
                break;
            default:
                btnCount = PLAYER_BTN_COUNT.BTN_COUNT_0;
                break;
            }
            break;

        default:
            btnCount = PLAYER_BTN_COUNT.BTN_COUNT_0;
            break;
        }

        return btnCount;
    }
    
    /**
     * Tells whether the pause button should show a stop icon. It is false when no current player
     * exists or the type is not listed below.
     */
    private static boolean isStoppable(Speaker connectedSpeaker, PlayerType playerType){
        
        boolean isStoppable = false;

        ConnectedPlayerManager manager = ConnectedPlayerManager.getInstance();
        Player player = manager.getCurrentPlayer();
        if(player != null){
            
            switch(playerType){
            case I_HEART:
                // iHeart is stoppable only when the stream type is exactly "station"; this reads
                // the speaker's now-playing info, so it expects both to be present.
                if("station".equals(connectedSpeaker.getNowPlaying().getCurrentPlayingInfo().streamType))
                    isStoppable = true;
                else
                    isStoppable = false;
                break;

            case JB_HI_FI_NOW:
                if(player.isStationMode())
                    isStoppable = true;
                break;
                
            case DEEZER_RADIO:
            case TUNE_IN:
                isStoppable = true;
                break;
                
            default:
                break;
            }

        }
        return isStoppable;
    }

    /**
     * True only when the context is non-null and at least one instance of this provider is placed;
     * every public drawing path checks it before building views.
     */
    private static boolean isExistWidget(Context context) {
        boolean isExist = false;
        if (context != null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] widgetId = manager.getAppWidgetIds(new ComponentName(context, RoomspeakerWidget.class));
            if (widgetId != null && widgetId.length > 0) {
                isExist = true;
            }
        }
        
        return isExist;
    }
    
}
