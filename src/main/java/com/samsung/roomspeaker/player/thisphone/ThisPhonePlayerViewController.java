/*
 * Drives the on-screen player for music played on the device itself. It wires the transport
 * buttons, seek bar, volume bar, mute buttons, queue and option popups to the singleton
 * ThisPhoneService, and reflects service events back into those views. The constructor builds the
 * views in a disabled no-music state, then polls through a Handler until the service instance
 * exists. After that, initValues registers this controller with the service and with
 * ThisPhoneStatusController, and requests the current track. Later state changes arrive through
 * onThisPhoneMusicDataChanged and user input through onClick. Volume is read and written directly
 * on the AudioManager music stream, with mRemainCurVolumeValue holding the level saved at mute.
 */
package com.samsung.roomspeaker.player.thisphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.EllipsizeTextView;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker._genwidget.music_bar.MusicProgressBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.MediaItem;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.dialog.longpress.SelectSpeakerDialog;
import com.samsung.roomspeaker.modes.controllers.allshare.dialog.QueueFullDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.setting.playon.PlayOnDialog;
import com.samsung.roomspeaker.player.thisphone.common.popup.ThisPhoneOptionMenuPopup;
import com.samsung.roomspeaker.player.thisphone.common.popup.ThisPhoneQueueListPopup;
import com.samsung.roomspeaker.player.view.SupportSearchPlayerViewController;
import com.samsung.roomspeaker.player.widgets.OptionMenuDialog;
import com.samsung.roomspeaker.player.widgets.PlayPauseToggle;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlView;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.widget.dialog.ThisPhoneVolumeControlDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.List;

/**
 * Serves as the click listener for its own buttons and, once initValues runs, as an observer
 * registered with ThisPhoneStatusController.
 */
public class ThisPhonePlayerViewController extends SupportSearchPlayerViewController implements View.OnClickListener,
		IThisPhoneListener {

	public static final String tag = ThisPhonePlayerViewController.class.getSimpleName();

	/** Interval time of handler message */
	private static final int HANDLER_INIT_SERVICE_WAIT_TIME = 100;
	/**
	 * Retry interval used by checkThisPhoneSerivce when mDmsFlag is false. The 100 ms value above
	 * is used when it is true, and also for both init delays.
	 */
	private static final int HANDLER_INIT_SERVICE_DMS_WAIT_TIME = 3000;

	/** This phone message of handler */
	private static final int HANDLER_TYPE_INIT_SERVICE_CONNECTION = 1000;
	/**
	 * Message codes for mThisPhonePlayerHandler: 1000 re-runs checkThisPhoneSerivce and 2000 runs
	 * init.
	 */
	private static final int HANDLER_TYPE_INIT_THISPHONE = 2000;

	private Context mContext;
	private View mPlayerView;
	private HomeTopViewManager mHomeTopManager;
	/**
	 * Non-null from construction until clear(). The delayed runnables in init and in the
	 * THISPHONE_INIT case test it to skip their work once the controller has been cleared.
	 */
	private LayoutInflater inflater;

	/** Constructor of this phone player */
	public ThisPhonePlayerViewController(Context context, View playerView, HomeTopViewManager homeTopManager) {
		// Java runs the field initializers (mDmsFlag, mThisPhonePlayerHandler, mPlayListDataModel
		// and others) right after this super call and before the rest of the body, so the handler
		// already exists when checkThisPhoneSerivce runs below.
		super(context, playerView);
		WLog.e(tag, "## ThisPhonePlayerViewController ##");

		mContext = context;
		mPlayerView = playerView;
		mHomeTopManager = homeTopManager;
		// Must be set before initUi. initBottomView sizes and fills the volume bar through
		// getVolumeMAXValue and getVolumeCurValue, and both return 0 while mAudioManager is null.
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mDatabaseManager = new DatabaseManager(context);

		// Must be set before initUi, because createQueueMenuView and createOptionMenuView inflate
		// nothing while inflater is null.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Selects the polling interval in checkThisPhoneSerivce: true gives a 100 ms retry and
		// false gives a 3000 ms retry.
		mDmsFlag = MultiRoomUtil.getDmsApiWrapper().isDmsDbValidity();

		/** Service icon and text for phone or tablet */
		mHomeTopManager.setPlayerServiceIcon(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone
				: R.drawable.icon_s_devices_tab);
		mHomeTopManager.setPlayerServiceText(context.getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.my_phone
				: R.string.my_tablet));
		/** Show/hide station-queue toggle button */
		mHomeTopManager.setShowToggleQueueStation(true);

		// Leaves every control disabled through disableMusic(true) until the service reports
		// music.
		initUi();
		// Only tablets adjust panel sizes for the current orientation at construction time.
		if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
			onScreenChanged(context.getResources().getConfiguration().orientation);
		}

		// Starts the service poll. All real initialisation happens later, on the handler's thread.
		checkThisPhoneSerivce();

	}

	/*
	 * Synchronize service
	 */
	private void checkThisPhoneSerivce() {
		// Polls for the service. While no instance exists, it re-posts
		// HANDLER_TYPE_INIT_SERVICE_CONNECTION, whose handler calls this method again, so the
		// check repeats every 100 or 3000 ms. Once the instance is present, it posts
		// HANDLER_TYPE_INIT_THISPHONE once and the loop ends.
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService == null || ThisPhoneService.hasInstance() == false) {
			WLog.e(tag, "## Not Yet Init ThisPhone !!");
			// Dropping any queued retry first keeps at most one retry pending, so repeated calls
			// do not stack timers.
			mThisPhonePlayerHandler.removeMessages(HANDLER_TYPE_INIT_SERVICE_CONNECTION);
			if (mDmsFlag) {
				mThisPhonePlayerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_INIT_SERVICE_CONNECTION,
						HANDLER_INIT_SERVICE_WAIT_TIME);
			} else {
				mThisPhonePlayerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_INIT_SERVICE_CONNECTION,
						HANDLER_INIT_SERVICE_DMS_WAIT_TIME);
			}
		} else {
			WLog.e(tag, "## ThisPhone Init start !!");
			// Cancels a queued retry, so polling stops as soon as the service is found.
			mThisPhonePlayerHandler.removeMessages(HANDLER_TYPE_INIT_SERVICE_CONNECTION);
			mThisPhonePlayerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_INIT_THISPHONE, HANDLER_INIT_SERVICE_WAIT_TIME);
		}
	}

	/** Initialization of my phone handler */
	@SuppressLint("HandlerLeak")
	private Handler mThisPhonePlayerHandler = new Handler() {

		// A Handler built with no Looper binds to the constructing thread's Looper, so retries and
		// init run on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message code is ignored.
			switch (msg.what) {
				case HANDLER_TYPE_INIT_SERVICE_CONNECTION:
					checkThisPhoneSerivce();
					break;
				case HANDLER_TYPE_INIT_THISPHONE:
					init();
					break;
			}
		}
	};

	/*
	 * Init Ui
	 */
	private boolean mDmsFlag = false;

	/**
	 * Runs before the service exists. initUiObject and initBottomView must come before
	 * disableMusic, which touches mPlayPauseToggle, mSongNameLayout, mSongDropIcon and
	 * musicProgressBarShield. The margin step comes last because mPlayer_speaker_other_btn is
	 * looked up in initBottomView.
	 */
	private void initUi() {
		initUiObject();
		initBottomView(mPlayerView, context);
		disableMusic(true);
		/** Set as 12 dp as default layout */
		setControlButtonMargin(R.dimen.dimen_12dp);
	}

	/**
	 * Adds a second 100 ms delay before initValues, so the path from a found service to initValues
	 * is about 100 ms plus 100 ms. The inflater test inside the runnable skips initValues if
	 * clear() ran during the wait.
	 */
	private void init() {
		if (inflater != null) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != inflater) {
						initValues();
					}
				}
			}, HANDLER_INIT_SERVICE_WAIT_TIME);
		}
	}

	/** Init controller buttons */
	private View mPlayerNextView;
	private View mPlayerPrevView;
	private View mNextPanel;

	/** Create TextView for song currently being played */
	private EllipsizeTextView mSongName;
	private EllipsizeTextView mSongArtist;
	private EllipsizeTextView mSongAlbum;

	/**
	 * Inflates the queue and option menu layouts as detached views, looks up the song labels,
	 * transport buttons and song-name row in the player view, and routes the play/pause, previous
	 * and next clicks to onClick.
	 */
	private void initUiObject() {

		createQueueMenuView(R.layout.player_queue_menu_view_thisphone);
		createOptionMenuView(R.layout.player_thisphone_option_menu_item);

		mSongName = (EllipsizeTextView) getPlayerView().findViewById(R.id.player_song_name);
		mSongArtist = (EllipsizeTextView) getPlayerView().findViewById(R.id.player_song_artist);

		/** Toggler button */
		mPlayPauseToggle = (PlayPauseToggle) getPlayerView().findViewById(R.id.player_play_pause);
		// Starts in the paused look until a THISPHONE_PLAYING or THISPHONE_INIT event sets the
		// real state.
		mPlayPauseToggle.setChecked(false);
		mPlayPauseToggle.setOnClickListener(this);

		/** Previous button */
		mPlayerPrevView = getPlayerView().findViewById(R.id.player_prev);
		mPlayerPrevView.setOnClickListener(this);

		/** Next button */
		mPlayerNextView = getPlayerView().findViewById(R.id.player_next);
		mPlayerNextView.setOnClickListener(this);

		/** Next button panel */
		mNextPanel = (RelativeLayout) getPlayerView().findViewById(R.id.rl_next_btn_panel);

		/** Song name dummy TextView */
		mSongNameDummy = (TextView) getPlayerView().findViewById(R.id.player_song_name_dummy);

		/** Song drop icon */
		mSongDropIcon = getPlayerView().findViewById(R.id.song_drop_icon);

		/** mSongNameLayout */
		mSongNameLayout = getPlayerView().findViewById(R.id.rl_song_name);
	}

	/**
	 * Tapping this row opens the queue through onClick. enableMusic attaches that listener and
	 * disableMusic removes it.
	 */
	private View mSongNameLayout;

	private PlayPauseToggle mPlayPauseToggle;
	/**
	 * Created on the first volume-button click and reused after that. onScreenChanged repositions
	 * it while it is showing.
	 */
	ThisPhoneVolumeControlDialog mThisPhoneVolumeControlDailog;

	/** Play time &Progressbar */
	private CustomizedTextView mplayTimeSpent;
	private CustomizedTextView mPlayTimeAll;
	private MusicProgressBar mMusicProgressBar;
	/**
	 * Made visible by disableMusic and hidden by enableMusic.
	 */
	protected View musicProgressBarShield;

	/** Option menu controller */
	private View mOptionMenuBtn;

	/** Volume title */
	private TextView mVolumeTitleText;

	/** Control Volume button */
	private ToggleButton mVolumeMuteBtn;

	/** Play on a different speaker */
	private View mPlayer_speaker_other_btn;
	/**
	 * Composite view exposing muteButton and volumeProgressBar, both used directly throughout the
	 * volume code.
	 */
	private PlayerVolumeControlView mVolumeProgressBar;

	/** Audio manager */
	private AudioManager mAudioManager;

	/** Save volume value */
	private int mRemainCurVolumeValue = 0;

	private List<MediaItem> mMediaItems;
	private DatabaseManager mDatabaseManager;
	/**
	 * Created with the controller and cleared and dropped in clear().
	 */
	private ThisPhonePlayListDataModel mPlayListDataModel = new ThisPhonePlayListDataModel();

	/**
	 * Wires the seek bar, volume bar, both mute controls, the option and volume buttons, and the
	 * play-on-another-speaker button found under v.
	 */
	private void initBottomView(View v, Context ctx) {
		/** TextView which represents current playback position */
		mplayTimeSpent = (CustomizedTextView) v.findViewById(R.id.player_time_spent);
		/** TextView which represents total play time */
		mPlayTimeAll = (CustomizedTextView) v.findViewById(R.id.player_time_length);

		/** Play Begin ProgressBar */
		mMusicProgressBar = (MusicProgressBar) v.findViewById(R.id.player_progress_bar);
		// During a drag, mTrackingFalg stops THISPHONE_SEEK_TICK events from moving the thumb. The
		// last value seen in onProgressChanged is sent to the service only on release.
		mMusicProgressBar.setMusicBarListener(new BarListener() {

			@Override
			public void onStopTrackingTouch(MusicBar musicBar) {
				// The flag is cleared before seeking so that later ticks update the bar again.
				mTrackingFalg = false;
				if (ThisPhoneService.getInstance() != null) {
					ThisPhoneService.getInstance().seekToProgress(mTrackingValue);
				}
			}

			@Override
			public void onStartTrackingTouch(MusicBar seekBar) {
				mTrackingFalg = true;
			}

			@Override
			public void onProgressChanged(MusicBar musicBar, int value, boolean fromUser) {
				// Values are in milliseconds. For example, 95000 reaches setTimeSpent, which
				// divides it to 95 seconds for display, and mTrackingValue keeps 95000 for the
				// seek.
				mMusicProgressBar.setProgress(value);
				setTimeSpent(value);
				mTrackingValue = value;
			}

		});
		musicProgressBarShield = v.findViewById(R.id.progress_shield);
		// Starts visible, matching the disabled state that initUi sets.
		musicProgressBarShield.setVisibility(View.VISIBLE);

		/** Option menu button on the volume control */
		mOptionMenuBtn = v.findViewById(R.id.player_option_btn);
		mOptionMenuBtn.setOnClickListener(this);
		// The volume button beside it opens the phone's volume popup (onClick).
		v.findViewById(R.id.player_volume_button).setOnClickListener(this);

		/** Volume text title */
		mVolumeTitleText = (TextView) v.findViewById(R.id.tv_volume_title);
		// The null check lets layouts without this title view pass through.
		if (mVolumeTitleText != null) {
			mVolumeTitleText.setText(context.getResources().getString(
					Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.this_phone : R.string.tablet_speaker));
		}

		/** Volume mute button on the volume control */
		mVolumeMuteBtn = (ToggleButton) v.findViewById(R.id.min_volume);
		if (mVolumeMuteBtn != null) {
			mVolumeMuteBtn.setOnClickListener(this);
		}

		/** Sound level ProgressBar */
		mVolumeProgressBar = (PlayerVolumeControlView) v.findViewById(R.id.player_volume_controls);
		// The composite's own mute button goes through toggleMuteStatus. The separate min_volume
		// ToggleButton goes through onClick and doHandleToggleMuteBtn.
		mVolumeProgressBar.muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleMuteStatus();
			}
		});
		// The listener is cleared while max and progress are seeded from AudioManager, so those
		// initial values do not reach any old listener.
		mVolumeProgressBar.volumeProgressBar.setMusicBarListener(null);
		mVolumeProgressBar.volumeProgressBar.setMax(getVolumeMAXValue());
		mVolumeProgressBar.volumeProgressBar.setProgress(getVolumeCurValue());
		mVolumeProgressBar.volumeProgressBar.setMusicBarListener(new BarListener() {
			@Override
			public void onStopTrackingTouch(MusicBar musicBar) {
			}

			@Override
			public void onStartTrackingTouch(MusicBar seekBar) {
			}

			@Override
			public void onProgressChanged(MusicBar musicBar, int value, boolean fromUser) {
				// Only drags by the user write the stream. Programmatic setProgress calls, such as
				// the one in doHandleVisibleVolumeView, would otherwise feed the level back into
				// setVolumeValue.
				if (fromUser) {
					setVolumeValue(value);
				}
			}
		});

		/** Play on a different speaker button */
		mPlayer_speaker_other_btn = v.findViewById(R.id.player_speaker_other_btn);
		// Always visible here. setEnablePlayOtherSpkBtn only enables it or dims it.
		mPlayer_speaker_other_btn.setVisibility(View.VISIBLE);
		mPlayer_speaker_other_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null song makes isShowingThisPhone false in createPlaySpeakerMenu.
				createPlaySpeakerMenu(null).show();
			}
		});

	}

	private View queueProgress;

	/**
	 * Set left margin of the buttons in controller view
	 */
	private void setControlButtonMargin(int dimen) {
		// Converts the dimension resource to pixels and writes it as the left margin of up to four
		// controls, skipping any that are null. Each cast requires the control's parent to be a
		// LinearLayout.
		int leftMargin = DisplayUtil.getDimenPixelSize(context, dimen);

		if (mPlayPauseToggle != null) {
			LinearLayout.LayoutParams prevParams = (LinearLayout.LayoutParams) mPlayPauseToggle.getLayoutParams();
			prevParams.setMargins(leftMargin, 0, 0, 0);

		}
		if (mPlayerPrevView != null) {
			LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) mPlayerPrevView.getLayoutParams();
			playParams.setMargins(leftMargin, 0, 0, 0);
		}
		if (mNextPanel != null) {
			LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) mNextPanel.getLayoutParams();
			nextParams.setMargins(leftMargin, 0, 0, 0);
		}
		if (mPlayer_speaker_other_btn != null) {
			LinearLayout.LayoutParams otherParams = (LinearLayout.LayoutParams) mPlayer_speaker_other_btn
					.getLayoutParams();
			otherParams.setMargins(leftMargin, 0, 0, 0);
		}

	}

	/**
	 * Called with the Wi-Fi connection state. true shows the button at alpha 1.0 and makes it
	 * clickable; false shows it at 0.3 and blocks clicks.
	 */
	public void setEnablePlayOtherSpkBtn(boolean flag) {
		mPlayer_speaker_other_btn.setClickable(flag);
		mPlayer_speaker_other_btn.setEnabled(flag);
		DisplayUtil.setViewAlpha(mPlayer_speaker_other_btn, flag ? 1.0f : 0.3f);
	}

	/**
	 * If a mute level is saved, it first unmutes to that level, so the step starts from the
	 * restored volume: saved 7 → stream 7 → 8. Afterwards doHandleVisibleVolumeView redraws the
	 * bar and zeroes the saved level.
	 */
	public void setVolumeUP(boolean pHardwareKey) {
		if (mAudioManager != null) {
			if (mRemainCurVolumeValue > 0) {
				setVolumMuteAndUnMute(false);
			}
			// Any volume step leaves the stream unmuted, so the icon always switches to the
			// unmuted image.
			mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_off_w_02_nor);
			int curVol;
			// The hardware path adds one with no check against the maximum. The other path steps
			// only while below the maximum: at 14 of 15 the level becomes 15, and at 15 of 15 it
			// stays unchanged.
			if (pHardwareKey) {
				curVol = this.getVolumeCurValue() + 1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			} else {
				curVol = this.getVolumeCurValue();
				int maxVol = getVolumeMAXValue();
				if (curVol < maxVol) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol + 1,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			}
			doHandleVisibleVolumeView();
		}
	}

	/**
	 * Mirrors setVolumeUP(boolean): it unmutes first if a level is saved, then lowers by one.
	 */
	public void setVolumeDown(boolean pHardwareKey) {
		if (mAudioManager != null) {
			if (mRemainCurVolumeValue > 0) {
				setVolumMuteAndUnMute(false);
			}
			mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_off_w_02_nor);
			int curVol;
			if (pHardwareKey) {
				// The hardware path subtracts one with no floor check. The other path below steps
				// only while the level is above 0, so 1 becomes 0 and 0 stays 0.
				curVol = this.getVolumeCurValue() - 1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			} else {
				curVol = this.getVolumeCurValue();
				if (curVol > 0) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol - 1,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			}
			doHandleVisibleVolumeView();
		}
	}

	/**
	 * Builds a speaker chooser. A selection pauses local playback and hands the speaker to the
	 * service, but only if the speaker passes isExistByUdn for the local DMS udn and a command
	 * remote controller exists. onThisPhoneSpeakerSelected does nothing.
	 */
	private SelectSpeakerDialog createPlaySpeakerMenu(UicSongItem songItem) {

		SelectSpeakerDialog.SpeakerSelectionListener speakerableSelectionListener = new SelectSpeakerDialog.SpeakerSelectionListener() {
			@Override
			public void onSpeakerSelected(Speaker speaker) {
				if (speaker != null && speaker.isExistByUdn(mContext, MultiRoomUtil.getDmsApiWrapper().getUdn())
						&& MultiRoomUtil.getCommandRemoteController() != null) {
					// Playback is paused before doChangeSpeaker is called on the service.
					doPause();
					ThisPhoneService mService = ThisPhoneService.getInstance();
					if (mService != null) {
						mService.doChangeSpeaker(speaker);
					}
				}
			}

			@Override
			public void onThisPhoneSpeakerSelected() {

			}
		};
		// True only for a non-null song whose playerType string equals PlayerType.PHONE's value.
		boolean isShowingThisPhone;
		if (songItem != null)
			isShowingThisPhone = PlayerType.PHONE.getValue().equals(songItem.playerType);
		else
			isShowingThisPhone = false;
		return new SelectSpeakerDialog(context, isShowingThisPhone, speakerableSelectionListener,
				R.string.play_on_a_different_speaker, R.string.choose_speakers,
				SelectSpeakerDialog.TitleType.TITLE_LINE_2);
	}

	/**
	 * Handles three cases. With no saved level, the stream at 0 and mIsMute set, it only clears
	 * the flag and icon. With a saved level above 0, it unmutes to that level. Otherwise it mutes.
	 * Example: stream at 6, then tap gives saved 6 and stream 0, then tap restores 6. Muting at
	 * stream 0 saves 0, so the next tap takes the first case.
	 */
	private void toggleMuteStatus() {
		if (mRemainCurVolumeValue == 0 && this.getVolumeCurValue() == 0 && mIsMute) {
			mIsMute = false;
			mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_off_w_02_nor);
		} else {
			if (mRemainCurVolumeValue > 0) {
				setVolumMuteAndUnMute(false);
			} else {
				setVolumMuteAndUnMute(true);
			}
		}
	}

	/**
	 * Runs once the service exists. It zeroes the time labels, makes this the service's view
	 * controller and a status observer, sends THISPHONE_ENABLE_SPEACKER_CELL, requests the current
	 * track info, then builds the popups.
	 */
	private void initValues() {

		setTimeSpent(0);
		setTimeAll(0);
		/** View controller set */
		this.setViewController();
		/** View observer set */
		ThisPhoneStatusController.getInstance().addThisPhoneObserver(this);
		// The observer is added before requestMusicInfoMation, so any status notification
		// triggered by that request already finds this controller.
		ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
				ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_ENABLE_SPEACKER_CELL);
		/** Request Music info */
		this.requestMusicInfoMation();

		// Both popups take the views inflated in initUiObject, which are null if inflater was null
		// at that time.
		mThisPhoneQueueListPopup = new ThisPhoneQueueListPopup(context, this.getQueueMenuView());
		mThisPhoneOptionMenuPopup = new ThisPhoneOptionMenuPopup(context, this.getOptionMenuView(), this);
		mPlayOnDialog = new PlayOnDialog(context);
		// Choosing a speaker here pauses local playback, sends the connect-player-service
		// broadcast, cancels the service's pending HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE message,
		// and then changes the speaker.
		mPlayOnDialog.setPlayOnDialogListener(new PlayOnDialog.PlayOnDialogListener() {
			@Override
			public void onSpeakerSelected(Speaker speakerable) {
				doPause();
				Intent intent = new Intent();
				intent.setAction("com.samsung.rsmainserver.broadcast_connect_player_service");
				intent.putExtra("service_to_connect",
						"com.samsung.rsmainserver.broadcast_player_service_connected_myphone");
				context.sendBroadcast(intent);

				ThisPhoneService mService = ThisPhoneService.getInstance();
				if (mService != null) {
					// Removing the pending message before doChangeSpeaker keeps that delayed
					// message from being handled after this explicit change.
					mService.getThisPhoneHandler().removeMessages(ThisPhoneService.HANDLER_MSG_PLAY_ON_30_SECOND_CHANGE);
					mService.doChangeSpeaker(speakerable);
				}
			}
		});

	}

	private ThisPhoneOptionMenuPopup mThisPhoneOptionMenuPopup;
	private ThisPhoneQueueListPopup mThisPhoneQueueListPopup;
	/**
	 * clear() calls clear() on this dialog but keeps the reference.
	 */
	public PlayOnDialog mPlayOnDialog;

	/**
	 * Enables the view and shows it fully opaque
	 */
	protected void setEnabledView(final View view) {
		if (view != null) {
			view.setEnabled(true);
			DisplayUtil.setViewAlpha(view, 1.0F);
		}
	}

	/**
	 * Disables the view and shows it dimmed
	 */
	protected void setDisabledView(final View view) {
		if (view != null) {
			view.setEnabled(false);
			// Uses the same 0.3 dim level as setEnablePlayOtherSpkBtn.
			DisplayUtil.setViewAlpha(view, 0.3F);
		}
	}

	/**
	 * Inverse of disableMusic. It enables the controls, shows and enables the queue button, hides
	 * the shield, makes the song-name row open the queue and shows the drop icon. It reads view
	 * fields without null checks, so it must not run after clear(); its delayed callers test
	 * inflater first.
	 */
	private void enableMusic() {
		mPlayPauseToggle.setPressed(false);
		mPlayPauseToggle.setClickable(true);
		mPlayPauseToggle.setEnabled(true);
		mHomeTopManager.setShowQueueButton(true);
		mHomeTopManager.setEnableQueueButton(true);
		musicProgressBarShield.setVisibility(View.GONE);
		setNoMusic(false);
		setEnabledView(mOptionMenuBtn);
		setEnabledView(mPlayerPrevView);
		setEnabledView(mPlayerNextView);
		setEnabledView(mPlayer_speaker_other_btn);
		setEnabledView(mPlayPauseToggle);
		mSongNameLayout.setOnClickListener(this);
		mSongNameLayout.setClickable(true);
		mSongDropIcon.setVisibility(View.VISIBLE);

	}

	/**
	 * flag only decides whether setNoMusic(true) is called; everything else runs either way. The
	 * toggle ends up disabled at 0.3 alpha, because setDisabledView runs after the enabling calls
	 * above.
	 */
	public void disableMusic(boolean flag) {
		mPlayPauseToggle.setPressed(false);
		mPlayPauseToggle.setClickable(true);
		mPlayPauseToggle.setEnabled(true);
		setTimeSpent(0);
		setTimeAll(0);
		// The queue button is disabled but not hidden, while enableMusic both shows and enables
		// it.
		mHomeTopManager.setEnableQueueButton(false);
		musicProgressBarShield.setVisibility(View.VISIBLE);
		if (flag) {
			setNoMusic(true);
		}
		setDisabledView(mOptionMenuBtn);
		setDisabledView(mPlayerPrevView);
		setDisabledView(mPlayerNextView);
		setDisabledView(mPlayer_speaker_other_btn);
		setDisabledView(mPlayPauseToggle);
		mSongNameLayout.setOnClickListener(null);
		mSongNameLayout.setClickable(false);
		mSongDropIcon.setVisibility(View.GONE);

	}

	// Maximum value of volume
	public int getVolumeMAXValue() {
		// Returns 0 when mAudioManager is null, which is the case after clear().
		int iRtnValue = 0;
		if (mAudioManager == null) {
			iRtnValue = 0;
		} else {
			iRtnValue = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		return iRtnValue;
	}

	// Current value of volume
	public int getVolumeCurValue() {
		// Reads the music stream level. It returns 0 after clear() has nulled mAudioManager.
		int iRtnValue = 0;
		if (mAudioManager == null) {
			iRtnValue = 0;
		} else {
			iRtnValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return iRtnValue;
	}

	/**
	 * Plus-button step. Unlike setVolumeUP(boolean), it does nothing while a mute level is saved,
	 * returning before doHandleVisibleVolumeView, and it only steps while below the maximum.
	 */
	public void setVolumeUP() {
		if (mAudioManager != null) {
			if (mRemainCurVolumeValue > 0) {
				return;
			}
			int curVol = this.getVolumeCurValue();
			int maxVol = getVolumeMAXValue();
			if (curVol < maxVol) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol + 1,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			doHandleVisibleVolumeView();
		}
	}

	/**
	 * Minus-button step. While a mute level is saved it returns without changes; otherwise it
	 * lowers the level by one only above 0.
	 */
	public void setVolumeDonw() {
		if (mAudioManager != null) {
			if (mRemainCurVolumeValue > 0) {
				return;
			}
			int curVol = this.getVolumeCurValue();
			if (curVol > 0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol - 1,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			doHandleVisibleVolumeView();
		}
	}

	// Volume set
	public void setVolumeValue(int pVolValue) {
		// Writes a level from a user drag and notifies status observers with
		// THISPHONE_VOLUME_REFRESH.
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pVolValue, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
					ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_VOLUME_REFRESH);
			doHandleVisibleVolumeView();
			// A drag always ends muting in the view: doHandleVisibleVolumeView zeroes the saved
			// level and the icon shows unmuted.
			mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_off_w_02_nor);
		}
	}

	// Mute to un-mute
	public void setVolumMuteAndUnMute(boolean pIsMute) {
		// Mute saves the current level, writes 0, disables the bar and sends
		// THISPHONE_REFRESH_MUTE_ON carrying the saved level. Unmute writes the saved level back
		// and then zeroes it. Example: level 9 → mute stores 9 with stream 0 → unmute sets stream
		// 9 and saved 0. It calls mAudioManager without a null check.
		if (pIsMute) {
			mRemainCurVolumeValue = this.getVolumeCurValue();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mVolumeProgressBar.volumeProgressBar.setEnabled(false);
			mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_on_w_02_nor);
			mIsMute = true;

			// The saved level travels to observers inside the item through setVol. The
			// THISPHONE_REFRESH_MUTE_ON case below reads it back with getVol.
			ThisPhoneMediaItem data = new ThisPhoneMediaItem();
			data.setVol(mRemainCurVolumeValue);
			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(data,
					ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_REFRESH_MUTE_ON);

		} else {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mRemainCurVolumeValue,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mRemainCurVolumeValue = 0;
			mVolumeProgressBar.volumeProgressBar.setEnabled(true);
			mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_off_w_02_nor);
			mIsMute = false;

			ThisPhoneStatusController.getInstance().notifyThisPhoneDataChange(null,
					ThisPhoneService.THISPHONE_EVENT_TYPE.THISPHONE_REFRESH_MUTE_OFF);

		}
	}

	@Deprecated
	private void doHandleVisibleVolumeView() {
		mVolumeProgressBar.volumeProgressBar.setProgress(getVolumeCurValue());
		mRemainCurVolumeValue = 0;
	}

	/**
	 * Set by setVolumMuteAndUnMute and cleared by toggleMuteStatus's first case; toggleMuteStatus
	 * is the only reader.
	 */
	private boolean mIsMute = false;

	/**
	 * The ToggleButton has already flipped when the click arrives, so its new checked state
	 * chooses mute or unmute.
	 */
	private void doHandleToggleMuteBtn() {
		if (mVolumeMuteBtn.isChecked()) {
			setVolumMuteAndUnMute(true);
		} else {
			setVolumMuteAndUnMute(false);
		}

	}

	/*************************************************************************************************/
	/*************** Update play screen of background, playback progressbar ******************/
	/************************************************************************************************/
	public void refreshWheelImtems() {
		// Feeds the service's current queue models into the wheel through setSeekItems. It does
		// nothing without a service.
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			List<MediaModel> items = mService.getMediaModelArray();
			setSeekItems(items);
		}
	}

	private void requestMusicInfoMation() {
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			mService.getCurrentMusicInfomation();
		}
	}

	private void setViewController() {
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			mService.setViewController(this);
		}
	}

	/**
	 * Each transport wrapper here is a no-op while ThisPhoneService.getInstance() returns null.
	 */
	private void doNext() {
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			mService.doNext(false);
		}
	}

	private void doPrevious() {
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			mService.doPrevious();
		}
	}

	private void doPlay() {
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			mService.doPlay();
		}
	}

	private void doPause() {
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			mService.doPause();
		}
	}

	/** Music name dummy */
	private TextView mSongNameDummy;

	/** Music drop icon */
	private View mSongDropIcon;

	// Set background image and displayed information of progressbar clock
	public void setDefaultMediaInfo(String pTitle, String pAlbumNm, String pArtist, String pAlbumImgPath,
			int pSpentTime, int pAllTime, int pMediaPlayerDuraion) {
		// Progress max and position are in milliseconds. setTimeAll runs before setTimeSpent
		// because setTimeAll resets the spent label to 0.
		mMusicProgressBar.setMax(pMediaPlayerDuraion);
		mMusicProgressBar.setProgress(pSpentTime);
		setTimeAll(pMediaPlayerDuraion);
		setTimeSpent(pSpentTime);
		refreshMainBg(pAlbumImgPath);
		refreshWheelImtems();
	}

	// Callback function when error occurs in playback file
	public void EXTERNAL_RESPONSE_ONERROR(int type) {
		// On a playback error, the toggle returns to its paused look.
		doHandleMediaErrorFile();
	}

	// Play
	private void playChangeMode(boolean play) {
		// true calls doPlay and false calls doPause, both through the service.
		if (play) {
			doPlay();
		} else {
			doPause();
		}
	}

	private void doHandleMediaErrorFile() {
		mPlayPauseToggle.setChecked(false);
	}

	protected void setTimeSpent(int seconds) {
		// Converts milliseconds to whole seconds by truncating: 61999 becomes 61, which then goes
		// to Utils.convertSecondsToHours.
		seconds = seconds / 1000;
		if (mplayTimeSpent != null) {
			mplayTimeSpent.setText(Utils.convertSecondsToHours(seconds));
		}
	}

	protected void setTimeAll(int allTime) {
		if (mPlayTimeAll != null) {
			// Converts with the same truncation, for example 245000 to 245. The spent label is
			// then reset to 0.
			allTime = allTime / 1000;
			mPlayTimeAll.setText(Utils.convertSecondsToHours(allTime));
			setTimeSpent(0);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public PlayerType getType() {
		return PlayerType.THIS_PHONE;
	}

	@Override
	public void restorePlayer(UicSongItem metaInfo) {
	}

	@Override
	public void startPlayer(String playlistTitle) {
	}

	@Override
	public void clear() {
		// Detaches from the service and the observer list first, so no more callbacks arrive. It
		// then cancels every handler message, so pending retry and init steps never run, and nulls
		// view and helper references. After this, checkThisPhoneSerivce and the volume setters
		// must not be called.
		super.clear();
		if (ThisPhoneService.getInstance() != null) {
			ThisPhoneService.getInstance().setViewController(null);
		}
		ThisPhoneStatusController.getInstance().removeThisPhoneObserver(this);
		if (mThisPhonePlayerHandler != null) {
			mThisPhonePlayerHandler.removeMessages(HANDLER_TYPE_INIT_SERVICE_CONNECTION);
			mThisPhonePlayerHandler.removeMessages(HANDLER_TYPE_INIT_THISPHONE);
			// A null token removes every pending callback and message, including the two codes
			// removed above.
			mThisPhonePlayerHandler.removeCallbacksAndMessages(null);
			mThisPhonePlayerHandler = null;
		}
		if (mSongName != null) {
			mSongName = null;
		}
		if (mSongArtist != null) {
			mSongArtist = null;
		}
		if (mplayTimeSpent != null) {
			mplayTimeSpent = null;
		}
		if (mSongAlbum != null) {
			mSongAlbum = null;
		}
		if (mPlayTimeAll != null) {
			mPlayTimeAll = null;
		}
		if (mMusicProgressBar != null) {
			mMusicProgressBar = null;
		}
		if (mPlayerPrevView != null) {
			mPlayerPrevView = null;
		}
		if (mPlayerNextView != null) {
			mPlayerNextView = null;
		}
		if (musicProgressBarShield != null) {
			musicProgressBarShield = null;
		}
		if (mOptionMenuBtn != null) {
			mOptionMenuBtn = null;
		}
		if (mVolumeTitleText != null) {
			mVolumeTitleText = null;
		}
		if (mVolumeMuteBtn != null) {
			mVolumeMuteBtn = null;
		}
		if (mVolumeTitleText != null) {
			mVolumeTitleText = null;
		}
		if (mAudioManager != null) {
			mAudioManager = null;
		}
		if (mMediaItems != null) {
			// Lists and popups are cleared before their references are dropped.
			mMediaItems.clear();
			mMediaItems = null;
		}
		if (mPlayListDataModel != null) {
			mPlayListDataModel.clear();
			mPlayListDataModel = null;
		}
		if (mAudioManager != null) {
			mAudioManager = null;
		}
		if (inflater != null) {
			inflater = null;
		}
		if (queueMenuView != null) {
			queueMenuView = null;
		}
		if (queueMenuDialog != null) {
			queueMenuDialog = null;
		}
		if (queueProgress != null) {
			queueProgress = null;
		}
		if (optionMenuView != null) {
			optionMenuView = null;
		}
		if (optionMenuDialog != null) {
			optionMenuDialog = null;
		}
		if (mDatabaseManager != null) {
			mDatabaseManager = null;
		}
		if (mThisPhoneOptionMenuPopup != null) {
			mThisPhoneOptionMenuPopup.clear();
			mThisPhoneOptionMenuPopup = null;
		}
		if (mThisPhoneQueueListPopup != null) {
			mThisPhoneQueueListPopup.clear();
			mThisPhoneQueueListPopup = null;
		}
		if (mPlayPauseToggle != null) {
			mPlayPauseToggle.clearListeners();
			mPlayPauseToggle = null;
		}
		if (mPlayOnDialog != null) {
			// Cleared, but the reference is kept, unlike the other popups.
			mPlayOnDialog.clear();
		}
		if (mVolumeProgressBar != null) {
			mVolumeProgressBar = null;
		}
		if (mPlayer_speaker_other_btn != null) {
			mPlayer_speaker_other_btn = null;
		}
		if (mNextPanel != null) {
			mNextPanel = null;
		}
	}

	@Override
	public void setPlayerStatesListener(OnPlayerStatesListener playerStatesListener) {
	}

	@Override
	public void removeListener(OnPlayerStatesListener playerStatesListener) {
	}

	@Override
	public void updateViewData() {
	}

	@Override
	public void onNewTrackStarted(SongItem newTrack) {
	}

	@Override
	public boolean isServicePlayer() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// Dispatches clicks by view id. player_volume_btn and player_volume_button share one
		// branch, and iv_volume_minus and iv_volume_plus map to the non-hardware volume steps.
		int id = view.getId();
		if (id == R.id.player_prev) {
			doPrevious();

		} else if (id == R.id.player_next) {
			doNext();

		} else if (id == R.id.player_volume_btn || id == R.id.player_volume_button) {
			// Built once with the first clicked view and context, then reused for later clicks
			// from either volume id.
			if (mThisPhoneVolumeControlDailog == null) {
				mThisPhoneVolumeControlDailog = new ThisPhoneVolumeControlDialog(context, view, 0);
				mThisPhoneVolumeControlDailog.show();
			} else {
				mThisPhoneVolumeControlDailog.show();
			}

		} else if (id == R.id.player_option_btn) {
			showOptionMenuPopup();

		} else if (id == R.id.iv_volume_minus) {
			setVolumeDonw();

		} else if (id == R.id.iv_volume_plus) {
			setVolumeUP();

		} else if (id == R.id.min_volume) {
			doHandleToggleMuteBtn();

		} else if (id == R.id.player_play_pause) {
			// The toggle has already flipped when onClick runs. With a null or empty queue it
			// shows a toast and forces the paused look; otherwise the new checked state picks play
			// or pause. With no service, nothing else happens and the toggle keeps its flipped
			// state.
			if (ThisPhoneService.getInstance() != null) {
				PlayPauseToggle playPauseToggle = (PlayPauseToggle) view;
				List<MediaModel> items = ThisPhoneService.getInstance().getMediaModelArray();
				if (items == null || items.size() == 0) {
					Toast.makeText(context, context.getString(R.string.queue_empty_songs), Toast.LENGTH_SHORT).show();
					playPauseToggle.setChecked(false);
				} else {
					if (playPauseToggle.isChecked()) {
						playPauseToggle.setChecked(true);
						playChangeMode(true);
					} else {
						playPauseToggle.setChecked(false);
						playChangeMode(false);
					}
				}
			}
		} else if (id == R.id.rl_song_name) {
			showQueueList();
		}

	}

	private void refreshMainBg(String imgPath) {
		// THISPHONE_NOMUSIC passes an empty path here.
		getHomeAnimationManager().setHomeBackground(imgPath);
	}

	@Deprecated
	private void resetMusicDisplayInfo() {
		// Sets both the visible and the dummy title labels to the no-music text and clears the
		// artist label.
		mSongName.setText(context.getString(R.string.no_music));
		mSongNameDummy.setText(context.getString(R.string.no_music));
		mSongArtist.setText("");
	}

	/**
	 * True between the start and the end of a seek-bar drag; THISPHONE_SEEK_TICK reads it.
	 */
	private boolean mTrackingFalg = false;

	/**
	 * Last progress in milliseconds reported by the seek bar, sent to the service when the drag
	 * ends.
	 */
	private int mTrackingValue = 0;

	@Override
	public void onThisPhoneMusicDataChanged(ThisPhoneMediaItem tpData, ThisPhoneService.THISPHONE_EVENT_TYPE pEventType) {
		// Receives service events. Playback-state events only set the toggle, while INIT loads a
		// track and enables the controls. Volume and mute events keep the bar and saved level in
		// step, and NOMUSIC returns to the disabled state.
		switch (pEventType) {
			case THISPHONE_STOP:
				// STOP and PAUSE both show the paused look.
				mPlayPauseToggle.setChecked(false);
				break;
			case THISPHONE_PAUSE:
				mPlayPauseToggle.setChecked(false);
				break;
			case THISPHONE_PLAYING:
				mPlayPauseToggle.setChecked(true);
				break;
			case THISPHONE_INIT:
				// Skips the event if there is no data, and also skips it after clear(), which
				// nulls mPlayPauseToggle.
				if (tpData != null) {
					if (mPlayPauseToggle != null) {

						// Text
						MediaModel mediaModel = tpData.getMediaItem();
						final String title = mediaModel.getTitle();
						String albumNm = mediaModel.getAlbum();
						String artist = mediaModel.getArtist();
						String albumImg = mediaModel.getAlbumArtLocalPath();

						// Progress bar time
						int sentItme = tpData.getSpentTime();
						int allTime = 0;
						int duration = tpData.getDuration();

						// Toggle btn
						final boolean isPlay = tpData.getCurrentStatus();
						mPlayPauseToggle.setChecked(isPlay);
						setDefaultMediaInfo(title, albumNm, artist, albumImg, sentItme, allTime, duration);
						final String albumImgPath = albumImg;

						// Controls are enabled 100 ms later, and background and wheel are
						// refreshed again then. The inflater test skips all of it if clear() ran
						// during the wait.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (null != inflater) {
									enableMusic();
									setEnablePlayOtherSpkBtn(MultiRoomUtil.getWifiHelper().isWifiConnected());
									refreshMainBg(albumImgPath);
									refreshWheelImtems();
								}
							}
						}, HANDLER_INIT_SERVICE_WAIT_TIME);
					}
				}
				break;
			case THISPHONE_SEEK_TICK:
				// Ticks are in milliseconds and are ignored during a drag, so the thumb follows
				// the user's finger.
				if (!mTrackingFalg && tpData != null) {
					mMusicProgressBar.setProgress(tpData.getTick());
					setTimeSpent(tpData.getTick());
				}
				break;
			// Both home and speaker-list volume events use the hardware-key path, which unmutes
			// first and steps without range checks.
			case THISPHONE_VOLUME_UP_HOME:
				setVolumeUP(true);
				break;
			case THISPHONE_VOLUME_DOWN_HOME:
				setVolumeDown(true);
				break;
			case THISPHONE_VOLUME_UP_SPEAKER_LIST:
				setVolumeUP(true);
				break;
			case THISPHONE_VOLUME_DOWN_SPEAKER_LIST:
				setVolumeDown(true);
				break;
			case THISPHONE_VOLUME_REFRESH:
				doHandleVisibleVolumeView();
				break;
			// Records another source's mute: it keeps the saved level so the next unmute can
			// restore it, and only changes the icon, not the stream.
			case THISPHONE_REFRESH_MUTE_ON:
				if (tpData != null) {
					mRemainCurVolumeValue = tpData.getVol();
				}
				mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_on_w_02_nor);
				break;
			case THISPHONE_REFRESH_MUTE_OFF:
				mRemainCurVolumeValue = 0;
				mVolumeProgressBar.muteButton.setImageResource(R.drawable.icon_mute_off_w_02_nor);
				break;
			// Resets the player and labels, clears the background, refreshes the wheel from the
			// service queue and disables the controls. If the seek view is not showing, it
			// switches to it and hides the music progress panel.
			case THISPHONE_NOMUSIC:
				resetPlayer();
				resetMusicDisplayInfo();
				refreshMainBg("");
				refreshWheelImtems();
				disableMusic(true);
				if (!isShowSeek()) {
					setShowSeek(true);
					getMusicProgressPanel().setVisibility(View.GONE);
				}
				break;
			case THISPHONE_ENABLE_MUSIC:
				enableMusic();
				setEnablePlayOtherSpkBtn(MultiRoomUtil.getWifiHelper().isWifiConnected());
				break;
			default:
				break;
		}
	}

	@Override
	protected String getSourceName() {
		return null;
	}

	@Override
	protected int getSourceIconId() {
		return 0;
	}

	@Override
	protected com.samsung.roomspeaker.common.player.model.UicSongItem getCurrentPlayingTrack() {
		// Builds the track from the service's current model and play index. It returns null when
		// there is no service or no current model.
		com.samsung.roomspeaker.common.player.model.UicSongItem uicSongItem = new com.samsung.roomspeaker.common.player.model.UicSongItem();
		ThisPhoneService service = ThisPhoneService.getInstance();
		if (service == null) {
			uicSongItem = null;
		} else {
			MediaModel mediaModel = service.getCurrentMediaModel();
			if (mediaModel == null) {
				uicSongItem = null;
			} else {
				int currentPlatyIndex = service.getCurrntPlayMediaModelIndex();
				uicSongItem.artist = mediaModel.getArtist();
				uicSongItem.title = mediaModel.getTitle();
				uicSongItem.thumb = mediaModel.getAlbumArtLocalPath();
				uicSongItem.objectId = mediaModel.getObjectId();
				uicSongItem.playIndex = currentPlatyIndex;
			}
		}

		return uicSongItem;
	}

	@Override
	protected void onSelectWheelMusic(int index, WheelSeekItem seekItem) {
		ThisPhoneService service = ThisPhoneService.getInstance();
		if (service != null) {
			// The wheel index is used directly as the service queue index.
			service.doPlayOfQueueListIndex(index);
		}
	}

	@Override
	public void startPlayer(String playlistTitle, boolean autostart) {
	}

	protected void createQueueMenuView(int layoutId) {
		// Leaves queueMenuView unchanged when inflater is null.
		if (inflater != null) {
			queueMenuView = inflater.inflate(layoutId, null);
		}
	}

	protected View getQueueMenuView() {
		return queueMenuView;
	}

	public void showQueueMenuPopup() {
		// Opens only when the service exists and its queue is non-empty. The dialog is built once
		// from queueMenuView. It returns early if the dialog is already showing or the popup has
		// not yet been built by initValues; otherwise the popup gets the dialog and is laid out
		// before show.
		ThisPhoneService mService = ThisPhoneService.getInstance();
		if (mService != null) {
			List<MediaModel> items = mService.getMediaModelArray();
			if (items == null || items.size() == 0) {
				return;
			}
			if (queueMenuDialog == null) {
				queueMenuDialog = (QueueMenuDialog) DialogFactory.newQueueListDialog(context, queueMenuView);
			}
			if (queueMenuDialog.isShowing() || mThisPhoneQueueListPopup == null) {
				return;
			}
			mThisPhoneQueueListPopup.setQueueMenuDialog(queueMenuDialog);
			mThisPhoneQueueListPopup.setDefaultUI();
			mThisPhoneQueueListPopup.setViewSize();
			queueMenuDialog.show();
		}
	}

	protected void hideQueueMenuPopup() {
		if (queueMenuDialog != null) {
			queueMenuDialog.dismiss();
		}
	}

	@Override
	public void showQueueList() {
		showQueueMenuPopup();
	}

	private void createOptionMenuView(int layoutId) {
		if (inflater != null) {
			optionMenuView = inflater.inflate(layoutId, null);
		}

	}

	private View getOptionMenuView() {
		return optionMenuView;
	}

	private void showOptionMenuPopup() {
		// The dialog is built once from optionMenuView and may exist before initValues creates
		// mThisPhoneOptionMenuPopup, in which case this just returns. The popup refreshes its
		// content before every show.
		if (optionMenuDialog == null) {
			optionMenuDialog = (OptionMenuDialog) DialogFactory.newOptionMenuDialog(context, optionMenuView);
		}
		if (optionMenuDialog.isShowing() || mThisPhoneOptionMenuPopup == null) {
			return;
		}
		mThisPhoneOptionMenuPopup.refresh();
		optionMenuDialog.show(5);
	}

	public void hideOptionMenuPopup() {
		if (optionMenuDialog != null) {
			optionMenuDialog.dismiss();
		}
	}

	public void showQueueExceedPop() {
		// Reads the stored flag with a default of true, so the dialog shows unless false has been
		// stored under that key.
		boolean check = MultiRoomUtil.getSharedPreference().readBoolean("allshare.dialog.queuefull", true);
		if (check) {
			new QueueFullDialog(context).show();
		}
	}

	@Override
	public boolean isStationMode() {
		return false;
	}

	public void setParentView(ViewGroup parent) {

	}

	@Override
	public void onScreenChanged(int orientation) {
		super.onScreenChanged(orientation);

		// Layout is chosen from DisplayUtil.isPortrait(mContext), while the orientation argument
		// only goes to super. It resizes the controls panel and sets the bottom margins of the
		// progress and volume panels from portrait or landscape dimension resources.
		boolean isPort = DisplayUtil.isPortrait(mContext);
		if (getPlayerView() != null) {
			/** Controller members */
			View controllerPanel = getPlayerView().findViewById(R.id.player_draggable_controls);
			if (controllerPanel != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controllerPanel.getLayoutParams();
				params.height = DisplayUtil.getDimenPixelSize(context,
						isPort ? R.dimen.tablet_dimen_260dp : R.dimen.tablet_dimen_210dp);
			}

			/** Progress members */
			View progressPanel = getPlayerView().findViewById(R.id.rl_now_playing_controller);
			if (progressPanel != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressPanel.getLayoutParams();
				params.setMargins(
						0,
						0,
						0,
						DisplayUtil.getDimenPixelSize(context, isPort ? R.dimen.tablet_dimen_245dp
								: R.dimen.tablet_dimen_195dp));
			}

			/** Volume members */
			View volumePanel = getPlayerView().findViewById(R.id.player_volume_controls);
			if (volumePanel != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) volumePanel.getLayoutParams();
				params.setMargins(0, 0, 0, isPort ? DisplayUtil.getDimenPixelSize(context, R.dimen.tablet_dimen_40dp)
						: 0);
			}

			/** Option menu popup members */

			if (optionMenuDialog != null && optionMenuDialog.isShowing()) {
				// Open dialogs are repositioned only while showing, which keeps closed ones
				// untouched.
				optionMenuDialog.onScreenChanged(3);
			}
			if (queueMenuDialog != null && queueMenuDialog.isShowing()) {
				queueMenuDialog.onScreenChanged();
			}
			// The queue list popup is told about every change, whether or not its dialog is open.
			if (mThisPhoneQueueListPopup != null) {
				mThisPhoneQueueListPopup.onScreenChanged();
			}
			if (mThisPhoneVolumeControlDailog != null && mThisPhoneVolumeControlDailog.isShowing()) {
				mThisPhoneVolumeControlDailog.resetDialogPosition();
			}
		}
	}

	@Override
	public void showGroupVolume() {

	}

	@Override
	public void enableController(boolean enable) {
	}
}
