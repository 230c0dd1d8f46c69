/*
 * Drives the now-playing screen for one streaming music service on top of the shared playlist
 * player. It builds the queue list, the option menu and the thumb up and down buttons, and turns
 * replies from the player service into view updates. Replies arrive through onProcessOkResponse
 * and onProcessNgResponse, keyed by command. New-track and restore events set currentPlayingTrack,
 * which the queue highlighting, the stream-type mode and the rating buttons all read. The queue is
 * either fetched in pages and extended by moreContentNeeded, or built as a one-item list for
 * no-queue and station tracks, while showProgress and hideProgress are paired to lock and unlock
 * the controls while a command is pending.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.rdio.adapters.RdioAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;

class RdioPlayerViewController extends PlaylistPlayerViewController {
    /**
     * Written over the current track's mediaId when playback stops, so that the next new-track
     * event's mediaId comparison no longer matches the stopped track and the screen is rebuilt
     * even if the same track starts again.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
    /**
     * Holds the queue list data; clear() sets it to null, which is why highlightItem,
     * moreContentNeeded and startSelectedPlay check it before use.
     */
    private RdioAdapter playListAdapter;

    private View trackOptionHolder;
    private TextView shuffleOptionText;
    private TextView queueOptionText;
    private View shuffleOption;
    private View repeatOption;
    private View repeatOptionText;
    private View queueOption;
    private ToggleButton btnLike;
    private ToggleButton btnDislike;

    /**
     * Total queue length reported by the service; moreContentNeeded compares it with the adapter's
     * row count to decide whether another page is needed.
     */
    private int totalListCount;

    public RdioPlayerViewController(final Context context, final View parent, final HomeTopViewManager topManager) {
        super(context, parent, topManager);
        initViews();
    }

    /**
     * Called from the constructor after the parent has built the views. The shuffle, repeat and
     * queue options are hooked up only when their views exist in the inflated menu layout, while
     * the like and dislike buttons are used without a null check.
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        playListAdapter = new RdioAdapter(context, null, "", "", null, true);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        trackOptionHolder = getOptionMenuView().findViewById(R.id.rl_track_mode_option);

        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOptionText = getOptionMenuView().findViewById(R.id.player_repeat_text);
            repeatOption.setOnClickListener(onRepeatAction);
        }
        
        btnLike = (ToggleButton) getPlayerView().findViewById(R.id.thumb_up_btn);
        // Checks the pressed button and unchecks the other at once, before the service answers;
        // the PLAYER_LIKE reply re-enables both buttons, and a failed reply clears both checks.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLike.setChecked(true);
                btnDislike.setChecked(false);
                manageLikeClicked();
                showProgress();
            }
            
        });
        btnDislike = (ToggleButton) getPlayerView().findViewById(R.id.thumb_down_btn);
        btnDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDislike.setChecked(true);
                btnLike.setChecked(false);
                manageDislikeClicked();
                showProgress();
            }
            
        });

        queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);
        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if (queueOption != null) {
            // Closes the option menu before opening the queue list, so only one popup is shown at
            // a time.
            queueOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    showQueueList();
                }
            });
        }
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_rdio_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // Station mode leaves only one menu entry; otherwise the count is 3 without EQ support and
        // 4 with it, e.g. a non-station track on a speaker with EQ gives 4.
        return isStationMode() ? 1 : !isSupportedEQ() ? 3 : 4;
    }

    @Override
    protected View initRepeatButton() {
        return getOptionMenuView().findViewById(R.id.player_repeat);
    }

    @Override
    protected View initShuffleButton() {
        return getOptionMenuView().findViewById(R.id.player_shuffle);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_r_dio";
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(final int select, final WheelSeekItem item) {
        // The wheel position is used as an index into playListAdapter, the same index that a queue
        // row click uses.
        startSelectedPlay(select);
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_rdio;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.rdio);
    }

    /**
     * Rebuilds the screen from saved track data, which must be a UicSongItem or null. A null item
     * only shows a toast; in both cases progress is hidden and the parent restore still runs
     * afterwards.
     */
    @Override
    protected void onRestorePlayer(final Parcelable metaInfo) {
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Asks the service for the playback position; the reply is handled in the
            // PLAYER_GET_CURRENT_PLAY_TIME case, which starts or sets the progress timer.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            updateLikeDislikeBtn(currentPlayingTrack.songRating);
        	WearableUtils.sendNowPlayingDataOnRequest();
            // No-queue and station tracks have no list to fetch, so the queue becomes a single row
            // holding this track; otherwise the first page is requested from index 0.
            if ("1".equals(currentPlayingTrack.noQueue) || "station".equals(currentPlayingTrack.streamType)) {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            } else {
                obtainPlaylist(0, 360);
            }
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.R_DIO;
    }

    @Override
    public void moreContentNeeded() {
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onNextPrevButtonPressed(final View v, final int command) {
        super.onNextPrevButtonPressed(v, command);
        if (!v.isEnabled()) {
        }
    }

    @Override
    protected synchronized void onProcessOkResponse(final int command, final Bundle response) {
        switch (command) {

            // current play time
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw time string is stored on the connected speaker's now-playing info
                    // before parsing, so it is kept even when parsing fails and the toast is
                    // shown.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = response.getString("current_play_time");
                    int time = Integer.parseInt(response.getString("current_play_time"));
                    // can_start_timer chooses between running the timer from this position up to
                    // the bar's maximum and only showing the elapsed time.
                    if (response.getBoolean("can_start_timer")) {
                        startProgressTimer(time, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(time);
                    }
                } catch (NumberFormatException ignored) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;

            // playlist page received
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: {
                hideQueueListProgress();
                // Fills or extends the queue; queue data is sent to the wearable except for
                // station streams.
                prepareAdapterData(response);
                if(!"station".equals(currentPlayingTrack.streamType)) {
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;
            }

            // new track started
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                UicSongItem track = response.getParcelable("player_new_track");
                // Rebuilds the screen only for the first track, or for one whose mediaId differs
                // from the current one. Repeated events for the same track only resend the
                // wearable's now-playing data below.
                if (currentPlayingTrack == null
                        || (track != null && !Utils.isEquals(track.mediaId, currentPlayingTrack.mediaId))) {
                    clearSongInfo();
                    currentPlayingTrack = track;
                    // A noQueue value of "1" means the queue is just this track, and the full
                    // playlist request further down is skipped.
                    boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
                    if (noQueue) {
                        prepareNoQueueAdapterData(currentPlayingTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    // The timer starts from the bar's current progress and runs to the new track's
                    // length.
                    startProgressTimer(getMusicProgressBar().getProgress(), currentPlayingTrack.timeLengthInSeconds);
                    // isRequestQueue makes the full queue fetch happen once; it is reset right
                    // after the request is sent.
                    if(isRequestQueue && !noQueue && !"station".equals(currentPlayingTrack.streamType)) {
                    	obtainPlaylist(0, 360);
                    	isRequestQueue = false;
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }

            // repeat mode changed
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: {
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(response.getString("repeat_mode"));
                setRepeatMode(repeatType);
                break;
            }
            // shuffle mode changed
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET:
                // Both the shuffle button and the menu text follow the mode the service confirms,
                // not the mode that was requested.
                getShuffleBtn().setChecked(response.getBoolean("shuffle_mode"));
                if(response.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;

            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
            	showProgress();
            	
            	break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
            	hideProgress();
            	break;  
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            	hideProgress();
            	break;  
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: {
            	updateViewData();
            	hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", response.getString("play_time"));
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: {
            	updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: {
            	updateViewData();
            	SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = response.getString("play_time");
                // play_time is converted with timeStrToInt here, unlike the current-play-time
                // case, which passes its value straight to Integer.parseInt.
                int currentPlayProgress = timeStrToInt(response.getString("play_time"));
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
            	hideProgress(); 
            	WearableUtils.sendSpeakerData("playStatus", "play");
            	WearableUtils.sendSpeakerData("playTime", response.getString("play_time"));
                break;
            }
            // like / dislike set
            case PlayerServiceMessages.PLAYER_LIKE:
                // Ends the wait started by a like or dislike click; the checked state set by the
                // click is left as it is.
                hideProgress();
                enableLikeDislike(true);
                break;
            
            case PlayerServiceMessages.PLAYER_TIME_OUT: {
            	// On time-out the track line shows the loading-failed text, and a blank item is
            	// passed in place of a track to the new-track and highlight methods.
            	clearSongInfo();
            	setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
				highlightItem(new UicSongItem());
				hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            }
                
            default:
                break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(final int command, final Bundle response) {
        if(currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errMsg = response.getString("error_message");
        String errCode = response.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);
        switch (command) {
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: {
                hideQueueListProgress();
                // The playlist failure toast is skipped when previousAllowed is 0.
                if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(userFriendlyMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_INFO: {
                hideProgress();
                // Resumes the progress timer only when the speaker's now-playing state reports
                // that it is playing.
                if(getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_LIKE: {
                hideProgress();
                enableLikeDislike(true);
                // A failed rating leaves neither button checked, undoing the check set by the
                // click.
                clearLikeDislikeStates();
                showToastMessage(userFriendlyMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED: {
                updateViewData();
                hideProgress();
                // This case shows the raw error code rather than the user-facing message.
                showToastMessage(errCode);
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            	hideProgress();
            	break;

            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
            	hideProgress();
            	break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: {
            	updateViewData();
            	clearSongInfo();
            	stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_ERROR_EVENT: {
                // Other error codes in this event produce no message.
                if("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
            	updateViewData();
            	hideProgress();
            	break;
            	
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
            	stopProgressTimer();
            	updateViewData();
            	hideProgress();
            	showToastMessage(userFriendlyMessage);
            	break;
            default:
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        if(!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();

            if(getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
                if(getCurrentNowPlaying().isCpmShuffleMode()) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
            }
        }
    }
    
    /**
     * Applies one playlist page: a page starting at index 0 replaces the queue, and later pages
     * are appended. The page is also saved as the connected speaker's current playlist, while an
     * empty page instead shows a toast and sets that playlist to null.
     */
    private void prepareAdapterData(Bundle response) {
        ArrayList<UicSongItem> polledList = response.<UicSongItem>getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(polledList);
        totalListCount = response.getInt("total_list_count");
        int startIndex = response.getInt("start_index");
        if (!polledList.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(polledList);

            highlightItem(currentPlayingTrack);

            // The wheel seek items and the queue menu size are rebuilt from the whole adapter
            // list, not just the new page.
            setSeekItems(playListAdapter.getPlayList());
            setQueueMenuSize(playListAdapter.getCount());
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    /**
     * Builds a queue of exactly one row, the given track, and sets totalListCount to 1 so
     * moreContentNeeded asks for nothing more; the list always holds one item here, so the
     * empty-list branch is not reached.
     */
    private void prepareNoQueueAdapterData(final UicSongItem currentPlayingInfo) {
        ArrayList<UicSongItem> polledList = new ArrayList<UicSongItem>();
        polledList.add(currentPlayingInfo);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(polledList);
        totalListCount =1;
        int startIndex = 0;
        if (!polledList.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(polledList);

            highlightItem(currentPlayingTrack);

            setSeekItems(playListAdapter.getPlayList());
            setQueueMenuSize(playListAdapter.getCount());
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    /**
     * setPlaying returns the playing row's index; the list scrolls to it only when it lies within
     * 0 to count-1, so a negative or out-of-range result leaves the list where it is.
     */
    private void highlightItem(UicSongItem currentSong) {
        if (playListAdapter != null && currentSong != null) {
            final int pos = playListAdapter.setPlaying(currentSong);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
    }

    @Override
    public void clear() {
        // After the parent's clear, the rating listeners are detached and the adapter is emptied
        // and dropped.
        super.clear();
        if(btnLike != null) {
            btnLike.setOnClickListener(null);
        }
        if(btnDislike != null) {
            btnDislike.setOnClickListener(null);
        }
        
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }
    
    private void enableDisablePrevButton(final boolean setEnable) {
    }

    @Override
    protected void setPlayingModeByStreamType(final String streamType) {
    	 super.setPlayingModeByStreamType(streamType);
         changeModeOption(isStationMode());
         setEnabledQueueButton(!isStationMode());

        if(isStationMode()) {
            playListAdapter.clear();
            if (!isSupportedEQ()) {
                changeThumbNoOptionStationButtonMode();
            } else {
                changeThumbThreeButtonMode();
            }
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        enableLikeDislike(false);
        enableShuffleRepeat(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        enableLikeDislike(true);
        enableShuffleRepeat(true);
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    /**
     * Starts the queue row at pos by putting its content id into the select-track command in place
     * of %s.
     */
    private void startSelectedPlay(final int pos) {
        if (playListAdapter != null) {
            final String contentId = playListAdapter.getItem(pos).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId).build(), true);
        }
    }

    private void changeModeOption(final boolean isStationMode) {
        // The track option group is gone in station mode and visible otherwise.
        trackOptionHolder.setVisibility(isStationMode ? View.GONE : View.VISIBLE);
    }

    private void manageLikeClicked() {
        // The rating buttons stay disabled until the PLAYER_LIKE reply, OK or NG, re-enables them;
        // setLike is sent true for like and false for dislike.
        enableLikeDislike(false);
        messageSender.setLike(true);
    }
    
    private void manageDislikeClicked() {
        enableLikeDislike(false);
        messageSender.setLike(false);
    }

    private void clearLikeDislikeStates() {
        btnLike.setChecked(false);
        btnDislike.setChecked(false);
    }

    private void enableLikeDislike(final boolean isEnable) {
        if(isEnable) {
            setEnabledView(btnLike);
            setEnabledView(btnDislike);
        } else {
            setDisabledView(btnLike);
            setDisabledView(btnDislike);
        }
    }

    private void enableShuffleRepeat(final boolean isEnable) {
        // Disables both the option rows and their labels, so the labels also look inactive.
        shuffleOption.setEnabled(isEnable);
        repeatOption.setEnabled(isEnable);
        shuffleOptionText.setEnabled(isEnable);
        repeatOptionText.setEnabled(isEnable);
    }

    private void updateLikeDislikeBtn(final int likeDislikeType) {
        // A rating of -1 checks dislike, 1 checks like, and any other value leaves both unchecked.
        clearLikeDislikeStates();
        switch (likeDislikeType) {
            case -1:
                btnDislike.setChecked(true);
                break;
            case 1:
                btnLike.setChecked(true);
                break;
        }
    }

    @Override
    protected void killPlayer() {
        // Empties the queue but keeps the adapter, unlike clear(), which also sets it to null.
        super.killPlayer();
        if (playListAdapter != null) {
            playListAdapter.clear();
        }

    }
}
