/*
 * Drives the player screen for a station-based streaming source. It turns the next button into a
 * scan button and adds thumbs-up/down and a preset toggle, each sending a request through
 * messageSender. It then updates the views from the OK and NG responses the player service sends
 * back, keyed by event code. Those responses share currentPlayingTrack, currentTime and
 * trackStarted with the click handlers, and also drive the progress timer and wearable updates.
 * showProgress and hideProgress bracket each request: controls are disabled until a response
 * re-enables them, and the spinner appears only if loading is slow.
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
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.model.PresetOperations;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

/**
 * Implements PresetOperations, but its removal callback does nothing here; preset changes are sent
 * from the option-menu click instead.
 */
class IHeartPlayerViewController extends BasePlayerViewController implements PresetOperations {
    private ToggleButton btnPlus;
    private View plusOption;
    private View plusOptionText;

    private View btnScan;
    private ToggleButton btnLike, btnDislike;
    /**
     * Last known play position in seconds reported by the speaker; STOP events reset it to 0, and
     * NEW_TRACK_STARTED seeds the progress timer with it.
     */
    private int currentTime;
    /**
     * Set true by PLAYER_START_PLAYBACK_EVENT and false by both OK and NG stop events.
     */
    boolean trackStarted;
    /**
     * Shows the play/pause spinner when its message fires. showProgress posts the message with a
     * 2000 ms delay and hideProgress removes it, so the spinner appears only when a request stays
     * unanswered for more than two seconds.
     */
    private Handler LoadingAniHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WLog.d(getSimpleClassName(), "showProgress");
            getPlayPauseProgress().setVisibility(View.VISIBLE);
        }
    };

    public IHeartPlayerViewController(Context context, View playerView, HomeTopViewManager htManager) {
        super(context, playerView, htManager);
        // initViews must run before clearSongInfo, because clearSongInfo uses the toggle buttons
        // that initViews looks up.
        initViews();
        clearSongInfo();
    }

    protected void initViews() {
        setShowToggleQueueStation(false);
        setMusicProgressVisibility(false);
        changeThumbThreeButtonMode();
        // The base class's next button is reused as the scan control, with this class's listener
        // replacing the default next behaviour.
        btnScan = getNextBtn();
        btnScan.setOnClickListener(iHeartOnClickListener);
        plusOption = getOptionMenuView().findViewById(R.id.player_plus_option);
        // The plus option may be absent from the inflated option layout, so btnPlus and
        // plusOptionText are only looked up when the option exists.
        if (plusOption != null) {
            btnPlus = (ToggleButton)getOptionMenuView().findViewById(R.id.player_plus_btn);
            plusOptionText = getOptionMenuView().findViewById(R.id.player_plus_text);
            plusOption.setOnClickListener(iHeartOnClickListener);
        }
        View thumbBtnPanel = getPlayerView().findViewById(R.id.rl_thumb_btn_panel);
        thumbBtnPanel.setVisibility(View.VISIBLE);
        btnLike = (ToggleButton)getPlayerView().findViewById(R.id.thumb_up_btn);
        btnLike.setOnClickListener(iHeartOnClickListener);
        btnDislike = (ToggleButton)getPlayerView().findViewById(R.id.thumb_down_btn);
        btnDislike.setOnClickListener(iHeartOnClickListener);
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_iheart_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // The menu holds the plus option alone, plus the EQ entry when EQ is supported, giving 1
        // or 2 rows.
        return !isSupportedEQ()? 1 : 2;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int itemNumber, WheelSeekItem item) {
        // do nothing for iHeart
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_i_heart";
    }

    @Override
    protected void onRestorePlayer(Parcelable parcelable) {
        // The restored parcel may be null; the song views are then left untouched, but the
        // play-time request and progress reset below still run.
        currentPlayingTrack = (UicSongItem)parcelable;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            updateLikeDislikeBtn(currentPlayingTrack.songRating);
            updatePresetBtn(currentPlayingTrack.allowFeedback);
            updateViewsAccordingToStreamType(currentPlayingTrack.streamType);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        // Asks the speaker for its position so that the PLAYER_GET_CURRENT_PLAY_TIME response can
        // resync the progress timer after a restore.
        messageSender.getCurrentPlayTime();
        hideProgress();
        onNewTrackStarted(currentPlayingTrack);
    }

    @Override
    protected void onNextPrevButtonPressed(View button, int viewId) {
        // Controls stay disabled and the loading text stays shown until a response handler calls
        // hideProgress or setSongInfo.
        showProgress();
        setTrackInfo(R.string.loading_data, -1, -1);
        if (viewId == R.id.player_next) {
            messageSender.next();
        }  else if (viewId == R.id.player_prev) {
            messageSender.prev();
        }
        if (!button.isEnabled()) {
        }

    }

    @Override
    public void onRemovedFromPresetList(String search, String id) {
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_iheart;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.iheart);
    }

    @Override
    protected synchronized void onProcessOkResponse(int eventCode, Bundle bundle) {
        boolean canStartTimer;
        switch (eventCode) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // string, which the catch below turns into a toast. In that case the
                    // total-time update at the end of this case is skipped as well.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = bundle.getString("current_play_time");
                    currentTime = Integer.parseInt(bundle.getString("current_play_time"));
                    // start SeekBar with current time from speaker
                    canStartTimer = bundle.getBoolean("can_start_timer");
                    WearableUtils.sendSpeakerData("playTime", bundle.getString("current_play_time"));
                    String totalTimeString = bundle.getString("time_length");
                    // When the speaker says the timer may run, the timer restarts from the
                    // reported second toward the bar's current maximum; otherwise only the elapsed
                    // label is moved.
                    if (canStartTimer) {
                        startProgressTimer(currentTime, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(currentTime);
                    }
                    // show total time of the track
                    setStartTime(timeStrToInt(totalTimeString));
                } catch (NumberFormatException ex) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                // check players track against response track
                UicSongItem track = bundle.getParcelable("player_new_track");
                // A response that repeats the current track (same title, album and artist,
                // ignoring case) leaves the views and timer alone, so repeated notifications don't
                // reset progress.
                if (!compareTracks(track)) {
                    clearSongInfo();
                    updateViewData();
                    // The track is read again from the bundle rather than reusing the local copy;
                    // it is assigned after clearSongInfo and updateViewData and before the views
                    // that read currentPlayingTrack.
                    currentPlayingTrack = (UicSongItem)bundle.getParcelable("player_new_track");
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    updatePresetBtn(currentPlayingTrack.allowFeedback);
                    updateViewsAccordingToStreamType(currentPlayingTrack.streamType);
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    // The timer starts from currentTime, the position last reported by an earlier
                    // response, not from zero.
                    startProgressTimer(currentTime, getMusicProgressBar().getMax());
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                // Drops the cached play list so that the queue sent to the wearable reflects the
                // new track.
                SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                updateViewData();
                hideProgress();
                startProgressTimer();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_STOP:
                stopProgressTimer();
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END: {
                int seekTime;
                try {
                    seekTime = Integer.parseInt(bundle.getString("play_time"));
                } catch (NumberFormatException ex) {
                    // Without a parsable play time the timer resumes one second behind the last
                    // known position; for example, currentTime 42 gives seekTime 41.
                    seekTime = currentTime - 1;
                }
                canStartTimer = bundle.getBoolean("can_start_timer");
                if (canStartTimer) {
                    startProgressTimer(seekTime);
                }
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = bundle.getString("play_time");
                currentTime = timeStrToInt(bundle.getString("play_time"));
                startProgressTimer(currentTime, getMusicProgressBar().getMax());
                trackStarted = true;
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                hideProgress();
                // Re-enables the thumb buttons that manageLikeClicked or manageDislikeClicked
                // disabled while the rating request was pending.
                enableLikeDislike(true);
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                // Zeroing the position means a later NEW_TRACK_STARTED starts its timer from the
                // beginning.
                currentTime = 0;
                trackStarted = false;
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                stopProgressTimer();
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                hideProgress();
                setTrackInfo(R.string.loading_failed, -1, -1);
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(int eventCode, Bundle bundle) {
        // Puts the track text back, because next/prev and scan replaced it with the loading label
        // before the request failed.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String cpmMessage = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // Builds one user-facing message from the service's error text and code; only some cases
        // below show it, and the others use fixed strings.
        String message = Utils.getCpmErrorMessage(context, cpmMessage, errorCode);
        switch (eventCode) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                hideProgress();
                showToastMessage(message);
                break;
            case PlayerServiceMessages.PLAYER_BOOKMARK:
                hideProgress();
                showToastMessage(message);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                hideProgress();
                updateViewData();
                showToastMessage(R.string.cant_play_this_track);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_STOP:
                hideProgress();
                showToastMessage(R.string.cant_pause_this_track);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                showToastMessage(message);
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                hideProgress();
                enableLikeDislike(true);
                // The rating was refused, so both thumbs are unchecked; the click handler had
                // already checked one of them optimistically.
                clearLikeDislikeStates();
                showToastMessage(message);
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                trackStarted = false;
                stopProgressTimer();
                currentTime = 0;
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PRESET_SAVED:
                // The click handler flipped the toggle before sending the request, so a failed
                // save or removal flips it back.
                btnPlus.setChecked(!btnPlus.isChecked());
                showToastMessage(R.string.cant_save_preset);
                break;
            case PlayerServiceMessages.PLAYER_PRESET_REMOVED:
                btnPlus.setChecked(!btnPlus.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // onPlayerStarted runs before sendStartCommand, so the player is set up before a queued
        // start command is sent.
        onPlayerStarted();
        sendStartCommand();
    }

    private boolean compareTracks(UicSongItem track) {
        // A null on either side counts as a different track, so the first response after startup
        // always fills in the views.
        return track != null && currentPlayingTrack != null
            && track.title.equalsIgnoreCase(currentPlayingTrack.title)
            && track.album.equalsIgnoreCase(currentPlayingTrack.album)
            && track.artist.equalsIgnoreCase(currentPlayingTrack.artist);
    }

    @Override
    protected void clearSongInfo() {
        enableLikeDislike(true);
        stopProgressTimer();
        setTrackInfo(R.string.loading_data, -1, -1);
        setStartTime(0);
        // Assumes btnPlus exists; initViews assigns it only when the plus option is present in the
        // layout.
        btnPlus.setChecked(false);
    }

    protected void setSongInfo(UicSongItem track) {
        setSongTitle(track.title);
        setArtistName(track.artist);
        setStationInfo(track.stationName);
        if (currentPlayingTrack != null) {
            // The cover comes from currentPlayingTrack, not from the argument; callers set
            // currentPlayingTrack first so the two match.
            setCoverThumb(currentPlayingTrack.thumb);
        }
    }

    private void clearLikeDislikeStates() {
        btnLike.setChecked(false);
        btnDislike.setChecked(false);
    }

    private void enableLikeDislike(boolean enable) {
        if (enable) {
            setEnabledView(btnLike);
            setEnabledView(btnDislike);
        } else {
            setDisabledView(btnLike);
            setDisabledView(btnDislike);
        }
    }

    /**
     * Used with showProgress and hideProgress so that rating and preset controls are locked while
     * a request is pending.
     */
    private void enableOptionMenu(boolean enable) {
        enableLikeDislike(enable);
        plusOption.setEnabled(enable);
        plusOptionText.setEnabled(enable);
    }

    /**
     * Maps the song rating to the thumbs: 1 checks like, -1 checks dislike, and any other value
     * leaves both cleared.
     */
    private void updateLikeDislikeBtn(int state) {
        clearLikeDislikeStates();
        switch (state) {
            case 1:
                btnLike.setChecked(true);
                break;
            case -1:
                btnDislike.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void updatePresetBtn(int allowFeedback) {
        // A track with allowFeedback equal to 0 shows the preset toggle checked; any other value
        // shows it unchecked.
        btnPlus.setChecked(allowFeedback == 0);
    }

    private void updateViewsAccordingToStreamType(String type) {
        // Only the exact string "station" counts as a live station; a null or other type is
        // treated as a seekable track.
        boolean isStation = "station".equals(type);
        setStoppable(isStation);
        // Stations have no seekable length, so the progress bar is hidden and the scan icon is
        // shown; other streams show the forward icon and the styled progress bar.
        setMusicProgressVisibility(!isStation);
        if (isStation) {
            changeViewBackground(btnScan, R.drawable.icon_scan_01_b_selector);
        } else {
            changeViewBackground(btnScan, R.drawable.icon_forward_01_b_selector);
            getMusicProgressBar().setServicesStyle();
        }
    }

    private void changeViewBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    @Override
    public void showProgress() {
        // The spinner is delayed, but the controls below are disabled at once so that repeated
        // taps can't queue several requests.
        LoadingAniHandler.sendEmptyMessageDelayed(0, 2000L);
        setDisabledView(getPlayPauseBtn());
        setDisabledView(btnScan);
        enableOptionMenu(false);
        // The home-screen widget is refreshed with the extra false flag, while hideProgress uses
        // the default overload to restore it.
        RoomspeakerWidget.updateWidget(context, getConnectedSpeaker(), false);
    }

    @Override
    public void hideProgress() {
        // Cancels a spinner message that is still pending, so a fast response never makes the
        // spinner flash up after loading is over.
        LoadingAniHandler.removeMessages(0);
        getPlayPauseProgress().setVisibility(View.GONE);
        setEnabledView(getPlayPauseBtn());
        setEnabledView(btnScan);
        setEnabledView(getOptionMenuBtn());
        enableOptionMenu(true);
        RoomspeakerWidget.updateWidget(context, getConnectedSpeaker());
    }

    @Override
    public PlayerType getType() {
        return PlayerType.I_HEART;
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    protected void sendStartCommand() {
        // A queued start command is sent once and then cleared, so a later service connection
        // won't replay it.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            messageSender.start(delayedStartCommand);
            delayedStartCommand = "";
        }
    }

    private void managePreset(boolean isChecked) {
        messageSender.managePreset(isChecked);
    }

    private void manageLikeClicked() {
        // Both thumbs stay disabled until PLAYER_LIKE, in its OK or NG response, re-enables them.
        enableLikeDislike(false);
        messageSender.setLike(true);
    }

    private void manageDislikeClicked() {
        enableLikeDislike(false);
        messageSender.setLike(false);
    }

    private void showLikeDislikeToast(int viewId) {
        // No thumbs feedback toast is shown while no track is known.
        if (currentPlayingTrack != null) {
            int msgId = -1;
            if (viewId == R.id.thumb_up_btn) {
                msgId = R.string.station_like_glad_you_like_it;
            } else if (viewId == R.id.thumb_down_btn) {
                msgId = R.string.station_dislike_thanks_for_the_feedback;
            }
            if (msgId != -1) {
                showToastMessage(msgId);
            }
        }
    }

    private View.OnClickListener iHeartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // The click comes from the option row, not the toggle, so the toggle is flipped by
            // hand and its new state decides whether the preset is saved or removed.
            if (viewId == R.id.player_plus_option) {
                hideOptionMenuPopup();
                btnPlus.setChecked(!btnPlus.isChecked());
                managePreset(btnPlus.isChecked());
            } else if (viewId == R.id.player_next) {
                showProgress();
                // Scan is handled here instead of in onNextPrevButtonPressed, so it neither shows
                // the loading text nor calls messageSender.next.
                messageSender.scan();
            } else if (viewId == R.id.thumb_up_btn) {
                // ToggleButton flips its own checked state before onClick runs, so checked here
                // means it was unchecked and a like should be sent. Tapping an already-liked thumb
                // sends nothing and is re-checked below.
                if (btnLike.isChecked()) {
                    manageLikeClicked();
                    showLikeDislikeToast(viewId);
                    showProgress();
                }
                // Whatever the request outcome, the pair ends with like checked and dislike
                // cleared; an NG response clears both again.
                btnDislike.setChecked(false);
                btnLike.setChecked(true);
            } else if (viewId == R.id.thumb_down_btn) {
                // Mirrors the like branch: only a tap that newly checks dislike sends the request;
                // a repeat tap re-checks the button without sending.
                if (btnDislike.isChecked()) {
                    manageDislikeClicked();
                    showLikeDislikeToast(viewId);
                    showProgress();
                }
                btnLike.setChecked(false);
                btnDislike.setChecked(true);
            }
        }
    };

    @Override
    public void clear() {
        // The base class is cleared first, then this class's listeners are detached; each view is
        // null-checked because initViews may have skipped the plus option.
        super.clear();
        if (plusOption != null) {
            plusOption.setOnClickListener(null);
        }
        if (btnLike != null) {
            btnLike.setOnClickListener(null);
        }
        if (btnDislike != null) {
            btnDislike.setOnClickListener(null);
        }
    }
}
