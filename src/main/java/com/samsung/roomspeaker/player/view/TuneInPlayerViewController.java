/*
 * Drives the TuneIn now-playing screen for the connected speaker. Player-service OK and NG
 * responses arrive in onProcessOkResponse and onProcessNgResponse, which refresh the track text, a
 * play/pause spinner and a like toggle, and push play status and now-playing data to the wearable.
 * The like toggle follows the station's allowFeedback flag. When it is unchecked, it opens a
 * dialog that asks the service to save the station as a preset, and a later PLAYER_PRESET_SAVED
 * response checks or reverts it. songItem holds the current station, isBuffering decides when the
 * spinner may hide, and showProgress and hideProgress share one delayed handler message.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.tunein.listcontroller.TuneInPresetTabController;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.model.PresetOperations;

public class TuneInPlayerViewController extends BasePlayerViewController
		implements PresetOperations {
	private static final String LOG_TAG = TuneInPlayerViewController.class
			.getSimpleName();
	/**
	 * Set from PLAYER_BUFFERING_STARTED until PLAYER_BUFFERING_END. While it is true, PLAY
	 * responses and new-track statuses leave the spinner alone, and sendStartCommand resets it to
	 * false.
	 */
	private boolean isBuffering;
	private ToggleButton like;

	/**
	 * Current station. It is null after clearSongInfo until the next PLAYER_NEW_TRACK_STARTED or
	 * onRestorePlayer, and in that gap onRemovedFromPresetList falls back to the speaker's
	 * now-playing info.
	 */
	private UicSongItem songItem;

	protected View likeOption;
	protected View likeOptionText;
	protected View likeOptionLine;

	/**
	 * showProgress posts message 0 with a 2000 ms delay and hideProgress removes it, so the
	 * play/pause spinner becomes visible only when progress lasts longer than two seconds. The
	 * no-argument Handler runs on the looper of the thread that builds this controller.
	 */
	private Handler LoadingAniHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WLog.d(getSimpleClassName(), "showProgress");
			getPlayPauseProgress().setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Answers the save-preset dialog. The first button leaves the station unsaved. The second asks
	 * the service to save it and disables the row until a PLAYER_PRESET_SAVED response checks the
	 * toggle (OK) or reverts it (NG).
	 */
	private final CommonTwoBtnDialog.ActionListener presetDialogListener = new CommonTwoBtnDialog.ActionListener() {
		@Override
		public void onFirstButtonClick() {
			like.setChecked(false);
		}

		@Override
		public void onSecondButtonClick() {
			// Without a bound sender nothing is sent and the row stays enabled.
			if (messageSender != null) {
				messageSender.managePreset(true);
				likeOption.setEnabled(false);
			}
		}
	};

	public TuneInPlayerViewController(Context context, View screen,
			HomeTopViewManager homeTopManager) {
		super(context, screen, homeTopManager);
		setStoppable(true);
		setArtistName(-1);
	}

	@Override
	protected void initialize() {
		super.initialize();
		changeTwoButtonMode();
		setMusicProgressVisibility(false);
		setShowToggleQueueStation(false);
		likeOption = getOptionMenuView().findViewById(
				R.id.player_like_option);
		likeOptionText = getOptionMenuView()
				.findViewById(R.id.player_like_text);
		likeOptionLine = getOptionMenuView().findViewById(
				R.id.player_list_line_style_1);
		// like and the click handler are set up only when the like row is found in the inflated
		// menu.
		if (likeOption != null) {
			like = (ToggleButton) likeOption
					.findViewById(R.id.player_like_btn);
			likeOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					hideOptionMenuPopup();
					// A checked toggle marks a station that is already a preset, so a click just
					// closes the menu; only an unchecked toggle offers to save.
					if (!like.isChecked()) {
						showSavePresetDialog();
					}
				}
			});
		}
	}

	@Override
	protected void initOptionMenu() {
		createOptionMenuView(R.layout.player_tunein_option_menu_item);
	}

	@Override
	protected int getOptionMenuCount() {
		// The menu holds the like row, plus the EQ row when EQ is supported.
		return isSupportedEQ() ? 2 : 1;
	}

	@Override
	protected View initEQButton() {
		return getOptionMenuView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected String getSimpleClassName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected String getBroadcastToConnect() {
		return "com.samsung.rsmainserver.broadcast_player_service_connected_tunein";
	}

	/**
	 * Compares the removed preset's title and description with the current station, or with the
	 * speaker's now-playing info when songItem is null. On a match it marks the station as savable
	 * again (allowFeedback = 1), unchecks the toggle and enables the row.
	 */
	@Override
	public void onRemovedFromPresetList(String title, String description) {
		// if uic and playing song match -> switch button state
		Speaker mainSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		String srcTitle, srcDescription;

		if (songItem != null) {
			srcTitle = songItem.title;
			srcDescription = songItem.description;
		} else {
			srcTitle = mainSpeaker.getNowPlaying().getCurrentPlayingInfo()
					.title();
			srcDescription = mainSpeaker.getNowPlaying().getCurrentPlayingInfo().description;
		}

		if (Utils.isEquals(srcTitle, title)
				&& Utils.isEquals(srcDescription, description)) {
			mainSpeaker.getNowPlaying().getCurrentPlayingInfo().allowFeedback = 1;
			like.setChecked(false);
			likeOption.setEnabled(true);
		}
	}

	/**
	 * Shows the restored station, records it as the preset tab's selection and sets the toggle
	 * from allowFeedback. It then hides the spinner, and that step enables the like row through
	 * enabledLike(true).
	 */
	@Override
	protected void onRestorePlayer(Parcelable metaInfo) {
		songItem = (UicSongItem) metaInfo;
		UicSongItem song = songItem;
		setSongInfo(song);

		WearableUtils.sendNowPlayingDataOnRequest();

		// Shares the station with TuneInPresetTabController through its static selection fields.
		TuneInPresetTabController.selectedMediaId = songItem.mediaId;
		TuneInPresetTabController.selectedTitle = songItem.title;

		// set options
		like.setChecked(song.allowFeedback == 0);
		likeOption.setEnabled(song.allowFeedback == 1);

		hideProgress();
	}

	/**
	 * Synchronized with onProcessNgResponse, so responses change the shared view state one at a
	 * time. Message codes not listed here are ignored.
	 */
	@Override
	protected synchronized void onProcessOkResponse(int msgWhat, Bundle data) {
		boolean like_result = false;
		writeLog("manager -> view: received OK response (what = "
				+ PlayerServiceMessages.getWhatName(msgWhat) + "; response = "
				+ data + ")");
		switch (msgWhat) {
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
			// While buffering, the spinner stays until PLAYER_BUFFERING_END.
			if (!isBuffering) {
				hideProgress();
			}
			updateViewData();
			WearableUtils.sendSpeakerData("playStatus", "play");
			break;
		case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
			updateViewData();
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
			updateViewData();
			hideProgress();
			WearableUtils.sendSpeakerData("playStatus", "pause");
			break;
		case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
			updateViewData();
			WearableUtils.sendSpeakerData("playStatus", "pause");
			break;
		case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
			UicSongItem newSongItem = data.getParcelable("player_new_track");

			if (newSongItem != null) {
				// clearSongInfo shows the loading text, resets the toggle and nulls songItem
				// before the new item replaces it.
				clearSongInfo();
				updateViewData();

				songItem = newSongItem;

				TuneInPresetTabController.selectedMediaId = songItem.mediaId;
				TuneInPresetTabController.selectedTitle = songItem.title;

				UicSongItem song = songItem;
				// Statuses play, pause, stop and resume hide the spinner and any other value shows
				// it. This is skipped while buffering, which leaves the buffering spinner as it
				// is.
				if (!isBuffering) {
					String playStatus = song.playStatus;
					if (playStatus.equals("play") || playStatus.equals("pause")
							|| playStatus.equals("stop")
							|| playStatus.equals("resume")) {
						hideProgress();
					} else {
						showProgress();
					}
				}

				// Example: allowFeedback 1 gives like_result true, so the toggle is unchecked and
				// the row enabled; 0 gives a checked, disabled row. This runs after the progress
				// call because hideProgress would otherwise leave the row enabled.
				like_result = song.allowFeedback == 1 ? true : false;
				like.setChecked(!like_result);
				likeOption.setEnabled(like_result);

				setSongInfo(song);
				onNewTrackStarted(song);
				WearableUtils.sendNowPlayingDataOnRequest();

				// clear play list(queue)
				SpeakerList.getInstance().getConnectedSpeaker()
						.setCurrentPlayList(null);
				// The connected speaker's play list has just been set to null, and the wearable is
				// then sent the queue data.
				WearableUtils.sendQueueDataOnRequest();
			}
			break;
		case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
			isBuffering = true;
			showProgress();
			break;
		case PlayerServiceMessages.PLAYER_BUFFERING_END:
			isBuffering = false;
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendNowPlayingDataOnRequest();
			break;
		case PlayerServiceMessages.PLAYER_TIME_OUT:
			setTopMessage(R.string.loading_fail);
			updateViewData();
			hideProgress();
			showToastMessage(R.string.media_buffer_error_msg);
			break;
		case PlayerServiceMessages.PLAYER_PRESET_SAVED:
			like.setChecked(true);
			likeOption.setEnabled(true);
			break;
		}
	}

	@Override
	protected synchronized void onProcessNgResponse(int msgWhat, Bundle data) {
		writeLog("manager -> view: received NG response (what = "
				+ PlayerServiceMessages.getWhatName(msgWhat) + "; response = "
				+ data + ")");
		// getString returns null for a missing key, and these values go on to the toasts as they
		// are.
		String errorMessage = data.getString("error_message");
		String errorCode = data.getString("error_code");
		switch (msgWhat) {
		case PlayerServiceMessages.PLAYER_MUTE:
			updateViewData();
			// Mute failures show the raw error code as the toast text.
			showToastMessage(errorCode);
			break;
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME:
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
			updateViewData();
			hideProgress();
			showToastMessage(Utils.getCpmErrorMessage(context, errorMessage,
					errorCode));
			break;
		case PlayerServiceMessages.PLAYER_ERROR_EVENT:
			// Only a MEDIA_BUFFER_ERROR code, matched case-insensitively, produces a toast; other
			// error events are ignored.
			if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
				showToastMessage(R.string.media_buffer_error_msg);
			}
			break;
		case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
			setTopMessage(R.string.loading_fail);
			updateViewData();
			hideProgress();
			showToastMessage(Utils.getCpmErrorMessage(context, errorMessage,
					errorCode));
			break;
		case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
			updateViewData();
			break;
		// A failed save reverts the toggle to unchecked and enables the row again, so the save can
		// be retried.
		case PlayerServiceMessages.PLAYER_PRESET_SAVED:
			likeOption.setEnabled(true);
			like.setChecked(false);
			showToastMessage(Utils.getCpmErrorMessage(context, errorMessage,
					errorCode));
			break;
		}
	}

	@Override
	public PlayerType getType() {
		return PlayerType.TUNE_IN;
	}

	@Override
	protected int getSourceIconId() {
		return R.drawable.icon_s_service_tunein;
	}

	@Override
	protected String getSourceName() {
		return context.getString(R.string.tune_in);
	}

	@Override
	public boolean isServicePlayer() {
		return false;
	}

	@Override
	protected void servicePlayerConnected() {
		// A start command queued before the service connected is sent once, then cleared so that a
		// later connection does not resend it.
		if (!TextUtils.isEmpty(delayedStartCommand)) {
			messageSender.start(delayedStartCommand);
			delayedStartCommand = "";
		}
	}

	@Override
	protected void clearSongInfo() {
		setTopMessage(R.string.loading_data);
		like.setChecked(false);
		likeOption.setEnabled(false);
		songItem = null;
	}

	protected void setSongInfo(UicSongItem song) {
		setSongTitle(song.title);
		setArtistName(song.description);
		setCoverThumb(song.thumb);
		setStationInfo(song.title);
	}

	private void setTopMessage(int resId) {
		setTrackInfo(resId, -1, -1);
	}

	@Override
	public void showProgress() {
		LoadingAniHandler.sendEmptyMessageDelayed(0, 2000);
		super.showProgress();
		// Play/pause and the like row stay disabled while progress is shown.
		setDisabledView(getPlayPauseBtn());
		enabledLike(false);
	}

	@Override
	public void hideProgress() {
		// Cancels a pending delayed spinner message first, so it cannot show the spinner after it
		// has been hidden.
		LoadingAniHandler.removeMessages(0);
		super.hideProgress();
		getPlayPauseProgress().setVisibility(View.GONE);
		setEnabledView(getPlayPauseBtn());
		setEnabledView(getOptionMenuBtn());
		// Enables the like row whatever the station's allowFeedback is, so code that needs the row
		// disabled has to set it after this call.
		enabledLike(true);
	}

	private void enabledLike(boolean isEnabled) {
		likeOption.setEnabled(isEnabled);
		likeOptionText.setEnabled(isEnabled);
	}

	@Override
	protected void onNextPrevButtonPressed(View playBtn, int keyCode) {
	}

	@Override
	protected void sendStartCommand() {
		// Clears any buffering flag left from a previous station so that the next PLAY response
		// can hide the spinner.
		isBuffering = false;
		messageSender.start(delayedStartCommand);
		delayedStartCommand = "";
	}

	@Override
	protected void updatePlayProgress(int playTime, int timeLength) {
	}

	@Override
	public void clear() {
		super.clear();
		if (likeOption != null) {
			likeOption.setOnClickListener(null);
		}

	}

	/**
	 * Shows a two-button dialog with the tunein_following text and the song title; the Save button
	 * is handled by presetDialogListener.
	 */
	private void showSavePresetDialog() {
		DialogFactory.newCommonTwoBtnDialog(context,
				context.getString(R.string.tunein_following),
				getSongTitle(), R.string.save, presetDialogListener).show();
	}

	private void writeLog(String log) {
		WLog.i(LOG_TAG, log, false);
	}
}
