/*
 * Plays audio files from the phone's own library through one MediaPlayer. It keeps the play queue
 * in a database and mirrors the player state to a notification, the home and edge widgets, a
 * lock-screen overlay and the listeners of ThisPhoneStatusController. onCreate restores the repeat
 * and shuffle preferences and the last queue, then registers speaker, Wi-Fi, call-state and
 * broadcast listeners; terminate undoes that work and saves the preferences. Every queue edit
 * writes to the queue DB and then reloads mMediaList from it, with mCurrentPlayMediaIndex,
 * mCurrentMediaItem and the shuffle permutation mShufflerIndex following it. A Handler created
 * with the service drives the one-second seek tick, the lock-screen foreground check and a
 * countdown that hands the queue to a network speaker when a saved play-on target appears.
 */
package com.samsung.roomspeaker.player.thisphone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.imageutils.BitmapUtil;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.init_settings.view.CircleActivity;
import com.samsung.roomspeaker.lockscreen.LockScreenComponent;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.db.ThisPhonePlayOnDBManager;
import com.samsung.roomspeaker.player.thisphone.db.ThisPhoneQueueDBManager;
import com.samsung.roomspeaker.player.thisphone.model.PlayOnDataModel;
import com.samsung.roomspeaker.player.thisphone.preferences.ThisPhonePreferences;
import com.samsung.roomspeaker.player.thisphone.util.FileUtil;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.CircleBackgroundUtils;
import com.samsung.roomspeaker.widget.RoomspeakerEdgeWidget;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The service is its own MediaPlayer callback target (completion, error, prepared), its own
 * speaker-status listener and its own Wi-Fi listener, so all of these callbacks act on the fields
 * below.
 */
public class ThisPhoneService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SpeakerStatusListener,
		WifiHelper.ConnectionListener {

	public static final String tag = "thisphone";
	
	private static final int SECOND = 1000;
	/**
	 * Milliseconds. While a song plays, doPrevious steps back only if the position is under this
	 * value; at 3000 ms or later it re-prepares the same index, and because the player was
	 * playing, setPrepareMediaItem starts that song again from the beginning.
	 */
	private static final int PREVIOUS_LIMIT_TIME = 3000;
	/**
	 * Upper bound on the queue used by the build, add and trim methods, and also the number of
	 * songs loaded into the queue on first boot.
	 */
	private static final int QUEUE_MAX_SIZE = 360;
	/**
	 * HANDLER_MSG_* and HANDLER_LOCKSCREEN_TICK are message codes for mThisPhoneHandler, while the
	 * *_TIME and *_DELAY_TIME values are delays in milliseconds; the lock-screen code and its
	 * delay both happen to be 100 but are used in different roles.
	 */
	private static final int HANDLER_MSG_MUSIC_TICK_TIME = SECOND;
	private static final int HANDLER_MSG_MUSIC_TICK = 500;
	private static final int HANDLER_LOCKSCREEN_TICK_TIME = 100;
	private static final int HANDLER_LOCKSCREEN_TICK = 100;
	/**
	 * Count of one-second countdown messages before the play-on popup is forced: with a 1000 ms
	 * delay per message, 60 increments take about a minute.
	 */
	private static final int PALY_ON_WAIT_TIME = 60;
    public static final int HANDLER_MSG_PLAY_ON_CHANGE = 501;
    /**
     * Delay between choosing the play-on speaker and sending it the queue, giving the speaker
     * selection three seconds to settle.
     */
    public static final int HANDLER_MSG_PLAY_ON_CHANGE_DELAY_TIME = SECOND*3;
    public static final int HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE = 502;
    private static final int HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE_DELAY_TIME = SECOND;
	 
	/**
	 * One id for both startForeground and every cancel call, so all notification updates replace
	 * the same entry.
	 */
	private static final int NOTIFICATION_ID = 100500;
    public static final int BASE_PLAYER_STATUS_NOMUSIC = 1001;
	/**
	 * Actions fired by the notification's previous, pause, play and next buttons and dispatched by
	 * thisPhonePlayerServiceReceiver.
	 */
	public static final String THIS_PHONE_PLAYER_SERVICE_PREV = "com.samsung.rsmainserver.broadcast_this_phone_prev";
	public static final String THIS_PHONE_PLAYER_SERVICE_PAUSE = "com.samsung.rsmainserver.broadcast_this_phone_pause";
	public static final String THIS_PHONE_PLAYER_SERVICE_PLAY = "com.samsung.rsmainserver.broadcast_this_phone_play";
	public static final String THIS_PHONE_PLAYER_SERVICE_NEXT = "com.samsung.rsmainserver.broadcast_this_phone_next";
	public static final String THIS_PHONE_PLAYER_SERVICE_EXIT = "com.samsung.rsmainserver.broadcast_this_phone_exit";
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between a successful prepare() and the next reset(); seekToProgress, getPosition,
	 * doPlay and doPause check it so they never touch an unprepared player.
	 */
	private boolean mMediaPlayerInitialized = false;
	/**
	 * Countdown counter for HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE; each message adds one until
	 * PALY_ON_WAIT_TIME is reached.
	 */
	private int mPlayOnThirtySecond = 0;
	/**
	 * Position of the current song in queue order. In shuffle mode setInfoMediaItem(int)
	 * overwrites it with the play index stored on the chosen MediaModel.
	 */
	private int mCurrentPlayMediaIndex = 0;
	private boolean mIsShuffle = false;
	/**
	 * mPlayOnWifiFlag follows the Wi-Fi connection state. mPlayOnEnableFlag is also set on
	 * connect, but it is cleared once a play-on attempt ends or the countdown runs out, so
	 * onSpeakerDataChanged stops calling handlePlayOn after that until the next Wi-Fi connect.
	 */
	private boolean mPlayOnWifiFlag = false;
    private boolean mPlayOnEnableFlag = false;
	/**
	 * Package of the foreground task when the lock screen was shown; the lock-screen tick hides
	 * the overlay as soon as the foreground package differs.
	 */
	private String mCurrentTopActivityName = "";
	private List<MediaModel> mMediaList = null;
	private MediaModel mCurrentMediaItem = null;
	private ThisPhonePlayerViewController mTPViewController = null;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Set by mConnection when a client binds and cleared by terminate, which is what hasInstance
	 * reports.
	 */
	private static ThisPhoneService sInstance = null;
	private AudioManager mAudioManager = null;
	private REPEAT_TYPE mRepeatType = REPEAT_TYPE.REPEAT_NONE;
	/**
	 * Last event passed through notifyMediaData while no speaker was connected.
	 */
	private THISPHONE_EVENT_TYPE mMusicEventStatus = THISPHONE_EVENT_TYPE.THISPHONE_INIT;
	private Context mContext = null;
	private NotificationManager mNotificationManager = null;
	public InCallListener mCallListener = null;
	/**
	 * Set when a ringing or active call pauses playback; while it is set, screen-off does not show
	 * the lock screen.
	 */
	boolean mPlayingBeforeCall = false;
	/**
	 * A permutation of 0..size-1 over mMediaList, rebuilt by createShufflerIndex after each queue
	 * reload so it matches the list length.
	 */
	private List<Integer> mShufflerIndex = null;
	private WindowManager mWindowManager = null;
	private View mLockScreenView = null;
	private LockScreenComponent mLockScreenComponent = null;
	/*
	 * ThisPhone 이벤트 상태값
	 * */
	public enum THISPHONE_EVENT_TYPE{
		THISPHONE_NOMUSIC, THISPHONE_ENABLE_MUSIC, THISPHONE_INIT, THISPHONE_SET_MEDIA_FILE, THISPHONE_PLAYING, THISPHONE_PAUSE, THISPHONE_STOP, THISPHONE_SEEK_TICK, THISPHONE_VOLUME_UP_SPEAKER_LIST, THISPHONE_VOLUME_DOWN_SPEAKER_LIST, THISPHONE_VOLUME_UP_HOME, THISPHONE_VOLUME_DOWN_HOME, THISPHONE_ENABLE_SPEACKER_CELL,
		THISPHONE_REPEAT_NONE, THISPHONE_REPEAT_ONE, THISPHONE_REPEAT_ALL,
		THISPHONE_VOLUME_REFRESH,
        THISPHONE_REFRESH_MUTE_ON,
        THISPHONE_REFRESH_MUTE_OFF

	}
	
	public static enum REPEAT_TYPE {
		REPEAT_NONE, REPEAT_ONE, REPEAT_ALL
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mThisPhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The tick notifies listeners of the position, then reschedules through
			// startMusicTick; if audio focus is requested there and denied, no new message is
			// posted and the tick loop ends.
			case HANDLER_MSG_MUSIC_TICK: 
					notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_SEEK_TICK);
					startMusicTick();
				break;
			// Every 100 ms the foreground package is compared with the one recorded when the
			// overlay appeared; the same package keeps monitoring, and a different one hides the
			// overlay, which also stops the loop.
			case HANDLER_LOCKSCREEN_TICK:
				if (mCurrentTopActivityName != null) {
					if (mCurrentTopActivityName.equals(checkRunningProcess())) {
						startMonitorRunningApp();
					} else {
						hideLockScreen();
					}
				}
				break;
            // Cancels the countdown and sends the whole queue, the current item's position and the
            // playback position in whole seconds to the connected speaker's player. For example 95
            // 400 ms becomes 95 by integer division. handlePlayOn has already made that speaker
            // the connected one.
            case HANDLER_MSG_PLAY_ON_CHANGE:
                    mPlayOnThirtySecond =0;
                    removeMessages(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE);
                    Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                    String param = LibraryManager.buildCommandToPlaySongList(
                            getMediaModelArray(),
                            "myphone",
                            String.valueOf(getCurrntPlayMediaModelIndex()),
                            getPosition() / 1000);
                    playerController.startPlayer(param);
                break;
            case HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE:
                // After 60 increments the next message (about 61 seconds after the start) disables
                // further automatic play-on and shows the popup so the user chooses instead.
                if(mPlayOnThirtySecond >= PALY_ON_WAIT_TIME) {
                     removeMessages(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE);
                     mPlayOnEnableFlag = false;
                     mPlayOnThirtySecond = 0;
                     showPlayOnPopup();
                }else{
                     // Removing first keeps a single pending countdown message even when
                     // waitPlayOnTimeStart has also posted one.
                     removeMessages(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE);
                     mPlayOnThirtySecond++;
                     sendEmptyMessageDelayed(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE, HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE_DELAY_TIME);
                }
                break;
			}
		}
	};
	public Handler getThisPhoneHandler() {
		return mThisPhoneHandler;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate the service after killing it; its life is driven by binding
		// and by terminate.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		// All setup happens here. onDestroy only calls super, so releasing the player, receivers
		// and listeners is left to terminate.
		initStartUp();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 1. 초기 시작
	 */
	private void initStartUp() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The player and its listeners must exist before setLastMediaItem, because that call
		// prepares the restored song straight away.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Keeps the CPU running while the MediaPlayer is playing.
		mMediaPlayer.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		// The list must be non-null before setLastMediaItem, since getBootFirstSongs appends to it
		// on first boot.
		mMediaList = new ArrayList<MediaModel>();
		// mContext is used by the DB helpers and preference reads inside setLastMediaItem, so it
		// is set before that call.
		mContext = this;
		// SharedPreference에서 값들을 가져온다
		int repeat = ThisPhonePreferences.getRepeatMode(getApplicationContext());
		mIsShuffle = ThisPhonePreferences.getShuffleMode(getApplicationContext());
		// Stored repeat values 0, 1 and 2 map to NONE, ONE and ALL, and any other value falls back
		// to NONE; terminate writes the same mapping back.
		switch (repeat) {
		case 0:
			mRepeatType = REPEAT_TYPE.REPEAT_NONE;
			break;
		case 1:
			mRepeatType = REPEAT_TYPE.REPEAT_ONE;
			break;
		case 2:
			mRepeatType = REPEAT_TYPE.REPEAT_ALL;
			break;
		default:
			mRepeatType = REPEAT_TYPE.REPEAT_NONE;
			break;
		}
		setLastMediaItem();  //계속 들을 미디어 아이템을 셋팅한다.
		initMainFunction();
	}
	
	/*
	 * 2. 종료. 
	 * INFO : 끝내는 부분에 SharedPreference의 백업을 한다. [repeat, shuffle]
	 */
	public void terminate() {
		// Listeners, the receiver and the tick are cleared before the player is released. The
		// settings are saved, and sInstance is nulled last so hasInstance turns false.
		mPlayOnThirtySecond =0;
		clearMainFunction();
		stopMusicTick();
		doStop();
		stopForeground(true);
		setViewController(null);
		mNotificationManager.cancel(NOTIFICATION_ID);
		ThisPhoneQueueDBManager.getInstance(this).destoryDBManager();
		ThisPhonePlayOnDBManager.getInstance(this).destoryDBManager();
		// Reverse of the mapping read in initStartUp, so the saved integer restores the same
		// repeat type on the next start.
		int repeat = 0;
		switch (mRepeatType) {
		case REPEAT_NONE:
			repeat = 0;
			break;
		case REPEAT_ONE:
			repeat = 1;
			break;
		case REPEAT_ALL:
			repeat = 2;
			break;
		default:
			break;
		}
		// SharedPreference에 값들을 저장한다.
		ThisPhonePreferences.setRepeatMode(getApplicationContext(), repeat);
		ThisPhonePreferences.setShuffleMode(getApplicationContext(), mIsShuffle);
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		if (mMediaList != null) {
			mMediaList.clear();
			mMediaList = null;
		}
		sInstance = null;
	}
	
	/*
	 * 3. 기능적부분 셋팅부분
	 */
	private void initMainFunction() {
		initSpeakerListener();
		registerThisPhonePlayerServiceReceiver();
		// getWifiHelper is used on the next line, so MultiRoomUtil must have a context first.
		if (MultiRoomUtil.getContext() == null) {
			MultiRoomUtil.setContext(getApplicationContext(), Constants.isAppDeviceType);
		}
		MultiRoomUtil.getWifiHelper().registerConnectionListener(this);
		// If listening for call state throws SecurityException, the exception is dropped and the
		// service continues without pausing on calls.
		try {
			mCallListener = new InCallListener();
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (SecurityException e) {
		}
		// Only obtains the AudioManager; focus itself is requested in startMusicTick when playback
		// begins.
		initAudioFocus();
	}

	/*
	 * 4. 기능적 부분 해제 부분
	 */
	private void clearMainFunction() {
		clearSpeakerListener();
		unRegisterThisPhonePlayerServiceReceiver();
		MultiRoomUtil.getWifiHelper().unregisterConnectionListener(this);
		if (mCallListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
		}
		clearAudioFocus();
	}

	/*
	 * SpeakerStaus Listener 처리
	 */
	private void initSpeakerListener() {
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
	}
	private void clearSpeakerListener(){
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
	}

	/*
	 *  초기화 Audio Focus
	 */
	private void initAudioFocus(){
		// For API 8이상 부터 AudioFocus 적용
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (mAudioManager == null) { 	
				mAudioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			}
		}
	}
	/*
	 * Audio Focus 해제
	 */
	private void clearAudioFocus(){
		// Focus is abandoned before both references are dropped, because abandonAudioFocus needs
		// the same listener that requested it.
		if (mAudioManager != null && afChangeListener != null) {
			mAudioManager.abandonAudioFocus(afChangeListener);
		}
		if (afChangeListener != null) {
			afChangeListener = null;
		}
		if (mAudioManager != null) {
			mAudioManager = null;
		}
	}
	
	public void configurationChanged(Configuration newConfig) {
	}

	public void pause() {
	}

	/**
	 * True while focus is held. doPause, doStop and focus loss clear it, so the next
	 * startMusicTick asks for focus again.
	 */
	private boolean mAudioFocusFlag = false; 
	// Audio Focus 변경 시 재생 상태 처리
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			// Transient and permanent loss are treated alike and pause playback. Regaining focus
			// only records the flag and does not resume.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				if (isPlaying()) {
					mAudioFocusFlag = false;
					doPause();
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				mAudioFocusFlag = true;
				break;
			default:
				break;
			}
		}
	};
	private void startMusicTick() {
		// Starts out equal to AUDIOFOCUS_REQUEST_GRANTED, so when focus is already held the tick
		// is scheduled without a new request.
		int result = 1;
		if(!mAudioFocusFlag){
			result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED==result)
				mAudioFocusFlag = true;
		}
		if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED==result)
			mThisPhoneHandler.sendEmptyMessageDelayed(HANDLER_MSG_MUSIC_TICK, HANDLER_MSG_MUSIC_TICK_TIME);
	}

	private void stopMusicTick() {
		mThisPhoneHandler.removeMessages(HANDLER_MSG_MUSIC_TICK);
	}

	private void startMonitorRunningApp() {
		mThisPhoneHandler.sendEmptyMessageDelayed(HANDLER_LOCKSCREEN_TICK,
				HANDLER_LOCKSCREEN_TICK_TIME);
	}

	private void stopMonitorRunningApp() {
		mThisPhoneHandler.removeMessages(HANDLER_LOCKSCREEN_TICK);
	}

    /**
     * Restarts the pending countdown message but keeps mPlayOnThirtySecond, so repeated calls
     * while scanning speakers continue the same countdown.
     */
    private void waitPlayOnTimeStart(){
        if(mThisPhoneHandler.hasMessages(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE))
            mThisPhoneHandler.removeMessages(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE);
        mThisPhoneHandler.sendEmptyMessageDelayed(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE, HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE_DELAY_TIME);
    }

    /**
     * Ends the countdown at once and shows the play-on popup immediately, without waiting for the
     * minute to run out.
     */
    private void waitPlayOnTimeStop(){
        mThisPhoneHandler.removeMessages(HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE);
        showPlayOnPopup();
    }
	// 최상위 프로세스 가져오기
	private String checkRunningProcess() {
		String topactivityname = "";
		ActivityManager am = (ActivityManager) ThisPhoneService.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> Info = am.getRunningTasks(1);
		if (Info != null && !Info.isEmpty()) {
			ComponentName topActivity = Info.get(0).topActivity;
			topactivityname = topActivity.getPackageName();
		}
		if (topactivityname == null) {
			topactivityname = "";
		}
		return topactivityname;
	}
	@SuppressLint("InlinedApi")
	public void showLockScreen() {
		// A second screen-off while the overlay is up must not add another window, so an existing
		// view ends the call.
		if (mLockScreenView != null) {
			return;
		}
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Picks the phone or tablet lock-screen layout from the device type.
		mLockScreenView = LayoutInflater.from(this).inflate(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.lockscreen
				: R.layout.tablet_lockscreen, null);
		mLockScreenComponent = new LockScreenComponent(this, mLockScreenView.findViewById(R.id.lockscreen_main_layout),
				mWindowManager);
		// A full-screen translucent system-error window with FLAG_SHOW_WHEN_LOCKED, so it is drawn
		// above the keyguard.
		mWindowManager.addView(mLockScreenView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT));
		mLockScreenComponent.enableListener();
		// The package recorded here is the baseline the lock-screen tick compares against.
		mCurrentTopActivityName = checkRunningProcess();
		startMonitorRunningApp();
	}
	public void hideLockScreen() {
		// Monitoring is stopped before the null check, so a stray tick message is cleared even
		// when no overlay exists.
		stopMonitorRunningApp();
		if (mLockScreenView != null) {
			mLockScreenComponent.disableListener();
			mLockScreenComponent.destory();
			mWindowManager.removeView(mLockScreenView);
			mLockScreenView = null;
			mLockScreenComponent = null;
		}
	}

	// 클래스내의 메소드들을 호출할 수있도록 하기 위하여
	public static boolean hasInstance() {
		return sInstance != null;
	}

	// 액티비티와의 연결 Binder 사용
	static public ThisPhoneService getInstance() {
		return sInstance;
	}

	// 화면에 셋팅하기 위한 데이터 모델 반환
	public ThisPhoneMediaItem getThisPhoneMediaItem() {
		// Returns null when there is no current song; otherwise a fresh item filled with the
		// index, the live list, duration, position and play state.
		ThisPhoneMediaItem item = null;
		if (mCurrentMediaItem != null) {
			item = new ThisPhoneMediaItem(mCurrentMediaItem);
		}
		if(item!=null){
			item.setCurrentMediaIndex(mCurrentPlayMediaIndex);
			item.setMediaList(mMediaList);
			item.setDuration(getDuration());
			item.setSpentTime(getPosition());
			item.setCurrentStatus(isPlaying());
		}
		return item;
	}
	
	// ThisPhone Player 의 뷰 컨트롤러를 셋팅
	public void setViewController(ThisPhonePlayerViewController pVController) {
		mTPViewController = pVController;
	}
	
	public void setRepeatType(REPEAT_TYPE pType) {
		mRepeatType = pType;
		
	}
	public REPEAT_TYPE getRepeatType() {
		return mRepeatType;
	}
	public boolean isNoMusic(){
		 return mMediaList == null || mMediaList.size() == 0;
	}
	/**
	 * After broadcasting REFRESH_DMS, and only while no speaker is connected, removes queue
	 * entries whose object id no longer resolves in the library. If the playing song was removed,
	 * it advances with doNext(true).
	 */
	public void refreshDms() {
		Intent intent = new Intent("REFRESH_DMS");
		sendBroadcast(intent);
		if(SpeakerList.getInstance().getConnectedSpeaker()== null){
			boolean isSongDelete = false;
			boolean isPlaySongDelete = false;
			DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
			LmcController lmcController = dmsApiWrapper.getLmcController();
			MediaModel item = null;
			
			// Example: with [A, B, C] and B gone, i=1 removes B and i-- sets i back to 0, so the
			// loop's increment checks C at index 1 next.
			for(int i=0; i<mMediaList.size();i++){
				if(mMediaList.get(i).getObjectId()!=null&& !"".equals(mMediaList.get(i).getObjectId())){
					item = lmcController.getMediaModelByObjectID(mMediaList.get(i).getObjectId());
					if(item==null){
						if(mCurrentMediaItem.getObjectId().equals(mMediaList.get(i).getObjectId()))
							isPlaySongDelete = true;
						mMediaList.remove(i);
						i--; // 삭제 후 다음 항목이 같은 인덱스로 당겨짐
						isSongDelete = true;
					}
				}
			}
			// The pruned list is rewritten to the DB and read back, so memory and DB share one
			// order before the shuffle permutation is rebuilt.
			if(isSongDelete){
				ThisPhoneQueueDBManager.getInstance(mContext).deleteAllMediaModel();
				addSqlQueueList(mMediaList);
				mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
				createShufflerIndex(mMediaList);
				if(mMediaList==null || mMediaList.size() == 0){
					mCurrentMediaItem = null;
					notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_NOMUSIC);
					return;
				}
				if(isPlaySongDelete){
					// An automatic next under REPEAT_NONE stops on the last song rather than
					// wrapping; see doNext.
					doNext(true);// 자동으로 다음곡 넘기는 것을 이용
				}else{
					setHighlightCurrentMediaItem(getCurrntPlayMediaModelIndex());
				}
			}
		}
	}
	
	private void closeRightDrawer(){
		Intent intent = new Intent("ACTION_CLOSED_BROWSER");
		sendBroadcast(intent);
	}
	
	// notify 해주는 함수 상태코드를 보여준다.
	private void notifyMediaData(THISPHONE_EVENT_TYPE eventType) {
		// Events are handled only while no speaker is connected; otherwise nothing changes,
		// including mMusicEventStatus and the listeners.
		if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
			ThisPhoneMediaItem item = null;
			mMusicEventStatus = eventType;
			if (mCurrentMediaItem != null) {
				item = new ThisPhoneMediaItem(mCurrentMediaItem);
			}
			switch (eventType) {
			case THISPHONE_NOMUSIC:
				RoomspeakerWidget.updateThisPhoneWidget(mContext,
						null, mMusicEventStatus);
				break;
			case THISPHONE_INIT:
				if (item != null) {
					item.setCurrentMediaIndex(mCurrentPlayMediaIndex);
					item.setMediaList(mMediaList);
					item.setDuration(getDuration());
					item.setSpentTime(getPosition());
					item.setCurrentStatus(isPlaying());
					// 1초후 Notification을 발생
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							updateNotification(mCurrentMediaItem, eventType);
						}
					}, 1000);
				}
				break;
			case THISPHONE_SET_MEDIA_FILE:
				// Media changes update the notification only while the app is marked active.
				if (MultiRoomUtil.sIsAppActive) {
					updateNotification(mCurrentMediaItem, eventType);
				}
				break;
			case THISPHONE_PLAYING:
				if (mCurrentMediaItem != null){
					// Saves the current song's position in mMediaList, which setLastMediaItem
					// reads back on the next start; then starts the seek tick.
					ThisPhonePreferences.setCurrentPlaySongIndex(mContext, getCurrntPlayMediaModelIndex(mCurrentMediaItem));
					updateNotification(mCurrentMediaItem, eventType);
				}
				startMusicTick();
				break;
			case THISPHONE_PAUSE:
			case THISPHONE_STOP:
				// Pause and stop update the notification and end the seek tick, so no position
				// updates arrive while stopped.
				updateNotification(mCurrentMediaItem, eventType);
				stopMusicTick();
				break;
			case THISPHONE_SEEK_TICK:
				if (item != null) {
					item.setTick(getPosition());
				}
				break;
			default:
				break;
			}
			// Listeners receive a null item when there is no current song, as after the queue
			// empties.
			if (mCurrentMediaItem == null) {
				ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, eventType);
			} else {
				ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(item, eventType);
			}
		}
	}
	
	/**
	 * Returns true if a checked item has the current song's pk. Every unchecked item seen before
	 * that overwrites mDeletedSongNextPlayPk. Example: [X unchecked, current checked, Y unchecked]
	 * returns true with X's pk, and Y is never reached.
	 */
	private boolean isExistMusicModel(List<MediaModel> pItems) {
		boolean bRtnValue = false;
		String pk = "";
		for (int i = 0; i < pItems.size(); i++) {
			MediaModel item = pItems.get(i);
			if (item.isChecked() == true) {
				pk = item.getPk();
				if (mCurrentMediaItem.getPk().equalsIgnoreCase(pk)){
					return true;
				}
			}else{
				mDeletedSongNextPlayPk  = item.getPk();
			}
		}
		return bRtnValue;
	}
	/**
	 * If the current song is among the checked items, playback pauses and the remembered pk
	 * becomes the new current item (index 0 if that pk is gone). Otherwise the index is recomputed
	 * for the same song in the reloaded list.
	 */
	public List<MediaModel> deleteMediaModel(List<MediaModel> pItems){
		boolean deletedMusic = isExistMusicModel(pItems);
		if(deletedMusic)
			doPause();
		ThisPhoneQueueDBManager.getInstance(mContext).deleteMediaModel(pItems);
		mMediaList = ThisPhoneQueueDBManager.getInstance(mContext).getSelectMediaModelList();
		createShufflerIndex(mMediaList);
		if(mMediaList==null || mMediaList.size()== 0){
			doPause();
			mCurrentMediaItem = null;
			notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_NOMUSIC);
		}else{
			if(deletedMusic){
				mCurrentPlayMediaIndex = getCurrntPlayMediaModelIndex(mDeletedSongNextPlayPk);
				setInfoMediaItem(mMediaList.get(mCurrentPlayMediaIndex));
			}else{
				mCurrentPlayMediaIndex = getCurrntPlayMediaModelIndex();
			}
			setHighlightCurrentMediaItem();
		}
		return mMediaList;
	}
	/**
	 * Clears the DB and pauses; with the reloaded list empty, listeners get NOMUSIC, and otherwise
	 * the permutation is rebuilt.
	 */
	public List<MediaModel> deleteAllMediaModel(){
		ThisPhoneQueueDBManager.getInstance(mContext).deleteAllMediaModel();
		mMediaList = ThisPhoneQueueDBManager.getInstance(mContext).getSelectMediaModelList();
		doPause();
		if(mMediaList==null || mMediaList.size() == 0){
			mCurrentMediaItem = null;
			notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_NOMUSIC);
		}else{
			createShufflerIndex(mMediaList);
		}
		return mMediaList;
	}
	/**
	 * Loads the first QUEUE_MAX_SIZE songs sorted by title and gives them play indexes "0", "1",
	 * and so on in that order. Any exception is printed and leaves whatever was appended so far.
	 */
	private void getBootFirstSongs(){
		List<MediaItem> listItems = null;
		int i=0;
		int addIndex = 0;
		try {
			DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
			LmcController lmcController = dmsApiWrapper.getLmcController();
			String uuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
			listItems = lmcController.getSongsSortedByTitle(0, QUEUE_MAX_SIZE);
			if(listItems!=null && listItems.size()!=0){
				for(i=0; i<listItems.size(); i++){
					MediaItem item = listItems.get(i);
					MediaModel mediaModel = new MediaModel(item.getTitle(),item.getArtist(),item.getAlbum(), "AUDIO", item.getObjectID(), item.getCoverUrl(), item.getFilePath(), item.getDuration(), uuid, null, null,String.valueOf(addIndex), item.getAlbumArtLocalPath(), item.getMediaId());
					mMediaList.add(mediaModel);
					addIndex++;
				}
			}
		} catch (Exception e)  {
			e.printStackTrace();
		}
	}
	/**
	 * Same build as getBootFirstSongs but asks for up to 500 songs.
	 */
	private void getFullSongList(){
		List<MediaItem> listItems = null;
		int i=0;
		int addIndex = 0;
		try {
			DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
			LmcController lmcController = dmsApiWrapper.getLmcController();
			String uuid = MultiRoomUtil.getDmsApiWrapper().getUdn();
			listItems = lmcController.getSongsSortedByTitle(0, 500);
			if(listItems!=null && listItems.size()!=0){
				for(i=0; i<listItems.size(); i++){
					MediaItem item = listItems.get(i);
					MediaModel mediaModel = new MediaModel(item.getTitle(),item.getArtist(),item.getAlbum(), "AUDIO", item.getObjectID(), item.getCoverUrl(), item.getFilePath(), item.getDuration(), uuid, null, null,String.valueOf(addIndex), item.getAlbumArtLocalPath(), item.getMediaId());
					mMediaList.add(mediaModel);
					addIndex++;
				}
			}
		} catch (Exception e)  {
			e.printStackTrace();
		}
	}
	/**
	 * On first boot the queue is seeded from the library and the first song is prepared. Later
	 * starts reload the saved queue and prepare the saved position, or 0 when it is out of range:
	 * a saved 12 with 10 songs falls back to 0.
	 */
	private void setLastMediaItem() {
		if (ThisPhonePreferences.getFirstBootApp(getApplicationContext())) {
			getBootFirstSongs();
			addSqlQueueList(mMediaList);
			mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
			if (mMediaList != null && mMediaList.size() != 0) {
				createShufflerIndex(mMediaList);
				setInfoMediaItem(0);
			}
			ThisPhonePreferences.setFirstBootApp(getApplicationContext(), false);
		} else {
			mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
			createShufflerIndex(mMediaList);
			if (mMediaList != null && mMediaList.size() > 0) {
				mCurrentPlayMediaIndex = ThisPhonePreferences.getCurrentPlaySongIndex(mContext);
				if(mMediaList.size() > mCurrentPlayMediaIndex){
					setInfoMediaItem(mMediaList.get(mCurrentPlayMediaIndex));
				}else{
					setInfoMediaItem(0);
				}
			}
		}
	}

	/**
	 * The index is in play order. In shuffle mode it is mapped through mShufflerIndex and replaced
	 * by the item's play index. Example: index 1 with permutation [4, 0, 3] picks list entry 0 and
	 * takes that item's stored play index.
	 */
	private void setInfoMediaItem(int index){
		mCurrentPlayMediaIndex = index;
		if(mIsShuffle){
			mCurrentMediaItem = mMediaList.get(mShufflerIndex.get(index));
			mCurrentPlayMediaIndex = Integer.valueOf(mCurrentMediaItem.getPlayIndex());
		}else{
			mCurrentMediaItem = mMediaList.get(index);
		}
		setPrepareMediaItem(mCurrentMediaItem);
		if (mTPViewController != null) {
			// Duration comes from the player after setPrepareMediaItem, so it is the new song's
			// length when preparation succeeded.
			mTPViewController.setDefaultMediaInfo(mCurrentMediaItem.getTitle(), mCurrentMediaItem.getAlbum(), mCurrentMediaItem.getArtist(), mCurrentMediaItem.getAlbumArtLocalPath(), 0, 0, mMediaPlayer.getDuration());
		}
	}
	
	/**
	 * Prepares the given model but leaves mCurrentPlayMediaIndex unchanged; callers that need the
	 * index set it themselves.
	 */
	private void setInfoMediaItem(MediaModel pModel){
		mCurrentMediaItem = pModel;
		setPrepareMediaItem(mCurrentMediaItem);
		if (mTPViewController != null) {
			mTPViewController.setDefaultMediaInfo(mCurrentMediaItem.getTitle(), mCurrentMediaItem.getAlbum(), mCurrentMediaItem.getArtist(), mCurrentMediaItem.getAlbumArtLocalPath(), 0, 0, mMediaPlayer.getDuration());
		}
	}
	
	private void setEnableThisPhoneOtherBtn(Boolean flag){
		if (mTPViewController != null) {
			mTPViewController.setEnablePlayOtherSpkBtn(flag);
		}
	}
	
	private int recursionCount = 0;
	/**
	 * A missing file triggers doNext(true), which prepares the next song through this method
	 * again. The counter allows three such skips. On the fourth consecutive missing file the
	 * player is stopped and reset, and NOMUSIC is sent. Any found file resets the counter.
	 */
	private void setPrepareMediaItem(MediaModel pitem) {
		try {
			MediaModel item = pitem;
			if (FileUtil.isFileExists(item.getLocalFilePath()) == false) {
				if (recursionCount > 2) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_NOMUSIC);
					if (mTPViewController != null) {
						mTPViewController.disableMusic(true);
					}
				} else {
					recursionCount++;
					doNext(true);
				}
			} else {
				recursionCount = 0;
				boolean isPlaying = false;
				mMediaPlayerInitialized = false;
				// A switch keeps the play state: a song that was playing continues with the new
				// file, and a paused player stays paused but prepared.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					isPlaying = true;
				}
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(item.getLocalFilePath());
				// prepare() is synchronous, so the player is ready when it returns; that is why
				// onPrepared is empty.
				mMediaPlayer.prepare();
				mMediaPlayerInitialized = true;
				notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_SET_MEDIA_FILE);
				if (isPlaying) {
					mMediaPlayer.start();
					notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_PLAYING);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears every selection and selects the current song. If that lookup throws
	 * IndexOutOfBoundsException, the last entry is selected instead.
	 */
	public void setHighlightCurrentMediaItem() {
		int size = mMediaList.size();
		for(int i=0; i<size;i++){
			mMediaList.get(i).setSelected(false);
		}
		if(size!=0){
			try{
				mMediaList.get(getCurrntPlayMediaModelIndex()).setSelected(true);
			}catch(IndexOutOfBoundsException e){
				mMediaList.get(mMediaList.size()-1).setSelected(true);
			}
		}
	}
	/**
	 * Does nothing on an empty list or when the index is greater than the size; otherwise selects
	 * just that position.
	 */
	public void setHighlightCurrentMediaItem(int index) {
		int size = mMediaList.size();
		if(mMediaList.size()!=0){
			if(index<=size){
				for(int i=0; i<size;i++){
					mMediaList.get(i).setSelected(false);
				}
				mMediaList.get(index).setSelected(true);
			}
		}
	}
	
	// 음악을 플레이 하는가 
	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false ;
	}
	
	//  현재 음악을 플레이 하는가 
	public boolean isPlaying(MediaModel rowModel){
		boolean bRtnValue = false; 
		if(mMediaPlayer!=null&&mCurrentMediaItem!=null){
			if(rowModel!=null){
				String	   index = rowModel.getObjectId();
				String curIndex = mCurrentMediaItem.getObjectId();
				if(index.equalsIgnoreCase(curIndex))
						bRtnValue = true;
			}else{
				bRtnValue = false;
			}
		}else{
			bRtnValue = false;
		}
		return bRtnValue;
	}
	public void seekToProgress(int progress) {
		// Takes milliseconds and is ignored until the player is prepared.
		if (mMediaPlayerInitialized) {
			mMediaPlayer.seekTo(progress);
		}
	}

	// 특정 음악 위치로 보냄 (초 단위)
	public void setSeekPosition(int pSeek) {
		// Takes seconds: 95 becomes seekTo(95000).
		if(mMediaPlayer != null) {
			mMediaPlayer.seekTo(pSeek * 1000);
		}
	}

	// 음악의 전체 길이 가져옴
	private int getDuration() {
		return mMediaPlayer.getDuration();
	}

	// 음악의 현재 위치값 반환
	public int getPosition() {
		// Returns 0 while unprepared, so callers that divide by 1000 send 0 seconds.
		return !mMediaPlayerInitialized ? 0 : mMediaPlayer
				.getCurrentPosition();
	}

	/*
	 * 리스트 Shuffing 부분
	 */
	public void shuffleList(List<Integer> list) {
		int N = list.size();
		Random random = new Random();
		random.nextInt();
		for (int i = 0; i < N; i++) {
			int change = i + random.nextInt(N - i);
			swap(list, i, change);
		}
	}
	private void swap(List<Integer> list, int i, int change) {
		int helper = list.get(i);
		list.set(i, list.get(change));
		list.set(change, helper);
	}

	/*
	 * Index Shuffling
	 */
	private void createShufflerIndex(List<MediaModel> pMediaItmes) {
		int size = pMediaItmes.size();
		if (mShufflerIndex == null) {
			mShufflerIndex = new ArrayList<Integer>();
		} else {
			mShufflerIndex.clear();
		}
		for (int i = 0; i < size; i++) {
			mShufflerIndex.add(i);
		}
		shuffleList(mShufflerIndex);
	}

	/*
	 * Media Model의 인덱스를 얻어오는 것 ( Pk를 기반으로 )
	 */
	private int getCurrntPlayMediaModelIndex(String pPk){
		int iRtnValue = 0;
		for(int i=0; i<mMediaList.size(); i++) {
			if (mMediaList.get(i).getPk().equals(pPk)) {
				iRtnValue = i;
				break;
			}
		}
		return iRtnValue;
	}
	
	private int getCurrntPlayMediaModelIndex(MediaModel pItem){
		int iRtnValue = 0;
		for (int i = 0; i < mMediaList.size(); i++) {
			if (mMediaList.get(i).getPk().equals(pItem.getPk())) {
				iRtnValue = i;
				break;
			}
		}
		return iRtnValue;
	}
	// 현재 곡의 Index를 얻어오는 것
	public int getCurrntPlayMediaModelIndex() {
		int iRtnValue = 0;
		for(int i=0; i<mMediaList.size(); i++) {
			if (mMediaList.get(i).getPk().equals(mCurrentMediaItem.getPk())) {
				iRtnValue = i;
				break;
			}
		}
		return iRtnValue;
	}
	public int getCurrntPlayMediaModelIndex(List<MediaModel> pItems) {
		int iRtnValue = 0;
		for (int i = 0; i < pItems.size(); i++) {
			if (pItems.get(i).getPk().equals(mCurrentMediaItem.getPk())) {
				iRtnValue = i;
				break;
			}
		}
		return iRtnValue;
	}
	
	/*
	 * 데이터 베이스에 저장하는 부분
	 */
	private int addSqlQueueList(List<MediaModel> pItem){
		return ThisPhoneQueueDBManager.getInstance(mContext).AddMediaListItems(pItem);
	}

	private int addSqlQueueList(MediaModel pItem){
		return ThisPhoneQueueDBManager.getInstance(mContext).AddMediaListItems(pItem);
	}
	private int addSqlQueueRefreshList(List<MediaModel> pItem){
		return ThisPhoneQueueDBManager.getInstance(mContext).ReorderMediaListItem(pItem);
	}
	
	// 현재 플레이 중인 곡의 인덱스를 얻어오는 것	
	public int getCurrentPlayIndex() {
		return mCurrentPlayMediaIndex;
	}

	// 미디어 리스트를 얻어오는 것
	public List<MediaModel> getMediaModelArray() {
		return mMediaList;
	}

	// Shuffle 모드 설정
	public void setShuffleMode(boolean pShuffle) {
		mIsShuffle = pShuffle;
		if (mIsShuffle){
			createShufflerIndex(mMediaList);
		}
	}
	public boolean getShuffleMode() {
		return mIsShuffle;
	}
	
	public void getCurrentMusicInfomation() {
		notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_INIT);
	}

	public MediaModel getCurrentMediaModel() {
		return mCurrentMediaItem;
	}
	
	/**
	 * Sets the index and prepares that list position directly, without the shuffle mapping used by
	 * setInfoMediaItem(int).
	 */
	public void doPlayOfQueueListIndex(int pIndex){
		mCurrentPlayMediaIndex = pIndex;
		setInfoMediaItem(mMediaList.get(mCurrentPlayMediaIndex));
	}
	// 다른 스피커(다른 플레이어)에 붙어서 플레이할때
	public void playOnDifferentSpeaker(int mediaIndex, List<MediaModel> mediaItems, int pPlayingTime){
		ThisPhoneQueueDBManager.getInstance(mContext).deleteAllMediaModel();
		mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		mCurrentPlayMediaIndex = mediaIndex;
		List<MediaModel> newAddModels = buildQueueList(mediaItems);
		if(newAddModels != null){
			closeRightDrawer();
			addSqlQueueList(newAddModels);
			// Listeners are told music is available when the queue was empty before these items
			// were written.
			if(mMediaList.size() == 0 ){
				ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_MUSIC);
			}
			mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
			createShufflerIndex(mMediaList);
			setInfoMediaItem(mCurrentPlayMediaIndex);
			doPlay();
			setHighlightCurrentMediaItem(mCurrentPlayMediaIndex);
			setSeekPosition(pPlayingTime);
		}
	}
	/**
	 * Puts the new items in front of what the DB holds. If they exceed the free room, the entry at
	 * QUEUE_MAX_SIZE is removed repeatedly. Example: empty queue and 400 items gives 40 removals,
	 * keeping the first 360 new items.
	 */
	private List<MediaModel> buildQueueList(List<MediaModel> items){
		int currentMediaSize = mMediaList.size();
		int remainCount = QUEUE_MAX_SIZE - currentMediaSize;
		List<MediaModel> newAddModels = new ArrayList<MediaModel>();
		newAddModels = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		for(int k=0; k<items.size(); k++){
			newAddModels.add(k+0,items.get(k));
		}
		if(remainCount < items.size()){
			for(int i=0; i<items.size()-remainCount; i++){
				newAddModels.remove(QUEUE_MAX_SIZE);
			}
		}
		return newAddModels;
	}
	
	/**
	 * Trims from the front to make room, then appends the items. Example: 350 queued, current
	 * index 5, 20 added: free room is 10, so 10 removals; i=0..4 remove position 0, i=5 sets the
	 * offset to 1, and i=5..9 remove position 1, leaving 340 plus 20.
	 */
	private List<MediaModel> addQueueList(List<MediaModel> items){
		int removeIndex = 0;
		int currentMediaSize = mMediaList.size();
		int currentPlayIndex = getCurrentPlayIndex();
		int remainCount = QUEUE_MAX_SIZE - currentMediaSize;
		List<MediaModel> newAddModels = new ArrayList<MediaModel>();
		newAddModels = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		if(remainCount < items.size()){
			for(int i=0; i<items.size()-remainCount; i++){
				if(newAddModels.size()>1){
					if(i == currentPlayIndex){
						removeIndex = 1;
						newAddModels.remove(1);
					}else{
						newAddModels.remove(0+removeIndex);
					}
				}
			}
		}
		for(int k=0; k<items.size(); k++){
			newAddModels.add(items.get(k));
		}
		return newAddModels;
	}
	
	/**
	 * A label row (album header) collects the following rows with the same album until the album
	 * changes. Otherwise non-label rows are collected up to 360 items: from the start when the
	 * list fits, or from pIndex to the end then wrapping from 0 when it is larger.
	 */
	private List<MediaModel>  makeAddQueueItems(int pIndex, List<MediaModel> items){
		int currentMediaSize = 0;
		// currentMediaSize is 0 here, so the room is the full QUEUE_MAX_SIZE; with addCnt starting
		// at 1, at most 360 items are taken.
		int remainCount = QUEUE_MAX_SIZE - currentMediaSize;
		List<MediaModel> newAddModels = new ArrayList<MediaModel>();
		if(items.get(pIndex).isLabel()){
			for(int k=pIndex+1; k<items.size(); k++){
				if(items.get(pIndex).getAlbum().equals(items.get(k).getAlbum())){
					newAddModels.add(items.get(k));
				}else{
					break;
				}
			}
		}else{
			int addCnt = 1;
			if(items.size() <= QUEUE_MAX_SIZE ){
				for(int k=0; k<items.size(); k++){
					if(addCnt > remainCount) break;
					if(!items.get(k).isLabel()){
						newAddModels.add(items.get(k));
						addCnt++;
					}
				}
			}else{
				for(int k=pIndex; k<items.size(); k++){
					if(addCnt > remainCount) break;
					if(!items.get(k).isLabel()) {
						newAddModels.add(items.get(k));
						addCnt++;
					}
				}
				for(int k=0; k<pIndex; k++){
					if(addCnt > remainCount) break;
					if(!items.get(k).isLabel()) {
						newAddModels.add(items.get(k));
						addCnt++;
					}
				}
			}
		}
		return newAddModels;
	}
	
	/**
	 * Writes the caller's order to the DB, reloads it, and finds the current song's position in
	 * the caller's list, then highlights it.
	 */
	public void setMediaList(List<MediaModel> pMediaItmes, int pCurPlayIndex) {
		ThisPhoneQueueDBManager.getInstance(mContext).ReorderMediaListItem(pMediaItmes);
		mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		mCurrentPlayMediaIndex = getCurrntPlayMediaModelIndex(pMediaItmes);
		createShufflerIndex(mMediaList);
		setHighlightCurrentMediaItem(mCurrentPlayMediaIndex);
	}

	// 큐에 곡추가하기 - > 뒤에다가
	public void addMediaModelItem(MediaModel items) {
		if(mMediaList.size()==0){
			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_MUSIC);
		}
		List<MediaModel> rowList = new ArrayList<MediaModel>();
		rowList.add(items);
		closeRightDrawer();
		addSqlQueueRefreshList(rowList);
		mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		createShufflerIndex(mMediaList);
		if(mIsShuffle){
			 setInfoMediaItem(mMediaList.get(mMediaList.size()-1));
		}else{
			setInfoMediaItem(0);
		}
		doPlay();
	}

	// 큐에 곡추가하기 -> 큐를 완전히 지우고, 새로운 아이템넣기
	public void startPlayerWithSelectedMediaItems(int selectedMediaIndex,List<MediaModel> mediaItems, boolean isShuffle) {
		if (mediaItems != null) {
			senderEnableMusic();
			ThisPhoneQueueDBManager.getInstance(mContext).deleteAllMediaModel();
			mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
			mCurrentPlayMediaIndex = selectedMediaIndex;
			List<MediaModel> newAddModels = buildQueueList(mediaItems);
			if(newAddModels != null ){
				closeRightDrawer();
				addSqlQueueList(newAddModels);
				mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
				// The shuffle path both sets the mode, which builds a permutation, and rebuilds it
				// again. The non-shuffle path only sets the flag and keeps the old permutation.
				if (isShuffle) {
					setShuffleMode(isShuffle);
					createShufflerIndex(mMediaList);
				}else{
					mIsShuffle = isShuffle;
				}
				setInfoMediaItem(mCurrentPlayMediaIndex);
				doPlay();
				setHighlightCurrentMediaItem(mCurrentPlayMediaIndex);
			}
		}
	}
	/**
	 * Shows the exceed popup when the added count reaches the free room, e.g. 10 items into a
	 * queue of 350. The current index moves back by the number trimmed, clamped at 0.
	 */
	public void addQueueMediaModelItems(List<MediaModel> pMediaItmes) {
		// Emptiness is judged on the list before the reload, so listeners get ENABLE_MUSIC and
		// position 0 is prepared only when nothing was queued beforehand.
		boolean isMediaEmpty = true;
		List<MediaModel> newAddModels = addQueueList(pMediaItmes);
		int trimCount = Math.max(0, mMediaList.size() + pMediaItmes.size() - QUEUE_MAX_SIZE);
		if(newAddModels != null ){		
			if(mMediaList!=null){
				if(mMediaList.size() >= 1) isMediaEmpty = false;
			}
			if(isMediaEmpty){
				ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_MUSIC);
				if(pMediaItmes.size() >= QUEUE_MAX_SIZE)
					showQueueExceedPopup();
			}else{
				if(pMediaItmes.size() >= (QUEUE_MAX_SIZE-mMediaList.size()))
					showQueueExceedPopup();
			}
			closeRightDrawer();
			addSqlQueueRefreshList(newAddModels);
			mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
			createShufflerIndex(mMediaList);
			if(isMediaEmpty){
				setInfoMediaItem(0);
			}else{
				int newIndex = getCurrentPlayIndex() - trimCount;
				if(newIndex < 0)
					newIndex = 0;
				mCurrentPlayMediaIndex = newIndex;
				setHighlightCurrentMediaItem(mCurrentPlayMediaIndex);
			}
		}
	}

	/**
	 * Appends in memory and trims one entry per overflow. With the current song at 0, position 1
	 * is removed and the index is unchanged; otherwise the front entry is removed and the index
	 * drops by one. Example: 360 queued, index 7, add one: 361 entries, remove 0, index 6.
	 */
	public void addQueueMediaModelItem(MediaModel items) {
		int currentMediaSize = mMediaList.size();
		mMediaList.add(items);
		if( mMediaList.size() > QUEUE_MAX_SIZE ){
			showQueueExceedPopup();
			while( mMediaList.size() - QUEUE_MAX_SIZE        > 0 ){
				if(getCurrentPlayIndex() == 0){
					mMediaList.remove(1);
					mCurrentPlayMediaIndex = getCurrentPlayIndex();
				}else{
					mMediaList.remove(0);
					mCurrentPlayMediaIndex = getCurrentPlayIndex()-1;
				}
			}
		}
		addSqlQueueRefreshList(mMediaList);
		mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		createShufflerIndex(mMediaList);
		// A queue that was empty before the add gets ENABLE_MUSIC and prepares position 0;
		// otherwise only the highlight moves.
		if(currentMediaSize == 0){ 
			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_MUSIC);
			setInfoMediaItem(0);
		}else{
			setHighlightCurrentMediaItem(mCurrentPlayMediaIndex);
		}
		 Toast.makeText(getApplicationContext(),mContext.getString(R.string.menu_tree_missing_164), Toast.LENGTH_SHORT).show();
	}
	// 현재곡 다음에 플레이
	public void playNextMediaModelItem(MediaModel items) {
		int currentMediaSize = mMediaList.size();
		if(currentMediaSize == 0){
			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_MUSIC);
			mMediaList.add(items);
		}else{
			mMediaList.add(getCurrntPlayMediaModelIndex()+1, items);
			if( mMediaList.size() > QUEUE_MAX_SIZE ){
				showQueueExceedPopup();
				if(getCurrntPlayMediaModelIndex()-1 < 0){
					mMediaList.remove(QUEUE_MAX_SIZE);
				}else{
					mMediaList.remove(getCurrntPlayMediaModelIndex()-1); 
				}
			}
		}
		addSqlQueueRefreshList(mMediaList);
		mMediaList = ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		createShufflerIndex(mMediaList);
		if(currentMediaSize == 0){ 
			setInfoMediaItem(0);
		}else{
			setHighlightCurrentMediaItem(getCurrntPlayMediaModelIndex());
		}
		 Toast.makeText(getApplicationContext(),mContext.getString(R.string.add_to_queue), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends ENABLE_MUSIC only when the queue exists and is empty, before items are added.
	 */
	private void senderEnableMusic(){
		if(mMediaList!=null &&mMediaList.size()==0){
			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null, THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_MUSIC);
		}
	}
	// 같은 앨범일경우는 해당 뒷부분까지 삽입해서 큐에 넣어줌
	public void addMediaModelItem(int pIndex, List<MediaModel> items) {
		senderEnableMusic();
		List<MediaModel> newAddModels = makeAddQueueItems(pIndex,items);
		if(items.get(pIndex).isLabel()){
			ThisPhoneQueueDBManager.getInstance(mContext).deleteAllMediaModel();
			mMediaList =  ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
		}
		if(newAddModels != null){
			ThisPhoneQueueDBManager.getInstance(mContext).deleteAllMediaModel();
			addSqlQueueList(newAddModels);
			mMediaList =  ThisPhoneQueueDBManager.getInstance(this).getSelectMediaModelList();
			createShufflerIndex(mMediaList);
			// The list position is converted to a queue position by subtracting label rows before
			// it. Example: [Label, s1, s2, Label, s3] with pIndex 4 has two labels before it,
			// giving 2, which is s3 in the built queue [s1, s2, s3].
			if(items.size() > QUEUE_MAX_SIZE || items.get(pIndex).isLabel()){
				pIndex = 0;
			}else if(!items.get(pIndex).isLabel()){
				int index = pIndex;
				for(int k=0; k<index; k++){
					if(items.get(k).isLabel()){
						pIndex = pIndex -1;
					}
				}
			}
			// In shuffle mode the list entry at pIndex is prepared directly, so the chosen song
			// plays first even though shuffle is on.
			if(mIsShuffle){
				setInfoMediaItem(mMediaList.get(pIndex));
			}else{
				setInfoMediaItem(pIndex);
			}
			closeRightDrawer();
			doPlay();
		}
	}
	// Music 플레이 하는 부분 시작
	public void doPlay() {
		if (mMediaList != null && mMediaList.size() != 0) {
			if (mMediaPlayerInitialized && !mMediaPlayer.isPlaying()) {
				mMediaPlayer.start();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					initAudioFocus();
				}
				notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_PLAYING);
			}
		}
	}

	// Music 중지하는 부분 
	public void doPause() {
		mAudioFocusFlag = false;
		if (mMediaPlayerInitialized) {
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_PAUSE);
			}
		}
	}

	// Music 정지하는 부분
	private void doStop() {
		mAudioFocusFlag = false;
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		}
	}

	// 이전곡 Action
	public void doPrevious() {
		if (mMediaList != null && mMediaList.size() != 0) {
			int totalMediaCnt = mMediaList.size() - 1;
			if (isPlaying()){
				if (getPosition() < PREVIOUS_LIMIT_TIME) {
					if (mCurrentPlayMediaIndex <= 0) {
						mCurrentPlayMediaIndex = totalMediaCnt;
					} else {
						mCurrentPlayMediaIndex = getCurrentPlayIndex() - 1;
					}
				}
			}else{
				if (mCurrentPlayMediaIndex <= 0) {
					mCurrentPlayMediaIndex = totalMediaCnt;
				} else {
					mCurrentPlayMediaIndex = getCurrentPlayIndex() - 1;
				}
			}
			setInfoMediaItem(mCurrentPlayMediaIndex);
		}
	}

	// 다음곡 Action
    public boolean doNext(boolean isAutoNext) {
		boolean result = false;
        if (mMediaList != null && mMediaList.size() != 0) {
			int totalMediaCnt = mMediaList.size() - 1;
			switch(getRepeatType()){
			case REPEAT_NONE:
				if(mCurrentPlayMediaIndex < totalMediaCnt){
					mCurrentPlayMediaIndex = getCurrentPlayIndex() + 1;
					setInfoMediaItem(mCurrentPlayMediaIndex);
				}else{
					if (isAutoNext){
						setInfoMediaItem(totalMediaCnt); // 마지막곡으로 설정 마지막곡 일때 곡 정지
						notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_PAUSE);
						return  result;
					}else{
						mCurrentPlayMediaIndex = 0;
						setInfoMediaItem(mCurrentPlayMediaIndex);
					}
				}
			break;
			case REPEAT_ONE:
				if (isAutoNext){
					setInfoMediaItem(mCurrentMediaItem); 
				}else{
					if(mCurrentPlayMediaIndex < totalMediaCnt){
						mCurrentPlayMediaIndex = mCurrentPlayMediaIndex+1;
						setInfoMediaItem(mCurrentPlayMediaIndex);
					}else{
						mCurrentPlayMediaIndex = 0;
						setInfoMediaItem(mCurrentPlayMediaIndex);
					}
				}
			break;
			case REPEAT_ALL:
				if (mCurrentPlayMediaIndex < totalMediaCnt) {
					mCurrentPlayMediaIndex = getCurrentPlayIndex() + 1;
				} else {
					mCurrentPlayMediaIndex = 0;
				}
				setInfoMediaItem(mCurrentPlayMediaIndex);
             break;
			}
			result = true;
        }
		return result;
    }
	/**
	 * Builds the play command from the queue, the current position and the playback position in
	 * seconds. It stores the command in a PLAY-status NowPlaying of phone type on the speaker,
	 * then makes that speaker the connected one.
	 */
	public void doChangeSpeaker(Speaker speaker){
        String param = LibraryManager.buildCommandToPlaySongList(
                speaker,
                getMediaModelArray(),
                "myphone",
                null,
                String.valueOf(getCurrntPlayMediaModelIndex()),
                getPosition() / 1000);
		NowPlaying now = new NowPlaying();
		UicSongItem item = new UicSongItem();
		now.setPlayerType(PlayerType.PHONE);
		now.setPlayOtherCommand(param);
		now.setPlayStatus(PlayStatus.PLAY);
		now.setCurrentPlayingInfo(item);
		speaker.setNowPlaying(now);
		SpeakerList.getInstance().setConnectedSpeaker(speaker);
	}
	@Override
	// 자동 다음 곡 플레이 	
	public void onCompletion(MediaPlayer mediaPlayer) {
		boolean result = doNext(true);
		if(result) doPlay();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean result = true;
		if (mp != null) {
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:// Media server died.
				mp.reset();
				mMediaPlayerInitialized = false;
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:// Unspecified error
				mp.reset();
				mMediaPlayerInitialized = false;
				break;
			default:
				break;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

	}

	public void updateWidget() {
		mThisPhoneHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mMediaList != null && mMediaList.size() != 0) {
					THISPHONE_EVENT_TYPE eventType;
					if (isPlaying()) {
						eventType = THISPHONE_EVENT_TYPE.THISPHONE_PLAYING;
					} else {
						eventType = THISPHONE_EVENT_TYPE.THISPHONE_PAUSE;
					}
					// Runs on the main thread, where the queue is changed; the widget shows the
					// current song, or STOP when the queue is empty.
					MediaModel item = mMediaList.get(getCurrntPlayMediaModelIndex());
					RoomspeakerWidget.updateThisPhoneWidget(mContext,
							item, eventType);
				} else {
					THISPHONE_EVENT_TYPE eventType = THISPHONE_EVENT_TYPE.THISPHONE_STOP;
					RoomspeakerWidget.updateThisPhoneWidget(mContext,
							null, eventType);
				}
			}
		});
	}

	public void updateEdgeWidget() {
		mThisPhoneHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mMediaList != null && mMediaList.size() != 0) {
					THISPHONE_EVENT_TYPE eventType;
					if (isPlaying()) {
						eventType = THISPHONE_EVENT_TYPE.THISPHONE_PLAYING;
					} else {
						eventType = THISPHONE_EVENT_TYPE.THISPHONE_PAUSE;
					}
					MediaModel item = mMediaList.get(getCurrntPlayMediaModelIndex());
					RoomspeakerEdgeWidget.updateThisPhoneWidget(mContext,
							item, eventType);
				} else {
					THISPHONE_EVENT_TYPE eventType = THISPHONE_EVENT_TYPE.THISPHONE_STOP;
					RoomspeakerEdgeWidget.updateThisPhoneWidget(mContext,
							null, eventType);
				}
			}
		});
	}

	/**
	 * Tapping the notification opens CircleActivity through a launcher-style main intent.
	 */
	protected final PendingIntent getDefaultContentIntent() {
		Intent contentIntent = new Intent(Intent.ACTION_MAIN);
		contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		contentIntent.setComponent(new ComponentName(mContext,
				CircleActivity.class));
		PendingIntent contentPendingIntent = PendingIntent.getActivity(mContext,
				0, contentIntent, 0);
		return contentPendingIntent;
	}

	// Notification 갱신
	private void updateNotification(final MediaModel pItem, final THISPHONE_EVENT_TYPE pType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (pItem != null) {
					mNotificationManager.cancel(NOTIFICATION_ID);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
					builder.setSmallIcon(R.drawable.launcher_icon);
					builder.setWhen(System.currentTimeMillis());
					builder.setContentIntent(getDefaultContentIntent());
					builder.setOngoing(true);
					// The notification is shown only while the app is active and the exit button
					// has not been pressed; otherwise it is cancelled.
					if(MultiRoomUtil.sIsAppActive && !MultiroomPlayerService.isNotiBtnExit){
						RemoteViews contentview = new RemoteViews(getPackageName(), R.layout.notification_three_buttons);
						// Play Status에 따른 변경 ( 재생, 멈춤 버튼)
						switch (pType) {
							case THISPHONE_INIT:
							case THISPHONE_SET_MEDIA_FILE:
							case THISPHONE_PLAYING:
							case THISPHONE_PAUSE:
							case THISPHONE_STOP:
								String albumImg = pItem.getAlbumArtLocalPath();
								int pickSize = ResourceUtil.getIntDimenPixel(mContext, R.dimen.dimen_51dp);
								if (albumImg != null && !albumImg.equalsIgnoreCase("")) {
									BitmapFactory.Options options = new BitmapFactory.Options();
									// Art is decoded at a quarter size, then scaled so its shorter
									// side matches the 51dp size in pixels. Example: a 1600x1200
									// file decodes at 400x300, and with a 153-pixel target the
									// scale is 153/300 = 0.51 before it is cut to a circle.
									options.inSampleSize = 4;
									Bitmap bitmap = BitmapFactory.decodeFile(albumImg, options);
									if (bitmap != null) {
										float imgMinSize = (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
										Bitmap resizesBitmap = BitmapUtil.resizeBitmap(bitmap, pickSize / imgMinSize);
										contentview.setImageViewBitmap(R.id.notification_image, BitmapUtil.convertCircleBitmap(mContext, resizesBitmap));
									} else {
										contentview.setImageViewResource(R.id.notification_image, R.drawable.icon_default_01);
									}
								} else {
									contentview.setImageViewResource(R.id.notification_image, R.drawable.icon_default_01);
								}
								contentview.setTextViewText(R.id.notification_title, pItem.getTitle());
								contentview.setTextViewText(R.id.notification_text, pItem.getArtist());
								// Only PLAYING shows the pause button; every other event shows the
								// play button.
								if (pType == THISPHONE_EVENT_TYPE.THISPHONE_PLAYING) {
									contentview.setViewVisibility(R.id.notification_play, View.GONE);
									contentview.setViewVisibility(R.id.notification_pause, View.VISIBLE);
								} else {
									contentview.setViewVisibility(R.id.notification_play, View.VISIBLE);
									contentview.setViewVisibility(R.id.notification_pause, View.GONE);
								}
								CircleBackgroundUtils.BackgroundType backgroundType = CircleBackgroundUtils.getBackgroundType(PlayerType.THIS_PHONE);
								contentview.setImageViewBitmap(R.id.notification_image_holder, CircleBackgroundUtils.makeCircleBitmap(backgroundType, pickSize, pickSize));
								break;
						}

						// 다음곡 Notification Button Event 부분
						Intent nextIntent = new Intent(THIS_PHONE_PLAYER_SERVICE_NEXT);
						PendingIntent nextPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
								nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						contentview.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);
						// 이전곡 Notification Button Event 부분
						Intent prevIntent = new Intent(THIS_PHONE_PLAYER_SERVICE_PREV);
						PendingIntent prevPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
								prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						contentview.setOnClickPendingIntent(R.id.notification_prev, prevPendingIntent);
						// 플레이 Notification Button Event 부분
						Intent playIntent = new Intent(THIS_PHONE_PLAYER_SERVICE_PLAY);
						PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						contentview.setOnClickPendingIntent(R.id.notification_play, playPendingIntent);
						// 멈춤 Notification Button Event 부분
						Intent pauseIntent = new Intent(THIS_PHONE_PLAYER_SERVICE_PAUSE);
						PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
								pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						contentview.setOnClickPendingIntent(R.id.notification_pause, pausePendingIntent);
						// 끄기 Notification Button 부분
						Intent exitIntent = new Intent("notification_exit");
						PendingIntent exitPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
								exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						contentview.setOnClickPendingIntent(R.id.notification_x_btn, exitPendingIntent);
						builder.setContent(contentview);
						// An exception from startForeground is dropped, and the widgets are still
						// refreshed afterwards.
						try{
							startForeground(NOTIFICATION_ID, builder.build());
						}catch(Exception e){

						}
						updateWidget();
						if (RoomspeakerEdgeWidget.isSupportEdgeWidget()) {
							updateEdgeWidget();
						}
					}else{
						mNotificationManager.cancel(NOTIFICATION_ID);
					}
				}
			}
		}).start();
	}
	/**
	 * Refreshes and shows the play-on dialog only when a view controller with a dialog is
	 * attached.
	 */
	private void showPlayOnPopup() {
		if (mTPViewController != null) {
			if(mTPViewController.mPlayOnDialog != null){
				mTPViewController.mPlayOnDialog.refresh();
				mTPViewController.mPlayOnDialog.show();
			}
		}
	}
	private void showQueueExceedPopup(){
		if (mTPViewController != null) {
			mTPViewController.showQueueExceedPop();
		}
	}
	/**
	 * Handles headphone unplug (pause), screen-off (lock screen) and the notification and player
	 * actions registered below.
	 */
	private final BroadcastReceiver thisPhonePlayerServiceReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				WLog.d("ThisPhoneService", "onReceive : " + action);
				if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equalsIgnoreCase(action)){
					doPause();
				}else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
	                // During or right after a call interrupted playback, screen-off leaves the
	                // screen alone.
	                if (mPlayingBeforeCall || isCallActivie()) {
	                    return;
	                }

	                Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
	                // 연결된 스피커가 없을 경우에는 This Phone 곡이 있으면 잠금화면 표시
	                if (connectedSpeaker == null) {
	                	// The lock screen appears when the local queue has songs and no speaker is
	                	// connected, or when a speaker is connected and a current player exists.
	                	// On API 14 and later it is skipped if the system lock screen is disabled.
	                	if(!isNoMusic()){
	                		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                			 if(!isLockScreenDisabled(context))
	 	 	 	                	showLockScreen();
	 						}else{
	 							showLockScreen();
	 						}
	                	}
	                } 
	                // 연결된 스피커가 있을 경우에는 선택된 플레이어 동작
					else {
						Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
						if(player!=null){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								if(!isLockScreenDisabled(context))
									showLockScreen();
							}else{
								showLockScreen();
							}
						}
	                }
				}else if(THIS_PHONE_PLAYER_SERVICE_PREV.equalsIgnoreCase(action)) {
					doPrevious();
				} else if(THIS_PHONE_PLAYER_SERVICE_PAUSE.equalsIgnoreCase(action)) {
					doPause();
				} else if(THIS_PHONE_PLAYER_SERVICE_PLAY.equalsIgnoreCase(action)) {
					doPlay();
				} else if(THIS_PHONE_PLAYER_SERVICE_NEXT.equalsIgnoreCase(action)) {
					doNext(false);
				}else if("notification_next".equalsIgnoreCase(action)) {
					Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
					if(connectedSpeaker == null){
						doNext(false);
					}
				}else if("notification_prev".equalsIgnoreCase(action)) {
					Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
					if(connectedSpeaker == null){
						doPrevious();
					}
				}else if("notification_play".equalsIgnoreCase(action)) {
					Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
					if(connectedSpeaker == null){
						if(isPlaying()){
							doPause();
						}else{
							doPlay();
						}	
					}
				}else if("notification_pause".equalsIgnoreCase(action)) {
					Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
					if(connectedSpeaker == null){
						if(isPlaying()){
							doPause();
						}else{
							doPlay();
						}	
					}
				}else if("notification_exit".equalsIgnoreCase(action)) {
					// The static exit flag makes later updateNotification calls cancel instead of
					// rebuilding the notification.
					MultiroomPlayerService.isNotiBtnExit = true;
					exitNotification();
				}
			}
		}
	};
	
	private void registerThisPhonePlayerServiceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(THIS_PHONE_PLAYER_SERVICE_PREV);
		intentFilter.addAction(THIS_PHONE_PLAYER_SERVICE_PAUSE);
		intentFilter.addAction(THIS_PHONE_PLAYER_SERVICE_PLAY);
		intentFilter.addAction(THIS_PHONE_PLAYER_SERVICE_NEXT);
		intentFilter.addAction("notification_exit");
		intentFilter.addAction("notification_next");
		intentFilter.addAction("notification_prev");
		intentFilter.addAction("notification_play");
		intentFilter.addAction("notification_pause");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// Registered in initMainFunction and unregistered in clearMainFunction, which keeps the
		// pair balanced across start and terminate.
		registerReceiver(thisPhonePlayerServiceReceiver, intentFilter);
	}

	private void unRegisterThisPhonePlayerServiceReceiver() {
		unregisterReceiver(thisPhonePlayerServiceReceiver);
	}
	
	/**
	 * Compares the audio mode with MODE_IN_CALL.
	 */
	private boolean isCallActivie() {
		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return manager.getMode() == AudioManager.MODE_IN_CALL;
	} 
    /**
     * Uses reflection on the platform's internal LockPatternUtils. Any failure returns false, so
     * the lock screen is still shown.
     */
    private boolean isLockScreenDisabled(Context context) {
        boolean result = false;
        String LOCKSCREEN_UTILS = "com.android.internal.widget.LockPatternUtils";
        try{
            Class<?> lockUtilsClass = Class.forName(LOCKSCREEN_UTILS);
            Object lockUtils = lockUtilsClass.getConstructor(Context.class).newInstance(context);

            Method method = lockUtilsClass.getMethod("isLockScreenDisabled");
            result = Boolean.valueOf(String.valueOf(method.invoke(lockUtils)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

	/**
	 * Pauses, leaves the foreground, removes the notification and broadcasts ACTION_EXIT.
	 */
	private void exitNotification(){
		doPause();
		stopForeground(true);
		mNotificationManager.cancel(NOTIFICATION_ID);
		sendBroadcast(new Intent("ACTION_EXIT"));
	}
	
	public static ServiceConnection getThisPhoneServiceConnection(){
		return mConnection;
	}
	/**
	 * Static so clients can bind with it before any instance exists; onServiceConnected stores the
	 * bound service as sInstance, and disconnecting leaves sInstance unchanged.
	 */
	private static ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,	IBinder service) {
			LocalBinder binder = (LocalBinder) service;
			sInstance = binder.getService();
		}
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};
	
	public class LocalBinder extends Binder {
		public ThisPhoneService getService() {
			return ThisPhoneService.this;
		}
	}
	
	/**
	 * Ringing or off-hook pauses playback and remembers that it was playing. Idle only clears that
	 * flag and does not resume playback.
	 */
	private class InCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // NOT IN CALL
				case TelephonyManager.CALL_STATE_IDLE:
                    if (mPlayingBeforeCall) {
                        mPlayingBeforeCall = false;
                        if (!isPlaying()) {
                        }
                    }
                    break;
                // IN CALL
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        mPlayingBeforeCall = true;
                        doPause();
                    }
                    break;
            }
        }
    }
	/**
	 * pk of the song to jump to after the current song is deleted, filled by isExistMusicModel.
	 */
	private String mDeletedSongNextPlayPk = "";
	/**
	 * With play-on on and "ask me" set, the popup is shown if any speaker unit exists. Otherwise
	 * the saved targets are matched by mode: NONE is one speaker by MAC against the first entry;
	 * MC an avsync master plus its stored sub-speaker count; MS an aasync unit whose speakers
	 * exactly match the saved list, targeting its 'M' speaker.
	 */
	private void handlePlayOn(Speaker speaker) {
		boolean isPlayOn = ThisPhonePreferences.getPlayOn(getApplicationContext());
		boolean isPlayOnAskPop = ThisPhonePreferences.getPlayAskMePop(getApplicationContext());
		if(isPlayOn){
			if(isPlayOnAskPop){
				List<SpeakerUnit> unitList = SpeakerList.getInstance().getSpeakerUnitList();
				if(unitList.size() == 0)
					return;
				showPlayOnPopup();
                mPlayOnEnableFlag = false;
			}else{
				ArrayList<PlayOnDataModel> items = new ArrayList<PlayOnDataModel>();
				items = ThisPhonePlayOnDBManager.getInstance(getApplicationContext()).getPlayOnDataModels();
				if(items.size() ==0)
					return;
				Speaker masterSpeaker = null;
				List<SpeakerUnit> unitList = SpeakerList.getInstance().getSpeakerUnitList();
				String isMc = ThisPhonePreferences.getPlayOnMC_MS(getApplicationContext());
				String macAddress = "";
				if("NONE".equalsIgnoreCase(isMc)){
					for(int i=0; i<unitList.size(); i++){
                        SpeakerUnit unit = unitList.get(i);
                        masterSpeaker = unit.getMasterSpeaker();
						if(masterSpeaker != null){
							macAddress = masterSpeaker.getMacAddress();
                            if(macAddress.equalsIgnoreCase(items.get(0).getMacAddress())){
								// A matched target that is already playing is left alone; when
								// there are several units the popup is shown instead so the user
								// chooses.
								if(masterSpeaker.getNowPlaying().isPlaying() && masterSpeaker.isMusicInfoReceived){
                                    if(unitList.size()>1)
									    waitPlayOnTimeStop();
                                    mPlayOnEnableFlag = false;
									return;
								}else if(!masterSpeaker.getMode().isWifiMode()){
									waitPlayOnTimeStop();
                                    mPlayOnEnableFlag = false;
									return;
								}else if(masterSpeaker.getMode().isWifiMode() && masterSpeaker.isMusicInfoReceived){
									// A Wi-Fi-mode target with music info becomes the connected
									// speaker, and HANDLER_MSG_PLAY_ON_CHANGE sends it the queue
									// three seconds later.
									SpeakerList.getInstance().setConnectedSpeaker(masterSpeaker);
									mThisPhoneHandler.sendEmptyMessageDelayed(HANDLER_MSG_PLAY_ON_CHANGE, HANDLER_MSG_PLAY_ON_CHANGE_DELAY_TIME);
                                    if(unitList.size()>1)
									    waitPlayOnTimeStop();
                                    mPlayOnEnableFlag = false;
									return;
								}else{
									// A target that is not ready yet, or a unit that does not
									// match, keeps the countdown running so a later speaker update
									// can still match.
									waitPlayOnTimeStart();
								}
							}else{
								waitPlayOnTimeStart();
							}
						}
					}
				}else if(isMc.equalsIgnoreCase("MC")){
					for(int k=0; k<unitList.size(); k++){
						SpeakerUnit unit = unitList.get(k);
						masterSpeaker = unit.getMasterSpeaker();
						if(masterSpeaker != null){
							if(masterSpeaker.getAcmMode()!= null && masterSpeaker.getAcmMode().equalsIgnoreCase("avsync")){
								PlayOnDataModel playonItem = items.get(0);
								if(playonItem.getMacAddress().equalsIgnoreCase(masterSpeaker.getMacAddress())){
									int subSpeakerCnt = unit.getSpkNum();
									int subSpeakerCntPref = ThisPhonePreferences.getPlayOnMcCount(getApplicationContext());
									if(masterSpeaker.getNowPlaying().isPlaying()){
										waitPlayOnTimeStop();
                                        mPlayOnEnableFlag = false;
										return;
									}
									if(subSpeakerCnt == subSpeakerCntPref && masterSpeaker.isMusicInfoReceived){
										SpeakerList.getInstance().setConnectedSpeaker(masterSpeaker);
										mThisPhoneHandler.sendEmptyMessageDelayed(HANDLER_MSG_PLAY_ON_CHANGE, HANDLER_MSG_PLAY_ON_CHANGE_DELAY_TIME);
										waitPlayOnTimeStop();
                                        mPlayOnEnableFlag = false;
										return;
									}else{
										waitPlayOnTimeStart();
									}
								}else{
									waitPlayOnTimeStart();
								}
							}
						}
					}
				}else if(isMc.equalsIgnoreCase("MS")){
					for(int k=0; k<unitList.size(); k++){
						SpeakerUnit unit = unitList.get(k);
						masterSpeaker = unit.getMasterSpeaker();
						if(masterSpeaker != null){
						if(masterSpeaker.getAcmMode()!= null && masterSpeaker.getAcmMode().equalsIgnoreCase("aasync")){
							int checkPlayOnSpeakerCnt = 0;
							Speaker playOnMasterSpeaker = null;
							List<Speaker> mSpeakers = unit.getSpeakerList();
							for(int j=0; j<mSpeakers.size(); j++ ){
								macAddress = mSpeakers.get(j).getMacAddress();
								for(int i=0; i<items.size(); i++) {
									PlayOnDataModel playOnData = items.get(i);
									if(macAddress.equalsIgnoreCase(playOnData.getMacAddress())){
										checkPlayOnSpeakerCnt++;
										if(mSpeakers.get(j).getZoneType()=='M'){
											playOnMasterSpeaker = mSpeakers.get(j);
										}
										break;
									}
								}
							}
							// The unit qualifies only when every saved entry matched one of its
							// speakers and the unit has no extra speakers.
							if(checkPlayOnSpeakerCnt == items.size() && mSpeakers.size()==items.size()){
								if(playOnMasterSpeaker.getNowPlaying().isPlaying()){
									waitPlayOnTimeStop();
                                    mPlayOnEnableFlag = false;
									return;
								}
								if(masterSpeaker.getMode().isWifiMode()&& masterSpeaker.isMusicInfoReceived){
									SpeakerList.getInstance().setConnectedSpeaker(playOnMasterSpeaker);
									mThisPhoneHandler.sendEmptyMessageDelayed(HANDLER_MSG_PLAY_ON_CHANGE, HANDLER_MSG_PLAY_ON_CHANGE_DELAY_TIME);
									waitPlayOnTimeStop();
                                    mPlayOnEnableFlag = false;
									return;
								}
							}else{
								waitPlayOnTimeStart();
							}
						}
					}
					}
				}
			}
		}
	}
	
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		switch (dataType) {
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_MUSIC_STATUS:
		case UNGROUP_SPEAKER:
				// Play-on is tried only while local music plays, Wi-Fi is up and no earlier
				// attempt has finished since the connection came up.
				if(isPlaying() && mPlayOnWifiFlag && mPlayOnEnableFlag)
					handlePlayOn(speaker);
			break;
		case CHANGE_NAME:
			if (mTPViewController != null) {
				if(mTPViewController.mPlayOnDialog != null){
					// A visible play-on dialog is refreshed so renamed speakers show their new
					// names.
					if(mTPViewController.mPlayOnDialog.isShowing()){
						mTPViewController.mPlayOnDialog.refresh();
					}
				}
			}
			break;
		case CHANGE_CONNECTED_SPEAKER:
			if(SpeakerList.getInstance().getConnectedSpeaker() != null ){
				// Once a speaker is connected, local playback is paused directly on the player
				// rather than through doPause.
				if(mMediaPlayerInitialized && mMediaPlayer.isPlaying()){
                    mMediaPlayer.pause();
                    notifyMediaData(THISPHONE_EVENT_TYPE.THISPHONE_PAUSE);
                }
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onWifiDisconnect() {
		// Losing Wi-Fi disables play-on and the play-on-other-speaker button until the next
		// connect.
		mPlayOnWifiFlag = false;
        mPlayOnEnableFlag = false;
		setEnableThisPhoneOtherBtn(false);
	}

	@Override
	public void onWifiChangingState(NetworkInfo.DetailedState state) {

	}

	@Override
	public void onWifiConnected(WifiInfo wifiInfo) {
			// Enables play-on for this connection, reset later by handlePlayOn or the countdown,
			// and turns the play-on-other-speaker button back on.
			mPlayOnWifiFlag = true;
            mPlayOnEnableFlag = true;
			setEnableThisPhoneOtherBtn(true);
	}
    
}
