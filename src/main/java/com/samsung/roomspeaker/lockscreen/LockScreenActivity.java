/*
 * Shows a now-playing panel above the keyguard for either the connected speaker or this phone's
 * own player, with play/pause, previous and next controls, and finishes itself on a fast swipe, an
 * incoming or active call, or a no-music event. onCreate builds the views and then calls
 * enableListener, which registers speaker and this-phone listeners and hands mHandler to
 * ConnectedPlayerManager so player-service messages reach processObtainedData. Each data change
 * rebuilds a LockScreenData snapshot with generatoerPhoneLockData or generatoerThisPhoneLockData
 * and applies it through refreshPlayControlAndSongTitles and refreshBgAndThumbnail. Commands that
 * wait for an answer disable the buttons, and hideProgress re-enables them when a response, event
 * or the 90-second timeout arrives. onDestroy unhooks the listeners, handlers and call listener
 * and re-enables the keyguard.
 */
package com.samsung.roomspeaker.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.EllipsizeTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.player.thisphone.IThisPhoneListener;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneMediaItem;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;
import com.samsung.roomspeaker.player.view.wheel.LinkedImageView;
import com.samsung.roomspeaker.player.widgets.PlayPauseToggle;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;
import com.samsung.roomspeaker.util.DisplayUtil;

/**
 * Acts as its own speaker, this-phone and UIC observer, so the same instance must be registered
 * and removed in each of those controllers; its own GestureDetector callbacks are inert because
 * the detector is built with mGestureListener.
 */
@SuppressLint("NewApi")
public class LockScreenActivity extends Activity implements SpeakerStatusListener, IThisPhoneListener, GestureDetector.OnGestureListener,
        UicResponseObserver{

    /**
     * Finishes the activity through hide when the phone starts ringing or a call goes off-hook;
     * CALL_STATE_IDLE matches no case and is ignored. Registered in initCallListener and
     * unregistered in onDestroy.
     */
    public class InCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                hide();
                break;
            }
        }
    }

    public static final String tag = "LockScreen";

    /**
     * Message codes that a poster can send to mHandler to disable or re-enable the buttons;
     * because they share switch statements with the PlayerServiceMessages codes, Java's rule of
     * distinct case constants means none of those codes can also be 0 or 1.
     */
    public static final int HANDLER_TYPE_SHOW_PROGRESS = 0;
    public static final int HANDLER_TYPE_HIDE_PROGRESS = 1;

    /**
     * The three background layers behind the wheel; setNoMusic, setSpotityPlayer, setModePlayer
     * and checkModeStatus each set their visibility as a group, so a change to one method can
     * leave a layer in a state the others don't expect.
     */
    private View colorPickBg;
    private LinkedImageView thumbnailBg;
    private View graientBg;

    private EllipsizeTextView mPlayer_cp_name;
    private EllipsizeTextView mPlayer_song_name;
    private EllipsizeTextView mPlayer_artist_name;

    private RelativeLayout mThumbnail_holder;

    private LinearLayout mPlayerBotLayout;

    // private variable
    private ImageView mThumbBackImg;

    // THIS phone thumbnail
    private LockScreenCircleView mLockScreenCircleView; // mthumbnail_view
    // Non THIS phone thumbnail
    private ImageView mModeImage;

    /**
     * The click handler reads the checked state at click time as the requested state: checked
     * sends play, unchecked sends pause. The toggle is also driven from outside by player events,
     * UIC replies and the timeout.
     */
    private PlayPauseToggle mPlayer_play_pause;
    /**
     * Shown while the transport buttons are disabled and hidden when they are re-enabled, so it
     * marks a pending command.
     */
    private ProgressBar mPlayer_play_pause_next_prev_progress_bar;

    /**
     * Hidden, shown or left invisible per player type by setButtonVisibilityAccordingToPlayer,
     * through the visibility fields of LockScreenData.
     */
    private View mPlayer_prev;
    private View mPlayer_next;

    private InCallListener mCallListener;

    private View mMainView;

    private FrameLayout mWheelLayout;

    /**
     * Created at construction on the main thread, so its messages run there.
     * ConnectedPlayerManager holds it as the lock-screen handler between enableListener and
     * onDestroy. Every message, whatever its what code, goes to processObtainedData, because the
     * switch has only a default branch.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
            default:
                processObtainedData(msg);
                return;
            }
        }

    };

    /**
     * Player type of the last snapshot. Both generators set it, and CHANGE_MUSIC_INFO compares
     * against it so that the screen is rebuilt only when the speaker switches to another player
     * type.
     */
    private PlayerType mLockScreenPlayerType = PlayerType.THIS_PHONE;
    private GestureDetector mGestureScanner;
    /**
     * Fling thresholds in touch pixels and in pixels per second. A fling from x=300 to x=200 at
     * 150 px/s moves 100 > 80 at a speed above 100, so it closes the screen; the same move at 90
     * px/s does nothing.
     */
    private static final int SWIPE_MIN_DISTANCE = 80;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    /**
     * Latest snapshot; each generator call replaces it with a new object rather than editing the
     * old one.
     */
    private LockScreenData mLockScreenData;
    /**
     * Used only by setResize to read the display density.
     */
    private WindowManager mWindowManager;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaced by the branch below, which inflates the phone or tablet layout; only the views
        // of the second setContentView are found by findViewById afterwards.
        setContentView(R.layout.lockscreen);

        if(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE){
            setContentView(R.layout.lockscreen);
        }else{
            setContentView(R.layout.tablet_lockscreen);
        }
        // Lets this window be drawn on top of the keyguard while the device is locked.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        mMainView = findViewById(R.id.lockscreen_main_layout);
        // Sends every touch on the root view to mGestureScanner. That field is assigned in
        // initData later in onCreate, before the window is shown and can deliver touches.
        mMainView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureScanner.onTouchEvent(event);
            }

        });

        // Any message it receives runs the PLAYER_TIME_OUT branch, which re-enables the buttons
        // and clears the play toggle. checkTimeout posts MESSAGE_TIME_OUT here with a 90-second
        // delay.
        timeoutHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onProcessOkResponse(PlayerServiceMessages.PLAYER_TIME_OUT, null);
            }
        };

        // initUI must come first, because initData, setNoMusic and enableListener all use the
        // views it looks up. setNoMusic(true) shows the default background until the refresh in
        // enableListener replaces it.
        initUI();
        initData();
        setNoMusic(true);

        ViewTreeObserver vto = mWheelLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }

        });
        // Runs last, because its first refresh writes into every view that initUI found.
        enableListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops speaker, this-phone and UIC callbacks before the handler fields are cleared below,
        // so late callbacks cannot reach them.
        disableListener();

        // Drops any pending timeout, so timeoutHanlder cannot fire into a finished activity.
        removeTimeout();
        // Clears the manager's handler only if it is still this instance's, so a handler that
        // another instance registered later is left in place.
        if (ConnectedPlayerManager.getInstance().getLockscreenHandler() == mHandler) {
            ConnectedPlayerManager.getInstance().setLockscreenHandler(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        // Stops phone-state callbacks. This runs only while mCallListener is non-null; clear()
        // sets it to null without unregistering.
        if (mCallListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        }

        // checkTimeout, hasDelayedTimeout and removeTimeout check timeoutHanlder for null, so
        // after this they do nothing.
        mHandler = null;
        timeoutHanlder = null;

        // Obtains a KeyguardLock through the deprecated KeyguardManager API and calls
        // reenableKeyguard on it.
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyLock = mKeyguardManager.newKeyguardLock("keyguard");
        mKeyLock.reenableKeyguard();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the wheel for the new orientation; on phones refreshTabletWheel does nothing.
        refreshTabletWheel(newConfig.orientation);
    }

    /**
     * Tablet-only sizing. The holder gets 246dp in landscape and 400dp otherwise, and the circle,
     * back image and mode image get that size minus 6dp, so a 400dp holder leaves 394dp inner
     * views with a 3dp ring on each side. The circle view and mThumbBackImg receive the same
     * LayoutParams instance, so later size edits on one reach the other.
     */
    private void refreshTabletWheel(int pOrientation) {
        if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE){
            int pWheelSize;
            if(pOrientation == Configuration.ORIENTATION_LANDSCAPE){
                pWheelSize = (int) getResources().getDimension(R.dimen.tablet_dimen_246dp);
            }else{
                pWheelSize = (int) getResources().getDimension(R.dimen.tablet_dimen_400dp);
            }
            int size = (int) getResources().getDimension(R.dimen.dimen_6dp);
            ViewGroup.LayoutParams mThumbnail_holderParam = mThumbnail_holder.getLayoutParams();
            mThumbnail_holderParam.width = pWheelSize;
            mThumbnail_holderParam.height = pWheelSize;
            mThumbnail_holder.setLayoutParams(mThumbnail_holderParam);

            ViewGroup.LayoutParams mthumbnail_viewParam = mLockScreenCircleView.getLayoutParams();
            mthumbnail_viewParam.width = pWheelSize - size;
            mthumbnail_viewParam.height = pWheelSize - size;
            mLockScreenCircleView.setLayoutParams(mthumbnail_viewParam);
            mThumbBackImg.setLayoutParams(mthumbnail_viewParam);

            ViewGroup.LayoutParams mode_viewParam = mModeImage.getLayoutParams();
            mode_viewParam.width = pWheelSize - size;
            mode_viewParam.height = pWheelSize - size;
            mModeImage.setLayoutParams(mode_viewParam);
        }
    }

    /**
     * Counterpart of showProgress: enables the buttons, hides the spinner and cancels the timeout.
     */
    private void hideProgress() {
        visiblePlayerBtn();
        removeTimeout();
    }

    /**
     * Arms the timeout only if none is pending, then disables the buttons, so every path that
     * disables them through here has a 90-second way back.
     */
    private void showProgress() {
        checkTimeout();
        inVisiblePlayerBtn();
    }

    /**
     * Syncs only the play toggle from the connected speaker's NowPlaying. With no speaker, or with
     * a NowPlaying of null, it does nothing, which leaves this-phone mode untouched.
     */
    private void updateViewData(){

        final Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();

        if (speaker != null && speaker.getNowPlaying() != null) {

            mPlayer_play_pause.setChecked(speaker.getNowPlaying().isPlaying());

        }

    }

    /**
     * Routes on the boolean "player_response_status" in the message's data. Message.getData
     * returns an empty Bundle if none was set, and getBoolean defaults to false, so a message
     * without that key takes the NG path.
     */
    private void processObtainedData(Message msg) {
        Bundle response = msg.getData();
        if (responseOk(response)) {
            onProcessOkResponse(msg.what, response);
        } else {
            onProcessNgResponse(msg.what, response);
        }
    }

    private boolean responseOk(Bundle response) {
        return response.getBoolean("player_response_status");
    }

    /**
     * Synchronized, although both mHandler and timeoutHanlder deliver on the main thread.
     * PLAYER_NEW_TRACK_STARTED rebuilds the screen only while the root view is visible. STOP and
     * LAST_MUSIC sync the toggle but leave the button state as it is, while START, PAUSE and END
     * also re-enable the buttons.
     */
    private synchronized void onProcessOkResponse(int what, Bundle response) {
        switch (what) {
        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            WLog.e(tag, " >> PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED ");
            if (null != mMainView )
                if (mMainView.getVisibility() == View.VISIBLE)
                    refreshPhoneLockScreen();

            break;

        case PlayerServiceMessages.PLAYER_BUFFERING_END:
        case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            WLog.e(tag, " >> PLAYER_SKIP_PLAYBACK_EVENT PLAYER_BUFFERING_END");
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
            WLog.e(tag, " >> PLAYER_START_PLAYBACK_EVENT PLAYER_END_PLAYBACK_EVENT PLAYER_PAUSE_PLAYBACK_EVENT");
            updateViewData();
            hideProgress();
            break;


        case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
            WLog.e(tag, " >> PLAYER_LAST_MUSIC_EVENT PLAYER_STOP_PLAYBACK_EVENT");
            updateViewData();
            break;

        case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
            WLog.e(tag, " >> PlayerServiceMessages.PLAYER_BUFFERING_STARTED ");
            showProgress();
            break;

        /************* ThisPhone **************************/
        case ThisPhoneService.BASE_PLAYER_STATUS_NOMUSIC:
            WLog.e(tag, "ThisPhoneService.THISPHON_STATUS_NOMUSIC");
            hide();
            break;
        case HANDLER_TYPE_SHOW_PROGRESS:
            WLog.e(LockScreenActivity.tag, " >> HANDLER_TYPE_SHOW_PROGRESS ");
            showProgress();
            break;
        case HANDLER_TYPE_HIDE_PROGRESS:
            WLog.e(LockScreenActivity.tag, " >> HANDLER_TYPE_HIDE_PROGRESS ");
            hideProgress();
            break;
        case PlayerServiceMessages.PLAYER_SHOW_PROGRESS:
            showProgress();
            break;
        // Reached from timeoutHanlder 90 seconds after showProgress if nothing re-enabled the
        // buttons first; the toggle is forced to unchecked, since the real play state is unknown.
        case PlayerServiceMessages.PLAYER_TIME_OUT:
            hideProgress();
            mPlayer_play_pause.setChecked(false);
            break;
        default:
            break;

        }
    }

    /**
     * Failure replies for playback events still re-enable the buttons, so a rejected command does
     * not leave them disabled until the timeout. PLAYER_SHOW_PROGRESS disables them even on
     * failure, and all other codes are ignored.
     */
    private synchronized void onProcessNgResponse(int what, Bundle response) {
        WLog.e(tag, "what ===> " + what);

        switch (what) {
        case HANDLER_TYPE_HIDE_PROGRESS:
        case PlayerServiceMessages.PLAYER_SKIP_INFO:
        case PlayerServiceMessages.PLAYER_BUFFERING_END:
        case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
        case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_SHOW_PROGRESS:
            showProgress();
            break;

        default:
            break;
        }
    }

    /**
     * Looks up every view under mMainView and wires the three transport buttons. Each button picks
     * its route from whether a speaker is connected and, if so, from the current player type.
     */
    private void initUI() {
        mPlayerBotLayout = (LinearLayout) mMainView.findViewById(R.id.player_bottom_layout);

        mLockScreenCircleView = (LockScreenCircleView) mMainView.findViewById(R.id.ls_thumbnail_view2);

        colorPickBg = mMainView.findViewById(R.id.ls_back_color);
        thumbnailBg = (LinkedImageView) mMainView.findViewById(R.id.ls_iv_home_thumb_background);
        DisplayUtil.setViewAlpha(thumbnailBg, 1f);

        graientBg = mMainView.findViewById(R.id.ls_home_graient_background);

        mPlayer_cp_name = (EllipsizeTextView) mMainView.findViewById(R.id.ls_player_cp_name);
        mPlayer_song_name = (EllipsizeTextView) mMainView.findViewById(R.id.ls_player_song_name);
        mPlayer_artist_name = (EllipsizeTextView) mMainView.findViewById(R.id.ls_player_artist_name);

        mThumbnail_holder = (RelativeLayout) mMainView.findViewById(R.id.ls_thumbnail_holder);
        // Runs on every layout pass, so the circle background is redrawn at the holder's measured
        // size; before the first layout the holder's width and height are 0.
        mThumbnail_holder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                refreshThumbHolder();
            }
        });
        mThumbBackImg = (ImageView) mMainView.findViewById(R.id.ls_thumbnail_view);
        mModeImage = (ImageView) mMainView.findViewById(R.id.mode_img);
        mWheelLayout = (FrameLayout) mMainView.findViewById(R.id.lockscreen_wheel_layout);

        mPlayer_play_pause = (PlayPauseToggle) mMainView.findViewById(R.id.player_play_pause);
        mPlayer_play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Three routes: a connected speaker with a USB player gets a UIC playback command
                // and the progress state; any other speaker player gets a broadcast to the
                // notification's play or pause action; with no speaker, ThisPhoneService is told
                // directly. Exceptions from the speaker routes, such as a cancelled PendingIntent,
                // are printed and swallowed.
                boolean isChecked = mPlayer_play_pause.isChecked();
                Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

                if (connectedSpeaker != null) {
                    try {

                        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                        // With no current player the type stays THIS_PHONE, which takes the
                        // default broadcast branch below.
                        PlayerType playerType = PlayerType.THIS_PHONE;

                        if (playerController != null) {
                            playerType = playerController.getType();
                        }

                        switch (playerType) {
                        case USB:
                            // Disables the controls and arms the timeout. The buttons come back
                            // through a UIC response, a path that calls hideProgress, or the timeout.
                            showProgress();

                            if (!isChecked) {
                                sendPlayToggle(false);
                            } else {
                                sendPlayToggle(true);
                            }

                            break;
                        default:
                            if (!isChecked) {
                                Intent btnPause = new Intent();
                                btnPause.setAction(NotificationManager.NOTIF_BTN_PAUSE);
                                // Request code 0 and flags 0; the play and pause intents differ by
                                // action, so each gets its own PendingIntent.
                                PendingIntent pauseListener = PendingIntent.getBroadcast(LockScreenActivity.this, 0, btnPause, 0);
                                pauseListener.send();
                            } else {
                                Intent btnPlay = new Intent();
                                btnPlay.setAction(NotificationManager.NOTIF_BTN_PLAY);
                                PendingIntent playListener = PendingIntent.getBroadcast(LockScreenActivity.this, 0, btnPlay, 0);
                                playListener.send();
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // ThisPhone
                    if (!isChecked) {
                        if (ThisPhoneService.getInstance() != null) {
                            ThisPhoneService.getInstance().doPause();
                        }
                    } else {
                        ThisPhoneService.getInstance().doPlay();
                    }
                }
            }
        });
        mPlayer_play_pause_next_prev_progress_bar = (ProgressBar) mMainView.findViewById(R.id.player_play_pause_next_prev_progress_bar);

        mPlayer_prev = mMainView.findViewById(R.id.player_prev);
        mPlayer_prev.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Same routing as play/pause. On USB the buttons are disabled without arming the
                // timeout, and they come back through onUicResponse or any path that calls
                // hideProgress.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {

                    try {

                        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                        PlayerType playerType = PlayerType.THIS_PHONE;

                        if (playerController != null) {
                            playerType = playerController.getType();
                        }

                        switch (playerType) {
                        case USB:
                            inVisiblePlayerBtn();
                            sendTrickMode(false); // PREV
                            break;
                        default:
                            Intent btnPrev = new Intent();
                            btnPrev.setAction(NotificationManager.NOTIF_BTN_PREV);
                            PendingIntent prevListener = PendingIntent.getBroadcast(LockScreenActivity.this,
                                    0, btnPrev, 0);
                            prevListener.send();

                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // No speaker connected, so the phone's own player steps back.
                    ThisPhoneService.getInstance().doPrevious();
                }
            }
        });

        mPlayer_next = mMainView.findViewById(R.id.player_next);
        mPlayer_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the previous button with "next"; unlike the previous button, only
                // PendingIntent.CanceledException is caught here.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    try {

                        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                        PlayerType playerType = PlayerType.THIS_PHONE;

                        if (playerController != null) {
                            playerType = playerController.getType();
                        }

                        switch (playerType) {
                        case USB:
                            inVisiblePlayerBtn();
                            sendTrickMode(true); // NEXT
                            break;
                        default:
                            Intent btnNext = new Intent();
                            btnNext.setAction(NotificationManager.NOTIF_BTN_NEXT);
                            PendingIntent nextListener = PendingIntent.getBroadcast(LockScreenActivity.this, 0, btnNext, 0);
                            nextListener.send();

                            break;
                        }

                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else {
                    ThisPhoneService.getInstance().doNext(false);

                }
            }
        });
    }

    /**
     * True shows the default no-music artwork with the gradient and hides the color layer; false
     * makes all three layers visible and leaves the artwork as it was.
     */
    public void setNoMusic(boolean noMusic) {
        if (noMusic) {
            thumbnailBg.setDefaultNoMusicBackground();
            graientBg.setVisibility(View.VISIBLE);
            colorPickBg.setVisibility(View.GONE);
        } else {
            thumbnailBg.setVisibility(View.VISIBLE);
            graientBg.setVisibility(View.VISIBLE);
            colorPickBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spotify artwork with the gradient on top and no color layer.
     */
    public void setSpotityPlayer(int id) {
        thumbnailBg.setSpotifyBackground();
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.VISIBLE);
    }

    /**
     * Black background with both overlays hidden, used behind the input-source icons.
     */
    public void setModePlayer() {
        thumbnailBg.setBlackColorBackground();
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.GONE);
    }

    /**
     * Asks the connected speaker for its play state. Replies reach onUicResponse only while this
     * activity is registered as a UIC observer, which setButtonVisibilityAccordingToPlayer does
     * for USB.
     */
    private void sendGetPlayStatus() {
        CommandUtil.sendCommandToConnectedSpeaker(
                "UIC?cmd=<name>GetPlayStatus</name>");
    }
    /**
     * The %s value is "play" when state is true and "pause" otherwise; the command also carries
     * pwron=on.
     */
    private void sendPlayToggle(boolean state){
        CommandUtil.sendCommandToConnectedSpeaker(
                "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                state?"play":"pause");
    }
    /**
     * The %s value is "next" or "previous"; the reply is handled by the UsbTrickMode branch of
     * onUicResponse.
     */
    private void sendTrickMode(boolean isNext){
        CommandUtil.sendCommandToConnectedSpeaker(
                "UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                isNext?"next":"previous");
    }
    /**
     * A SecurityException from listen is swallowed. mCallListener stays non-null, so onDestroy
     * still calls listen with LISTEN_NONE.
     */
    private void initCallListener() {
        try {
            mCallListener = new InCallListener();
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
        }
    }
    /**
     * Phones only (any type other than TABLET), and only up to DENSITY_XHIGH (320 dpi); a 480 dpi
     * display returns before anything is resized. It uses the same holder and inner-size rule as
     * refreshTabletWheel, inner views being 6dp smaller.
     */
    @Deprecated
    public void setResize(int pWheelSize) {
        if (Constants.isAppDeviceType != Constants.AppDeviceType.TABLET) {
            DisplayMetrics ms = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(ms);
            if (ms.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
                return;
            }
            int size = (int) getResources().getDimension(R.dimen.dimen_6dp);
            ViewGroup.LayoutParams mThumbnail_holderParam = mThumbnail_holder.getLayoutParams();
            ViewGroup.LayoutParams mthumbnail_viewParam = mLockScreenCircleView.getLayoutParams();
            ViewGroup.LayoutParams mMode_viewParam = mModeImage.getLayoutParams();
            mThumbnail_holderParam.width = pWheelSize;
            mThumbnail_holderParam.height = pWheelSize;
            mthumbnail_viewParam.width = pWheelSize - size;
            mthumbnail_viewParam.height = pWheelSize - size;

            mMode_viewParam.width = pWheelSize - size;
            mMode_viewParam.height = pWheelSize - size;

            mThumbnail_holder.setLayoutParams(mThumbnail_holderParam);
            mLockScreenCircleView.setLayoutParams(mthumbnail_viewParam);
            mThumbBackImg.setLayoutParams(mthumbnail_viewParam);
            mModeImage.setLayoutParams(mMode_viewParam);
        }

    }

    /**
     * Registers both observers, fills the screen from the phone's own media item when no speaker
     * is connected and from the speaker otherwise, sizes the tablet wheel, and then publishes
     * mHandler so player-service messages start arriving.
     */
    public void enableListener() {
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        ThisPhoneStatusController.getInstance().addThisPhoneObserver(this);
        if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
            refreshThisPhoneLockScreen(ThisPhoneService.getInstance().getThisPhoneMediaItem());
        } else {
            refreshPhoneLockScreen();
        }

        refreshTabletWheel(getResources().getConfiguration().orientation);
        ConnectedPlayerManager.getInstance().setLockscreenHandler(mHandler);
    }

    /**
     * Removes the speaker and phone listeners and the UIC observer.
     */
    public void disableListener() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        ThisPhoneStatusController.getInstance().removeThisPhoneObserver(this);
        // The controller can be null, so its presence is checked before the UIC observer is
        // removed.
        if (MultiRoomUtil.getCommandRemoteController() != null) {
            MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        }
    }

    /**
     * The detector is built with mGestureListener, not with this activity's own GestureDetector
     * callbacks.
     */
    private void initData() {
        mGestureScanner = new GestureDetector(this, mGestureListener);
        initCallListener();
    }

    /**
     * Null-tolerant, so it does nothing on a view reference that destory has cleared; enabled
     * views get full opacity.
     */
    protected void setEnabledView(View view) {
        if (view != null) {
            view.setEnabled(true);
            DisplayUtil.setViewAlpha(view, 1f);
        }
    }

    /**
     * Disabled views are drawn at 30% opacity so that they read as inactive.
     */
    protected void setDisabledView(View view) {
        if (view != null) {
            view.setEnabled(false);
            DisplayUtil.setViewAlpha(view, .3f);
        }
    }

    /**
     * Disables all three transport buttons and shows the spinner, but arms no timeout;
     * showProgress is the variant that also arms one.
     */
    private void inVisiblePlayerBtn() {
        setDisabledView(mPlayer_prev);
        setDisabledView(mPlayer_next);
        setDisabledView(mPlayer_play_pause);
        setProgressBarStatus(View.VISIBLE);
    }

    private void visiblePlayerBtn() {
        setEnabledView(mPlayer_prev);
        setEnabledView(mPlayer_next);
        setEnabledView(mPlayer_play_pause);
        setProgressBarStatus(View.GONE);
    }
    /**
     * Removes all messages from whatever handler ConnectedPlayerManager currently holds, then
     * detaches both observers. It only drops the mCallListener reference, so TelephonyManager
     * keeps its registration.
     */
    private void clear() {
        if (ConnectedPlayerManager.getInstance().getLockscreenHandler() != null) {
            Handler handler = ConnectedPlayerManager.getInstance().getLockscreenHandler();
            handler.removeCallbacksAndMessages(null);
        }

        if (mCallListener != null) {
            mCallListener = null;
        }
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        ThisPhoneStatusController.getInstance().removeThisPhoneObserver(this);
    }

    private void setProgressBarStatus(int pVisible) {
        mPlayer_play_pause_next_prev_progress_bar.setVisibility(pVisible);
    }

    /**
     * Never returns null. A null item yields the no-music snapshot with an empty URL path, which
     * setHomeBackground turns into the default artwork. On tablets the title line reads
     * tablet_speaker instead of this_phone. Each call also marks the screen as THIS_PHONE and
     * makes the toggle non-stoppable.
     */
    private LockScreenData generatoerThisPhoneLockData(final ThisPhoneMediaItem pThisPhone) {

        final int thisPhoneName = R.string.this_phone;
        mLockScreenData = new LockScreenData();

        if (pThisPhone == null) {

            /* 1. NO MUSIC(ThisPhone) */
            mLockScreenData.mCPName_1 = getResources().getString(
                    Constants.isAppDeviceType != Constants.AppDeviceType.PHONE ? R.string.tablet_speaker : thisPhoneName);
            mLockScreenData.mSongName_2 = getResources().getString(R.string.no_music);
            mLockScreenData.mThumbImgType = LockScreenData.THUMBNAIL_URL;
            mLockScreenData.mThumbNailPath = "";
            mLockScreenData.mIsPlaying = false;
            mLockScreenData.mBottomPlayBtnStatus = false;

        } else {
            /* 2. set data for ThisPhone mode */
            mLockScreenData.mCPName_1 = getResources().getString(
                    Constants.isAppDeviceType != Constants.AppDeviceType.PHONE ? R.string.tablet_speaker : thisPhoneName);
            mLockScreenData.mSongName_2 = pThisPhone.getMediaItem().getTitle();
            mLockScreenData.mArtistName_3 = pThisPhone.getMediaItem().getArtist();
            // Local album-art path; refreshBgAndThumbnail loads it with setLocalImage instead of a
            // URL load.
            mLockScreenData.mThumbImgType = LockScreenData.THUMBNAIL_LOCAL;
            mLockScreenData.mThumbNailPath = pThisPhone.getMediaItem().getAlbumArtLocalPath();
            mLockScreenData.mIsPlaying = pThisPhone.getCurrentStatus();
            mLockScreenData.mBottomPlayBtnStatus = true;

        }

        mLockScreenPlayerType = PlayerType.THIS_PHONE;
        mPlayer_play_pause.setStoppable(false);

        return mLockScreenData;

    }

    /**
     * Returns null when no speaker is connected, and callers then skip the refresh. It expects the
     * speaker's NowPlaying to be non-null. A null or empty song name becomes the no_music string,
     * and setButtonVisibilityAccordingToPlayer may then replace the text and artwork for input
     * sources.
     */
    private LockScreenData generatoerPhoneLockData() {
        LockScreenData data = null;
        final Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null)
            return data;

        mLockScreenData = new LockScreenData();

        final NowPlaying nowPlaying = speaker.getNowPlaying();
        mLockScreenPlayerType = nowPlaying.getPlayerType();
        mLockScreenData.mSpeaker = speaker;
        mLockScreenData.mCPName_1 = SpeakerList.getSpeakersName(speaker);

        mLockScreenData.mSongName_2 = nowPlaying.getSongName();

        if (mLockScreenData.mSongName_2 == null || mLockScreenData.mSongName_2.equalsIgnoreCase("")) {
            mLockScreenData.mSongName_2 = getResources().getString(R.string.no_music);
        }

        mLockScreenData.mArtistName_3 = nowPlaying.getArtistName();

        mLockScreenData.mThumbImgType = LockScreenData.THUMBNAIL_URL;
        mLockScreenData.mThumbNailPath = nowPlaying.getThumbnail();

        mLockScreenData.mIsPlaying = nowPlaying.isPlaying();
        // set play status button
        mLockScreenData.mBottomPlayBtnStatus = (nowPlaying.getPlayStatus() != PlayStatus.OFF) ? true : false;
        setButtonVisibilityAccordingToPlayer(speaker, nowPlaying.getCurrentPlayingInfo().previousAllowed,
                mLockScreenData);

        return mLockScreenData;
    }

    /**
     * Returns a drawable id and writes the song and artist lines into data. For Bluetooth with a
     * CONNECTED speaker, for example, the lines become the device name and the bluetooth string,
     * with img_home_bluetooth_01. It returns 0 for a DEVICE source of unknown type and for player
     * types not listed here.
     */
    private int getOtherDeviceIcon(PlayerType playerType, Speaker speaker, LockScreenData data) {
        int iRtnValue = 0;
        switch (playerType) {
        case BLUETOOTH:
            String middleText = "";
            String bottomText = "";
            if (speaker != null) {
                String connectionStr;
                ConnectionStatus connectionStatus = speaker.getConnectionStatus();
                if (connectionStatus != null && speaker.getConnectionStatus() == ConnectionStatus.CONNECTED) {
                    connectionStr = speaker.getDeviceName();
                    middleText = connectionStr;
                    bottomText = getString(R.string.bluetooth);
                } else {
                    connectionStr = getString(R.string.ready);
                    middleText = connectionStr;
                    bottomText = getString(R.string.bluetooth);
                }
            }

            data.mSongName_2 = middleText;
            data.mArtistName_3 = bottomText;
            iRtnValue = R.drawable.img_home_bluetooth_01;
            break;
        case SOUND_SHARE:
            middleText = "";
            bottomText = "";
            if (speaker != null) {

                String connectionStr;
                ConnectionStatus connectionStatus = speaker.getConnectionStatus();
                if (connectionStatus != null && speaker.getConnectionStatus() == ConnectionStatus.CONNECTED) {
                    connectionStr = speaker.getDeviceName();
                    middleText = connectionStr;
                    bottomText = getString(R.string.soundshare);
                } else {
                    connectionStr = getString(R.string.ready);
                    middleText = connectionStr;
                    bottomText = getString(R.string.soundshare);
                }
            }
            data.mSongName_2 = middleText;
            data.mArtistName_3 = bottomText;
            iRtnValue = R.drawable.img_home_tv_01;
            break;

        case AUX:
            middleText = "";
            bottomText = "";
            if (speaker != null) {
                String connectionStr;
                ConnectionStatus connectionStatus = speaker.getConnectionStatus();

                // LINK_MATE shows only the aux text on the song line. Other speakers show
                // connected or not connected, with aux on the artist line, and a null status
                // leaves the song line empty.
                if (speaker.getSpeakerType() == SpeakerType.LINK_MATE) {
                    connectionStr = getString(R.string.aux);
                    middleText = connectionStr;
                } else {
                    if (connectionStatus != null) {
                        if (connectionStatus == ConnectionStatus.CONNECTED) {
                            connectionStr = getString(R.string.connected);
                            middleText = connectionStr;
                        } else {
                            connectionStr = getString(R.string.not_connected);
                            middleText = connectionStr;
                        }
                    }
                    bottomText = getString(R.string.aux);
                }

            }
            data.mSongName_2 = middleText;
            data.mArtistName_3 = bottomText;
            iRtnValue = R.drawable.img_home_aux1_01;
            break;

        // Sound bars label this input digital_in and other speakers optical; the artist line keeps
        // whatever value it had before.
        case OPTICAL:
            middleText = "";
            if (speaker != null) {
                if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
                    String connectionStr;
                    connectionStr = getString(R.string.digital_in);
                    middleText = connectionStr;
                } else {
                    String connectionStr;
                    connectionStr = getString(R.string.optical);
                    middleText = connectionStr;
                }
            }
            data.mSongName_2 = middleText;
            iRtnValue = R.drawable.img_home_optical_01;
            break;

        case HDMI:
            middleText = getString(R.string.hdmi);
            data.mSongName_2 = middleText;
            iRtnValue = R.drawable.img_home_hdmi_01;
            break;

        case COAXIAL:
            middleText = getString(R.string.coaxial);
            data.mSongName_2 = middleText;
            iRtnValue = R.drawable.img_home_coaxial_01;
            break;

        // Uses the source's own name when it is non-empty and the device string otherwise; the
        // icon is chosen only for the "tv", "bdp" and "bdhts" types, and any other type leaves it
        // 0.
        case DEVICE:

            middleText = "";

            if (speaker != null) {
                AVSourceItem item = speaker.getAvSource();
                if (item != null) {
                    final String type = item.getSourceType();
                    final String modeName = item.getSourceName();
                    if (!TextUtils.isEmpty(modeName)) {
                        middleText = modeName;
                    } else {
                        middleText = getString(R.string.device);
                    }

                    if ("tv".equals(type)) {
                        iRtnValue = R.drawable.img_home_tv_01;
                    } else if ("bdp".equals(type)) {
                        iRtnValue = R.drawable.img_home_bdplayer_01;
                    } else if ("bdhts".equals(type)) {
                        iRtnValue = R.drawable.img_home_hts_01;
                    }
                }
            }
            data.mSongName_2 = middleText;
            break;
        default:
            break;
        }
        return iRtnValue;
    }

    /**
     * Chooses by the current player in ConnectedPlayerManager, not by NowPlaying's type, and
     * writes the three button visibilities into data. Some cases also set the toggle's stoppable
     * flag directly on the view. The cases that don't call setStoppable keep whatever value was
     * set last, because only generatoerThisPhoneLockData resets it to false.
     */
    private void setButtonVisibilityAccordingToPlayer(Speaker pConnectedSpeaker, int trackInfoPreviousAllowed, LockScreenData data) {

        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();

        PlayerType playerType = PlayerType.THIS_PHONE;
        if (playerController != null) {
            playerType = playerController.getType();
        }
        switch (playerType) {

        case USB:
            // Removing before adding keeps a single UIC registration, however often USB snapshots
            // are rebuilt.
            MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
            MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);

            data.mThumbImgType = LockScreenData.THUMBNAIL_RESID;
            data.mDefaultThumbResId = R.drawable.img_home_usb_01;
            String middleText = "";
            String bottomText = "";

            if (pConnectedSpeaker != null) {
                final ConnectionStatus connectionStatus = pConnectedSpeaker.getConnectionStatus();

                // A null connection status leaves the visibility fields as LockScreenData set
                // them. DISCONNECTED falls through to the not-connected branch, and only CONNECTED
                // shows the buttons.
                if (connectionStatus != null) {
                    switch (connectionStatus) {
                    case CONNECTED:
                        middleText = getString(R.string.connected);
                        data.mPreBtnIsVible = View.VISIBLE;
                        data.mPlayPauseIsVible = View.VISIBLE;
                        data.mNextBtnIsVible = View.VISIBLE;
                        break;
                    case DISCONNECTED:

                    case NONE:
                    case CONNECTION_PENDING:
                        data.mPreBtnIsVible = View.GONE;
                        data.mPlayPauseIsVible = View.GONE;
                        data.mNextBtnIsVible = View.GONE;
                        middleText = getString(R.string.not_connected);
                        break;
                    case NO_FILE:
                        middleText = getString(R.string.no_file);
                        data.mPreBtnIsVible = View.GONE;
                        data.mPlayPauseIsVible = View.GONE;
                        data.mNextBtnIsVible = View.GONE;
                        break;
                    }
                }

                // Written only when a speaker was passed in; for USB the artist line is always
                // empty.
                data.mSongName_2 = middleText;
                data.mArtistName_3 = bottomText;
            }

            break;

        case BLUETOOTH:
        case SOUND_SHARE:
        case AUX:
        case OPTICAL:
        case HDMI:
        case COAXIAL:
        case DEVICE:
            // Input sources take their text and icon from getOtherDeviceIcon. INVISIBLE rather
            // than GONE keeps the space of the hidden buttons in the layout.
            data.mThumbImgType = LockScreenData.THUMBNAIL_RESID;
            data.mDefaultThumbResId = getOtherDeviceIcon(playerType, pConnectedSpeaker, data);
            data.mPreBtnIsVible = View.INVISIBLE;
            data.mPlayPauseIsVible = View.INVISIBLE;
            data.mNextBtnIsVible = View.INVISIBLE;
            break;

        case AMAZON:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case DEEZER:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case DEEZER_RADIO:
            mPlayer_play_pause.setStoppable(true);
            data.mPreBtnIsVible = View.GONE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case I_HEART:
            // The toggle is stoppable only when the stream type is "station". Both station-mode
            // branches show play/pause alone.
            final String streamType = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .getCurrentPlayingInfo().streamType;
            final boolean isStation = "station".equals(streamType);
            mPlayer_play_pause.setStoppable(isStation);

            if (playerController.isStationMode()) {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.GONE;
            } else {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.GONE;
            }
            break;

        case MILK_MUSIC:
            data.mPreBtnIsVible = View.GONE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case NAPSTER:
            if (playerController.isStationMode()) {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            } else {
                data.mPreBtnIsVible = View.VISIBLE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            }
            break;

        case PANDORA:
            data.mPreBtnIsVible = View.GONE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case R_DIO:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case RHAPSODY:
            if (playerController.isStationMode()) {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            } else {
                // Previous appears only when the track info reports previousAllowed == 1; a value
                // of 0 makes it INVISIBLE, so the layout keeps its slot.
                data.mPreBtnIsVible = trackInfoPreviousAllowed == 1 ? View.VISIBLE : View.INVISIBLE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            }
            break;
        case TUNE_IN:
            mPlayer_play_pause.setStoppable(true);
            if (playerController.isStationMode()) {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.GONE;
            } else {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.GONE;
            }
            break;
        case EIGHT_TRACKS:
            data.mPreBtnIsVible = View.GONE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;
        case JB_HI_FI_NOW:
            if (playerController.isStationMode()) {
                mPlayer_play_pause.setStoppable(true);
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            } else {
                data.mPreBtnIsVible = View.VISIBLE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            }
            break;
        case JUKE:
            if (playerController.isStationMode()) {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            } else {
                data.mPreBtnIsVible = View.VISIBLE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            }
            break;
        case MTV_MUSIC:
            if (playerController.isStationMode()) {
                data.mPreBtnIsVible = View.GONE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            } else {
                data.mPreBtnIsVible = View.VISIBLE;
                data.mPlayPauseIsVible = View.VISIBLE;
                data.mNextBtnIsVible = View.VISIBLE;
            }
            break;
        case MURFIE:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;
        case QOBUZ:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;
        // No transport controls at all for this player.
        case SPOTIFY:
            data.mPreBtnIsVible = View.GONE;
            data.mPlayPauseIsVible = View.GONE;
            data.mNextBtnIsVible = View.GONE;
            break;
        case STITCHER:
            data.mPreBtnIsVible = View.GONE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;

        case SEVEN_DIGITAL:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            break;
        // Player types not listed, including THIS_PHONE when no player is current, show all three
        // buttons.
        default:
            data.mPreBtnIsVible = View.VISIBLE;
            data.mNextBtnIsVible = View.VISIBLE;
            data.mPlayPauseIsVible = View.VISIBLE;
            break;
        }

    }

    /**
     * Mode (true) shows only the source icon and hides the circle artwork. False restores the
     * circle and both background overlays, but leaves the artwork layer as it is.
     */
    private void checkModeStatus(boolean pIsMode) {
        if (pIsMode) {
            mModeImage.setVisibility(View.VISIBLE);
            mThumbnail_holder.setVisibility(View.GONE);
            mLockScreenCircleView.setVisibility(View.GONE);
        } else {
            mModeImage.setVisibility(View.GONE);
            colorPickBg.setVisibility(View.VISIBLE);
            graientBg.setVisibility(View.VISIBLE);
            mThumbnail_holder.setVisibility(View.VISIBLE);
            mLockScreenCircleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the snapshot's three text lines, three button visibilities and playing state onto the
     * views. It does not enable or disable the buttons.
     */
    private void refreshPlayControlAndSongTitles(LockScreenData data) {
        mPlayer_cp_name.setText(data.mCPName_1);
        mPlayer_song_name.setText(data.mSongName_2);
        mPlayer_artist_name.setText(data.mArtistName_3);
        mPlayer_prev.setVisibility(data.mPreBtnIsVible);
        mPlayer_next.setVisibility(data.mNextBtnIsVible);
        mPlayer_play_pause.setVisibility(data.mPlayPauseIsVible);
        mPlayer_play_pause.setChecked(data.mIsPlaying);
    }

    /**
     * URL and local artwork go into the circle view and into the blurred background, with an empty
     * path falling back to the default background. Resource icons use the black mode background,
     * except the Spotify icon. The ring behind the wheel is then redrawn for the current player at
     * the holder's current size.
     */
    private void refreshBgAndThumbnail(LockScreenData lockData) {
        switch (lockData.mThumbImgType) {
        case LockScreenData.THUMBNAIL_URL:
            mLockScreenCircleView.setUrlImage(lockData.mThumbNailPath);
            checkModeStatus(false);
            setHomeBackground(lockData.mThumbNailPath);
            break;

        case LockScreenData.THUMBNAIL_RESID: // other devices
            if (lockData.mDefaultThumbResId == R.drawable.icon_b_service_spotify) {
                setSpotityPlayer(lockData.mDefaultThumbResId);
                checkModeStatus(false);

            } else {
                setModePlayer();
                mModeImage.setImageResource(lockData.mDefaultThumbResId);
                mModeImage.setVisibility(View.VISIBLE);
                checkModeStatus(true);
            }
            break;

        case LockScreenData.THUMBNAIL_LOCAL: // this phone
            mLockScreenCircleView.setLocalImage(lockData.mThumbNailPath);
            checkModeStatus(false);
            setHomeBackground(lockData.mThumbNailPath);
            break;
        default:

            break;
        }

        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType playerType = PlayerType.THIS_PHONE;

        if (playerController != null) {
            playerType = playerController.getType();
        }

        final CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(playerType);
        final Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(backgroundType, mThumbnail_holder.getWidth(),
                mThumbnail_holder.getHeight());
        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mThumbnail_holder.setBackground(circleDrawable);
        else
            mThumbnail_holder.setBackgroundDrawable(circleDrawable);
    }

    /**
     * Same ring redraw as at the end of refreshBgAndThumbnail, run from the holder's layout
     * listener so the drawable matches the size after layout.
     */
    private void refreshThumbHolder() {
        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType playerType = PlayerType.THIS_PHONE;

        if (playerController != null) {
            playerType = playerController.getType();
        }

        final CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(playerType);
        final Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(backgroundType, mThumbnail_holder.getWidth(),
                mThumbnail_holder.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mThumbnail_holder.setBackground(circleDrawable);
        else
            mThumbnail_holder.setBackgroundDrawable(circleDrawable);
    }

    /**
     * generatoerThisPhoneLockData never returns null, so this path always redraws.
     */
    private void refreshThisPhoneLockScreen(ThisPhoneMediaItem pThisPhone) {
        LockScreenData lockData = generatoerThisPhoneLockData(pThisPhone);
        if (lockData == null) {
            return;
        }
        refreshPlayControlAndSongTitles(lockData);
        refreshBgAndThumbnail(lockData);
    }

    /**
     * Does nothing when no speaker is connected, because the generator then returns null.
     */
    private void refreshPhoneLockScreen() {
        LockScreenData lockData = generatoerPhoneLockData();
        if (lockData == null) {
            return;
        }
        refreshPlayControlAndSongTitles(lockData);
        refreshBgAndThumbnail(lockData);
    }

    public void setHomeBackground(int resId) {
        thumbnailBg.setImageResource(resId);
    }

    /**
     * Null or empty shows the default no-music artwork; anything else is handed to the image view
     * as a link.
     */
    public void setHomeBackground(String thumb) {
        WLog.e(tag, " thumb ===>" + thumb);

        if (TextUtils.isEmpty(thumb)) {
            thumbnailBg.setDefaultNoMusicBackground();
        } else {
            thumbnailBg.setImageLink(thumb);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////SpeakerStatusListener////////////////////
    // /////////////////////////////////////////////////////////////////
    @Override
    public void onSpeakerDataChanged(Speaker pSpeaker, SpeakerDataType pDataType) {
        // All cases except CHANGE_CONNECTION_STATUS act only on events for the connected speaker,
        // checked with equals. CHANGE_MUSIC_INFO rebuilds only when the player type differs from
        // the last snapshot, and finishes the activity when NowPlaying or its type is null.
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        NowPlaying nowplaying;
        switch (pDataType) {
        case CHANGE_MUSIC_INFO:
            if (null != connectedSpeaker && connectedSpeaker.equals(pSpeaker)) {
                nowplaying = connectedSpeaker.getNowPlaying();
                if (nowplaying != null) {
                    if (nowplaying.getPlayerType() != mLockScreenPlayerType)
                        refreshPhoneLockScreen();
                }

                if (nowplaying == null || nowplaying.getPlayerType() == null) {
                    hide();
                }
            }

            break;

        case CHANGE_MODE:
        case CHANGE_CONNECTED_SPEAKER:
            if (null != connectedSpeaker && connectedSpeaker.equals(pSpeaker)) {
                refreshPhoneLockScreen();
            }

            break;

        case CHANGE_PLAY_STATUS:
            if (null != connectedSpeaker && connectedSpeaker.equals(pSpeaker)) {
                nowplaying = connectedSpeaker.getNowPlaying();
                if (nowplaying != null) {
                    // PLAY and RESUME count as playing. If the toggle already matches, say checked
                    // after a tap on play and the speaker reports PLAY, the pending state ends. On
                    // a mismatch the buttons stay disabled until another event or the timeout.
                    boolean playStatus = (nowplaying.getPlayStatus() == (PlayStatus.PLAY) || nowplaying
                            .getPlayStatus() == (PlayStatus.RESUME)) ? true : false;
                    if (mPlayer_play_pause.isChecked() == playStatus) {
                        hideProgress();
                        updateViewData();
                    }
                }
                return;
            }

            break;
        case CHANGE_CONNECTION_STATUS:
            // Ignores which speaker changed. For USB it only asks for the play status, whose reply
            // updates the toggle, while other players get a full rebuild.
            Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
            if (playerController != null && SpeakerList.getInstance().getConnectedSpeaker() != null) {
                if (playerController.getType() == PlayerType.USB) {
                    // connection status with usb.
                    sendGetPlayStatus();
                } else {
                    refreshPhoneLockScreen();
                }
            }
            break;
        default:
            break;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////IThisPhoneListener////////////////////
    // /////////////////////////////////////////////////////////////////
    @Override
    public void onThisPhoneMusicDataChanged(ThisPhoneMediaItem tpData,
            ThisPhoneService.THISPHONE_EVENT_TYPE pEventType) {

        // Media initialisation and a new file rebuild the whole screen and re-enable the buttons;
        // play, pause and stop events only move the toggle. None of these cases checks whether a
        // speaker is connected.
        switch (pEventType) {

        case THISPHONE_INIT:
        case THISPHONE_SET_MEDIA_FILE:
            visiblePlayerBtn();
            refreshThisPhoneLockScreen(tpData);
            break;

        // set PlayerButton
        case THISPHONE_PLAYING:
            mPlayer_play_pause.setChecked(true);
            break;

        case THISPHONE_PAUSE:
        case THISPHONE_STOP:
            mPlayer_play_pause.setChecked(false);
            break;

        default:
            break;
        }
    }

    /**
     * Drops the UIC observer before finishing; the remaining cleanup happens in onDestroy.
     */
    private void hide() {
        if (MultiRoomUtil.getCommandRemoteController() != null) {
            MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
        }

        finish();
    }

    /**
     * Calls clear, then drops the references to the views. After that, setEnabledView and
     * setDisabledView skip the cleared buttons, while other methods dereference them without a
     * check.
     */
    public void destory() {

        clear();

        if (mPlayerBotLayout != null)
            mPlayerBotLayout = null;

        if (colorPickBg != null)
            colorPickBg = null;

        if (thumbnailBg != null) {
            thumbnailBg = null;
        }

        if (graientBg != null)
            graientBg = null;

        if (mPlayer_cp_name != null)
            mPlayer_cp_name = null;

        if (mPlayer_song_name != null)
            mPlayer_song_name = null;

        if (mPlayer_artist_name != null)
            mPlayer_artist_name = null;

        if (mThumbnail_holder != null)
            mThumbnail_holder = null;

        if (mThumbBackImg != null)
            mThumbBackImg = null;

        if (mPlayer_play_pause != null)
            mPlayer_play_pause = null;

        if (mPlayer_play_pause_next_prev_progress_bar != null)
            mPlayer_play_pause_next_prev_progress_bar = null;

        if (mPlayer_prev != null)
            mPlayer_prev = null;

        if (mPlayer_next != null)
            mPlayer_next = null;
    }

    /**
     * This activity's own gesture callbacks do nothing, because the detector in initData is built
     * with mGestureListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // any fast swipe in one of four directions closes the lock screen
    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        // Must return true: GestureDetector.onTouchEvent returns this value for ACTION_DOWN, and a
        // false result would stop the view from getting the rest of the gesture, so onFling would
        // never fire.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The four checks cover left, right, up and down. Each needs more than 80 px of travel
            // on that axis and more than 100 px/s on the same axis, so a slow drag or a short
            // flick leaves the screen open.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                hide();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                hide();
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                hide();
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                hide();
            }

            // Returns false even after a matching swipe, since finish() has already been
            // requested.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
    /**
     * Created in onCreate and set to null in onDestroy; the timeout helpers below check for null
     * before using it.
     */
    private Handler timeoutHanlder;
    /**
     * 90000 ms is the longest the buttons stay disabled after showProgress without any reply.
     */
    private static final int DELAY_TIME_OUT = 90000; // 90s
    private static final int MESSAGE_TIME_OUT = 1;

    /**
     * Accepts a reply when no speaker is connected, when the reply has no IP, or when its IP
     * matches the connected speaker's. Play-status replies end the pending state and set the
     * toggle, and a failed PlayStatus reply unchecks it. Trick-mode and repeat-mode replies
     * re-enable the buttons but leave any armed timeout running.
     */
    @Override
    public void onUicResponse(UicItem uicItem) {
        String speakerIp = uicItem.getSpeakerIp();
        final Speaker currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

        if (currentSpeaker == null || speakerIp == null || currentSpeaker.getIp().equals(speakerIp)) {
            if (Method.match(uicItem, "PlayStatus")) {
                hideProgress();
                if (Attr.isResponseOk(uicItem)) {
                    final String status = uicItem.getPlayStatus();
                    // Only the exact string "play" counts as playing; every other status unchecks
                    // the toggle.
                    mPlayer_play_pause.setChecked(status.equals("play"));
                } else {
                    mPlayer_play_pause.setChecked(false);
                }
            } else if (Method.match(uicItem, "UsbPlaybackStatus")) {
                hideProgress();
                if (Attr.isResponseOk(uicItem)) {
                    final String playStatus = uicItem.getPlayStatus();
                    mPlayer_play_pause.setChecked(playStatus.equals("play"));
                }
            } else if (Method.match(uicItem, "UsbTrickMode")) {
                visiblePlayerBtn();
            } else if (Method.isOk(uicItem, "UsbRepeatMode")) {
                visiblePlayerBtn();
            }
        }
    }

    /**
     * Posts the timeout only when none is pending, so a second showProgress does not move the
     * deadline: calls at 0 s and 30 s still fire at 90 s.
     */
    public void checkTimeout() {
        if (!hasDelayedTimeout()) {
            if (timeoutHanlder != null)
                timeoutHanlder.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, DELAY_TIME_OUT);
        }
    }

    /**
     * Reports false once timeoutHanlder has been cleared in onDestroy.
     */
    public boolean hasDelayedTimeout() {
        return timeoutHanlder != null ? timeoutHanlder.hasMessages(MESSAGE_TIME_OUT) : false;
    }

    /**
     * Passing null removes every message and callback on timeoutHanlder, not only
     * MESSAGE_TIME_OUT.
     */
    public void removeTimeout() {
        if (timeoutHanlder != null) {
            timeoutHanlder.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back is consumed, so it cannot close the lock screen. Volume keys are consumed on every
     * path, so they never change this phone's stream volume here, and all other keys get the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int nKeyCode = event.getKeyCode();
        if (nKeyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (nKeyCode == KeyEvent.KEYCODE_VOLUME_UP || nKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            final SpeakerList sList = SpeakerList.getInstance();
            final Speaker connectedSpeaker = sList.getConnectedSpeaker();

            // no speaker connected: volume keys go to this phone's player
            if(connectedSpeaker == null) {
                // With no speaker connected, key-down events are forwarded as this-phone volume
                // events, and only while the current player is THIS_PHONE; key-up events and other
                // players do nothing.
                final Player currentPlayer = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                if(event.getAction() == KeyEvent.ACTION_DOWN && currentPlayer != null
                        && currentPlayer.getType() == PlayerType.THIS_PHONE) {
                    if (nKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
                                ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_UP_HOME);
                    } else if (nKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
                                ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_DOWN_HOME);
                    }
                }
                return true;
            }

            final SpeakerType speakerType = connectedSpeaker.getSpeakerType();
            // A LINK_MATE without variable output, or a sound bar whose status isn't normal,
            // ignores volume keys.
            if (speakerType == SpeakerType.LINK_MATE && !connectedSpeaker.isOutputVariable()) {
                return true;
            }
            if (speakerType == SpeakerType.SOUND_BAR && !connectedSpeaker.isStatusNormal()) {
                return true;
            }

            if (isCanSendVolumeKeyEvent(nKeyCode, event.getAction())) {
                // Steps one unit per accepted key-down. In an "avsync" group of more than one
                // speaker the new value goes to setMCVolume unclamped. Otherwise it is clamped to
                // 0..maxVolume: volume 30 with max 30 plus one becomes 31 and is sent as 30.
                final int maxVolume = connectedSpeaker.getMaxVolume();
                final SpeakerUnit speakerUnit = sList.getSpeakerUnitByMacAddress(connectedSpeaker.getMacAddress());
                float volume = connectedSpeaker.getVolume();
                Speaker master = null;
                if (speakerUnit != null) {
                    master = speakerUnit.getMasterSpeaker();
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (nKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        volume = volume + 1;
                        if (speakerUnit != null && master != null
                                && "avsync".equals(master.getAcmMode())
                                && speakerUnit.getSpeakerCount() > 1) {
                            SpeakerDataSetter.getInstance().setMCVolume(speakerUnit, (int) volume);
                        } else {
                            SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker,
                                    volume > maxVolume ? maxVolume : volume, true);
                        }
                    } else {
                        volume = volume - 1;
                        if (speakerUnit != null && master != null
                                && "avsync".equals(master.getAcmMode())
                                && speakerUnit.getSpeakerCount() > 1) {
                            SpeakerDataSetter.getInstance().setMCVolume(speakerUnit, (int) volume);
                        } else {
                            SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, volume < 0 ? 0 : volume,
                                    true);
                        }
                    }
                    // Tells other listeners that the hardware keys changed the volume, after the
                    // new value has been sent.
                    SpeakerStatusController.getInstance().notifyDataChanged(connectedSpeaker,
                            SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                }
            }

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Wall-clock time of the last accepted volume key-down; it starts at 0, so the first press
     * always passes.
     */
    long lastVolumeSend;

    /**
     * Despite its name, the second parameter is a KeyEvent action; only key-down events of the
     * volume keys can pass.
     */
    private boolean isCanSendVolumeKeyEvent(int keyCode, int event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && event == KeyEvent.ACTION_DOWN) {
            // Accepts at most one press per 200 ms. Presses at 1000 and 1150 ms: the second is
            // rejected. A press at 1250 ms passes, because rejected presses don't update
            // lastVolumeSend. Auto-repeat from a held key is throttled the same way.
            long currentTime = System.currentTimeMillis();
            // to check whether this key is continuously or not
            if (currentTime - lastVolumeSend > 200) {
                lastVolumeSend = System.currentTimeMillis();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
