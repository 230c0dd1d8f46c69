/*
 * Drives the Bugs streaming player screen, turning player-service replies into view updates and
 * user actions into commands for the speaker. The constructor builds the queue adapter, option
 * menu and like/dislike toggles. After that, state changes arrive through onProcessOkResponse and
 * onProcessNgResponse, keyed by PlayerServiceMessages ids. The current track (currentPlayingTrack)
 * and the isStationType flag set by setPlayingModeByStreamType are shared state that decide which
 * controls show, whether a queue is fetched, and how many option menu entries exist. Queue pages
 * land in playListAdapter, and the wheel seek list is rebuilt from the adapter so both use the
 * same indexes.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.bugs.BugsAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

class BugsPlayerViewController extends PlaylistPlayerViewController {
    /**
     * Written into the current track's mediaId when playback stops, so the next new-track message
     * is compared against this marker rather than the stopped track's own id.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
    /**
     * Holds the loaded queue rows in play order. It is set to null by clear(), and
     * moreContentNeeded and startSelectedPlay check for that.
     */
    private BugsAdapter playListAdapter;
    /**
     * True while the current stream type is "station". It hides the shuffle, repeat and previous
     * controls, disables the queue button and shrinks the option menu count.
     */
    private boolean isStationType;
    /**
     * Queue length reported by the service. moreContentNeeded compares it to the adapter size to
     * decide whether another page is needed.
     */
    private int totalListCount;

    private ToggleButton btnLike;
    private ToggleButton btnDislike;

    /**
     * Tracks a like or dislike request started from the toggles. Replies under
     * PlayerServiceMessages.PLAYER_LIKE reset these flags.
     */
    private boolean likeClicked;
    private boolean dislikeClicked;

    private View shuffleOption;
    private TextView shuffleOptionText;
    private View repeatOption;
    private TextView queueOptionText;
    private View queueOption;

    public BugsPlayerViewController(Context context, View playerView,
                                    HomeTopViewManager topViewManager) {
        super(context, playerView, topViewManager);
        // Runs after super so that the option menu view and player view built by the base class
        // already exist for the findViewById calls.
        initViews();
    }

    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        // The queue adapter starts with no list data. Rows arrive later through prepareAdapterData
        // or prepareNoQueueAdapterData.
        playListAdapter = new BugsAdapter(context, null, "", "",
                ViewId.DEFAULT);
        playListAdapter.allowDividers(false);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        shuffleOption = getOptionMenuView().findViewById(
                R.id.player_shuffle_option);
        // The option menu layout may lack these rows, so each listener is attached only when its
        // view is found.
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(
                    R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        repeatOption = getOptionMenuView().findViewById(
                R.id.player_repeat_option);

        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }

        queueOptionText = (TextView) getOptionMenuView().findViewById(
                R.id.player_queue_text);

        queueOption = getOptionMenuView().findViewById(
                R.id.player_queue_option);

        if (queueOption != null) {
            queueOption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the option popup before opening the queue, so the two popups are
                    // never shown together.
                    hideOptionMenuPopup();
                    showQueueList();
                }
            });
        }

        btnLike = (ToggleButton) getPlayerView().findViewById(
                R.id.thumb_up_btn);
        btnLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A ToggleButton flips its checked state before onClick runs, so "checked" here
                // means it was unchecked before the tap. Only that case sends a like request, and
                // tapping an already-liked button sends nothing. Both toggles are then forced to
                // show like.
                if (btnLike.isChecked()) {
                    manageLikeClicked();
                    showProgress();
                }

                likeClicked = true;
                btnDislike.setChecked(false);
                btnLike.setChecked(true);
            }
        });

        btnDislike = (ToggleButton) getPlayerView().findViewById(
                R.id.thumb_down_btn);
        btnDislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the like toggle: a dislike request is sent only when the tap
                // newly checks the button. The toggles are then set to show dislike until the
                // reply arrives.
                if (btnDislike.isChecked()) {
                    dislikeClicked = true;
                    manageDislikeClicked();
                    showProgress();
                }
                btnLike.setChecked(false);
                btnDislike.setChecked(true);
            }
        });
    }

    @Override
    public PlayerType getType() {
        return PlayerType.BUGS;
    }

    @Override
    public void moreContentNeeded() {
        if (null == playListAdapter) {
            return;
        }
        if (totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    public void clear() {
        // Runs super.clear() first, then drops the adapter, so later calls must survive a null
        // playListAdapter.
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    private void startSelectedPlay(int index) {
        // The index may come from a queue row click or from the wheel. Both match adapter
        // positions, because prepareAdapterData builds the wheel list in adapter order. The row's
        // content id is put into the play-track command.
        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(index).getContentId();
            CommandBuilder cmd = new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId);
            startPlayerCommand(cmd.build(), true);
        }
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
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_bugs_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        if (isStationType) {
            if (isSupportedEQ()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (isSupportedEQ()) {
                return 4;
            } else {
                return 3;
            }
        }
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int selectedIndex, WheelSeekItem item) {
        startSelectedPlay(selectedIndex);
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_bugs";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_bugs;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.bugs);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            updateLikeDislikeBtn(currentPlayingTrack.songRating);
            if (!"1".equals(currentPlayingTrack.noQueue)
                    && !"station".equals(currentPlayingTrack.streamType)) {
                // The full queue is fetched only when the track allows a queue ("noQueue" is not
                // "1") and the stream is not a station.
                obtainPlaylist(0, 360);
            } else {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
            // setPlayingModeByStreamType above has already updated isStationType, so this check
            // sees the restored track's mode.
            if (isStationType) {
                setEnabledQueueButton(false);
            }
            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    protected void onNextPrevButtonPressed(View view, int viewId) {
        super.onNextPrevButtonPressed(view, viewId);
        boolean enabled = view.isEnabled();
        if (!enabled) {

        }
    }

    @Override
    protected void onProcessOkResponse(int protoId, Bundle bundle) {
        // Dispatches successful service replies by message id. Most branches refresh the views,
        // the progress timer and the wearable data, and ids not listed fall through to the default
        // case.
        switch (protoId) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: // current play time
                try {
                    // The raw play-time string is stored in the connected speaker's now-playing
                    // info before parsing. If parsing throws, that stored value stays, but the
                    // wearable update and the timer change are skipped and only a toast appears.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getCurrentPlayingInfo().playTime = bundle.getString("current_play_time");
                    int currentPlayProgress = Integer.parseInt(bundle
                            .getString("current_play_time"));
                    // preparing data for wear device
                    WearableUtils.sendSpeakerData("playTime",
                            bundle.getString("current_play_time"));
                    // The service decides whether the progress timer runs from this position or
                    // whether the elapsed time is only drawn.
                    if (bundle.getBoolean("can_start_timer")) {
                        startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(currentPlayProgress);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: { // new track
                UicSongItem newTrack = (UicSongItem) bundle.getParcelable("player_new_track");
                // The full refresh runs when no track is known yet, or when the incoming media id
                // differs from the current one. A repeated notification for the same id only
                // re-sends now-playing data to the wearable at the end.
                if (currentPlayingTrack == null
                        || newTrack != null && !Utils.isEquals(newTrack.mediaId, currentPlayingTrack.mediaId)) {
                    // Resets the visible track info before the new track's data is applied. The
                    // calls below then fill in title, time, highlight, previous-button visibility,
                    // play mode and rating in that order.
                    clearSongInfo();
                    currentPlayingTrack = newTrack;
                    boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
                    // A no-queue track replaces the queue with just itself and pushes that one-row
                    // queue to the wearable.
                    if (noQueue) {
                        prepareNoQueueAdapterData(currentPlayingTrack);
                        //update queue list
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    // isRequestQueue is cleared after one fetch, so later track changes do not
                    // reload the queue from index 0 unless the flag is set again.
                    if (isRequestQueue && !noQueue
                            && !"station".equals(currentPlayingTrack.streamType)) {
                        obtainPlaylist(0, 360);
                        isRequestQueue = false;
                    }
                    if (isStationType) {
                        setEnabledQueueButton(false);
                    }
                    // Shows any extra message that came with the track as a toast.
                    if (!currentPlayingTrack.excMessage.isEmpty()) {
                        showToastMessage(currentPlayingTrack.excMessage);
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: { // repeat mode
                // The repeat string from the service is mapped to a RepeatType before the repeat
                // control is updated.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(bundle.getString(
                        "repeat_mode"));
                setRepeatMode(repeatType);
                break;
            }
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: // shuffle mode
                // The shuffle toggle and the option menu text both follow the reported mode, so
                // the two stay in step.
                getShuffleBtn().setChecked(bundle.getBoolean("shuffle_mode"));
                if (bundle.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: { // playing
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .getCurrentPlayingInfo().playTime = bundle.getString("play_time");
                // This play time is converted with timeStrToInt, while the current-play-time reply
                // above uses Integer.parseInt.
                int currentPlayProgress = timeStrToInt(bundle.getString("play_time"));
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                hideProgress();
                // preparing data for wear device
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: // playlist
                hideQueueListProgress();
                // Loads the page into the adapter and rebuilds the wheel list before the wearable
                // is told to refresh its queue.
                prepareAdapterData(bundle);
                if (!"station".equals(currentPlayingTrack.streamType)) {
                    // update queue list on wear device
                    WearableUtils.sendQueueDataOnRequest();
                }
                if (isStationType) {
                    setEnabledQueueButton(false);
                }
                break;
            case PlayerServiceMessages.PLAYER_LIKE: { // like / dislike
                // A status of 1 confirms a like and sets the toggles to match. Any other value is
                // treated as a confirmed dislike, and the toggles keep the state the click handler
                // gave them.
                int status = bundle.getInt("is_liked");
                hideProgress();
                if (status == 1) {
                    likeClicked = false;
                    btnLike.setChecked(true);
                    btnDislike.setChecked(false);
                    showToastMessage(R.string.bugs_radio_song_like);
                } else {
                    dislikeClicked = false;
                    showToastMessage(R.string.bugs_radio_song_dislike);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: // stopped
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    // Swapping in the marker id makes the next new-track message differ from the
                    // current one, so the full refresh runs even if the same media restarts.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                // preparing data for wear device
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: // paused
                updateViewData();
                hideProgress();
                stopProgressTimer();
                // preparing data for wear device
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT: // media buffer error
                // A buffer time-out clears the track display and shows a loading-failed line. A
                // blank UicSongItem is passed to onNewTrackStarted and highlightItem in place of
                // the current track, while the play mode is still restored from the last known
                // track.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                if (currentPlayingTrack != null) {
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
                highlightItem(new UicSongItem());
                hideProgress();
                if (isStationType) {
                    setEnabledQueueButton(false);
                }
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onProcessNgResponse(int protoId, Bundle bundle) {
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errMsg = bundle.getString("error_message");
        String errCode = bundle.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);
        switch (protoId) {
            // A failed track start resets the screen the same way as the PLAYER_TIME_OUT success
            // branch, but shows the message derived from the error.
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                if (currentPlayingTrack != null) {
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
                highlightItem(new UicSongItem());
                hideProgress();
                if (isStationType) {
                    setEnabledQueueButton(false);
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // A failed skip restarts the progress timer only when the speaker reports it is
                // still playing, so playback that was already stopped is not shown as moving.
                if (getCurrentNowPlaying() != null
                        && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The playlist failure toast is shown only when the current track's
                // previousAllowed is non-zero.
                if (currentPlayingTrack != null
                        && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                hideProgress();
                // After a failed like or dislike, both flags are reset, the toggles are
                // re-enabled, and both are unchecked by clearLikeDislikeStates, so no rating is
                // shown.
                if (likeClicked) {
                    likeClicked = false;
                    btnLike.setChecked(false);
                }
                if (dislikeClicked) {
                    dislikeClicked = false;
                }
                enableLikeDislike(true);
                clearLikeDislikeStates();
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // This case shows the raw error code from the bundle, not the message built from
                // it.
                showToastMessage(bundle.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only a media buffer error, matched without regard to case, produces a toast.
                // Other player errors are silent.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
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
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            // clear previous view data
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
                if (getCurrentNowPlaying().isCpmShuffleMode()) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        if ("station".equals(streamType)) {
            isStationType = true;
            getOptionMenuBtn().setOnClickListener(this);
            if (!isSupportedEQ()) {
                changeThumbNoOptionStationButtonMode();
            } else {
                changeThumbThreeButtonMode();
            }
        } else {
            isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
            changeTrackFourButtonMode();
        }
        setShowToggleQueueStation(!"station".equals(streamType));
        if (!"station".equals(streamType)) {
            initStationInfo();
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        shuffleOption.setEnabled(false);
        repeatOption.setEnabled(false);
        enableLikeDislike(false);
    }

    @Override
    public void hideProgress() {
        // Re-enables the controls, then applies the track's previousAllowed flag. Station mode
        // runs last and removes the previous, shuffle and repeat controls with GONE, which
        // overrides the earlier INVISIBLE.
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
        repeatOption.setEnabled(true);
        enableLikeDislike(true);

        if (currentPlayingTrack != null) {
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            if ("station".equals(currentPlayingTrack.streamType)) {
                getPrevBtn().setVisibility(View.INVISIBLE);
            }
        }

        if (isStationType) {
            shuffleOption.setVisibility(View.GONE);
            repeatOption.setVisibility(View.GONE);
            getPrevBtn().setVisibility(View.GONE);
        } else {
            shuffleOption.setVisibility(View.VISIBLE);
            repeatOption.setVisibility(View.VISIBLE);
            setEnabledView(getPrevBtn());
        }

    }

    @Override
    protected void sendStartCommand() {
        // Stops the timer before the new start command is sent, then empties the pending command
        // so it is used only once.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    private void prepareAdapterData(Bundle bundle) {
        // The service page replaces the speaker's current playlist, and totalListCount tracks the
        // reported full size for paging.
        ArrayList<UicSongItem> playlist = bundle
                .<UicSongItem> getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playlist);

        totalListCount = bundle.getInt("total_list_count");
        int startIndex = bundle.getInt("start_index");


        List<WheelSeekItem> wheelList = new ArrayList<WheelSeekItem>();
        if (!playlist.isEmpty()) {
            // Start index 0 means a fresh list, so old rows are dropped. Any other index appends.
            // For example, a first page of 30 rows at index 0 followed by 30 rows at index 30
            // leaves 60 rows.
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(playlist);
            highlightItem(this.currentPlayingTrack);
        } else {
            // An empty page keeps the existing adapter rows but clears the speaker's stored
            // playlist and tells the user.
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }

        // The wheel list is rebuilt from the whole adapter, not only the new page, so wheel and
        // queue indexes match for startSelectedPlay.
        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem wheelItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(),
                    item.mediaId());
            wheelList.add(wheelItem);
        }
        setSeekItems(wheelList);
        setQueueMenuSize(wheelList.size());
    }

    private void prepareNoQueueAdapterData(UicSongItem newTrack) {

        ArrayList<UicSongItem> playlist = new ArrayList<UicSongItem>();
        playlist.add(newTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playlist);

        // With a total of 1 and one row in the adapter, moreContentNeeded finds nothing to fetch,
        // so no paging happens for a no-queue track.
        totalListCount = 1;
        int startIndex = 0;


        List<WheelSeekItem> wheelList = new ArrayList<WheelSeekItem>();
        // The list always holds the one track, so the adapter is always cleared and refilled with
        // it, and the empty branch is never taken here.
        if (!playlist.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(playlist);
            highlightItem(this.currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }

        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem wheelItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(),
                    item.mediaId());
            wheelList.add(wheelItem);
        }
        setSeekItems(wheelList);
        setQueueMenuSize(wheelList.size());
    }

    private void highlightItem(UicSongItem song) {
        if (playListAdapter != null && song != null) {
            // setPlaying marks the matching row and returns its position. A negative or
            // out-of-range result leaves the list scroll where it was.
            int pos = playListAdapter.setPlaying(song);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    private void enableDisablePrevButton(boolean isEnabled) {
        if (getPrevBtn() != null) {
            // INVISIBLE keeps the button's layout space, so the other transport controls do not
            // shift when previous is not allowed.
            int visibility = isEnabled ? View.VISIBLE : View.INVISIBLE;
            getPrevBtn().setVisibility(visibility);
        }
    }

    private void manageLikeClicked() {
        // The toggles stay disabled until the service replies under PLAYER_LIKE, or until
        // hideProgress enables them again.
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

    private void enableLikeDislike(boolean isEnabled) {
        if (isEnabled) {
            setEnabledView(btnLike);
            setEnabledView(btnDislike);
        } else {
            setDisabledView(btnLike);
            setDisabledView(btnDislike);
        }
    }

    private void updateLikeDislikeBtn(int rating) {
        // Ratings map as follows: -1 checks dislike, 1 checks like, and any other value leaves
        // both unchecked after the reset.
        clearLikeDislikeStates();
        switch (rating) {
            case -1: // DISLIKE
                btnDislike.setChecked(true);
                break;
            case 1: // LIKE
                btnLike.setChecked(true);
                break;
            case 0: // Nothing to do
            default:
                break;
        }
    }

    private boolean compareTracks(UicSongItem mNewTrack) {
        // Tracks match when title, album and artist are equal ignoring case. The result is false
        // if either track is null.
        boolean isEquals = mNewTrack != null &&
                currentPlayingTrack != null &&
                mNewTrack.title.equalsIgnoreCase(currentPlayingTrack.title) &&
                mNewTrack.album.equalsIgnoreCase(currentPlayingTrack.album) &&
                mNewTrack.artist.equalsIgnoreCase(currentPlayingTrack.artist);
        return isEquals;
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        // Unlike clear(), this empties the adapter but keeps it, so the queue list can be filled
        // again without building a new adapter.
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }
}
