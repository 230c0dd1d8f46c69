/*
 * Runs the Pandora screen of the speaker player. It wires the thumb toggles and the bookmark and
 * why-this-track menu entries to messageSender requests, then updates the view from the player
 * service's success and error replies in onProcessOkResponse and onProcessNgResponse. Bookmark,
 * why-this-track, thumb and next requests call showProgress, which disables controls and schedules
 * a delayed spinner; the matching reply normally calls hideProgress to cancel it and re-enable
 * them. currentPlayingTrack holds the shown track and its feedback flags. likeClicked and
 * dislikeClicked record which thumb request is pending, so an error reply undoes only that toggle.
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
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.SimpleNoticeDialog;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;

class PandoraPlayerViewController extends BasePlayerViewController {
    /**
     * Compared with the error code of a failed create-station reply; a match while nothing is
     * playing resets the song area to the load-failed text.
     */
    public static final String REACHED_STATION_LIMIT_ERROR_CODE = "1005";

    /**
     * Last play position parsed from service extras; it seeds the progress timer and is reset to 0
     * on stop events.
     */
    private int currentTime;
    private ToggleButton btnLike;
    private ToggleButton btnDislike;
    /**
     * Set when a thumb request is sent and cleared by the PLAYER_LIKE reply, success or error, so
     * the error path knows which toggle to revert.
     */
    private boolean likeClicked;
    private boolean dislikeClicked;

    // Shows the play/pause progress indicator when loading takes longer than the delay
    private Handler LoadingAniHandler = new Handler() {
        // Runs only if hideProgress has not removed message 0 within the 2000 ms delay set in
        // showProgress, so short requests never show the spinner.
        @Override
        public void handleMessage(Message msg) {
            WLog.d(getSimpleClassName(), "showProgress");
            getPlayPauseProgress().setVisibility(View.VISIBLE);
        };
    };

    /**
     * clearSongInfo null-checks btnLike and btnDislike, so it works here whether or not initialize
     * has assigned the buttons yet.
     */
    public PandoraPlayerViewController(Context context, View playerView, HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);
        clearSongInfo();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Pandora has no queue/station toggle, and the thumb panel replaces that area with a
        // three-button layout.
        setShowToggleQueueStation(false);

        getMusicProgressBar().setServicesStyle();
        changeThumbThreeButtonMode();

        // The menu layout may lack this entry, so the listener is attached only when the view
        // exists.
        View bookmarkOption = getOptionMenuView().findViewById(R.id.player_bookmark_option);
        if (bookmarkOption != null) {
            bookmarkOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    messageSender.addBookmark();
                    showProgress();
                }
            });
        }

        View whyThisTrackOption = getOptionMenuView().findViewById(R.id.player_why_this_track_option);
        if (whyThisTrackOption != null) {
            whyThisTrackOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    messageSender.whyThisTrack();
                    showProgress();
                }
            });
        }

        View thumbPanel = getPlayerView().findViewById(R.id.rl_thumb_btn_panel);
        thumbPanel.setVisibility(View.VISIBLE);

        btnLike = (ToggleButton) getPlayerView().findViewById(R.id.thumb_up_btn);
        // ToggleButton flips its own checked state before this listener runs, so each branch sets
        // the state explicitly: checked when the request is allowed, unchecked when it is refused.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is allowed only when allowFeedback is 1. The toggles are set
                // optimistically, and both buttons are disabled until the PLAYER_LIKE reply
                // arrives.
                if (currentPlayingTrack != null && checkLikeDislikeAllow(currentPlayingTrack.allowFeedback)) {
                    likeClicked = true;
                    btnLike.setChecked(true);
                    btnDislike.setChecked(false);
                    messageSender.setLike(true);
                    enableSocials(false);
                    showProgress();
                } else {
                    btnLike.setChecked(false);
                    showToastMessage(R.string.thumbs_not_allowed);
                }
            }
        });

        btnDislike = (ToggleButton) getPlayerView().findViewById(R.id.thumb_down_btn);
        // Same flow as the like button, but the track text is also switched to the loading string
        // until a reply restores or replaces it.
        btnDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlayingTrack != null && checkLikeDislikeAllow(currentPlayingTrack.allowFeedback)) {
                    setTrackInfo(R.string.loading_data, -1, -1);
                    dislikeClicked = true;
                    btnDislike.setChecked(true);
                    btnLike.setChecked(false);
                    messageSender.setLike(false);
                    enableSocials(false);
                    showProgress();
                } else {
                    btnDislike.setChecked(false);
                    showToastMessage(R.string.thumbs_not_allowed);
                }
            }
        });
    }

    /**
     * Only the value 1 permits thumbs; 0 or any other value, such as 2, shows the not-allowed
     * toast instead.
     */
    protected boolean checkLikeDislikeAllow(int likestate) {
        return likestate == 1;
    }

    /**
     * Left empty so the base volume dialog is used unchanged.
     */
    @Override
    protected void prepareVolumeDialog(VolumeControlDialog dialog) {
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_pandora_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // Two entries without EQ support and three with it, matching the EQ entry found by
        // initEQButton.
        return !isSupportedEQ() ? 2 : 3;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    /**
     * Wheel seeking is ignored for this player.
     */
    @Override
    protected void onSelectWheelMusic(int selectedPosition, WheelSeekItem item) {
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        // Broadcast action that identifies this player's service connection.
        return "com.samsung.rsmainserver.broadcast_player_service_connected_pandora";
    }

    @Override
    public PlayerType getType() {
        return PlayerType.PANDORA;
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_pandora;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.pandora);
    }

    @Override
    protected void onRestorePlayer(Parcelable info) {
        // info may be null. The song views and socials are then skipped, but the play time is
        // still requested, progress hidden and onNewTrackStarted called with null.
        currentPlayingTrack = (UicSongItem) info;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            initRadioSocials(currentPlayingTrack.allowFeedback, currentPlayingTrack.songRating);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        // The reply is handled in the PLAYER_GET_CURRENT_PLAY_TIME case of onProcessOkResponse.
        messageSender.getCurrentPlayTime();
        hideProgress();
        onNewTrackStarted(currentPlayingTrack);
    }

    @Override
    protected void onNextPrevButtonPressed(View v, int action) {
        // Only next is acted on; a previous press does nothing here.
        if (action == R.id.player_next) {
            setTrackInfo(R.string.loading_data, -1, -1);
            showProgress();
            messageSender.next();
        }
    }

    @Override
    protected synchronized void onProcessOkResponse(int code, Bundle extras) {
        switch (code) {
        case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
            try {
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // current_play_time, which the catch turns into a toast.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo()
                        .playTime = extras.getString("current_play_time");
                currentTime = Integer.parseInt(extras.getString("current_play_time"));
                WearableUtils.sendSpeakerData("playTime",
                        extras.getString("current_play_time"));
                String allTime = extras.getString("time_length");
                // With can_start_timer the bar runs from currentTime up to its max. Otherwise it
                // is frozen at currentTime, e.g. showing 42 of a 200-second track.
                if (extras.getBoolean("can_start_timer")) {
                    setStartCurrentPlayTime(timeStrToInt(allTime));
                    startProgressTimer(currentTime, getMusicProgressBar().getMax());
                } else {
                    setStartTime(timeStrToInt(allTime));
                    setTimeSpent(currentTime);
                    getMusicProgressBar().setProgress(currentTime);
                }
            } catch (NumberFormatException e) {
                showToastMessage(R.string.cant_obtain_current_playing_time);
            }
            break;
        case PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK:
            hideProgress();
            String why = extras.getString("track_explain");
            DialogFactory.createSimpleNoticeDialog(
                    context, R.string.pandora_why_this_track, why, null).show();
            break;
        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            UicSongItem newItem = (UicSongItem) extras.getParcelable("player_new_track");
            // A reply for the track already shown, with the same title and artist as the views,
            // skips the reset. Wearable and queue updates below still run.
            if (!compareTracks(newItem)) {
                // The cover is kept and only the text is reset, because setSongInfo sets a new
                // cover thumb for a track with a station.
                clearSongInfo(false);
                updateViewData();
                currentPlayingTrack = newItem;
                initRadioSocials(currentPlayingTrack.allowFeedback, currentPlayingTrack.songRating);
                setStartTime(currentPlayingTrack.timeLengthInSeconds);
                startProgressTimer(currentTime);
                // A track without a station name is shown as no music, with thumbs disabled.
                if (currentPlayingTrack.stationName == null) {
                    setStationNoMusic();
                } else {
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                }
            }

            WearableUtils.sendNowPlayingDataOnRequest();
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
            WearableUtils.sendQueueDataOnRequest();
            break;

        case PlayerServiceMessages.PLAYER_BOOKMARK:
            hideProgress();
            showToastMessage(R.string.pandora_bookmark_added);
            break;

        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
            updateViewData();
            hideProgress();
            startProgressTimer();
            break;

        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
            stopProgressTimer();
            updateViewData();
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_SKIP_INFO:
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_BUFFERING_END:
            // Resumes the timer from the reported play_time once buffering ends, only when the
            // service allows it. currentTime - 1 is passed as the second argument.
            int seekTime = timeStrToInt(extras.getString("play_time"), currentTime - 1);
            if (extras.getBoolean("can_start_timer")) {
                startProgressTimer(seekTime);
            }
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
            hideProgress();
            updateViewData();
            currentTime = timeStrToInt(extras.getString("play_time"));
            startProgressTimer(currentTime, getMusicProgressBar().getMax());
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo()
                    .playTime = extras.getString("play_time");
            WearableUtils.sendSpeakerData("playStatus", "play");
            WearableUtils.sendSpeakerData("playTime", extras.getString("play_time"));
            break;

        case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
            showProgress();
            break;
        case PlayerServiceMessages.PLAYER_LIKE:
            hideProgress();
            int feedback = extras.getInt("is_liked");
            // A confirmed like, value 1, locks the like button and leaves dislike enabled so the
            // user can still switch. Any other value only clears the pending dislike flag.
            if (feedback == 1) {
                likeClicked = false;
                btnLike.setChecked(true);
                btnDislike.setChecked(false);
                enableLikeBtn(false);
                enableDislikeBtn(true);
                showToastMessage(prepareLikeMessage());
            } else {
                dislikeClicked = false;
            }
            break;
        case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
            currentTime = 0;
            stopProgressTimer();
            updateViewData();
            WearableUtils.sendSpeakerData("playStatus", "stop");
            break;
        case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
            stopProgressTimer();
            updateViewData();
            WearableUtils.sendSpeakerData("playStatus", "pause");
            WearableUtils.sendSpeakerData("playTime", extras.getString("play_time"));
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_TIMEOUT:
            {
                WLog.d("DEBUG" , "$$$$$PandoraPlayerViewController:onProcessOkResponse() : PLAYER_PLAYBACK_STATUS_TIMEOUT") ;
                stopProgressTimer();
                updateViewData();

                messageSender.pause();

                String timeoutMsg = ResourceUtil.getString(context, R.string.pandora_are_you_still_there) ;
                showLongPlayDialog(timeoutMsg);
            }
            break;
        case PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS:
            hideProgress();
            break;
        // A time-out leaves the load-failed text and a buffer-error toast in place of the loading
        // text.
        case PlayerServiceMessages.PLAYER_TIME_OUT:
            hideProgress();
            setTrackInfo(R.string.loading_failed, -1, -1);
            showToastMessage(R.string.media_buffer_error_msg);
            break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(int code, Bundle params) {
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String message = params.getString("error_message");
        String errorCode = params.getString("error_code");
        // The shown text is derived from both the service message and its error code.
        String displayMessage = Utils.getCpmErrorMessage(context, message, errorCode);
        switch (code) {
        case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
            if (currentPlayingTrack != null && currentPlayingTrack.stationName == null) {
                setStationNoMusic();
            }
            break;
        case PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK:
            hideProgress();
            showToastMessage(displayMessage + " " + context.getResources().getString(R.string.cant_obtain_data));
            break;
        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            hideProgress();
            // Error code 72 keeps the view as it is; any other code refreshes it.
            if (!params.getString("error_code").equals("72")) {
                updateViewData();
            }
            showToastMessage(displayMessage);
            break;
        case PlayerServiceMessages.PLAYER_BOOKMARK:
            hideProgress();
            showToastMessage(displayMessage);
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
            hideProgress();
            updateViewData();
            showToastMessage(R.string.cant_play_this_track);
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
            hideProgress();
            showToastMessage(R.string.cant_pause_this_track);
            break;
        case PlayerServiceMessages.PLAYER_SKIP_INFO:
            hideProgress();
            showToastMessage(displayMessage);
            break;
        // Reverts only the pending toggle. With dislike pending and code 1037, dislike stays
        // checked. Code 1036 forces dislike checked and like unchecked whatever was pending. Both
        // buttons are re-enabled afterwards.
        case PlayerServiceMessages.PLAYER_LIKE:
            hideProgress();
            if (likeClicked) {
                likeClicked = false;
                btnLike.setChecked(false);
            }
            if (dislikeClicked) {
                dislikeClicked = false;
                if(!errorCode.equals("1037")){
                    btnDislike.setChecked(false);
                }
            }
            if (errorCode.equals("1036")) {
                btnDislike.setChecked(true);
                btnLike.setChecked(false);
            }
            enableSocials(true);
            showToastMessage(displayMessage);
            break;
        case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
            stopProgressTimer();
            currentTime = 0;
            break;
        case PlayerServiceMessages.PLAYER_ERROR_EVENT:
            if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                showToastMessage(R.string.media_buffer_error_msg);
            }
            break;
        case PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS:
            hideProgress();

            //A user is at the station limit for their pandora account.
            if (REACHED_STATION_LIMIT_ERROR_CODE.equals(errorCode) && getCurrentNowPlaying() != null && !getCurrentNowPlaying().isPlaying()) {
                // Reset only when nothing is playing, so a playing track's info is not wiped by a
                // failed station creation.
                clearSongInfo();
                setTrackInfo(R.string.loading_fail, -1, -1);
            }
            showToastMessage(displayMessage);
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
            updateViewData();
            hideProgress();

            // Code 1035 shows its message and leaves the timer running; any other code stops the
            // timer silently.
            if ("1035".equalsIgnoreCase(errorCode)) {
                showToastMessage(displayMessage);
            } else {
                stopProgressTimer();
            }
            break;
        }
    }

    /**
     * Names the current track's title and artist when a track is known, else falls back to a
     * generic liked message.
     */
    private String prepareLikeMessage() {
        String btnMessage;

        if (currentPlayingTrack != null) {
            String title = currentPlayingTrack.title;
            String artist = currentPlayingTrack.artist;
            btnMessage = context.getString(R.string.you_like_the_song, title, artist);
        } else {
            btnMessage = context.getResources().getString(R.string.pandora_song_liked);
        }
        return btnMessage;
    }

    @Override
    protected void servicePlayerConnected() {
        // onPlayerStarted runs before the pending start command is sent.
        onPlayerStarted();
        sendStartCommand();
    }

    /**
     * The button resumes playback with progress shown. The dialog is cancelable, so dismissing it
     * leaves the player paused.
     */
    private void showLongPlayDialog(String timeoutMessage) {
        WLog.d("DEBUG", "$$$$$$$$$$showLongPlayDialog() ::: timeoutMessage : " + timeoutMessage);
        SimpleNoticeDialog dialog = (SimpleNoticeDialog) DialogFactory.createSimpleNoticeDialog(context, R.string.pandora_long_play,
                timeoutMessage, new SimpleNoticeDialog.ActionListener() {

                    @Override
                    public void onButtonPress() {
                        showProgress();
                        messageSender.play();
                    }
                });
        dialog.setCancelableFlag(true);
        dialog.show();
    }

    private boolean compareTracks(UicSongItem newItem) {
        // True only when the new item matches the current track by title, ignoring case, and by
        // artist, and the current track's title and artist also equal the text in the song name
        // and artist views. A missing view text compares against an empty string.
        return newItem != null && currentPlayingTrack != null && newItem.title.equalsIgnoreCase(currentPlayingTrack.title)
                && Utils.isEquals(newItem.artist, currentPlayingTrack.artist) &&
                currentPlayingTrack.title != null && currentPlayingTrack.title.equalsIgnoreCase(getSongName().getText() != null ? getSongName().getText().toString() : "")
                && currentPlayingTrack.artist != null && currentPlayingTrack.artist.equalsIgnoreCase(getSongArtist().getText() != null ? getSongArtist().getText().toString() : "") ;
    }

    @Override
    protected void clearSongInfo() {
        clearSongInfo(true);
    }

    private void clearSongInfo(boolean isClearCover) {
        // Order matters: thumbs are reset and the timer stopped before the text and start time go
        // back to the loading state and 0.
        clearSocialBtnsStates();
        stopProgressTimer();
        setTrackInfo(R.string.loading_data, -1, -1);
        setStartTime(0);
        if (isClearCover) {
            getCover().setDefaultBackground();
        }
    }

    /**
     * Title and artist come from song, but thumb and station come from currentPlayingTrack, so
     * callers pass currentPlayingTrack itself.
     */
    protected void setSongInfo(UicSongItem song) {
        setSongTitle(song.title);
        setArtistName(song.artist);
        setCoverThumb(currentPlayingTrack.thumb);
        setStationInfo(currentPlayingTrack.stationName);
    }

    private void setStationNoMusic() {
        // Resets the player, marks no music, tells the wearable and disables both thumbs.
        resetPlayer();
        setNoMusic(true);
        WearableUtils.sendNoMusicNowPlaying();
        enableLikeDislike(false);
    }

    /**
     * Unchecks both thumbs and re-enables them, the neutral state before a track's rating is
     * applied.
     */
    private void clearSocialBtnsStates() {
        clearCheckThumbButton();
        enableSocials(true);
    }

    private void clearCheckThumbButton() {
        if (btnLike != null) {
            btnLike.setChecked(false);
        }
        if (btnDislike != null) {
            btnDislike.setChecked(false);
        }
    }

    /**
     * Uses setEnabled on the buttons, separate from the setEnabledView/setDisabledView helpers
     * used by enableLikeDislike.
     */
    private void enableSocials(boolean enable) {
        enableLikeBtn(enable);
        enableDislikeBtn(enable);
    }

    private void enableLikeBtn(boolean enable) {
        if (btnLike != null) {
            btnLike.setEnabled(enable);
        }
    }

    private void enableDislikeBtn(boolean enable) {
        if (btnDislike != null) {
            btnDislike.setEnabled(enable);
        }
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
     * Resets the thumbs, then disables them when allowFeedback is 0. Otherwise rating -1 checks
     * dislike, 1 checks like, and 0 or any other value leaves both unchecked.
     */
    private void initRadioSocials(int allowFeedback, int songRating) {
        clearSocialBtnsStates();
        if (allowFeedback == 0) {
            enableSocials(false);
            return;
        }
        switch (songRating) {
        case -1:
            btnDislike.setChecked(true);
            break;
        case 1:
            btnLike.setChecked(true);
            break;
        case 0:
            break;
        }
    }

    @Override
    public void showProgress() {
        // Each call queues another delayed message 0; hideProgress removes all of them at once.
        LoadingAniHandler.sendEmptyMessageDelayed(0, 2000);
        super.showProgress();
        setDisabledView(getPlayPauseBtn());
        setDisabledView(getNextBtn());
        enableLikeDislike(false);
    }

    @Override
    public void hideProgress() {
        LoadingAniHandler.removeMessages(0);
        super.hideProgress();
        getPlayPauseProgress().setVisibility(View.GONE);

        setEnabledView(getPlayPauseBtn());
        setEnabledView(getNextBtn());
        // Also enables the option menu button, which showProgress does not disable.
        setEnabledView(getOptionMenuBtn());
        enableLikeDislike(true);
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    protected void sendStartCommand() {
        // The pending command is sent once and then emptied, so a later service connection does
        // not resend it.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            messageSender.start(delayedStartCommand);
            delayedStartCommand = "";
        }
    }

    @Override
    public void clear() {
        // Detaches the thumb listeners so later clicks send no requests.
        super.clear();
        if (btnLike != null) {
            btnLike.setOnClickListener(null);
        }
        if (btnDislike != null) {
            btnDislike.setOnClickListener(null);
        }
    }

}
