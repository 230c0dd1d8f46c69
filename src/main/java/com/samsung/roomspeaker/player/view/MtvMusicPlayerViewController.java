/*
 * Drives the MTV Music player screen. It fills a queue list from playlist pages sent by the player
 * service, and sends a CPM play-track command when a row is tapped or picked on the wheel. It
 * reacts to OK and NG responses from the service by updating song info, the progress timer, the
 * previous/next buttons, the home widget and wearable data. The responses and the restore path
 * share currentPlayingTrack. Stop events overwrite its mediaId with a fixed marker, so the next
 * track announcement is applied even for the same track. The adapter is created in initViews,
 * emptied in killPlayer and set to null in clear.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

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
import com.samsung.roomspeaker.modes.controllers.services.mtv.MtvMusicAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

import java.util.ArrayList;

/**
 * The ViewController class for PlayerFragment used to view MTV Music player
 *
 */
class MtvMusicPlayerViewController extends PlaylistPlayerViewController{

    /**
     * Marker written into currentPlayingTrack.mediaId on stop events. NEW_TRACK_STARTED only
     * replaces the current track when the mediaIds differ, so after a stop the next announcement
     * refreshes the screen unless its id equals this marker.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    /**
     * Queue list adapter. It starts empty and only gets rows through prepareAdapterData.
     */
    private MtvMusicAdapter playListAdapter = null;
    /**
     * Row total reported by the last playlist response. moreContentNeeded compares it with the
     * adapter's row count to decide whether another page exists.
     */
    private int totalListCount;

    /**
     * Initializes MTV Music player view controller
     * @param cForPlayer context
     * @param playerView view in which player will be placed
     * @param homeTopManager top view manager to handle look of top part of the
     *            screen
     */
    public MtvMusicPlayerViewController(Context cForPlayer, View playerView, HomeTopViewManager homeTopManager) {
        super(cForPlayer, playerView, homeTopManager);
        initViews();
    }

    /**
     * Initializes player view
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        // The adapter begins with no rows; playlist responses fill it later.
        playListAdapter = new MtvMusicAdapter(context, null, "", "", null);
        playListAdapter.allowDividers(false);
        // A row tap goes to onItemClick, which plays the track at that position.
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);
        // Next, previous and option menu buttons start disabled. Later, hideProgress sets the
        // previous button's visibility from the stream type.
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        setDisabledView(getOptionMenuBtn());
    }

    /**
     * Returns MTV Music type
     */
    @Override
    public PlayerType getType() {
        return PlayerType.MTV_MUSIC;
    }

    /**
     * Loads more content if it is possible
     */
    @Override
    public void moreContentNeeded() {
        // A page is requested only while fewer rows are loaded than reported. For example, with
        // 360 of 500 rows loaded, it asks for 360 more starting at offset 360.
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    public void clear() {
        // After the base clear, the adapter is emptied and dropped. Methods that check it for null
        // then skip their list work.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startSelectedPlay(position);
    }
    
    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            // The row's content id becomes the selectitemid value in the SetPlayCpPlaylistTrack
            // command.
            String trackId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(
                    new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setParams(trackId)
                            .build(),
                    true);
        }
    }
 
    @Override
    protected View initRepeatButton() {
        return getPlayerView().findViewById(R.id.player_repeat);
    }

    @Override
    protected View initShuffleButton() {
        return getPlayerView().findViewById(R.id.player_shuffle);
    }
    
    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_murfie_option_menu_item);
    } 

    @Override
    protected int getOptionMenuCount() {
        // No option menu entries are offered for this player.
        return 0;
    }
 
    @Override
    protected View initEQButton() {
        // This player has no equalizer button, so the base class gets null.
        return null;
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        // A wheel selection plays the chosen position, the same way a row tap does.
        startSelectedPlay(position);
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        // Action of the broadcast handed to the base class for this player's service-connected
        // event.
        return "com.samsung.rsmainserver.broadcast_player_service_connected_mtv_music";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_mtv;
    }


    @Override
    protected String getSourceName() {
        return context.getString(R.string.mtv_music_player_title);
    }

    @Override
    protected void onRestorePlayer(Parcelable savedCurrentSong) {
        // The saved song is cast back to a track. If it is null, the restore fails with a toast,
        // but progress is still hidden and the base restore still runs.
        currentPlayingTrack = (UicSongItem) savedCurrentSong;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Asks the service for the play position. The reply arrives as
            // PLAYER_GET_CURRENT_PLAY_TIME, which starts the timer or just shows the elapsed time.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            // The playlist is refetched from row 0, 360 rows, after a 2500 ms delay.
            obtainPlaylistWithDelay(0, 360, 2500L);
            WearableUtils.sendNowPlayingDataOnRequest();
            
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(savedCurrentSong);
    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int command) {
        super.onNextPrevButtonPressed(btn, command);
    	if (!btn.isEnabled()) {
            return;
        }
    }

    @Override
    protected synchronized void onProcessOkResponse(int cmd, Bundle data) {
        // Dispatches successful service responses by command code; codes without a case are
        // ignored. Both response handlers are synchronized on this controller, so they never run
        // at the same time.
        switch (cmd) {

        case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
            try {

                // The raw string is stored in the shared now-playing info before it is parsed. A
                // non-numeric value is still stored, and then the catch shows a toast.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo()
                        .playTime = data.getString("current_play_time");
                int currentTime = Integer.parseInt(data.getString("current_play_time"));
                WearableUtils.sendSpeakerData("playTime",
                        data.getString("current_play_time"));
                // With can_start_timer set, the timer runs from the reported second up to the
                // progress bar maximum. For example, "42" starts it at 42. Otherwise the value is
                // only shown as time spent.
                if (data.getBoolean("can_start_timer")){
                    startProgressTimer(currentTime, getMusicProgressBar().getMax());
                } else {
                    setTimeSpent(currentTime);
                }
            } catch (NumberFormatException e) {
                showToastMessage(R.string.cant_obtain_current_playing_time);
            }
            break;

        case PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY:
            enablePlusButtons(true);
            break;

        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            UicSongItem tmpItem = data.getParcelable("player_new_track");
            // A missing track can only replace the current one when there is something to show
            if ((tmpItem != null) && ((currentPlayingTrack == null) ||
            		!(tmpItem.mediaId.equals(currentPlayingTrack.mediaId)))) {
                // Loading text and the default cover are shown first, then replaced by the new
                // track's details.
                clearSongInfo();
                currentPlayingTrack = tmpItem;
                notifyStartEvent(currentPlayingTrack);
                updateViewData();
                setStartTime(currentPlayingTrack.timeLengthInSeconds);
                setSongInfo(currentPlayingTrack);
                onNewTrackStarted(currentPlayingTrack);
                highlightItem(currentPlayingTrack);
                setPlayingModeByStreamType(currentPlayingTrack.streamType);
            }
            // Sent whether or not the track actually changed.
            WearableUtils.sendNowPlayingDataOnRequest();
            break;

        case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET:
            // The service's repeat string is mapped to a RepeatType before the button is updated.
            RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(data
                    .getString("repeat_mode"));
            setRepeatMode(repeatType);
            break;

        case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET:
            boolean isShuffle = data.getBoolean("shuffle_mode");
            getShuffleBtn().setChecked(isShuffle);
            break;

        // Both events only hide progress. This also re-evaluates the previous button for stations
        // and refreshes the widget.
        case PlayerServiceMessages.PLAYER_BUFFERING_END:
        case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            hideProgress();
            break;            

        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
            updateViewData();
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo()
                    .playTime = data.getString("play_time");
            // play_time goes through timeStrToInt here, whereas the current-play-time reply is
            // parsed with Integer.parseInt.
            int currentPlayProgress = timeStrToInt(data.getString("play_time"));
            startProgressTimer(currentPlayProgress,
                    getMusicProgressBar().getMax());
            hideProgress();

            WearableUtils.sendSpeakerData("playStatus", "play");
            WearableUtils.sendSpeakerData("playTime",
                    data.getString("play_time"));
            break;

        case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
            showProgress();
            break;

        case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
            // The queue spinner is hidden before the new rows are merged into the adapter.
            hideQueueListProgress();
            prepareAdapterData(data);
            WearableUtils.sendQueueDataOnRequest();
            break;

        case PlayerServiceMessages.PLAYER_LIKE:
            enableLikeDislike(true);
            break;

        case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
            updateViewData();
            stopProgressTimer();
            if (currentPlayingTrack != null) {
                // Marks the track as cleared, so a later start of the same track is treated as
                // new.
                currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
            }
            WearableUtils.sendSpeakerData("playStatus", "stop");
            break;

        case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
            updateViewData();
            hideProgress();
            stopProgressTimer();
            WearableUtils.sendSpeakerData("playStatus", "pause");
            // The wearable gets the pause status together with the position where playback paused.
            WearableUtils.sendSpeakerData("playTime",
                    data.getString("play_time"));
            break;

        case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
            updateViewData();
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
            updateViewData();
            break;

        // On a timeout, the loading-failed text is shown with -1 values, and blank UicSongItem
        // instances are passed in place of a track to the new-track and highlight steps.
        case PlayerServiceMessages.PLAYER_TIME_OUT:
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
    }

    @Override
    protected synchronized void onProcessNgResponse(int cmd, Bundle data) {
        // The current song's info is redrawn before the dispatch. Some cases below then replace it
        // with loading or failure text.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errorMessage = data.getString("error_message");
        String errorCode = data.getString("error_code");
        // This combined error text feeds most of the toasts below.
        String message = 
        		Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch (cmd) {
        case PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY:
            enablePlusButtons(true);
            showToastMessage(message);
            break;

        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            clearSongInfo();
            setTrackInfo(R.string.loading_failed, -1, -1);
            stopProgressTimer();
            updateViewData();
            onNewTrackStarted(new UicSongItem());
            highlightItem(new UicSongItem());
        	hideProgress();
        	showToastMessage(message);
            break;

        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
            showToastMessage(message);
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
            showToastMessage(message);
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_SKIP_INFO:
            hideProgress();
            // The progress timer restarts only when the now-playing state says playback is still
            // running.
            if((getCurrentNowPlaying() != null) && (getCurrentNowPlaying().isPlaying())){
                startProgressTimer();
            }
            showToastMessage(message);
            break;

        case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
            hideProgress();
           break;

        case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
            hideQueueListProgress();
            // A failed playlist fetch shows a toast only when a current track exists and its
            // previousAllowed is nonzero; otherwise it stays silent.
            if ((currentPlayingTrack != null) && currentPlayingTrack.previousAllowed != 0) {
                showToastMessage(R.string.cant_load_playlist);
            }
            break;

        case PlayerServiceMessages.PLAYER_LIKE:
            enableLikeDislike(true);
            showToastMessage(message);
            break;

        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
            updateViewData();
            hideProgress();
            // Unlike the other cases, this one shows the raw error code rather than the combined
            // message.
            showToastMessage(errorCode);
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
            // Only MEDIA_BUFFER_ERROR, matched case-insensitively, produces a toast; other error
            // codes are ignored.
            if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                showToastMessage(R.string.media_buffer_error_msg);
            }
            break;

        case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
            updateViewData();
            hideProgress();
            break;

        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
            stopProgressTimer();
            hideProgress();
            break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // Acts only when a start command was queued before the service connected. sendStartCommand
        // sends it and then empties it, so it is sent once.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        // Loading text with -1 values stands in for the track details until real data arrives.
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        // The queue/station toggle is shown for every stream type except "station", and station
        // info is reset for non-station streams. For example, "station" hides the toggle and,
        // through the final check, the previous button.
        setShowToggleQueueStation(!"station".equals(streamType));
        if (!"station".equals(streamType)) {
            initStationInfo();
        }
        checkButtonsVisibilityForStationMode();
    }

    @Override
    public void showProgress() {
        // Next and previous are disabled while buffering, and the widget is refreshed with the
        // false flag.
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        RoomspeakerWidget.updateWidget(context, getConnectedSpeaker(), false);
    }

    @Override
    public void hideProgress() {
        // The previous button's visibility is recomputed from the current stream type, and the
        // widget is refreshed through the two-argument overload.
        checkButtonsVisibilityForStationMode();
        RoomspeakerWidget.updateWidget(context, getConnectedSpeaker());
    }

    @Override
    protected void sendStartCommand() {
        // The timer is stopped before the queued command goes out.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        // Emptying the command stops servicePlayerConnected from sending it again.
        delayedStartCommand = "";
        // The same delayed fetch of rows 0 to 360 that restore uses, so the queue follows the new
        // playback.
        obtainPlaylistWithDelay(0, 360, 2500L);

    }

    /**
     * Prepares data for the playlist adapter
     * 
     * @param data response bundle
     */
    private void prepareAdapterData(Bundle data) {
        ArrayList<UicSongItem> playList = data
                .getParcelableArrayList("current_playlist");
        // Each page replaces the connected speaker's current playlist, so the speaker holds only
        // the latest page, not the whole list.
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playList);
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");
        if (!playList.isEmpty()) {
            // A start_index of 0 means a fresh list, so old rows are removed before appending. Any
            // other index appends, as paging from moreContentNeeded does.
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(playList);
            // The current track is highlighted again now that its row may have just arrived.
            highlightItem(currentPlayingTrack);
        } else {
            // An empty page leaves the adapter's rows unchanged but clears the speaker's stored
            // playlist.
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    /**
     * Highlights current song in the list
     * 
     * @param uicSongItem song to be selected
     */
    private void highlightItem(UicSongItem uicSongItem) {
        if (playListAdapter != null && uicSongItem != null) {
            // setPlaying returns the row index of the track. The list scrolls only when that index
            // lies inside the loaded rows, so a track not yet loaded causes no scroll.
            int index = playListAdapter.setPlaying(uicSongItem);
            if (index >= 0 && index < playListAdapter.getCount()) {
                getQueueListView().setSelection(index);
            }
        }
    }

    private void checkButtonsVisibilityForStationMode() {
        // Without a current track, the previous button is left as it is.
        if (currentPlayingTrack != null) {
            boolean isStation = "station".equals(currentPlayingTrack.streamType);
            setPreviewButtonVisibility(isStation);
        }
    }

    private void enableLikeDislike(boolean enable) {}

    /**
     * Hides the previous button for stations and shows it otherwise
     * 
     * @param show true when the current stream is a station
     */
    public void setPreviewButtonVisibility(boolean show) {
        int visibility = show ? View.GONE : View.VISIBLE;
        getPrevBtn().setVisibility(visibility);
    }

    private void enablePlusButtons(boolean isEnable) {}

    @Override
    protected void killPlayer() {
        super.killPlayer();
        // The rows are emptied but the adapter is kept, unlike clear, which also drops it; later
        // playlist responses can refill it.
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }
}
