/*
 * Runs the TIDAL player screen. It turns option-menu taps (shuffle, repeat, favorite, track radio,
 * queue) and queue or wheel selections into player commands, and updates the view from OK and NG
 * responses that arrive keyed by PlayerServiceMessages codes. Track metadata comes in through
 * onRestorePlayer or PLAYER_NEW_TRACK_STARTED, and each accepted track refreshes song info, the
 * queue highlight, the favorite toggle and the stream-type mode. The queue is either fetched in
 * pages with obtainPlaylist and merged by prepareAdapterData, or, for no-queue and station
 * streams, built from the current track alone. The isStationType flag, set in
 * setPlayingModeByStreamType, is read later by hideProgress and by several response cases, so the
 * stream type must be applied before those run.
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
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.tidal.TidalAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

class TidalPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Written into the current track's mediaId on stop events. The next PLAYER_NEW_TRACK_STARTED
     * then differs from this value and is handled as a new track, even when it carries the same
     * song that was stopped.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    /**
     * Created in initViews and set to null by clear(). highlightItem, moreContentNeeded and
     * startSelectedPlay check for null before using it.
     */
    private TidalAdapter playListAdapter;
    private View shuffleOption;
    private TextView shuffleOptionText;
    private View addToFavoritesOption;
    private ToggleButton addToFavorites;
    private View repeatOption;

    private View trackRadioOption;

    private View queueOption;

    /**
     * Total queue size reported by the service. moreContentNeeded compares it with the adapter
     * count to decide whether to fetch another page, and the single-track queue sets it to 1.
     */
    private int totalListCount;

    /**
     * Local favorite state that updateFavoriteBtn copies onto the toggle. A tap flips it at once,
     * and the later service response confirms it or flips it back.
     */
    private boolean isFavoriteTrack;

    /**
     * True while the current stream type is "station". It hides shuffle and repeat in hideProgress
     * and disables the queue button after several events.
     */
    private boolean isStationType;

    public TidalPlayerViewController(Context context, View playerView, HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);
        initViews();
    }

    /**
     * Each option view is looked up in the option menu layout and only given a listener when it
     * exists. An option missing from the layout therefore leaves its field null.
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        playListAdapter = new TidalAdapter(context, null, "", "", ViewId.DEFAULT);
        playListAdapter.allowDividers(false);
        // Queue row taps come back to onItemClick, which plays the tapped entry through
        // startSelectedPlay.
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if (shuffleOption != null) {
            shuffleOptionText = (TextView)getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }

        addToFavoritesOption = getOptionMenuView().findViewById(R.id.player_favorite_option);
        if (addToFavoritesOption != null) {
            addToFavorites = (ToggleButton)addToFavoritesOption.findViewById(R.id.player_favorite_track_btn);

            addToFavoritesOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOptionMenuPopup();
                    // The flag is flipped before the request is sent so the toggle shows the
                    // requested state immediately. PLAYER_FAVORITE_ADDED or REMOVED responses
                    // later set it firmly, and an NG response reverts it.
                    isFavoriteTrack = !isFavoriteTrack;
                    onAddToFavoritesClicked(isFavoriteTrack);
                    updateFavoriteBtn();
                }
            });
        }

        trackRadioOption = getOptionMenuView().findViewById(R.id.player_track_radio_option);
        if (trackRadioOption != null) {
            trackRadioOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    // Sends the CPM SetCreateNewStation command for the current playback. The menu
                    // popup is closed first, as in the other option handlers.
                    startPlayerCommand(new CommandBuilder(
                            "CPM?cmd=<name>SetCreateNewStation</name>").build(), true);

                }
            });
        }

        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if (queueOption != null) {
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
    public PlayerType getType() {
        return PlayerType.TIDAL;
    }

    @Override
    public void moreContentNeeded() {
        // Pages the queue. For example, with totalListCount 500 and 360 rows loaded, it requests
        // from index 360. Once the adapter holds 500 rows, nothing more is requested.
        if (playListAdapter != null && (totalListCount > playListAdapter.getCount())) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    public void clear() {
        // The adapter is emptied and dropped here. killPlayer, by contrast, only empties it.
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

    /**
     * Looks up the adapter row at position and substitutes its content id into the selectitemid
     * parameter of SetPlayCpPlaylistTrack. Queue taps and wheel selection both pass an index into
     * the same adapter order.
     */
    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\"" +
                    " name=\"selectitemid\" val=\"%s\"/>").setParams(contentId).build(), true);
        }
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_tidal_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // The menu holds five entries, plus the EQ entry when EQ is supported, giving six.
        return (!isSupportedEQ()) ? 5 : 6;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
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
    protected void onSelectWheelMusic(int index, WheelSeekItem item) {
        startSelectedPlay(index);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_tidal";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_tidal;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.tidal);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        // The saved metadata is cast back to a UicSongItem. A null value leads to the
        // cannot-restore toast instead of a restore.
        currentPlayingTrack = (UicSongItem)metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Only requests the play time. The value arrives later as PLAYER_GET_CURRENT_PLAY_TIME
            // and starts or sets the progress display there.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            // Must run before the isStationType check below, because this call is what sets the
            // flag for the restored track.
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            updateFavoriteStatus(currentPlayingTrack.likeStatus);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A noQueue value of "1" or a station stream gets a one-entry queue made from this
            // track. Any other track fetches the first page from index 0.
            if ("1".equals(currentPlayingTrack.noQueue) || "station".equals(currentPlayingTrack.streamType)) {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            } else {
                obtainPlaylist(0, 360);
            }
            if(isStationType) {
                setEnabledQueueButton(false);
            }
        } else {
            showToastMessage(R.string.cant_restore_player);
        }

        hideProgress();
        // The base restore runs last, after progress has been hidden and the queue request has
        // been issued.
        super.onRestorePlayer(metaInfo);
    }

    @Override
    protected void onNextPrevButtonPressed(View view, int id) {
        super.onNextPrevButtonPressed(view, id);
    }

    @Override
    protected synchronized void onProcessOkResponse(int what, Bundle response) {
        switch (what) {
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem newTrack = response.getParcelable("player_new_track");

                // A new-track event is only applied when there is no current track, or when the
                // incoming track is non-null and its mediaId differs. A repeated event for the
                // same mediaId just resends now-playing data to the wearable.
                if (currentPlayingTrack == null ||
                        (newTrack != null && !Utils.isEquals(newTrack.mediaId,
                                currentPlayingTrack.mediaId))) {

                    clearSongInfo();
                    currentPlayingTrack = newTrack;
                    // Only the exact string "1" marks a track without a server queue.
                    boolean noQueue = "1".equals(currentPlayingTrack.noQueue);

                    notifyStartEvent(currentPlayingTrack);
                    if (noQueue) {
                        prepareNoQueueAdapterData(currentPlayingTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    updateFavoriteStatus(currentPlayingTrack.likeStatus);

                    // isRequestQueue limits the full queue fetch to one request. It is cleared
                    // here, and it is skipped for no-queue and station tracks, which use the
                    // single-entry queue.
                    if (isRequestQueue && !noQueue && !"station".equals(currentPlayingTrack.streamType)) {
                        obtainPlaylist(0, 360);
                        isRequestQueue = false;
                    }
                    if(isStationType) {
                        setEnabledQueueButton(false);
                    }
                    // A non-empty excMessage on the track is shown to the user as a toast.
                    if(!currentPlayingTrack.excMessage.isEmpty()){
                        showToastMessage(currentPlayingTrack.excMessage);
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw string is stored in the speaker's now-playing info before it is
                    // parsed. A non-numeric value therefore still gets stored before the
                    // NumberFormatException below shows the toast.
                    SpeakerList.getInstance()
                            .getConnectedSpeaker()
                            .getNowPlaying()
                            .getCurrentPlayingInfo()
                            .playTime = response.getString("current_play_time");
                    int time = Integer.parseInt(response.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", response.getString("current_play_time"));
                    // can_start_timer chooses between running the progress timer from the reported
                    // second toward the bar maximum and only showing the elapsed time without
                    // ticking.
                    if (response.getBoolean("can_start_timer")) {
                        startProgressTimer(time, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(time);
                    }

                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                prepareAdapterData(response);
                // Wearable queue data is not sent for station streams, matching their single-track
                // queue.
                if(!"station".equals(currentPlayingTrack.streamType)) {
                    WearableUtils.sendQueueDataOnRequest();
                }
                if(isStationType) {
                    setEnabledQueueButton(false);
                }
                break;
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET:
                // The CPM repeat string is mapped to a RepeatType by PlayerUtils before the button
                // is updated.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(response
                        .getString("repeat_mode"));
                setRepeatMode(repeatType);
                break;
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET:
                // The shuffle button and the menu text are both driven from the same shuffle_mode
                // boolean, so they stay in agreement.
                getShuffleBtn().setChecked(response.getBoolean("shuffle_mode"));
                if (response.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }

                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", response.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                updateViewData();
                SpeakerList
                        .getInstance()
                        .getConnectedSpeaker()
                        .getNowPlaying()
                        .getCurrentPlayingInfo()
                        .playTime = response.getString("play_time");
                // Here play_time goes through timeStrToInt, while the current-play-time case
                // parses its value with Integer.parseInt.
                int currentPlayProgress = timeStrToInt(response.getString("play_time"));
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", response.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    // Clearing the media id this way makes the next new-track event count as a
                    // change, even for the same song.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                // Re-enables the favorite option disabled in onAddToFavoritesClicked. The toast
                // appears only when the response's source is "player".
                isFavoriteTrack = false;
                addToFavoritesOption.setEnabled(true);
                updateFavoriteBtn();
                if(response.getString("source").equals("player")) {
                    showToastMessage(R.string.removed_favorites);
                }
                break;
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
                isFavoriteTrack = true;
                addToFavoritesOption.setEnabled(true);
                updateFavoriteBtn();
                if(response.getString("source").equals("player")) {
                    showToastMessage(R.string.added_favorites);
                }
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                // A timeout resets the display to the loading-failed state. It passes an empty
                // UicSongItem as the new and highlighted track, while the stream-type mode keeps
                // the last track's value.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                if(currentPlayingTrack != null) {
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
                highlightItem(new UicSongItem());
                hideProgress();
                if(isStationType) {
                    setEnabledQueueButton(false);
                }
				showToastMessage(R.string.media_buffer_error_msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onProcessNgResponse(int what, Bundle response) {
        // Song info is restored first for every NG code, and the per-code handling may then
        // overwrite it. The toast text is built from error_message and error_code by
        // Utils.getCpmErrorMessage.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errMsg = response.getString("error_message");
        String errCode = response.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);
        switch (what) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                if(currentPlayingTrack != null) {
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
                highlightItem(new UicSongItem());
                hideProgress();
                if(isStationType) {
                    setEnabledQueueButton(false);
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The playlist failure toast is shown only when the current track has a nonzero
                // previousAllowed.
                if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // After a rejected skip, the progress timer is restarted only if the now-playing
                // state reports playback.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // This case shows the raw error_code string rather than the mapped message.
                showToastMessage(response.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                stopProgressTimer();
                updateViewData();
                hideProgress();
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
                // Reverts the flip made when the favorite option was tapped. For example, a tap
                // turns false into true and an NG response turns it back to false.
                isFavoriteTrack = !isFavoriteTrack ? true : false;
                addToFavoritesOption.setEnabled(true);
                updateFavoriteBtn();
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only a MEDIA_BUFFER_ERROR code, matched without regard to case, produces a toast
                // here. Other error codes are ignored.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // Acts only when a start command is pending. sendStartCommand empties it, so a later
        // reconnection does not resend it. Shuffle and repeat are then synced from the now-playing
        // state.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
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
        // Shows the loading text in place of track info and resets the cover to its default
        // background.
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        // Both branches set the same listener on the menu button, so only isStationType differs.
        // Station streams hide the queue/station toggle, and any other stream type calls
        // initStationInfo.
        if ("station".equals(streamType)) {
            isStationType = true;
            getOptionMenuBtn().setOnClickListener(this);
        } else {
            isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
        }
        setShowToggleQueueStation("station".equals(streamType) ? false : true);
        if (!"station".equals(streamType)) {
            initStationInfo();
        }
    }

    @Override
    public void showProgress() {
        // While buffering, next, previous, shuffle and repeat are disabled so no new command is
        // sent mid-load.
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        shuffleOption.setEnabled(false);
        repeatOption.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
        repeatOption.setEnabled(true);
        // Shuffle and repeat visibility follows isStationType only here, so a stream-type change
        // shows up on the next hideProgress call.
        if(isStationType) {
            shuffleOption.setVisibility(View.GONE);
            repeatOption.setVisibility(View.GONE);
        } else {
            shuffleOption.setVisibility(View.VISIBLE);
            repeatOption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void sendStartCommand() {
        // The pending command is cleared after sending, which is how servicePlayerConnected knows
        // nothing is waiting.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    /**
     * A page with start_index 0 replaces the adapter contents, and any other start index appends.
     * For example, a page at 0 followed by a page at 360 yields 720 rows. The wheel list is
     * rebuilt from the whole adapter each time, not just from the new page.
     */
    private void prepareAdapterData(Bundle response) {
        ArrayList<UicSongItem> list =
                response.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
        totalListCount = response.getInt("total_list_count");
        int startIndex = response.getInt("start_index");
        List<WheelSeekItem> wheelList = new ArrayList<WheelSeekItem>();
        if (!list.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(list);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
        for (int index = 0; index < playListAdapter.getCount(); index++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(index);
            WheelSeekItem wheelItem = new WheelSeekItem(item.title(), item.artist(),
                    item.thumb(), item.mediaId());
            wheelList.add(wheelItem);
        }

        setSeekItems(wheelList);
        setQueueMenuSize(wheelList.size());
    }

    /**
     * Builds a one-entry list, so the empty branch is never taken and startIndex is always 0. The
     * adapter is therefore cleared and holds only this track, and totalListCount of 1 stops
     * moreContentNeeded from paging.
     */
    private void prepareNoQueueAdapterData( final UicSongItem newTrack) {

        ArrayList<UicSongItem> list = new ArrayList<UicSongItem>();
        list.add(newTrack);

        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
        totalListCount = 1;
        int startIndex = 0;
        List<WheelSeekItem> wheelList = new ArrayList<WheelSeekItem>();
        if (!list.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(list);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
        for (int index = 0; index < playListAdapter.getCount(); index++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(index);
            WheelSeekItem wheelItem = new WheelSeekItem(item.title(), item.artist(),
                    item.thumb(), item.mediaId());
            wheelList.add(wheelItem);
        }

        setSeekItems(wheelList);
        setQueueMenuSize(wheelList.size());
    }

    /**
     * setPlaying returns the adapter position of the item. Only a position inside the adapter's
     * range scrolls the list to it.
     */
    private void highlightItem(UicSongItem item) {
        if (playListAdapter != null && item != null) {
            int pos = playListAdapter.setPlaying(item);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    /**
     * Both branches send the same request carrying the flag. The option then stays disabled until
     * an ADDED or REMOVED response, OK or NG, re-enables it.
     */
    private void onAddToFavoritesClicked(boolean isChecked) {
        if (isChecked) {
            messageSender.manageCurrentPlayingInFavorites(isChecked);
        } else {
            messageSender.manageCurrentPlayingInFavorites(isChecked);
        }
        addToFavoritesOption.setEnabled(false);
    }

    @Override
    protected void killPlayer() {
        // Empties the queue but keeps the adapter, unlike clear(), which also drops it.
        super.killPlayer();
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }

    private void updateFavoriteStatus(boolean likestatus) {
        // Copies the service's like status into the local flag, then refreshes the toggle from it.
        if (!likestatus) {
            isFavoriteTrack = false;
        } else {
            isFavoriteTrack = true;
        }

        updateFavoriteBtn();
    }

    private void updateFavoriteBtn() {
        // The toggle's checked state always mirrors isFavoriteTrack and is never read back.
        if (isFavoriteTrack) {
            addToFavorites.setChecked(true);
        } else {
            addToFavorites.setChecked(false);
        }
    }
}
