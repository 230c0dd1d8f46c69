/*
 * Drives the Rhapsody streaming player screen, turning replies from the player service into
 * on-screen track info, progress timing, queue contents and option-menu state. Service replies
 * arrive through onProcessOkResponse and onProcessNgResponse, which update the current track, the
 * queue list and the progress bar. Most replies also forward the current state to the wearable
 * side. The queue is filled in pages through RhapsodyContentManager and the adapter it wraps, and
 * totalListCount decides when moreContentNeeded asks for the next page. Tracks without a queue,
 * and stations, get a one-item list instead. The stream type of each track switches the option
 * menu between station and normal layouts.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.RhapsodyAdapter;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.content.RhapsodyContentManager;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;

class RhapsodyPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Written into the current track's mediaId when playback stops, so the next new-track event no
     * longer matches that track's id and is handled even if the same track starts again.
     */
    private final static String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    private RhapsodyAdapter playListAdapter;
    private RhapsodyContentManager contentManager;

    private TextView queueOptionText;
    private View queueOption;
    private View shuffleOption;
    private View repeatOption;
    private View optionLine1;
    private View optionLine2;
    private TextView shuffleOptionText;
    private View repeatOptionText;
    /**
     * Set only by setPlayingModeByStreamType, true when the last stream type was "station"; while
     * true the queue button is disabled after each track or playlist update.
     */
    private boolean isStationType;
    /**
     * Total queue length reported by the service; moreContentNeeded compares it with the adapter's
     * count to decide whether another page is needed.
     */
    private int totalListCount;

    public RhapsodyPlayerViewController(Context context, View rootContainer, HomeTopViewManager topViewManager) {
        super(context, rootContainer, topViewManager);
    }

    @Override
    public void initialize() {
        super.initialize();

        getMusicProgressBar().setServicesStyle();
        // The adapter is created first because the content manager is built around it and fills
        // it.
        playListAdapter = new RhapsodyAdapter(context);
        contentManager = new RhapsodyContentManager(playListAdapter, true);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if(shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

    
        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if(repeatOption != null) {
            repeatOptionText = getOptionMenuView().findViewById(R.id.player_repeat_text);
            repeatOption.setOnClickListener(onRepeatAction);
        }
        
        optionLine1 = getOptionMenuView().findViewById(R.id.player_list_line_style_1);
        optionLine2 = getOptionMenuView().findViewById(R.id.player_list_line_style_2);

        queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);
        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if(queueOption != null) {
            // Closes the option popup before opening the queue list.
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
        createOptionMenuView(R.layout.player_rhapsody_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // Station mode shows one option, otherwise three, or four when EQ is supported.
        return isStationMode() ? 1 : (!isSupportedEQ() ? 3 : 4);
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
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem animatedWheelMusic) {
        // Selecting a track on the seek wheel plays it exactly as a click on the queue list does.
        startSelectedPlay(position);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_rhapsody";
    }

    @Override
    public PlayerType getType() {
        return PlayerType.RHAPSODY;
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_rhapsody;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.rhapsody);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        // The saved state must be a UicSongItem; null means nothing could be restored, which is
        // reported by a toast.
        currentPlayingTrack = (UicSongItem) metaInfo;
        if(currentPlayingTrack != null) {
            // Set track info data
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Get current play time
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            
            WearableUtils.sendNowPlayingDataOnRequest();
            
            // Get playlist data
            if(!"1".equals(currentPlayingTrack.noQueue) && !"station".equals(currentPlayingTrack.streamType)) {
                obtainPlaylist(0, 360);
            } else {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            }

            if(isStationType) {
                setEnabledQueueButton(false);
            }
        } else {
            showToastMessage(R.string.cant_restore_player);
        }

        hideProgress();

        // The parent restore runs last, after this player's track, queue and progress state are in
        // place.
        super.onRestorePlayer(metaInfo);
    }

    @Override
    public void moreContentNeeded() {
        // Fetches the next page only while the service reports more items than are loaded; for
        // example, with totalListCount 500 and 360 items loaded it requests from index 360, and
        // once 500 are loaded it stops.
        if(playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onNextPrevButtonPressed(View view, int resultValue) {
        super.onNextPrevButtonPressed(view, resultValue);
        if(!view.isEnabled()) {
        }
    }

    @Override
    protected synchronized void onProcessOkResponse(int responseCode, Bundle params) {
        switch(responseCode) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw string is stored on the connected speaker before parsing, so it is
                    // kept even when it is not a number and the toast below is shown.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = params
                            .getString("current_play_time");

                    int currentPlayingTime = Integer.parseInt(params.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", params.getString("current_play_time"));
                    // The service decides whether the timer may run; otherwise the elapsed time is
                    // shown as zero.
                    if(params.getBoolean("can_start_timer")) {
                        startProgressTimer(currentPlayingTime, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(0);
                    }
                } catch(NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                UicSongItem newTrack = params.getParcelable("player_new_track");
                // Ignores repeated notices for the track already shown: the event is handled only
                // when no track is known or the new track has a different mediaId.
                if(currentPlayingTrack == null || (newTrack != null && !Utils.isEquals(newTrack.mediaId, currentPlayingTrack.mediaId))) {
                    currentPlayingTrack = newTrack;
                    // Error 2016 shows the service's own message and only resets the start time,
                    // without refreshing song info or the queue.
                    if(params.getString("error_code") != null
                            && params.getString("error_code").equals(CpmError.ERROR_2016.getCode())) {
                        showToastMessage(params.getString("error_message"));
                        setStartTime(currentPlayingTrack.timeLengthInSeconds);
                        hideProgress();
                    } else {
                        clearSongInfo();
                        boolean isNoQueue = "1".equals(currentPlayingTrack.noQueue);
                        if(isNoQueue) {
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
                        if(isStationType) {
                            setEnabledQueueButton(false);
                        }
                        // isRequestQueue makes this a one-time playlist fetch; it is cleared after
                        // the request so later track changes do not reload the queue.
                        if(isRequestQueue && !isNoQueue && !"station".equals(currentPlayingTrack.streamType)) {
                            obtainPlaylist(0, 360);
                            isRequestQueue = false;
                        }
                    }
                }
                // Sent on every new-track notice, including ones skipped above as duplicates.
                WearableUtils.sendNowPlayingDataOnRequest();
            }
                break;
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: {
                // Converts the service's repeat-mode string to a RepeatType before applying it.
                RepeatType repeatMode = PlayerUtils.getRepeatModeForCpm(params.getString("repeat_mode"));
                setRepeatMode(repeatMode);
            }
                break;
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: {
                // Keeps the shuffle button and its option-menu label in step with the mode the
                // service reports.
                getShuffleBtn().setChecked(params.getBoolean("shuffle_mode"));
                if(params.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
            }
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: {
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = params
                        .getString("play_time");

                // play_time is converted with timeStrToInt here, unlike the Integer.parseInt used
                // for current_play_time above.
                int currentPlayingTime = timeStrToInt(params.getString("play_time"));
                startProgressTimer(currentPlayingTime, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", params.getString("play_time"));
            }
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: {
                hideQueueListProgress();
                // Fills or extends the queue from the reply; the station check follows so the
                // queue button stays disabled for stations after the list changes.
                prepareAdapterData(params);

                if(isStationType) {
                    setEnabledQueueButton(false);
                }
                if(currentPlayingTrack != null && !"station".equals(currentPlayingTrack.streamType)) {
                    WearableUtils.sendQueueDataOnRequest();
                }
            }
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: {
                updateViewData();
                stopProgressTimer();
                if(currentPlayingTrack != null) {
                    // Marks the track as stopped so that a later new-track event for the same
                    // media is not filtered out as a duplicate.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
            }
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", params.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT: {
                updateViewData();
            }
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                // A timeout resets the display to a loading-failed state; empty UicSongItems clear
                // the new-track state and the queue highlight, since an empty item matches no
                // queue entry by id.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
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
    protected synchronized void onProcessNgResponse(int responseCode, Bundle params) {
        if(null != currentPlayingTrack) {
            setSongInfo(currentPlayingTrack);
        }

        final String errorMessage = params.getString("error_message");
        final String errorCode = params.getString("error_code");
        // The localized text is built once from the service's message and code and is shared by
        // several cases below.
        final String localizedMessage = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch(responseCode) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                if(isStationType) {
                    setEnabledQueueButton(false);
                }
                showToastMessage(localizedMessage);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                showToastMessage(localizedMessage);
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                showToastMessage(localizedMessage);
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // After a failed skip the progress timer resumes only if the speaker is still
                // playing.
                if(getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(localizedMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The playlist error toast is shown only when the current track allows going back,
                // that is when previousAllowed is non-zero.
                if(currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED: {
                updateViewData();
                hideProgress();
                // Shows the raw error code rather than the localized message.
                showToastMessage(params.getString("error_code"));
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if(currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT: {
                // The code is compared ignoring case, and only a media buffer error produces a
                // toast.
                if("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
            }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                stopProgressTimer();
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // Runs only when a start command is waiting; sendStartCommand empties it, so a second
        // connection does not send it again.
        if(!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if(getCurrentNowPlaying() != null) {
                // Restores the shuffle button and label from the speaker's current state once the
                // service is connected.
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
     * Stores a page of the service's playlist on the connected speaker, then adds it to the
     * content manager. A page with start_index 0 replaces the stored list and rebinds the adapter,
     * and any other index appends. For example, pages at 0 and 360 give one list of up to 720
     * items. An empty page clears the speaker's playlist and shows a toast.
     */
    private void prepareAdapterData(Bundle reply) {
        ArrayList<UicSongItem> listByFullPlaylist = reply.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(listByFullPlaylist);
        totalListCount = reply.getInt("total_list_count");
        int startIndex = reply.getInt("start_index");
        if(!listByFullPlaylist.isEmpty()) {
            if(startIndex == 0) {
                contentManager.clearStorage();
                getQueueListView().setAdapter(playListAdapter);
            }
            contentManager.addUicSongItemsForPlayer(listByFullPlaylist);
            // Highlight currently playing item
            highlightItem(currentPlayingTrack);
            // The seek wheel and the queue menu size are both taken from the merged list, not from
            // this page alone.
            setSeekItems(contentManager.getPlayList());
            setQueueMenuSize(playListAdapter.getCount());
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }
    
    /**
     * Builds the queue for tracks with no queue: a one-item list of the given track, with
     * totalListCount set to 1 so moreContentNeeded never asks for more.
     */
    private void prepareNoQueueAdapterData (UicSongItem newTrack) {
        ArrayList<UicSongItem> listByFullPlaylist = new ArrayList<UicSongItem>();
        listByFullPlaylist.add(newTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(listByFullPlaylist);
        totalListCount = 1;
        int startIndex = 0;
        if(!listByFullPlaylist.isEmpty()) {
            if(startIndex == 0) {
                contentManager.clearStorage();
                getQueueListView().setAdapter(playListAdapter);
            }
            contentManager.addUicSongItemsForPlayer(listByFullPlaylist);
            // Highlight currently playing item
            highlightItem(currentPlayingTrack);
            setSeekItems(contentManager.getPlayList());
            setQueueMenuSize(playListAdapter.getCount());
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    } 

    /**
     * Scrolls the queue list to the entry whose mediaId matches the track; an index outside the
     * adapter's range, such as a negative result, leaves the selection unchanged.
     */
    private void highlightItem(UicSongItem currentTrack) {
        if(playListAdapter != null && currentTrack != null) {
            int index = contentManager.selectByMediaId(currentTrack.mediaId);
            if(index >= 0 && index < playListAdapter.getCount()) {
                getQueueListView().setSelection(index);
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        // While the next track loads, the title shows loading text with -1 in both numeric fields.
        setTrackInfo(R.string.loading_data, -1, -1);
    }

    @Override
    public void clear() {
        // Releases the content manager and adapter and sets them to null; the null checks in
        // highlightItem, moreContentNeeded and startSelectedPlay keep later calls from using them.
        super.clear();
        if(contentManager != null) {
            contentManager.clearResources();
            contentManager = null;
        }
        if(playListAdapter != null) {
            playListAdapter.clearResources();
            playListAdapter = null;
        }
        if(shuffleOption != null) {
            shuffleOption.setOnClickListener(null);
        }
        if(repeatOption != null) {
            repeatOption.setOnClickListener(null);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    public void showProgress() {
        // Next, previous, shuffle and repeat stay disabled while buffering so no new command is
        // sent mid-load; hideProgress enables them again.
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());    
        enableShuffleRepeat(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        enableShuffleRepeat(true);
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
    }

    @Override
    protected void sendStartCommand() {
        // Stops the timer before starting, then empties delayedStartCommand so the same command is
        // not sent twice.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    /**
     * Plays the queue entry at the position by sending a CPM SetPlayCpPlaylistTrack command with
     * the item's content id filled into the %s placeholder; positions with no item do nothing.
     */
    private void startSelectedPlay(int position) {
        if(playListAdapter != null && playListAdapter.getItem(position) != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId).build(), true);
        }
    }
    
    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        super.setPlayingModeByStreamType(streamType);
        if("station".equals(streamType)) {
            // Records the stream type for later queue-button checks; both branches give the option
            // menu button the same click listener.
            isStationType = true;
            getOptionMenuBtn().setOnClickListener(this);
        } else {
            isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
        }

        // The show and hide choices below use the parent's isStationMode, not isStationType.
        shuffleOption.setVisibility(isStationMode() ? View.GONE : View.VISIBLE);
        repeatOption.setVisibility(isStationMode() ? View.GONE : View.VISIBLE);
        optionLine1.setVisibility(isStationMode() ? View.GONE : View.VISIBLE);
        optionLine2.setVisibility(!isStationMode() ? View.VISIBLE : View.GONE);
        setMusicProgressVisibility(!isStationMode());
        
        // A station on a speaker without EQ has no options left to show, so the option button
        // switches to its no-option mode.
        if(isStationMode() && !isSupportedEQ()) {
            changeNoOptionStationButtonMode();
        }
    }   
    
    private void enableShuffleRepeat (boolean isEnable) {
        // Uses the shuffle and repeat views found in initialize directly, so the option menu
        // layout must contain them.
        shuffleOption.setEnabled(isEnable);
        repeatOption.setEnabled(isEnable);
        shuffleOptionText.setEnabled(isEnable);
        repeatOptionText.setEnabled(isEnable); 
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        // Clears the stored queue but keeps the content manager for later use, unlike clear, which
        // sets it to null.
        if (contentManager != null) {
            contentManager.clearStorage();
        }
    }
}
