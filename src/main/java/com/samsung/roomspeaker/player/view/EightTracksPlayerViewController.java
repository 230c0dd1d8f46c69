/*
 * Drives the 8tracks player screen. The constructor wires three option-menu entries (like mix,
 * like track, about this mix) and resets the displayed song. Requests go out through
 * messageSender, and the service's answers come back through onProcessOkResponse or
 * onProcessNgResponse, both synchronized on this controller. Those handlers keep currentTime and
 * currentPlayingTrack up to date, drive the progress timer, update the like toggles and forward
 * status to a wearable. Like toggles flip at once when tapped, and a failed response sets them
 * back from the response's is_liked value. showProgress schedules a delayed spinner that
 * hideProgress cancels.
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
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.widgets.EightTracksMixInfoDialog;

class EightTracksPlayerViewController extends BasePlayerViewController {

    // Views.
    private ToggleButton btnLikeMix;
    /**
     * The option views and toggles stay null when the option-menu layout lacks them, but
     * setEnableLike uses all four option views without null checks.
     */
    private ToggleButton btnLikeTrack;
    private View LikeMixOption;
    private View LikeTrackOption;
    private View LikeMixOptionText;
    private View LikeTrackOptionText;

    /**
     * These view ids serve only as keys that checkLikeButton uses to pick a toggle.
     */
    private static final int BTN_LIKE_MIX = R.id.like_mix_btn;
    private static final int BTN_LIKE_TRACK = R.id.player_star_btn;


    /**
     * Contains current time
     */
    private int currentTime;

    /**
     * Mix info dialog.
     */
    private BaseDialog mixInfoDialog;

    protected EightTracksPlayerViewController(Context context, View playerView, HomeTopViewManager topManager) {
        super(context, playerView, topManager);
        // Initialize views.
        initViews();
        // Clear data.
        clearSongInfo();
    }

    private void initViews() {
        setShowToggleQueueStation(false);
        getMusicProgressBar().setServicesStyle();
        // Change to three button mode.
        changeThreeButtonMode();
        // Find option menu views.
        // Like mix option and button.
        LikeMixOption = getOptionMenuView().findViewById(R.id.player_like_mix_option);
        if (LikeMixOption != null) {
            btnLikeMix = (ToggleButton) getOptionMenuView().findViewById(BTN_LIKE_MIX);
            LikeMixOptionText = getOptionMenuView().findViewById(R.id.player_like_mix_text);
			 LikeMixOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide option menu popup
                    hideOptionMenuPopup();
                    // Show like progress.
                    showLikeProgress();
                    // Toggle the button state.
                    btnLikeMix.setChecked(!btnLikeMix.isChecked());
                    boolean isLiked = btnLikeMix.isChecked();
                    messageSender.setLikeMix(isLiked);
                }
            });
        }

        // Like track option and button.
        LikeTrackOption = getOptionMenuView().findViewById(R.id.player_star_option);
        if (LikeTrackOption != null) {
            btnLikeTrack = (ToggleButton) getOptionMenuView().findViewById(BTN_LIKE_TRACK);
            LikeTrackOptionText = getOptionMenuView().findViewById(R.id.player_star_text);
            LikeTrackOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide option menu popup
                    hideOptionMenuPopup();
                    // Show like progress.
                    showLikeProgress();
                    // Toggle the button state.
                    btnLikeTrack.setChecked(!btnLikeTrack.isChecked());
                    boolean isLiked = btnLikeTrack.isChecked();
                    messageSender.setLike(isLiked);
                }
            });
        }
        // About this mix option
        View aboutThisMix = getOptionMenuView().findViewById(R.id.about_this_mix_option);
        if (aboutThisMix != null) {
            aboutThisMix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide menu option view.
                    hideOptionMenuPopup();
                    // Show mix info dialog.
                    showMixInfoDialog();
                }
            });
        }
    }

    @Override
    protected void initOptionMenu() {
        int layoutId = R.layout.player_eight_track_option_menu_item;
        // Create option menu.
        createOptionMenuView(layoutId);
    }

    @Override
    protected int getOptionMenuCount() {
        // Three entries (like mix, like track, about this mix), plus the EQ entry when EQ is
        // supported.
        return (!isSupportedEQ()) ? 3 : 4;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        // nop
    }

    @Override
    protected String getSimpleClassName() {
        return EightTracksPlayerViewController.this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks";
    }

    @Override
    protected void onRestorePlayer(Parcelable wrapper) {
        // Set current playing item.
        currentPlayingTrack = (UicSongItem) wrapper;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            checkLikeButton(BTN_LIKE_MIX, currentPlayingTrack.mixLikeStatus);
            checkLikeButton(BTN_LIKE_TRACK, currentPlayingTrack.likeStatus);
            // Send now playing info to wearable device
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        // The answer arrives as PLAYER_GET_CURRENT_PLAY_TIME in onProcessOkResponse, which then
        // starts the timer or sets the elapsed time.
        messageSender.getCurrentPlayTime();
        // Do hide progress.
        hideProgress();
        onNewTrackStarted(currentPlayingTrack);
    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int viewId) {
        // intentionally not calling base implementation
        if (viewId == R.id.player_next) {
            // Only next is handled. The loading text shows until a new-track response replaces it.
            setTrackInfo(R.string.loading_data, -1, -1);
            showProgress();
            messageSender.next();
        }
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_8tracks;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.eight_tracks);
    }

    @Override
    synchronized protected void onProcessOkResponse(final int requestId, final Bundle b) {
        switch (requestId) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: {
                // Get time in seconds.
                String strLength = null;
                try {
                    // The raw string goes into the shared now-playing info before it is parsed. A
                    // missing value makes parseInt(null) throw NumberFormatException, so the user
                    // gets a toast and the timer is left alone.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getCurrentPlayingInfo().playTime = b
                            .getString("current_play_time");
                    strLength = b.getString("current_play_time");
                    currentTime = Integer.parseInt(strLength);
                    // Send play time to wearable device
                    WearableUtils.sendSpeakerData("playTime",
                            String.valueOf(currentTime));
                    // Bundle.getBoolean returns false when the key is absent, so a missing flag
                    // only updates the elapsed-time display.
                    boolean canStartTimer = b.getBoolean("can_start_timer");
                    if (canStartTimer) {
                        startProgressTimer(currentTime, getMusicProgressBar().getMax());
                    } else {
                        // Set time spent only.
                        setTimeSpent(currentTime);
                    }
                } catch (NumberFormatException ex) {
                    // Handle exception and notify the user.
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                // Get new track item.
                UicSongItem item = b.getParcelable("player_new_track");
                // A track with the same title, album and artist (ignoring case) counts as the one
                // already playing, so a repeated event causes no UI reset.
                if (!compareTracks(item)) {
                    // This wipes the timers, the like toggles and the title before the new track's
                    // values are applied.
                    clearSongInfo();
                    // Update view data .
                    updateViewData();
                    // Store the new track and extract information from it.
                    currentPlayingTrack = item;
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    // The timer starts from the stored currentTime, which is 0 after a stop event,
                    // and runs up to the new track's length.
                    startProgressTimer(currentTime, currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    checkLikeButton(BTN_LIKE_MIX, currentPlayingTrack.mixLikeStatus);
                    checkLikeButton(BTN_LIKE_TRACK, currentPlayingTrack.likeStatus);
                    onNewTrackStarted(currentPlayingTrack);
                    hideLikeProgress();
                    // Send now playing info to wearable device
                    WearableUtils.sendNowPlayingDataOnRequest();
                    // The connected speaker's playlist is cleared before the queue is pushed to
                    // the wearable.
                    SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY: {
                updateViewData();
                hideProgress();
                startProgressTimer();
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_END: {
                // This is the fallback when play_time is missing or not numeric: with currentTime
                // at 42 the timer restarts from 41.
                int startPosition = currentTime - 1;
                try {
                    startPosition = Integer.parseInt(b.getString("play_time"));
                } catch (NumberFormatException ignore) {
                }
                boolean canStartTimer = b.getBoolean("can_start_timer");
                if (canStartTimer) {
                    startProgressTimer(startPosition);
                }
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE: {
                stopProgressTimer();
                updateViewData();
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_INFO: {
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED: {
                showProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: {
                // Only the stored position is reset here; the timer keeps running.
                currentTime = 0;
                // Send play status to wearable device
                WearableUtils.sendSpeakerData("playStatus",
                        "stop");
                break;
            }
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: {
                // Update UI
                hideProgress();
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .getCurrentPlayingInfo().playTime = b.getString("play_time");
                // The same play_time string is stored raw in the now-playing info and also
                // converted to seconds for the timer.
                currentTime = timeStrToInt(b.getString("play_time"));
                startProgressTimer(currentTime, getMusicProgressBar().getMax());
                // Send song status to wearable device
                WearableUtils.sendSpeakerData("playStatus",
                        "play");
                WearableUtils.sendSpeakerData("playTime",
                        String.valueOf(currentTime));

                break;
            }
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: {
                stopProgressTimer();
                // Update UI
                updateViewData();
                // Send speaker data to wearable device
                String playTime = b.getString("play_time");
                WearableUtils.sendSpeakerData("playStatus",
                        "pause");
                WearableUtils.sendSpeakerData("playTime",
                        playTime);
                break;
            }
            case PlayerServiceMessages.PLAYER_LIKE: {
                // Hide progress.
                hideLikeProgress();
                // Get is like track and show appropriate message.
                boolean isLiked = b.getBoolean("is_liked");
                // The server's is_liked decides which message appears, whatever the toggle
                // currently shows.
                if (isLiked) {
                    showToastMessage(R.string.added_to_favorite_tracks);
                } else {
                    showToastMessage(R.string.removed_from_favorite_tracks);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_LIKE_MIX: {
                hideLikeProgress();
                boolean isLiked = b.getBoolean("is_liked");
                if (isLiked) {
                    showToastMessage(R.string.added_to_liked);
                } else {
                    showToastMessage(R.string.removed_from_liked);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_TIME_OUT: {
                hideProgress();
                // The title area shows a failure text, and the progress cleared above re-enables
                // the buttons for a retry.
                setTrackInfo(R.string.loading_failed, -1, -1);
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            }
            default:
                break;
        }
    }

    @Override
    synchronized protected void onProcessNgResponse(final int requestId, final Bundle b) {
        if (currentPlayingTrack != null) {
            // Every failed response first puts back the current track's title, artist and cover,
            // whichever request failed.
            setSongInfo(currentPlayingTrack); // restore values
        }
        String errorMessage = b.getString("error_message");
        String errorCode = b.getString("error_code");
        // The localized message is built once and used by the branches that show server errors.
        String cpmErrorMessage = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch (requestId) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                hideProgress();
                showToastMessage(cpmErrorMessage);
                setTrackInfo(R.string.loading_failed, -1, -1);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                hideProgress();
                // Update UI
                updateViewData();
                showToastMessage(R.string.cant_play_this_track);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                // Play progress
                hideProgress();
                showToastMessage(R.string.cant_pause_this_track);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                showToastMessage(cpmErrorMessage);
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                stopProgressTimer();
                currentTime = 0;
                break;
            case PlayerServiceMessages.PLAYER_LIKE: {
                // Hide progress.
                hideLikeProgress();
                boolean isLiked = b.getBoolean("is_liked");
                // The toggle is set back to the server's is_liked value, undoing the flip made on
                // tap.
                if (isLiked) {
                    checkLikeButton(BTN_LIKE_TRACK, true);
                } else {
                    checkLikeButton(BTN_LIKE_TRACK, false);
                }
                showToastMessage(cpmErrorMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_LIKE_MIX: {
                hideLikeProgress();
                boolean isLiked = b.getBoolean("is_liked");
                // This is the same reset for the mix toggle.
                if (isLiked) {
                    checkLikeButton(BTN_LIKE_MIX, true);
                } else {
                    checkLikeButton(BTN_LIKE_MIX, false);
                }
                showToastMessage(cpmErrorMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_ERROR_EVENT: {
                // Only the MEDIA_BUFFER_ERROR code, matched ignoring case, shows a message; other
                // error events are silent.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode))
                    showToastMessage(R.string.media_buffer_error_msg);
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG: {
                updateViewData();
                hideProgress();
                // Code "1035" shows the server message and keeps the timer running; any other code
                // stops the timer with no message.
                if ("1035".equalsIgnoreCase(errorCode)) {
                    showToastMessage(cpmErrorMessage);
                } else {
                    stopProgressTimer();
                }
                break;
            }
            default:
                break;
        }
    }



    /**
     * The player-started signal goes out before any queued start command.
     */
    @Override
    protected void servicePlayerConnected() {
        // Send player started signal.
        onPlayerStarted();
        // Send start cmd.
        sendStartCommand();
    }

    private boolean compareTracks(final UicSongItem newItem) {
        // This returns false when either track is null, so a missing item never counts as the
        // current track.
        if (newItem != null && currentPlayingTrack != null) {
            return (newItem.title.equalsIgnoreCase(currentPlayingTrack.title)
                    && newItem.album.equalsIgnoreCase(currentPlayingTrack.album) && newItem.artist
                    .equalsIgnoreCase(currentPlayingTrack.artist));
        } else {
            return false;
        }
    }

    /**
     * Besides clearing text, this stops the timer, zeroes both time displays and unchecks both
     * likes.
     */
    @Override
    protected void clearSongInfo() {
        // Stop time progress.
        stopProgressTimer();
        // Clear song title.
        setTrackInfo(R.string.loading_data, -1, -1);
        // Clear timers.
        setStartTime(0);
        setTimeSpent(0);
        // Set stars - clear
        checkLikeButton(BTN_LIKE_MIX, false);
        checkLikeButton(BTN_LIKE_TRACK, false);
    }

    @Override
    protected void setTrackInfo(String trackInfo, String header, String artist) {
        super.setTrackInfo(trackInfo, header, artist);
    }

    @Override
    protected void setTrackInfo(int track, int header, int artist) {
        super.setTrackInfo(track, header, artist);
    }


    /**
     * A null item only shows a toast and leaves the displayed fields unchanged. An empty mixName
     * keeps the previous station text.
     */
    protected void setSongInfo(final UicSongItem item) {
        if (item != null) {
            // Update song title.
            setSongTitle(item.title);
            // Update artist and station information.
            setArtistName(item.artist);
            if (!TextUtils.isEmpty(item.mixName)) {
                setStationInfo(item.mixName);
            }

            // Update thumb for Now playing
            setCoverThumb(item.thumb);
        } else {
            showToastMessage(R.string.cant_update_song_info);
        }
    }

    /**
     * Ids other than the two like ids are ignored.
     */
    private void checkLikeButton(final int viewId, final boolean isLiked) {
        if (viewId == BTN_LIKE_TRACK) {
            btnLikeTrack.setChecked(isLiked);
        } else if (viewId == BTN_LIKE_MIX) {
            btnLikeMix.setChecked(isLiked);
        }

    }

    @Override
    public void showProgress() {
        // The spinner appears only if loading lasts 2000 ms, because hideProgress removes the
        // pending message, so short loads never show it.
        LoadingAniHandler.sendEmptyMessageDelayed(0, 2000);
        super.showProgress();
        // Disable buttons.
        setDisabledView(getPlayPauseBtn());
        setDisabledView(getNextBtn());
        // Disable like.
        setEnableLike(false);
    }

    @Override
    public void hideProgress() {
        LoadingAniHandler.removeMessages(0);
        super.hideProgress();
        // This hides the spinner that the delayed handler message may have shown.
        getPlayPauseProgress().setVisibility(View.GONE);
        // Enable buttons.
        setEnabledView(getPlayPauseBtn());
        setEnabledView(getNextBtn());
        // The option menu button is enabled here even though showProgress does not disable it.
        setEnabledView(getOptionMenuBtn());
        // Enable like.
        setEnableLike(true);
    }

    /**
     * Only the like options' enabled state changes; no spinner is shown.
     */
    private void showLikeProgress() {
        // Disable like.
        setEnableLike(false);
    }

    private void hideLikeProgress() {
        // Enable like.
        setEnableLike(true);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.EIGHT_TRACKS;
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    protected void sendStartCommand() {
        // The queued command is sent once and then emptied, so a later connection does not resend
        // it.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            messageSender.start(delayedStartCommand);
            delayedStartCommand = "";
        }
    }

    private void showMixInfoDialog() {
        // Each call replaces any open dialog with a new one built from the current track.
        if (currentPlayingTrack != null) {
            // Kill previous dialog.
            killMixInfoDialog();
            // Create mix info dialog.
            mixInfoDialog = new EightTracksMixInfoDialog(context, currentPlayingTrack);
            // Show it.
            mixInfoDialog.show();
        } else {
            showToastMessage(R.string.information_has_not_yet_received);
        }
    }

    private void killMixInfoDialog() {
        if (mixInfoDialog != null) {
            mixInfoDialog.dismiss();
            mixInfoDialog = null;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Kill mix info dialog.
        killMixInfoDialog();
        // Clear other views.
        if (LikeMixOption != null) {
            LikeMixOption.setOnClickListener(null);
        }
        if (LikeTrackOption != null) {
            LikeTrackOption.setOnClickListener(null);
        }
    }

    private void setEnableLike(boolean isEnable) {
        // All four option views must have been found in initViews, or these calls throw.
        LikeMixOption.setEnabled(isEnable);
        LikeTrackOption.setEnabled(isEnable);
        LikeMixOptionText.setEnabled(isEnable);
        LikeTrackOptionText.setEnabled(isEnable);
    }

    // Shows the play/pause progress once the delayed message arrives.
    private Handler LoadingAniHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WLog.d(getSimpleClassName(), "showProgress");
            getPlayPauseProgress().setVisibility(View.VISIBLE);
        }
    };
}
