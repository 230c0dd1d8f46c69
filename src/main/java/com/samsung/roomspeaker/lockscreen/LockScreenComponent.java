/*
 * Runs a media lock-screen panel inside a root view supplied by the caller. It fills the titles,
 * artwork, background and transport buttons from this phone's own player when no speaker is
 * connected, and otherwise from the connected speaker's now-playing data. Taps on the buttons go
 * to the matching controller. Updates arrive from four places: the speaker and this-phone
 * callbacks registered in enableListener, player-service messages posted to mHandler, UIC
 * responses for the USB source, and a 90-second timeout handler. showProgress disables the buttons
 * and arms that timeout, and hideProgress undoes both. A fling, a call, removal of the speaker or
 * a no-music status calls hide().
 */
package com.samsung.roomspeaker.lockscreen;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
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
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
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
 * Implements four callback interfaces, but only the speaker, this-phone and UIC callbacks do any
 * work. The swipe handling lives in the separate mGestureListener field, and the OnGestureListener
 * methods at the bottom of this class all do nothing.
 */
@SuppressLint("NewApi")
public class LockScreenComponent implements SpeakerStatusListener, IThisPhoneListener, OnGestureListener, UicResponseObserver {

    public static final String tag = "LockScreen";
    /**
     * These message codes share the switch in onProcessOkResponse with the PlayerServiceMessages
     * codes. A player code equal to 0 or 1 would therefore be a duplicate case label.
     */
    public static final int HANDLER_TYPE_SHOW_PROGRESS = 0;
    public static final int HANDLER_TYPE_HIDE_PROGRESS = HANDLER_TYPE_SHOW_PROGRESS + 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message, whether posted by the manager or sent locally, is split into the OK or
            // NG path by a flag in its data bundle.
            processObtainedData(msg);
        }
    };
    private Context mContext = null;
    /**
     * Used only by setResize, to read the display density.
     */
    private WindowManager mWindowManager = null;
    /**
     * The root view that owns every widget looked up in initUI. It also receives the touches that
     * are fed to the gesture detector.
     */
    private View mMainView = null;
    private LinearLayout mPlayerBotLayout;
    /**
     * colorPickBg, thumbnailBg and graientBg are the three background layers. setNoMusic,
     * setSpotityPlayer, setModePlayer and checkModeStatus each set their visibility as a group.
     */
    private View colorPickBg;
    private LinkedImageView thumbnailBg;
    private View graientBg;
    private EllipsizeTextView mPlayer_cp_name;
    private EllipsizeTextView mPlayer_song_name;
    private EllipsizeTextView mPlayer_artist_name;
    private RelativeLayout mThumbnail_holder;
    private LockScreenCircleView mLockScreenCircleView;
    private ImageView mThumbBackImg;
    private ImageView mModeImage;
    private FrameLayout mWheelLayout;
    private PlayPauseToggle mPlayer_play_pause;
    /**
     * Shown while the transport buttons are disabled and hidden when they are enabled again.
     * inVisiblePlayerBtn and visiblePlayerBtn keep the two states in step.
     */
    private ProgressBar mPlayer_play_pause_next_prev_progress_bar;
    private View mPlayer_prev;
    private View mPlayer_next;

    /**
     * Replaced with a new instance on every refresh. It holds only the values of the most recent
     * render.
     */
    private LockScreenData mLockScreenData;
    /**
     * Records the source type of the last rendered speaker data. onSpeakerDataChanged redraws on a
     * music-info change only when the now-playing type differs from this value.
     */
    private PlayerType mLockScreenPlayerType = PlayerType.THIS_PHONE;

    /**
     * Registered in initCallListener and unregistered with LISTEN_NONE in clear(). It stays null
     * if the registration was never reached.
     */
    private InCallListener mCallListener;

    private GestureDetector mGestureScanner;
    /**
     * Both limits are in pixels: the distance comes from MotionEvent coordinates, and the velocity
     * is the pixels-per-second value that GestureDetector reports to onFling.
     */
    private static final int SWIPE_MIN_DISTANCE = 80;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    /**
     * This is the listener actually given to the GestureDetector in initData. Only its onFling
     * method acts.
     */
    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The four branches cover left, right, up and down flings, and each one hides the
            // panel. Example: x moving from 300 to 200 at 150 px/s gives 100 > 80 and 150 > 100,
            // so the panel hides.
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){

                hide();
            }else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                hide();
            }else if((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
                hide();
            }else if((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){

                hide();
            }

            // Returns false even after hiding, so the fling is never reported as consumed.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            // Returning false makes the detector report ACTION_DOWN as unhandled. Whether the
            // later move events still reach it therefore depends on the main view consuming the
            // down event itself.
            return false;
        }
    };

    private void processObtainedData(Message msg) {
        // Message.getData creates an empty bundle when none was attached. A message without the
        // status flag therefore reads as false and takes the NG path.
        Bundle response = msg.getData();
        if (responseOk(response)) {
            onProcessOkResponse(msg.what, response);
        } else {
            onProcessNgResponse(msg.what, response);
        }
    }

    private boolean responseOk(Bundle response) {
        // The boolean under this key decides the OK or NG path; when the key is absent it defaults
        // to false.
        return response.getBoolean("player_response_status");
    }

    @SuppressLint("HandlerLeak")
    public LockScreenComponent(final Context pContext, final View mainView,
            final WindowManager pWindowManager) {

        this.mContext = pContext;
        this.mMainView = mainView;
        this.mWindowManager = pWindowManager;

        this.mMainView.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Whatever the detector returns is reported as the touch result for the whole root
                // view.
                return mGestureScanner.onTouchEvent(event);
            }
        });

        // timeout while waiting for the player: handled like the time-out message (20048)
        timeoutHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onProcessOkResponse(PlayerServiceMessages.PLAYER_TIME_OUT, null);
            }
        };  
        
        // initUI must run before setNoMusic and before mWheelLayout is read, because both use the
        // views it looks up.
        initUI();
        initData();
        setNoMusic(true);
        ViewTreeObserver vto = mWheelLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * Only re-sizes the wheel for the new orientation. Texts and artwork are left as they are.
     */
    public void configurationChanged(Configuration newConfig) {
    	refreshTabletWheel( newConfig.orientation );
    }
    
    /**
     * Runs on every device type except PHONE. The holder gets the full size, and the circle, the
     * thumbnail image and the mode image are 6dp smaller. Example: if the 400dp dimension resolves
     * to 800 px and 6dp to 12 px, the holder becomes 800×800 and the inner views 788×788.
     */
    private void refreshTabletWheel(int pOrientation) {
    	if(Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
        	int pWheelSize;
    		if(pOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    			pWheelSize = (int) (mContext.getResources().getDimension(R.dimen.tablet_dimen_246dp));
    		} else {
    			pWheelSize = (int) (mContext.getResources().getDimension(R.dimen.tablet_dimen_400dp));
    		}
    		int size = (int) mContext.getResources().getDimension(R.dimen.dimen_6dp);
    		    		
    		ViewGroup.LayoutParams mThumbnail_holderParam = mThumbnail_holder.getLayoutParams();
    		mThumbnail_holderParam.width = pWheelSize;
    		mThumbnail_holderParam.height = pWheelSize;
    		mThumbnail_holder.setLayoutParams(mThumbnail_holderParam);

    		ViewGroup.LayoutParams mthumbnail_viewParam = mLockScreenCircleView.getLayoutParams();
    		mthumbnail_viewParam.width = pWheelSize - size;
    		mthumbnail_viewParam.height = pWheelSize - size;
    		mLockScreenCircleView.setLayoutParams(mthumbnail_viewParam);
    		// mThumbBackImg is given the same LayoutParams instance as the circle view, so the two
    		// share one width and height object.
    		mThumbBackImg.setLayoutParams(mthumbnail_viewParam);
    		
    		ViewGroup.LayoutParams mode_viewParam = mModeImage.getLayoutParams();
    		mode_viewParam.width = pWheelSize - size;
    		mode_viewParam.height = pWheelSize - size;
    		mModeImage.setLayoutParams(mode_viewParam);
        }
    }
    
    // "what" carries the player service message code
    private synchronized void onProcessOkResponse(int what, Bundle response) {
        switch (what) {
            case ThisPhoneService.BASE_PLAYER_STATUS_NOMUSIC:
            	WLog.e(tag, "ThisPhoneService.THISPHON_STATUS_NOMUSIC");
            	// Once the player reports that there is no music, the panel is dismissed rather
            	// than redrawn.
            	hide();
            	break;

            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            	WLog.e(tag, " >> " + "PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED ");
            	// update data
            	if(mMainView != null && mMainView.getVisibility() == View.VISIBLE) {
            		refreshPhoneLockScreen();
            	}
            	break;
            	
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                WLog.e(tag, " >> " + "PLAYER_START_PLAYBACK_EVENT PLAYER_END_PLAYBACK_EVENT PLAYER_PAUSE_PLAYBACK_EVENT");
	            // Sets the toggle from the connected speaker's now-playing state, then re-enables
	            // the buttons that a USB play/pause tap disabled.
	            updateViewData();
		        hideProgress();
		        break;
            	
			case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
        		WLog.e(tag, " >> " + "PLAYER_LAST_MUSIC_EVENT PLAYER_STOP_PLAYBACK_EVENT");
            		
        		// Only the toggle is synced here. The button and progress state are left as they
        		// were, so a pending timeout keeps running.
        		updateViewData();
        		break;
            
    		case PlayerServiceMessages.PLAYER_BUFFERING_END:
    		case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
    			WLog.e(tag, " >> " + "PLAYER_SKIP_PLAYBACK_EVENT PLAYER_BUFFERING_END");
                hideProgress();
    			break;

            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
            	WLog.e(tag, " >> " + "PlayerServiceMessages.PLAYER_BUFFERING_STARTED ");
            	// Disables the buttons and arms the 90-second timeout. They return when buffering
            	// ends or any hide-progress path runs.
            	showProgress();
            	break;
            	
            case HANDLER_TYPE_SHOW_PROGRESS : {
            	WLog.e(tag, " >> " + "HANDLER_TYPE_SHOW_PROGRESS ");
                showProgress();
                break;
            }
            
            case PlayerServiceMessages.PLAYER_SHOW_PROGRESS:
            	showProgress();
            	break;
            	
            case HANDLER_TYPE_HIDE_PROGRESS : {
            	WLog.e(tag, " >> " + "HANDLER_TYPE_HIDE_PROGRESS ");
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_TIME_OUT : {
                // Re-enables the buttons and shows the toggle as paused, whether the request that
                // armed the timeout took effect or not.
                hideProgress();
                mPlayer_play_pause.setChecked(false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Re-enables the buttons and cancels any pending timeout. Every path that ends a wait goes
     * through here or through visiblePlayerBtn.
     */
    private void hideProgress() {

        visiblePlayerBtn();
        removeTimeout();
    }

    /**
     * checkTimeout arms the timeout only when none is pending, so repeated calls do not extend the
     * window. Example: showProgress at 0 s and again at 60 s still times out at 90 s.
     */
    private void showProgress() {
    	
        checkTimeout();
        inVisiblePlayerBtn();
    }

    /**
     * Messages whose status flag is false. Every listed code clears the progress state,
     * PLAYER_SHOW_PROGRESS still shows it, and all others are ignored. HANDLER_TYPE_SHOW_PROGRESS
     * is not listed, so a code-0 message without the flag does nothing.
     */
    private synchronized void onProcessNgResponse(int what, Bundle response) {
    	WLog.e(tag, "what ===> "+ what);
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
     * Looks up every widget from the root view and wires the three transport buttons. Each button
     * sends USB commands over UIC when the current player is USB, broadcasts notification actions
     * for other speaker sources, and calls ThisPhoneService directly when no speaker is connected.
     */
    private void initUI() {
        mPlayerBotLayout = (LinearLayout) mMainView.findViewById(R.id.player_bottom_layout);

        mLockScreenCircleView = (LockScreenCircleView) mMainView.findViewById(R.id.ls_thumbnail_view2);
        colorPickBg = mMainView.findViewById(R.id.ls_back_color);
        thumbnailBg = (LinkedImageView) mMainView.findViewById(R.id.ls_iv_home_thumb_background);
        DisplayUtil.setViewAlpha(thumbnailBg, 1.0F);
        graientBg = mMainView.findViewById(R.id.ls_home_graient_background);
        mPlayer_cp_name = (EllipsizeTextView) mMainView.findViewById(R.id.ls_player_cp_name);
        mPlayer_song_name = (EllipsizeTextView) mMainView.findViewById(R.id.ls_player_song_name);
        mPlayer_artist_name = (EllipsizeTextView) mMainView.findViewById(R.id.ls_player_artist_name);
        mThumbnail_holder = (RelativeLayout) mMainView.findViewById(R.id.ls_thumbnail_holder);
        // Runs on every layout pass, so the circle background is rebuilt at the holder's real
        // width and height. Before the first layout those are 0, so a drawable built earlier by
        // refreshBgAndThumbnail is replaced here.
        mThumbnail_holder.getViewTreeObserver().addOnGlobalLayoutListener(
        		new OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						refreshThumbHolder();
						
					}
				});
        mThumbBackImg = (ImageView) mMainView.findViewById(R.id.ls_thumbnail_view);
        mModeImage = (ImageView) mMainView.findViewById(R.id.mode_img);
        mWheelLayout = (FrameLayout) mMainView.findViewById(R.id.lockscreen_wheel_layout);
        mPlayer_play_pause = (PlayPauseToggle) mMainView.findViewById(R.id.player_play_pause);
        mPlayer_play_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's current checked state picks the command: checked means play and
                // unchecked means pause, on every branch below.
                boolean isChecked = mPlayer_play_pause.isChecked();
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    try {
                        Player playerController = ConnectedPlayerManager.getInstance()
                                .getCurrentPlayer();
                        // With no current player the type falls back to THIS_PHONE, which takes
                        // the broadcast branch.
                        PlayerType playerType = PlayerType.THIS_PHONE;
                        if (playerController != null)
                            playerType = playerController.getType();
                        switch (playerType) {
                            case USB:
                                // Disables the controls and arms the timeout. They return
                                // through onUicResponse, a hide-progress message on mHandler,
                                // or the timeout.
                                showProgress();
                                if (!isChecked) {
                                    sendPlayToggle(false);
                                } else {
                                    sendPlayToggle(true);
                                }
                                break;
                            default:
                                if (!isChecked) {
                                    // Sends a one-off broadcast PendingIntent with request code 0
                                    // and no flags. Whatever receiver handles this notification
                                    // action performs the pause. A CanceledException from send
                                    // lands in the catch below.
                                    Intent btnPause = new Intent();
                                    btnPause.setAction(NotificationManager.NOTIF_BTN_PAUSE);
                                    PendingIntent pauseListener = PendingIntent.getBroadcast(
                                            mContext, 0, btnPause, 0);
                                    pauseListener.send();
                                } else {
                                    Intent btnPlay = new Intent();
                                    btnPlay.setAction(NotificationManager.NOTIF_BTN_PLAY);
                                    PendingIntent playListener = PendingIntent.getBroadcast(
                                            mContext, 0, btnPlay, 0);
                                    playListener.send();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!isChecked) {
                        ThisPhoneService.getInstance().doPause();
                    } else {
                        ThisPhoneService.getInstance().doPlay();
                    }
                }

            }
        });
        mPlayer_play_pause_next_prev_progress_bar = (ProgressBar) mMainView
                .findViewById(R.id.player_play_pause_next_prev_progress_bar);
        mPlayer_prev = mMainView.findViewById(R.id.player_prev);
        mPlayer_prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    try {
                    	Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                        // Defaults to THIS_PHONE when the manager has no current player, so the
                        // broadcast branch is used.
                        PlayerType playerType = PlayerType.THIS_PHONE;
                        if (playerController != null)
                            playerType = playerController.getType();
                        switch (playerType) {
                            case USB:
                                // Unlike play/pause, this disables the buttons without arming the
                                // timeout. They come back on a UsbTrickMode response or another
                                // hide-progress path.
                                inVisiblePlayerBtn();
                                sendTrickMode(false);
                                break;
                            default:
                                Intent btnPrev = new Intent();
                                btnPrev.setAction(NotificationManager.NOTIF_BTN_PREV);
                                PendingIntent prevListener = PendingIntent.getBroadcast(mContext, 0,
                                        btnPrev, 0);
                                prevListener.send();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ThisPhoneService.getInstance().doPrevious();
                }
            }
        });

        mPlayer_next = mMainView.findViewById(R.id.player_next);
        // Mirrors the previous-button handler with the next-track commands. Only CanceledException
        // is caught here.
        mPlayer_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    try {
                    	Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                        PlayerType playerType = PlayerType.THIS_PHONE;
                        if (playerController != null)
                            playerType = playerController.getType();

                        switch (playerType) {
                            case USB:
                                // Disables the buttons without arming the timeout; they are
                                // enabled again when the UsbTrickMode response arrives in
                                // onUicResponse.
                                inVisiblePlayerBtn();
                                sendTrickMode(true);
                                break;
                            default:
                                Intent btnNext = new Intent();
                                btnNext.setAction(NotificationManager.NOTIF_BTN_NEXT);
                                PendingIntent nextListener = PendingIntent.getBroadcast(mContext, 0,
                                        btnNext, 0);
                                nextListener.send();
                                break;
                        }
                    } catch (CanceledException e) {
                        e.printStackTrace();
                    }
                } else {
                    ThisPhoneService.getInstance().doNext(false);
                }
            }
        });
    }

    /**
     * true shows the default no-music artwork with the gradient and hides the color layer. false
     * makes all three background layers visible.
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
     * The id argument is not read; only the background layers change.
     */
    public void setSpotityPlayer(int id) {
        thumbnailBg.setSpotifyBackground();
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both overlay layers over a black background. This is used for source-mode icons such
     * as Bluetooth, AUX or HDMI.
     */
    public void setModePlayer() {
        thumbnailBg.setBlackColorBackground();
        colorPickBg.setVisibility(View.GONE);
        graientBg.setVisibility(View.GONE);
    }

    /**
     * The reply is handled in onUicResponse under the PlayStatus method, but only while this
     * component is registered as a UIC observer.
     */
    private void sendGetPlayStatus() {
        String uicCommandFormat = "UIC?cmd=<name>GetPlayStatus</name>";
        CommandUtil.sendCommandToConnectedSpeaker(uicCommandFormat);
    }

    private void sendPlayToggle(boolean state) {
        // The %s placeholder is filled with "play" or "pause" by the call below.
        String uicCommandFormat = "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>";
        CommandUtil.sendCommandToConnectedSpeaker(uicCommandFormat, (state ? "play" : "pause"));
    }

    private void sendTrickMode(boolean isNext) {
        // The %s placeholder receives "next" or "previous".
        String cmdFommat = "UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>";
        CommandUtil.sendCommandToConnectedSpeaker(cmdFommat, (isNext ? "next" : "previous"));
    }

    /**
     * Without the phone-state permission the SecurityException is swallowed. Calls then never
     * dismiss the panel.
     */
    private void initCallListener() {
        try{
        	mCallListener = new InCallListener();
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }catch(SecurityException e){
            
        }
    }

    /**
     * Acts only on non-tablet devices whose density is at most DENSITY_XHIGH (320 dpi). A 480-dpi
     * phone leaves the layout unchanged. The sizing rule is the same as refreshTabletWheel: the
     * full size for the holder, and 6dp less for the inner views.
     */
    @Deprecated
    public void setResize(int pWheelSize) {
    	if(Constants.isAppDeviceType != Constants.AppDeviceType.TABLET) {
	        DisplayMetrics ms = new DisplayMetrics();
	        mWindowManager.getDefaultDisplay().getMetrics(ms);
	        if (!(ms.densityDpi > DisplayMetrics.DENSITY_XHIGH)) {
	        	int size = (int) mContext.getResources().getDimension(R.dimen.dimen_6dp);
	        	
	        	ViewGroup.LayoutParams 	mThumbnail_holderParam = mThumbnail_holder.getLayoutParams(),
	        							mthumbnail_viewParam = mLockScreenCircleView.getLayoutParams(),
	        							mMode_viewParam = mModeImage.getLayoutParams();
	        	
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
    }

    /**
     * Order matters here. The listeners are registered first and the panel is drawn from the
     * current source. The wheel is then sized for the current orientation, and only after that is
     * mHandler given to the manager so player messages start arriving.
     */
    public void enableListener() {
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        ThisPhoneStatusController.getInstance().addThisPhoneObserver(this);
        if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
            refreshThisPhoneLockScreen(ThisPhoneService.getInstance().getThisPhoneMediaItem());
        } else {
            refreshPhoneLockScreen();
        }
        refreshTabletWheel(mContext.getResources().getConfiguration().orientation);
        ConnectedPlayerManager.getInstance().setLockscreenHandler(mHandler);
    }

    /**
     * Only the two status listeners are removed. mHandler stays attached to the manager and any
     * pending timeout stays armed until clear() runs.
     */
    public void disableListener() {
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        ThisPhoneStatusController.getInstance().removeThisPhoneObserver(this);
        // stop update
    }

    private void initData() {
        mGestureScanner = new GestureDetector(mContext, mGestureListener);

        initCallListener();
    }

    /**
     * Enabled views are drawn fully opaque; setDisabledView uses 30% alpha. Null views are
     * skipped, so calls after destory() do nothing here.
     */
    protected void setEnabledView(View view) {
        if (view != null) {
            view.setEnabled(true);
            DisplayUtil.setViewAlpha(view, 1f);
        }
    }

    protected void setDisabledView(View view) {
        if (view != null) {
            view.setEnabled(false);
            DisplayUtil.setViewAlpha(view, 0.3f);
        }
    }

    /**
     * Disables all three transport buttons and shows the progress bar in their place. It does not
     * touch the timeout.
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
     * Detaches the handler the manager holds (mHandler once enableListener has run) and drops its
     * pending messages, so no player message reaches the views that destory() nulls. It also
     * unregisters both status listeners.
     */
    private void clear() {
        ConnectedPlayerManager.getInstance().setLockscreenHandler(null);
        removeTimeout();
        // LISTEN_NONE stops the telephony callbacks before the reference is dropped.
        if (mCallListener != null) {
            ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(mCallListener, PhoneStateListener.LISTEN_NONE);
            mCallListener = null;
        }
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        ThisPhoneStatusController.getInstance().removeThisPhoneObserver(this);
    }

    private void setProgressBarStatus(int pVisible) {
        mPlayer_play_pause_next_prev_progress_bar.setVisibility(pVisible);
    }

    /**
     * Always returns a new data object and resets the panel to the this-phone source. A null item
     * gives the "no music" text with an empty URL thumbnail, which setHomeBackground turns into
     * the default background. A real item uses its title, artist and local album-art path.
     */
    private LockScreenData generatoerThisPhoneLockData(ThisPhoneMediaItem pThisPhone) {
        int thisPhoneNameRes = R.string.this_phone;
        mLockScreenData = new LockScreenData();
        if (pThisPhone == null) {
            mLockScreenData.mCPName_1 = mContext.getResources().getString(
                    Constants.isAppDeviceType != Constants.AppDeviceType.PHONE ? R.string.tablet_speaker : thisPhoneNameRes);
            mLockScreenData.mSongName_2 = mContext.getResources().getString(R.string.no_music);
            mLockScreenData.mThumbImgType = LockScreenData.THUMBNAIL_URL;
            mLockScreenData.mThumbNailPath = "";
            mLockScreenData.mIsPlaying = false;
            mLockScreenData.mBottomPlayBtnStatus = false;
        } else {
            mLockScreenData.mCPName_1 = mContext.getResources().getString(
                    Constants.isAppDeviceType != Constants.AppDeviceType.PHONE ? R.string.tablet_speaker : thisPhoneNameRes);
            mLockScreenData.mSongName_2 = pThisPhone.getMediaItem().getTitle();
            mLockScreenData.mArtistName_3 = pThisPhone.getMediaItem().getArtist();
            mLockScreenData.mThumbImgType = LockScreenData.THUMBNAIL_LOCAL;
            mLockScreenData.mThumbNailPath = pThisPhone.getMediaItem().getAlbumArtLocalPath();
            mLockScreenData.mIsPlaying = pThisPhone.getCurrentStatus();
            mLockScreenData.mBottomPlayBtnStatus = true;
        }
        
        mLockScreenPlayerType = PlayerType.THIS_PHONE;
        // The this-phone source never uses a stoppable toggle. This also clears any stoppable
        // setting left over from a speaker source.
        mPlayer_play_pause.setStoppable(false);
        return mLockScreenData;
    }

    /**
     * Returns null when no speaker is connected, and callers then skip the redraw. A null or empty
     * song name becomes the "no music" text. setButtonVisibilityAccordingToPlayer may then
     * overwrite the texts and thumbnail type for non-streaming sources.
     */
    private LockScreenData generatoerPhoneLockData() {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null)
            return null;
        mLockScreenData = new LockScreenData();
        NowPlaying nowPlaying = speaker.getNowPlaying();
        mLockScreenPlayerType = nowPlaying.getPlayerType();
        mLockScreenData.mSpeaker = speaker;
        mLockScreenData.mCPName_1 = speaker.getName();
        mLockScreenData.mSongName_2 = nowPlaying.getSongName();
        if (mLockScreenData.mSongName_2 == null
                || mLockScreenData.mSongName_2.equalsIgnoreCase("")) {
            mLockScreenData.mSongName_2 = mContext.getResources().getString(R.string.no_music);
        }
        mLockScreenData.mArtistName_3 = nowPlaying.getArtistName();
        mLockScreenData.mThumbImgType = LockScreenData.THUMBNAIL_URL;
        mLockScreenData.mThumbNailPath = nowPlaying.getThumbnail();
        mLockScreenData.mIsPlaying = nowPlaying.isPlaying();
        // The play button is treated as active whenever the play status is anything other than
        // OFF.
        mLockScreenData.mBottomPlayBtnStatus = (nowPlaying.getPlayStatus() != PlayStatus.OFF);
        
        setButtonVisibilityAccordingToPlayer(speaker, nowPlaying.getCurrentPlayingInfo().previousAllowed, mLockScreenData);
        return mLockScreenData;
    }

    /**
     * Fills the texts for an external source mode and returns the icon resource for it.
     */
    private int getOtherDeviceIcon(PlayerType playerType, Speaker speaker, LockScreenData data) {
        int iRtnValue = 0;
        // The speaker's connection state chooses between the device name and "ready" for Bluetooth
        // and Sound Share. With a null speaker the texts are left empty, and only the icon is set.
        switch (playerType) {
            case BLUETOOTH:
                String middleText = "";
                String bottomText = "";
                String connectionStr = null;
                if (speaker != null) {
                    ConnectionStatus connectionStatus = speaker.getConnectionStatus();
                    if (connectionStatus != null
                            && speaker.getConnectionStatus() == ConnectionStatus.CONNECTED) {
                        // Example: a connected Bluetooth phone shows its device name as the middle
                        // line and "bluetooth" beneath it.
                        middleText = connectionStr = speaker.getDeviceName();
                        bottomText = mContext.getString(R.string.bluetooth);
                    } else {
                    	middleText = mContext.getString(R.string.ready);
                    	bottomText = mContext.getString(R.string.bluetooth);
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
                    ConnectionStatus connectionStatus = speaker.getConnectionStatus();
                    if (connectionStatus != null
                            && speaker.getConnectionStatus() == ConnectionStatus.CONNECTED) {
                        middleText = connectionStr = speaker.getDeviceName();
                        bottomText = mContext.getString(R.string.soundshare);
                    } else {
                    	middleText = mContext.getString(R.string.ready);
                    	bottomText = mContext.getString(R.string.soundshare);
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
                    ConnectionStatus connectionStatus = speaker.getConnectionStatus();
                    // Link-mate speakers show only the AUX label in the middle line and leave the
                    // bottom line empty. Other speakers show the connection state above "aux", and
                    // the middle line stays empty when the state is null.
                    if (speaker.getSpeakerType() == SpeakerType.LINK_MATE) {
                        middleText = mContext.getString(R.string.aux);
                    } else {
                        if (connectionStatus != null) {
	                        if (connectionStatus == ConnectionStatus.CONNECTED) {
	                            middleText = mContext.getString(R.string.connected);
	                        } else {
	                            middleText = mContext.getString(R.string.not_connected);
	                        }
                        }
                        
                        bottomText = mContext.getString(R.string.aux);
                    }
                }
                data.mSongName_2 = middleText;
                data.mArtistName_3 = bottomText;
                iRtnValue = R.drawable.img_home_aux1_01;
                break;
            case OPTICAL:
                middleText = "";
                if (speaker != null) {
                    // Sound bars label this input as digital in; every other speaker type calls it
                    // optical.
                    if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
                        middleText = mContext.getString(R.string.digital_in);
                    } else {
                        middleText = mContext.getString(R.string.optical);
                    }
                }
                data.mSongName_2 = middleText;
                iRtnValue = R.drawable.img_home_optical_01;
                break;
            case HDMI:
                middleText = mContext.getString(R.string.hdmi);
                data.mSongName_2 = middleText;
                iRtnValue = R.drawable.img_home_hdmi_01;
                break;
            case COAXIAL:
                middleText = mContext.getString(R.string.coaxial);
                data.mSongName_2 = middleText;
                iRtnValue = R.drawable.img_home_coaxial_01;
                break;
            case DEVICE:
                // The icon depends on the AV source type. For a missing AV source or a type other
                // than tv, bdp or bdhts, the returned resource stays 0.
                middleText = "";
                if (speaker != null) {
                    AVSourceItem avSourceItem = speaker.getAvSource();
                    if (avSourceItem != null) {
                        String type = avSourceItem.getSourceType();
                        String modeName = avSourceItem.getSourceName();
                        if (!TextUtils.isEmpty(modeName)) {
                            middleText = modeName;
                        } else {
                            middleText = mContext.getString(R.string.device);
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
     * The source type comes from ConnectedPlayerManager's current player, not from now-playing.
     * With no current player nothing is changed, and the button visibilities keep their
     * LockScreenData defaults. Only DEEZER_RADIO, I_HEART, TUNE_IN and JB_HI_FI_NOW in station
     * mode call setStoppable; other types leave the toggle's previous setting.
     */
    private void setButtonVisibilityAccordingToPlayer(Speaker speaker,
                                                      int trackInfoPreviousAllowed,
                                                      LockScreenData data) {
        Player playerController = null;
        playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType playerType = null;
        if (playerController != null)
            playerType = playerController.getType();
        if (playerType != null)
            switch (playerType) {
                case USB:
                	// Removing before adding leaves the component registered once as a UIC
                	// observer, however often the panel is refreshed while on USB.
                	MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
                    MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
                    data.mThumbImgType = LockScreenData.THUMBNAIL_RESID;
                    data.mDefaultThumbResId = R.drawable.img_home_usb_01;
                    String middleText = "";
                    String bottomText = "";
                    if (speaker != null) {
                        ConnectionStatus connectionStatus = speaker.getConnectionStatus();
                        // CONNECTED shows all three buttons. NO_FILE and the not-connected states
                        // hide them. A null status leaves the middle line empty and the buttons at
                        // their defaults.
                        if (connectionStatus != null) {
                            switch (connectionStatus) {
                                case CONNECTED:
                                	middleText = mContext.getString(R.string.connected);
                                    data.mPreBtnIsVible = View.VISIBLE;
                                    data.mPlayPauseIsVible = View.VISIBLE;
                                    data.mNextBtnIsVible = View.VISIBLE;
                                    break;
                                case NO_FILE:
                                    middleText = mContext.getString(R.string.no_file);
                                    data.mPreBtnIsVible = View.GONE;
                                    data.mPlayPauseIsVible = View.GONE;
                                    data.mNextBtnIsVible = View.GONE;
                                    break;
                                case DISCONNECTED:
                                case CONNECTION_PENDING:
                                case NONE:
                                    data.mPreBtnIsVible = View.GONE;
                                    data.mPlayPauseIsVible = View.GONE;
                                    data.mNextBtnIsVible = View.GONE;
                                    middleText = mContext.getString(R.string.not_connected);
                                    break;
                                default:
                                    break;
                            }
                        }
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
                    data.mThumbImgType = LockScreenData.THUMBNAIL_RESID;
                    // Other device data process.
                    data.mDefaultThumbResId = getOtherDeviceIcon(playerType, speaker, data);
                    // INVISIBLE keeps the buttons' layout space so the text does not shift, while
                    // the GONE used by other sources frees that space.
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
                	// Reads the connected speaker again rather than the speaker argument. A
                	// station stream type makes the toggle stoppable.
                	boolean isStation = "station".equals( 
                			SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().streamType );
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
                        // Example: previousAllowed 1 shows the previous button, and any other
                        // value keeps its space but hides it.
                        data.mPreBtnIsVible = trackInfoPreviousAllowed == 1 ? View.VISIBLE
                                : View.INVISIBLE;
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
                default:
                    data.mPreBtnIsVible = View.VISIBLE;
                    data.mNextBtnIsVible = View.VISIBLE;
                    data.mPlayPauseIsVible = View.VISIBLE;
                    break;
            }
    }

    /**
     * Mode true swaps the artwork circle for the source icon and leaves the backgrounds as
     * setModePlayer set them. Mode false restores the circle and both overlay layers.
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
     * Applies the text and button states from the data. The toggle's checked state follows
     * mIsPlaying.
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

    private void refreshBgAndThumbnail(LockScreenData lockData) {
        // thumbnail type: 0 = url image, 1 = resource icon, 2 = local image
        switch (lockData.mThumbImgType) {
            case LockScreenData.THUMBNAIL_URL:
                mLockScreenCircleView.setUrlImage(lockData.mThumbNailPath);
                checkModeStatus(false);
                setHomeBackground(lockData.mThumbNailPath);
                break;
            case LockScreenData.THUMBNAIL_LOCAL:
                mLockScreenCircleView.setLocalImage(lockData.mThumbNailPath);
                checkModeStatus(false);
                setHomeBackground(lockData.mThumbNailPath);
                break;
            case LockScreenData.THUMBNAIL_RESID:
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
            default:
                break;
        }
        
        // The circle background is rebuilt after every redraw from the current player type, at the
        // holder's present size. The holder's layout listener rebuilds it again after each layout
        // pass.
        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType playerType = PlayerType.THIS_PHONE;
        if (playerController != null)
            playerType = playerController.getType();
        
        CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(playerType);
        Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(backgroundType,
        		mThumbnail_holder.getWidth(), mThumbnail_holder.getHeight());
        // setBackground exists only from API 16; earlier versions use the older
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	mThumbnail_holder.setBackground(circleDrawable);
        } else {
        	mThumbnail_holder.setBackgroundDrawable(circleDrawable);
        }
    }
    
    /**
     * The same circle-background step as the end of refreshBgAndThumbnail, but without touching
     * the artwork. It is called from the holder's layout listener.
     */
    private void refreshThumbHolder() {
    	Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType playerType = PlayerType.THIS_PHONE;
        if (playerController != null)
            playerType = playerController.getType();
        
        CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(playerType);
        Drawable circleDrawable = CircleBackgroundUtils.makeCircleDrawable(backgroundType,
        		mThumbnail_holder.getWidth(), mThumbnail_holder.getHeight());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	mThumbnail_holder.setBackground(circleDrawable);
        } else {
        	mThumbnail_holder.setBackgroundDrawable(circleDrawable);
        }
    }
    private void refreshThisPhoneLockScreen(ThisPhoneMediaItem pThisPhone) {

        LockScreenData lockData = generatoerThisPhoneLockData(pThisPhone);
        // generatoerThisPhoneLockData always returns a new object, so this path always redraws.
        if (lockData == null)
            return;
        refreshPlayControlAndSongTitles(lockData);
        refreshBgAndThumbnail(lockData);
    }

    private void refreshPhoneLockScreen() {

        LockScreenData lockData = generatoerPhoneLockData();
        // Nothing is redrawn when no speaker is connected.
        if (lockData == null)
            return;
        refreshPlayControlAndSongTitles(lockData);
        refreshBgAndThumbnail(lockData);
    }

    public void setHomeBackground(int resId) {
        thumbnailBg.setImageResource(resId);
    }

    public void setHomeBackground(String thumb) {
        WLog.e(tag, " thumb ===>" + thumb);
        // A null or empty path falls back to the default no-music background instead of loading a
        // link.
        if (TextUtils.isEmpty(thumb)) {
            thumbnailBg.setDefaultNoMusicBackground();
        } else
            thumbnailBg.setImageLink(thumb);

    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        switch (dataType) {
            case CHANGE_MUSIC_INFO:
                if (connectedSpeaker != null && connectedSpeaker.equals(speaker)) {
                    NowPlaying nowplaying = connectedSpeaker.getNowPlaying();
                    if (nowplaying != null && nowplaying.getPlayerType() != mLockScreenPlayerType) {
                        refreshPhoneLockScreen();
                    }
                    if (nowplaying != null && nowplaying.getPlayerType() == null) {
                    }
                }

                break;
            case CHANGE_CONNECTION_STATUS:
            	Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                if (playerController != null && SpeakerList.getInstance().getConnectedSpeaker() != null
                        && playerController.getType() == PlayerType.USB) {
                    // On a USB source a connection change asks the speaker for its play status.
                    // The PlayStatus reply then resets the toggle in onUicResponse.
                    sendGetPlayStatus();
                }
                break;
            case CHANGE_SPEAKER_LIST_REMOVE:
                // Uses reference identity, so only the exact Speaker instance being removed
                // dismisses the panel.
                if (connectedSpeaker != null && connectedSpeaker == speaker) {
                    hide();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onThisPhoneMusicDataChanged(ThisPhoneMediaItem tpData,
            ThisPhoneService.THISPHONE_EVENT_TYPE pEventType) {

        // Init and a new media file re-enable the buttons and redraw from the item. Play, pause
        // and stop only flip the toggle.
        switch (pEventType) {
            case THISPHONE_INIT:
            case THISPHONE_SET_MEDIA_FILE:
                visiblePlayerBtn();
                refreshThisPhoneLockScreen(tpData);
                break;
            case THISPHONE_PLAYING: {
                mPlayer_play_pause.setChecked(true);
                break;
            }
            case THISPHONE_PAUSE:
            case THISPHONE_STOP: {
                mPlayer_play_pause.setChecked(false);
                break;
            }
            default:
                break;
        }
    }

     
    /**
     * Created in the constructor. Its one message calls onProcessOkResponse as PLAYER_TIME_OUT
     * after DELAY_TIME_OUT, which is 90 000 ms.
     */
    private Handler timeoutHanlder;
    private static final int MESSAGE_TIME_OUT = 1;
    private static final int DELAY_TIME_OUT = 1000 * 90;
    
    /**
     * Only the play/pause toggle is synced. It is left as it is when no speaker is connected or
     * there is no now-playing data.
     */
    private void updateViewData() {
    	Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
    	if(speaker != null && speaker.getNowPlaying() != null) {    		
    		mPlayer_play_pause.setChecked(speaker.getNowPlaying().isPlaying());
    	}
    }
    
    /**
     * Arms at most one pending timeout, so a wait that is already running keeps its original
     * deadline.
     */
    public void checkTimeout() {
        if (!hasDelayedTimeout()) {
        	timeoutHanlder.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, DELAY_TIME_OUT);
        }
    }
    
    public boolean hasDelayedTimeout() {
		return (timeoutHanlder != null) ? timeoutHanlder.hasMessages(MESSAGE_TIME_OUT) : false;
    }
    
    /**
     * Removes every message and callback on the timeout handler, not just MESSAGE_TIME_OUT.
     */
    public void removeTimeout() {
    	if (timeoutHanlder != null) {
    		timeoutHanlder.removeCallbacksAndMessages(null);
    	} 
    }

    /**
     * Stops UIC updates, then asks ThisPhoneService to dismiss the lock screen. The speaker and
     * this-phone listeners stay registered until disableListener or clear() runs.
     */
    private void hide() {
    	MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
    	ThisPhoneService.getInstance().hideLockScreen();
    }
    
    /**
     * Must be the last call. clear() detaches the handler and the listeners first, so no callback
     * can reach the widget fields after they are nulled. The widgets are not looked up again, so
     * the component cannot be reused afterwards.
     */
    public void destory() {
		clear();
    	
    	if(mPlayerBotLayout != null) {
    		mPlayerBotLayout = null;
    	}
    	if(colorPickBg != null) {
    		colorPickBg = null;
    	}
    	if(thumbnailBg != null) {
    		thumbnailBg = null;
    	}
    	if(graientBg != null) {
    		graientBg = null;
    	}
    	if(mPlayer_cp_name != null) {
    		mPlayer_cp_name = null;
    	}
    	if(mPlayer_song_name != null) {
    		mPlayer_song_name = null;
    	}

    	if(mPlayer_artist_name != null) {
    		mPlayer_artist_name = null;
    	}
    	if(mThumbnail_holder != null) {
    		mThumbnail_holder = null;
    	}
    	if(mThumbBackImg != null) {
    		mThumbBackImg = null;
    	}
    	if(mPlayer_play_pause != null) {
    		mPlayer_play_pause = null;
    	}
    	if(mPlayer_play_pause_next_prev_progress_bar != null) {
    		mPlayer_play_pause_next_prev_progress_bar = null;
    	}
    	if(mPlayer_prev != null) {
    		mPlayer_prev = null;
    	}
    	if(mPlayer_next != null) {
    		mPlayer_next = null;
    	}
    }

    /**
     * Nothing in this file passes this object to a GestureDetector, so these interface methods do
     * not receive touches; swipes are handled by mGestureListener.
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

    @Override
    public void onUicResponse(UicItem uicItem) {
        // A response is accepted when no speaker is connected, when it carries no IP, or when the
        // IP matches the connected speaker. Responses from other speakers are ignored.
        String speakerIp = uicItem.getSpeakerIp();
        Speaker currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (currentSpeaker == null || speakerIp == null || currentSpeaker.getIp().equals(speakerIp)) {
            if (Method.match(uicItem, "PlayStatus")) {
                // A PlayStatus reply ends any wait. An OK reply checks the toggle only when the
                // status equals "play", and a failed reply shows it as paused.
                hideProgress();
                if (Attr.isResponseOk(uicItem)) {
                    String status = uicItem.getPlayStatus();
                    mPlayer_play_pause.setChecked(status.equals("play"));
                } else {
                    mPlayer_play_pause.setChecked(false);
                }
            } else if (Method.match(uicItem, "UsbPlaybackStatus")) {
                // Unlike PlayStatus, a failed UsbPlaybackStatus reply leaves the toggle unchanged.
                hideProgress();
                if (Attr.isResponseOk(uicItem)) {
                    String playStatus = uicItem.getPlayStatus();
                    mPlayer_play_pause.setChecked(playStatus.equals("play"));
                }
            } else if (Method.match(uicItem, "UsbTrickMode")) {
                // Trick-mode replies re-enable the buttons whether they succeeded or not. This
                // ends the disabled state set by the previous and next handlers.
                visiblePlayerBtn();
            } else if (Method.isOk(uicItem, "UsbRepeatMode")) {
                visiblePlayerBtn();
            }
        }
    }

    /**
     * Dismisses the panel as soon as a call rings or goes off-hook. The idle state is ignored, so
     * the panel does not reappear when the call ends.
     */
    public class InCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                	hide();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
