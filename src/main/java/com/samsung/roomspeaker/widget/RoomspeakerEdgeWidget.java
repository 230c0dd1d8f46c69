/*
 * Renders the app's edge-panel widget through the Slook cocktail-bar API by building RemoteViews
 * for the current speaker or phone playback and pushing them to every registered panel of this
 * provider. Updates come from the host's update broadcast in onReceive, and from other code
 * calling updateWidget, updateThisPhoneWidget or updateNoneWidget. Each drawing path picks a
 * layout by button count from getBtnCount, wires launch and transport PendingIntents in
 * setClickListeners, fills in text and artwork, and then hands the views to updateEdgeWidget.
 * Remote artwork is loaded by a ThumbNailTask kept in one static field, and each of the three
 * public update methods cancels that task first, so a late download cannot paint over newer
 * content.
 */
package com.samsung.roomspeaker.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;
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
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.List;

public class RoomspeakerEdgeWidget extends SlookCocktailProvider {

    /**
     * Broadcast action the panel host sends to ask for a refresh; onReceive acts only on this
     * action, after the superclass has done its own dispatch.
     */
    private static final String ACTION_EDGE_WIDGET_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
    /**
     * Latest artwork download, shared by all update paths; it edits and re-pushes the RemoteViews
     * it was given, so each new update cancels it before drawing.
     */
    private static ThumbNailTask sThumbNailTask;
    /**
     * Broadcast actions fired by the left and right arrow buttons wired in setClickListeners; they
     * carry no extras, so receivers can act only on the action itself.
     */
    public static final String ACTION_PRE_SPEAKER = "com.samsung.roomspeaker.PRE_SPEAKER";
    public static final String ACTION_NEXT_SPEAKER = "com.samsung.roomspeaker.NEXT_SPEAKER";

    /**
     * Number of transport buttons a source supports; getLayout maps it to one of four layouts, and
     * setClickListeners uses it to decide which buttons get click handlers.
     */
    enum PLAYER_BTN_COUNT {
        BTN_COUNT_0,
        BTN_COUNT_1,
        BTN_COUNT_2,
        BTN_COUNT_3
    }

    /**
     * Reports panel support by requiring both Slook features 7 and 6 to be enabled; unlike
     * isExistWidget it does not call initialize first.
     */
    public static boolean isSupportEdgeWidget() {
        try {
            Slook slook = new Slook();
            if (slook.isFeatureEnabled(7) && slook.isFeatureEnabled(6)) {
                WLog.d("EdgeWidget", "isSupportEdgeWidget = true");
                return true;
            } else {
                WLog.d("EdgeWidget", "isSupportEdgeWidget = false");
                return false;
            }
        } catch (NoClassDefFoundError e) {
            WLog.e("EdgeWidget", "NoClassDefFoundError is occured.");
            return false;
        }
    }

    @Override
    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        // One RemoteViews instance is built once and sent to every panel id the host passed in.
        RemoteViews views = setClickListeners(context, null, PlayerType.NULL, false);
        for (int i = 0; i < cocktailIds.length; i++) {
            cocktailManager.updateCocktail(cocktailIds[i], views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();

        if (ACTION_EDGE_WIDGET_UPDATE.equals(action)) {
            SlookCocktailManager manager = SlookCocktailManager.getInstance(context);

            // Speaker and player state live in singletons of the running app process; when that
            // process is not running, only the app-start layout can be shown.
            if (Utils.isRunningProcess(context, context.getPackageName())) {
                SpeakerList spList = SpeakerList.getInstance();
                Speaker speaker = spList.getConnectedSpeaker();
                // Order of precedence: a connected speaker is drawn first; otherwise the phone
                // playback service, if it exists, redraws the panel itself; otherwise the
                // app-start layout is shown.
                if (speaker != null) {
                    updateWidget(context, spList.getConnectedSpeaker());
                } else {
                    // This phone playback
                    ThisPhoneService service = ThisPhoneService.getInstance();
                    if (service != null) {
                        service.updateEdgeWidget();
                    } else {
                        initUI(context, manager, manager.getCocktailIds(new ComponentName(context, getClass())));
                    }
                }
            } else {
                initUI(context, manager, manager.getCocktailIds(new ComponentName(context, getClass())));
            }
        }
    }

    /**
     * Maps the button count to a layout; every enum value has a case, so any value from
     * getBtnCount yields a non-null RemoteViews.
     */
    private static RemoteViews getLayout(Context context, Speaker speaker, PlayerType type) {
        RemoteViews views = null;

        switch (getBtnCount(speaker, type)) {
            case BTN_COUNT_3:
                views = new RemoteViews(context.getPackageName(), R.layout.edge_widget_btn3_layout);
                break;
            case BTN_COUNT_2:
                views = new RemoteViews(context.getPackageName(), R.layout.edge_widget_btn2_layout);
                break;
            case BTN_COUNT_1:
                views = new RemoteViews(context.getPackageName(), R.layout.edge_widget_btn1_layout);
                break;
            case BTN_COUNT_0:
                views = new RemoteViews(context.getPackageName(), R.layout.edge_widget_btn0_layout);
                break;
        }
        return views;
    }

    /**
     * Builds the layout for the source and wires its clicks. The logo always opens CircleActivity
     * as a launcher intent; the enabled flag decides whether transport and speaker-arrow buttons
     * are live or dimmed.
     */
    private static RemoteViews setClickListeners(Context context, Speaker speaker, PlayerType playerType, boolean enabled) {
        PendingIntent contentPendingIntent;
        RemoteViews views = getLayout(context, speaker, playerType);

        Intent contentIntent = new Intent(Intent.ACTION_MAIN);
        contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        contentIntent.setComponent(new ComponentName(context, CircleActivity.class));
        // Every PendingIntent here uses request code 0; they stay separate because each intent has
        // a different action or component, which intent matching compares.
        contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
        views.setOnClickPendingIntent(R.id.app_logo, contentPendingIntent);

        // Disabled state: each transport button is drawn at alpha 77 of 255 and its click handler
        // is set to null, so handlers left from an earlier push are cleared.
        if (!enabled) {
            views.setInt(R.id.widget_pre_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_pre_btn, null);
            views.setInt(R.id.widget_next_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_next_btn, null);
            views.setInt(R.id.widget_play_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_play_btn, null);
            // The pause slot shows a stop icon when isStoppable holds, in both branches, so the
            // icon matches the source even while dimmed.
            if (isStoppable(speaker, playerType)) {
                views.setImageViewResource(R.id.widget_pause_btn, R.drawable.icon_stop_03_w_nor);
            } else {
                views.setImageViewResource(R.id.widget_pause_btn, R.drawable.icon_pause_03_w_nor);
            }
            views.setInt(R.id.widget_pause_btn, "setAlpha", 77);
            views.setOnClickPendingIntent(R.id.widget_pause_btn, null);
        } else {
            // Enabled state: all four transport buttons return to full alpha 255, including those
            // that get no handler below.
            views.setInt(R.id.widget_pre_btn, "setAlpha", 255);
            views.setInt(R.id.widget_next_btn, "setAlpha", 255);
            views.setInt(R.id.widget_play_btn, "setAlpha", 255);
            views.setInt(R.id.widget_pause_btn, "setAlpha", 255);
            if (isStoppable(speaker, playerType)) {
                views.setImageViewResource(R.id.widget_pause_btn, R.drawable.icon_stop_03_w_nor);
            } else {
                views.setImageViewResource(R.id.widget_pause_btn, R.drawable.icon_pause_03_w_nor);
            }

            // The cases have no break, so handlers accumulate: BTN_COUNT_3 wires previous, next,
            // play and pause; BTN_COUNT_2 wires next, play and pause; BTN_COUNT_1 wires play and
            // pause; BTN_COUNT_0 wires none.
            switch (getBtnCount(speaker, playerType)) {
                case BTN_COUNT_3:
                    contentIntent = new Intent(NotificationManager.NOTIF_BTN_PREV);
                    contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_pre_btn, contentPendingIntent);
                case BTN_COUNT_2:
                    contentIntent = new Intent(NotificationManager.NOTIF_BTN_NEXT);
                    contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_next_btn, contentPendingIntent);
                case BTN_COUNT_1:
                    contentIntent = new Intent(NotificationManager.NOTIF_BTN_PLAY);
                    contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_play_btn, contentPendingIntent);
                    contentIntent = new Intent(NotificationManager.NOTIF_BTN_PAUSE);
                    contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_pause_btn, contentPendingIntent);
            }

            // The speaker arrows are wired whenever enabled, whatever the button count.
            contentIntent = new Intent(ACTION_PRE_SPEAKER);
            contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_left_btn, contentPendingIntent);
            contentIntent = new Intent(ACTION_NEXT_SPEAKER);
            contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_right_btn, contentPendingIntent);
        }

        return views;
    }

    /**
     * Layout for when nothing can be shown: a single logo click target that opens CircleActivity.
     */
    private static RemoteViews setAppStartClickListeners(Context context) {
        PendingIntent contentPendingIntent;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.edge_widget_none_layout);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, CircleActivity.class));
        contentPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.app_logo, contentPendingIntent);

        return views;
    }

    /**
     * Shows the app-start layout when at least one panel exists; updateNoneWidget repeats the same
     * existence check on its own.
     */
    private void initUI(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        boolean existWidget = isExistWidget(context);
        if (existWidget) {
            updateNoneWidget(context);
        }
    }

    /**
     * Resets every panel to the app-start layout. Cancelling with false lets a running load
     * finish, but AsyncTask then skips onPostExecute, so the task cannot repaint the panel
     * afterwards.
     */
    public static void updateNoneWidget(Context context) {
        boolean existWidget = isExistWidget(context);
        if (existWidget) {
            if (sThumbNailTask != null) {
                sThumbNailTask.cancel(false);
            }
            RemoteViews views = setAppStartClickListeners(context);
            updateEdgeWidget(context, views);
        }
    }


    /**
     * Draws the speaker with its controls enabled.
     */
    public static void updateWidget(Context context, Speaker speaker) {
        updateWidget(context, speaker, true);
    }

    /**
     * Draws a speaker's state on every panel; nothing happens when no panel exists or the speaker
     * is null.
     */
    public static void updateWidget(Context context, Speaker speaker, boolean enabled) {
        boolean existWidget = isExistWidget(context);
        if (existWidget && speaker != null) {
            if (sThumbNailTask != null) {
                sThumbNailTask.cancel(false);
                sThumbNailTask = null;
            }
            NowPlaying nowPlaying = speaker.getNowPlaying();
            PlayerType type;

            // Without now-playing data the type is NULL, which getBtnCount resolves from the
            // speaker's connection status.
            if (nowPlaying == null) {
                type = PlayerType.NULL;
            } else {
                type = nowPlaying.getPlayerType();
            }

            RemoteViews views = setClickListeners(context, speaker, type, enabled);
            // Switches the panel from its closed view to its content view.
            views.setViewVisibility(R.id.widget_close_layout, View.GONE);
            views.setViewVisibility(R.id.widget_content_layout, View.VISIBLE);

            // Mode-only display is used when the mode asks for it or when there is no track info:
            // the thumbnail becomes the mode icon for the speaker type, mode and source type, and
            // the text becomes the label from getModeName.
            if (speaker.getMode().isWidgetThumbnailDisplay() || type == PlayerType.NULL || nowPlaying == null) {
                String sourceType = "";
                // Without an AV source no source type is passed on to the icon lookup.
                if (speaker.getAvSource() != null) {
                    sourceType = speaker.getAvSource().getSourceType();
                }
                setDefaultThumbNail(context, views, speaker.getSpeakerType(), speaker.getMode(), sourceType);
                views.setTextViewText(R.id.widget_song_name_text, getModeName(context, speaker));
            } else {
                String artistName = nowPlaying.getArtistName();
                // Missing or empty parts become the unknown label in angle brackets; for example a
                // null artist and the song Hello show the bracketed unknown label, then " -
                // Hello".
                if (artistName == null || artistName.length() < 1) {
                    artistName = "<" + context.getString(R.string.unknown) + ">";
                }
                String songName = nowPlaying.getSongName();
                if (songName == null || songName.length() < 1) {
                    songName = "<" + context.getString(R.string.unknown) + ">";
                }

                views.setTextViewText(R.id.widget_song_name_text, artistName + " - " + songName);

                PlayStatus playStatus = nowPlaying.getPlayStatus();
                // Only PLAY shows the pause button; PAUSE and every other status show the play
                // button instead.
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

                //Set thumbnail image
                String thumbNailUrl = nowPlaying.getThumbnail();
                // With no thumbnail URL the generic icon is set right away and no task is started.
                if (thumbNailUrl == null || thumbNailUrl.length() < 1) {
                    setDefaultThumbNail(context, views, nowPlaying.getPlayerType());
                } else {
                    // The views are pushed at the end of this method without artwork. The task
                    // then edits the same RemoteViews instance and pushes it again once the load
                    // ends, unless a newer update cancelled it.
                    sThumbNailTask = new ThumbNailTask(context, views, nowPlaying.getPlayerType());
                    sThumbNailTask.execute(nowPlaying.getThumbnail());
                }
            }

            // Pushed at once, with mode or generic artwork, or with no new artwork while a task is
            // still loading.
            updateEdgeWidget(context, views);
        }
    }

    /**
     * Draws playback on the phone itself. Type PHONE with enabled set gives BTN_COUNT_3 when a
     * current player exists and BTN_COUNT_0 otherwise, which decides the layout.
     */
    public static void updateThisPhoneWidget(Context context, MediaModel mediamodel, ThisPhoneService.THISPHONE_EVENT_TYPE state) {
        boolean existWidget = isExistWidget(context);

        if (existWidget) {
            if (sThumbNailTask != null) {
                sThumbNailTask.cancel(false);
            }
            RemoteViews views = setClickListeners(context, null, PlayerType.PHONE, true);
            views.setViewVisibility(R.id.widget_close_layout, View.GONE);
            views.setViewVisibility(R.id.widget_content_layout, View.VISIBLE);

            if (mediamodel != null) {
                String albumImgPath = mediamodel.getAlbumArtLocalPath();

                // A null or empty local album-art path falls back to the generic icon.
                if (albumImgPath == null || albumImgPath.equalsIgnoreCase("")) {
                    setDefaultThumbNail(context, views, PlayerType.PHONE);
                } else {
                    // A sample size of 4 decodes at a quarter of each dimension, so a 1000 by 1000
                    // cover becomes 250 by 250, a sixteenth of the pixels.
                    BitmapFactory.Options opt = new BitmapFactory.Options();

                    //setup simple sampling rate
                    opt.inSampleSize = 4;
                    //read stored Bitmap
                    Bitmap bm = BitmapFactory.decodeFile(albumImgPath, opt);

                    // If decoding returns null, no thumbnail or background is set and the layout's
                    // own images stay.
                    if (bm != null) {
                        setMusicThumbNail(context, views, bm, PlayerType.PHONE);
                    }
                }
                // Artist and title are joined as they are, without the unknown placeholders used
                // on the speaker path.
                views.setTextViewText(R.id.widget_song_name_text, mediamodel.getArtist() + " - " + mediamodel.getTitle());
            } else {
                //Set default Thumbnail
                setDefaultThumbNail(context, views, PlayerType.PHONE);
                views.setTextViewText(R.id.widget_song_name_text, context.getString(R.string.no_music));
            }

            // With an empty speaker-unit list the speaker arrows are hidden; otherwise their
            // visibility is left to the layout.
            SpeakerList speakerList = SpeakerList.getInstance();
            List<SpeakerUnit> list = speakerList.getSpeakerUnitListByMacAddress();
            if (list.size() == 0) {
                views.setViewVisibility(R.id.widget_left_btn, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_right_btn, View.INVISIBLE);
            }

            // STOP hides play, pause, previous and next together; the default case shows play like
            // PAUSE does.
            switch (state) {
                case THISPHONE_PLAYING:
                    views.setViewVisibility(R.id.widget_pause_btn, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_play_btn, View.GONE);
                    break;
                case THISPHONE_PAUSE:
                    views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
                    views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
                    break;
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

            updateEdgeWidget(context, views);
        }

    }

    /**
     * Sets mode artwork. A result of 0 from the icon lookup, never a valid Android resource id,
     * selects the generic icon; any other id is decoded and cropped to a circle. Both backgrounds
     * always get the no-music color.
     */
    private static void setDefaultThumbNail(Context context, RemoteViews views, SpeakerType type, ModeType mode, String sourceType) {
        int defaultIconId = ResourceIdUtil.getModeIcon(type, mode.getName(), sourceType);
        Bitmap bm;

        if (defaultIconId == 0) {
            views.setImageViewResource(R.id.widget_thumbnail_img, R.drawable.icon_default_01);
        } else {
            bm = BitmapFactory.decodeResource(context.getResources(), defaultIconId);
            views.setImageViewBitmap(R.id.widget_thumbnail_img, BitmapUtil.convertCircleBitmap(context, bm));
        }
        views.setImageViewResource(R.id.widget_thumbnail_bg, R.drawable.widget_nomusic_background_color);
        views.setImageViewResource(R.id.widget_picker_background, R.drawable.widget_nomusic_background_color);
    }

    /**
     * Generic artwork for any player type: the default icon on the no-music background color.
     */
    private static void setDefaultThumbNail(Context context, RemoteViews views, PlayerType type) {
        views.setImageViewResource(R.id.widget_thumbnail_img, R.drawable.icon_default_01);
        views.setImageViewResource(R.id.widget_thumbnail_bg, R.drawable.widget_nomusic_background_color);
        views.setImageViewResource(R.id.widget_picker_background, R.drawable.widget_nomusic_background_color);
    }

    /**
     * Derives three images from one bitmap: a circle crop for the thumbnail, a blurred copy for
     * the background, and a solid fill of the dominant color for the picker background, 300dp by
     * 100dp converted to pixels. Any exception is printed and swallowed, so images set before the
     * failure stay in the views.
     */
    private static void setMusicThumbNail(Context context, RemoteViews views, Bitmap bm, PlayerType type) {
        try {
            views.setImageViewBitmap(R.id.widget_thumbnail_img, BitmapUtil.convertCircleBitmap(context, bm));
            views.setImageViewBitmap(R.id.widget_thumbnail_bg, BitmapUtil.addBlurEffectBitmap(bm));

            int dominantColorWidth = ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_300dp);
            int dominantColorHeight = ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_100dp);
            Bitmap bg = Bitmap.createBitmap(dominantColorWidth, dominantColorHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            int dominantColor = BitmapUtil.getDominantColor(bm);
            canvas.drawColor(dominantColor);
            views.setImageViewBitmap(R.id.widget_picker_background, bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Label for the speaker's input mode. A null speaker returns null, and a null mode is treated
     * as MYPHONE, which maps to the Wi-Fi label.
     */
    private static String getModeName(Context context, Speaker speaker) {
        String name = null;

        if (speaker != null) {
            ModeType mode = speaker.getMode();
            SpeakerType type = speaker.getSpeakerType();

            if (mode == null) {
                mode = ModeType.MYPHONE;
            }

            switch (mode) {
                case MYPHONE:
                case TUNEIN:
                case AMAZON:
                case SERVICES:
                case ALLSHARE:
                    name = context.getResources().getString(R.string.wi_fi);
                    break;
                case BLUETOOTH:
                    name = context.getResources().getString(R.string.bluetooth);
                    break;
                case SOUND_SHARE:
                    name = context.getResources().getString(R.string.soundshare);
                    break;
                case AUX:
                    name = context.getResources().getString(R.string.aux);
                    break;
                case USB:
                    name = context.getResources().getString(R.string.usb);
                    break;
                case OPTICAL:
                    // OPTICAL reads as digital-in on sound bars and as optical on every other
                    // speaker type.
                    name = context.getResources().getString(type == SpeakerType.SOUND_BAR ? R.string.digital_in : R.string.optical);
                    break;
                case HDMI:
                    name = context.getResources().getString(R.string.hdmi);
                    break;
                case HDMI1:
                    name = context.getResources().getString(R.string.hdmi1);
                    break;
                case HDMI2:
                    name = context.getResources().getString(R.string.hdmi2);
                    break;
                case COAXIAL:
                    name = context.getResources().getString(R.string.coaxial);
                    break;
                // DEVICE prefers the AV source's own name and falls back to the generic device
                // label when the source or its name is null.
                case DEVICE:
                    if (speaker.getAvSource() != null) {
                        name = speaker.getAvSource().getSourceName();
                        if (name != null) {
                            return name;
                        }
                    }
                    name = context.getResources().getString(R.string.device);
                    break;
            }
        }
        // Modes without a case leave the name null.
        return name;
    }

    /**
     * Decides how many transport buttons to offer. Without a current player the result is always
     * zero. Otherwise player types map to three, two or one button, some drop to fewer in station
     * mode, and unlisted types get zero.
     */
    private static PLAYER_BTN_COUNT getBtnCount(Speaker speaker, PlayerType type) {
        Player currentPlayer = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PLAYER_BTN_COUNT count = PLAYER_BTN_COUNT.BTN_COUNT_0;

        if (currentPlayer == null) {
            return PLAYER_BTN_COUNT.BTN_COUNT_0;
        }

        switch (type) {
            case AMAZON:
            case DEEZER:
            case ALL_SHARE:
            case MURFIE:
            case R_DIO:
            case PLAY_LIST:
            case QOBUZ:
            case SEVEN_DIGITAL:
            case PHONE:
                count = PLAYER_BTN_COUNT.BTN_COUNT_3;
                break;
            case JB_HI_FI_NOW:
            case JUKE:
            case MTV_MUSIC:
            case BUGS:
            case NAPSTER:
                // In station mode these types lose the previous button: two buttons instead of
                // three.
                if (currentPlayer.isStationMode()) {
                    count = PLAYER_BTN_COUNT.BTN_COUNT_2;
                } else {
                    count = PLAYER_BTN_COUNT.BTN_COUNT_3;
                }
                break;
            case I_HEART:
            case TUNE_IN:
                count = PLAYER_BTN_COUNT.BTN_COUNT_1;
                break;
            case MILK_MUSIC:
            case PANDORA:
            case EIGHT_TRACKS:
            case DEEZER_RADIO:
            case STITCHER:
                count = PLAYER_BTN_COUNT.BTN_COUNT_2;
                break;
            // Station mode gives two; otherwise three only when the now-playing info reports
            // previousAllowed equal to 1, so any other value or missing now-playing data gives
            // two.
            case RHAPSODY:
                if (currentPlayer.isStationMode()) {
                    count = PLAYER_BTN_COUNT.BTN_COUNT_2;
                } else {
                    NowPlaying nowPlaying = speaker.getNowPlaying();
                    if (nowPlaying != null && nowPlaying.getCurrentPlayingInfo().previousAllowed == 1) {
                        count = PLAYER_BTN_COUNT.BTN_COUNT_3;
                    } else {
                        count = PLAYER_BTN_COUNT.BTN_COUNT_2;
                    }
                }
                break;
            // NULL and USB depend on the speaker: only a CONNECTED status gives three buttons; a
            // null speaker, a null status or any other status gives zero, as when onUpdate passes
            // a null speaker.
            case NULL:
            case USB: {
                if (speaker == null) {
                    count = PLAYER_BTN_COUNT.BTN_COUNT_0;
                    break;
                }
                ConnectionStatus status = speaker.getConnectionStatus();
                if (status == null) {
                    count = PLAYER_BTN_COUNT.BTN_COUNT_0;
                    break;
                }
                switch (status) {
                    case CONNECTED:
                        count = PLAYER_BTN_COUNT.BTN_COUNT_3;
                        break;
                    default:
                        count = PLAYER_BTN_COUNT.BTN_COUNT_0;
                        break;
                }
                break;
            }
            default:
                count = PLAYER_BTN_COUNT.BTN_COUNT_0;
                break;
        }
        return count;
    }

    /**
     * Decides whether the pause slot shows a stop icon. With no current player the answer is
     * false. The first two cases always stop; the next stops when the current player is in station
     * mode, and the last when the stream type equals "station".
     */
    private static boolean isStoppable(Speaker speaker, PlayerType playerType) {
        boolean isStationMode = false;
        Player currentPlayer = ConnectedPlayerManager.getInstance().getCurrentPlayer();

        if (currentPlayer != null) {
            switch (playerType) {
                case TUNE_IN:
                case DEEZER_RADIO:
                    return true;
                case JB_HI_FI_NOW:
                    isStationMode = currentPlayer.isStationMode();
                    break;
                case I_HEART:
                    isStationMode = "station".equals(speaker.getNowPlaying().getCurrentPlayingInfo().streamType);
                    break;
                default:
                    break;
            }
        }

        return isStationMode;
    }

    /**
     * True only when Slook initializes, feature 7 is enabled and the host reports at least one
     * panel id for this provider; a device without support makes initialize throw, which returns
     * false.
     */
    private static boolean isExistWidget(Context context) {
        boolean isWidgetEnabled = false;
        Slook slook = new Slook();
        try {
            slook.initialize(context);
        } catch (SsdkUnsupportedException e) {
            return isWidgetEnabled;
        }
        if (slook.isFeatureEnabled(7) && context != null) {
            SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);
            int[] widgetId = cocktailManager.getCocktailIds(new ComponentName(context, RoomspeakerEdgeWidget.class));
            if (widgetId != null && widgetId.length > 0) {
                isWidgetEnabled = true;
            }
        }
        return isWidgetEnabled;
    }

    /**
     * Pushes one RemoteViews instance to every panel id of this provider; with no panels the loop
     * does nothing.
     */
    private static void updateEdgeWidget(Context context, RemoteViews views) {
        SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);
        int[] ids = cocktailManager.getCocktailIds(new ComponentName(context, RoomspeakerEdgeWidget.class));
        for (int i = 0; i < ids.length; i++) {
            cocktailManager.updateCocktail(ids[i], views);
        }
    }

    /**
     * Loads remote artwork off the main thread, writes it into the RemoteViews that updateWidget
     * already pushed, then pushes them again; it holds the context and views until it finishes.
     */
    private static class ThumbNailTask extends AsyncTask<String, String, Bitmap> {
        private Context context;
        private RemoteViews views;
        private ImageLoader imageLoader;
        private PlayerType playerType;

        public ThumbNailTask(Context context, RemoteViews views, PlayerType type) {
            this.context = context;
            this.views = views;
            this.playerType = type;
            if (imageLoader == null) {
                imageLoader = new ImageLoader(context);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = null;
            Bitmap bitmap = null;

            if (params.length > 0) {
                url = params[0];
            }

            if (url != null) {
                bitmap = imageLoader.getBitmap(url);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                setDefaultThumbNail(context, views, playerType);
            } else {
                setMusicThumbNail(context, views, bitmap, playerType);
            }
            updateEdgeWidget(context, views);
        }
    }
}
